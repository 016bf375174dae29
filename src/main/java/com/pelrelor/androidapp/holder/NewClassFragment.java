/*
 * Shows the lessons from the hosting PlayVideoActivity's new-class data: a grid of teachers on top
 * and, below it, a lesson list for the selected teacher, sized to show all rows. pos, checkMap and
 * the lesson adapter are kept in step: a teacher tap updates all three, and lesson taps and swipe
 * deletes index the lessons of list.get(pos). Tapping a bought lesson asks the activity to switch
 * playback. When downloads are allowed, swiping a row deletes its downloaded file and database
 * record. A receiver registered in onCreateView and removed in onDestroy redraws the lessons when
 * a download update is broadcast.
 */
package com.pelrelor.androidapp.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.adapter.OneClassAdapter;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.entity.Lessons;
import com.pelrelor.androidapp.entity.VersinTurnes;
import com.pelrelor.androidapp.utils.DensityUtil;
import com.pelrelor.androidapp.view.PicGridView;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 新课内容界面
 * 
 */
public class NewClassFragment extends Fragment {
	/**
	 * The cast in onCreateView means this fragment only works inside a PlayVideoActivity.
	 */
	private PlayVideoActivity act;
	private OneClassAdapter adapter;
	private BaseAdapter tAdapter;
	private List<VersinTurnes> list;
	private PicGridView gridView;
	private SwipeMenuListView listView;
	private int pos;// 当前所选的是哪一个老师
	private TextView tv_nodata;

	/**
	 * Holds one entry per teacher index, with exactly one of them true. The teacher adapter
	 * unboxes these values, so every index must have an entry.
	 */
	private Map<Integer, Boolean> checkMap = new HashMap<>();// 标记老师选项

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// adapter stays null when there are no lessons to show, so the broadcast is then
			// ignored.
			if (intent.getAction().equals("com.pelrelor.update_download") && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		act = (PlayVideoActivity) getActivity();
		View view = LayoutInflater.from(act).inflate(
				R.layout.fragment_new_class, null);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrelor.update_download");
		act.registerReceiver(receiver, filter);

		gridView = (PicGridView) view.findViewById(R.id.teacher_list);
		listView = (SwipeMenuListView) view.findViewById(R.id.class_list);
		tv_nodata = (TextView) view.findViewById(R.id.tv_nodata);

		// The swipe menu is set up only when downloads are allowed; otherwise rows have no delete
		// action.
		if (PlayVideoActivity.canDownload) {

			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					// The menu has a single item, so the click listener only sees index 0, the
					// delete action.
					SwipeMenuItem deleteItem = new SwipeMenuItem(getActivity());
					deleteItem.setBackground(new ColorDrawable(Color.rgb(249,
							63, 37)));
					deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 80));
					deleteItem.setIcon(R.drawable.delete_white);
					menu.addMenuItem(deleteItem);
				}
			};
			listView.setMenuCreator(creator);

			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu,
						int index) {
					switch (index) {
					case 0:
						// position counts within the lessons of the currently selected teacher
						// pos. A lesson page (no CC entry) is never downloaded: nothing to delete.
						if (list.get(pos).getLessons().get(position).getCC() == null) {
							break;
						}
						String vid = list.get(pos).getLessons().get(position)
								.getCC().getVid();
						List<CourseDBEntity> l = DataSupport.where(
								"videoid=?", vid).find(CourseDBEntity.class);

						// Only the first record's file is deleted. Its name is the path plus the
						// child name plus .mp4, so path /a/ and name b give /a/b.mp4. Then every
						// record with this video id is removed.
						if (l.size() > 0) {
							String path = l.get(0).getPath();
							// 删除文件
							File file = new File(path + l.get(0).getChildName()
									+ ".mp4");
							if (file.exists()) {
								file.delete();
							}
							// 删除数据库数据
							DataSupport.deleteAll(CourseDBEntity.class,
									"videoid = ?", vid);
							Toast.makeText(getActivity(), "文件已删除",
									Toast.LENGTH_SHORT).show();
							// Redraws the rows after the record is gone.
							adapter.notifyDataSetChanged();
						}
						break;

					default:
						break;
					}
					return false;
				}
			});
		}

		list = act.getNewClass();

		// The early return leaves adapter and tAdapter null and skips the teacher grid and lesson
		// list setup below.
		if (list == null || list.size() <= 0) {
			tv_nodata.setVisibility(View.VISIBLE);
			return view;
		}

		// The first teacher starts selected, also when the view is made again after another was
		// picked, matching pos 0 and the adapter built from list.get(0).
		pos = 0;
		for (int i = 0; i < list.size(); i++) {
			if (i == 0)
				checkMap.put(i, true);
			else
				checkMap.put(i, false);
		}

		// Each teacher cell is inflated anew and styled from checkMap. The selected cell gets
		// white text and a stroke background, and the others get the title color.
		tAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(getActivity()).inflate(
						R.layout.radio_button, null);
				TextView radio = (TextView) view.findViewById(R.id.radio);
				radio.setText(list.get(position).getTeacherName());

				if (checkMap.get(position)) {
					radio.setTextColor(getResources().getColor(R.color.white));
					radio.setBackgroundResource(R.drawable.shape_radio_stroke);
				} else {
					radio.setTextColor(getResources().getColor(
							R.color.color_title_bg));
					radio.setBackgroundResource(R.drawable.shape_table_stroke);
				}
				return view;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position).getTeacherName();
			}

			@Override
			public int getCount() {
				return list.size();
			}
		};

		gridView.setAdapter(tAdapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// pos is set before refreshing, so later lesson taps and deletes index this
				// teacher's lessons.
				pos = position;
				for (int i = 0; i < list.size(); i++) {
					if (i == position)
						checkMap.put(position, true);
					else
						checkMap.put(i, false);
				}
				tAdapter.notifyDataSetChanged();
				adapter.refresh(list.get(position).getLessons(), false);

				// The row count changes with the teacher, so the list height is computed again.
				setListViewHeightBasedOnChildren(listView);
			}
		});

		adapter = new OneClassAdapter(act, list.get(0).getLessons());
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);
		// 监听子项单击事件
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A lesson that has not been bought does nothing. A lesson with a CC entry and a
				// non-empty vid is played by its vid with mode 1. A lesson without a CC entry is
				// opened by its lesson id with mode 2. A CC entry with an empty vid falls through
				// all branches.
				if (list.get(pos).getLessons().get(position).getIsGouMai() != 1){
					//视频没有购买
				} else if (list.get(pos).getLessons().get(position).getCC() != null && !list.get(pos).getLessons().get(position).getCC().getVid().equals("")) {
					// 点播
					String vid = list.get(pos).getLessons().get(position)
							.getCC().getVid();
					String name = list.get(pos).getLessons().get(position)
							.getLessonName();
					act.changeVid(vid, name, 1);
					adapter.notifyDataSetChanged();
				} else if (list.get(pos).getLessons().get(position).getCC() == null) {
					// 直播
					String lessonId = list.get(pos).getLessons()
							.get(position).getLessonId() + "";
					String name = list.get(pos).getLessons().get(position)
							.getLessonName();
					act.changeVid(lessonId, name, 2);
					adapter.notifyDataSetChanged();
				}
			}
		});
		return view;
	}

	/**
	 * 标题：setListViewHeightBasedOnChildren 功能：按所有子项的总高度设置ListView的高度
	 * 
	 * */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			// 计算子项View的宽高
			listItem.measure(0, 0);
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// For example, three rows of 100 px with a 2 px divider give 300 + 2 * 2 = 304. With no
		// rows, Math.max keeps the divider count at 0, so the height is 0.
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreateView on the same activity.
		act.unregisterReceiver(receiver);
	}
}
