/*
 * Shows the old classes of the hosting PlayVideoActivity as a grid of teacher names above a list
 * of that teacher's lessons. Picking a teacher moves the highlight, swaps the lesson list and
 * resizes it to fit. Tapping a bought lesson asks the activity to play it, by video id or by
 * lesson id. When downloads are allowed, swiping a lesson deletes its downloaded file and database
 * record. The list, the selected index pos and checkMap are shared by every listener, and an
 * "update_download" broadcast redraws the lesson rows.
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
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.adapter.OneClassAdapter;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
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

public class OldClassFragment extends Fragment{
	private PicGridView gridView;
	private SwipeMenuListView listView;
	private List<VersinTurnes> list;
	/**
	 * Maps each teacher index to whether its grid cell is drawn as selected; both setup and each
	 * click leave exactly one true entry.
	 */
	private Map<Integer,Boolean> checkMap=new HashMap<Integer, Boolean>();
	/**
	 * Index into list of the teacher whose lessons are shown; both lesson-list listeners use it
	 * with the row position to find the tapped lesson.
	 */
	private int pos;
	private OneClassAdapter adapter;
	private RadioGroup group;
	private TextView tv_nodata;
	private PlayVideoActivity act;
	private BaseAdapter tAdapter;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast needs the host activity to be a PlayVideoActivity, since changeVid and
		// getOldClass are called on it later.
		act=(PlayVideoActivity) getActivity();
		View view=LayoutInflater.from(act).inflate(R.layout.fragment_old_class, null);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrelor.update_download");
		// The receiver is registered on the activity here and unregistered from it in onDestroy.
		act.registerReceiver(receiver, filter);
		gridView=(PicGridView) view.findViewById(R.id.teacher_list);
		listView=(SwipeMenuListView) view.findViewById(R.id.class_list);
		tv_nodata=(TextView) view.findViewById(R.id.tv_nodata);
		// The swipe menu is set up only if the static flag is true when the view is built;
		// otherwise rows cannot be swiped.
		if(PlayVideoActivity.canDownload){
			SwipeMenuCreator creator = new SwipeMenuCreator() {

				@Override
				public void create(SwipeMenu menu) {
					SwipeMenuItem deleteItem = new SwipeMenuItem(
							getActivity());
					deleteItem
							.setBackground(new ColorDrawable(Color.rgb(0xF9,
									0x3F, 0x25)));
					// The delete button width is 80, passed through DensityUtil.dip2px with the
					// activity.
					deleteItem.setWidth(DensityUtil.dip2px(getActivity(), 80));
					deleteItem.setIcon(R.drawable.delete_white);
					menu.addMenuItem(deleteItem);
				}

			};
			listView.setMenuCreator(creator);
			listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

				@Override
				public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
					// Index 0 is the single delete item added by the creator above.
					switch (index) {
					case 0:
						// a lesson page (no CC entry) is never downloaded, so there is nothing to delete
						if(list.get(pos).getLessons().get(position).getCC()==null){
							break;
						}
						String vid=list.get(pos).getLessons().get(position).getCC().getVid();
						// Looks up the download record by video id; only the first match gives the
						// file path, but deleteAll removes every record with that id.
						List<CourseDBEntity> l =DataSupport.where("videoid=?",vid).find(CourseDBEntity.class);
						if(l.size()>0){
							String path=l.get(0).getPath();
							// The file name is the stored path, then the child name, then ".mp4",
							// joined with no separator added.
							File file=new File(path+l.get(0).getChildName()+".mp4");
							if(file.exists()){
								file.delete();
							}
							DataSupport.deleteAll(CourseDBEntity.class, "videoid = ?",vid);
							Toast.makeText(getActivity(), "文件已删除", Toast.LENGTH_SHORT).show();
							// Redraws the rows so the deleted lesson no longer shows as
							// downloaded.
							adapter.notifyDataSetChanged();
						}
						break;
					}
					return false;
				}
			});
		}
		// A null or empty list skips all setup and only shows the no-data text.
		list=act.getOldClass();
		if(list!=null&&list.size()>0){
			// The first teacher starts selected, also when the view is made again after another
			// was picked. This matches pos and the adapter being built from list.get(0).
			pos=0;
			for (int i=0;i<list.size();i++) {
				if(i==0){
					checkMap.put(i, true);
				}else{
					checkMap.put(i, false);
				}
			}
		// Builds one radio_button layout per teacher from scratch, without reusing convertView,
		// and styles it from checkMap.
		tAdapter=new BaseAdapter() {
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View view=LayoutInflater.from(getActivity()).inflate(R.layout.radio_button, null);
				TextView radio=(TextView) view.findViewById(R.id.radio);
				radio.setText(list.get(position).getTeacherName());
				// Every index from 0 to size-1 is filled before this adapter is used, so the
				// Boolean lookup finds a value.
				if(checkMap.get(position)){
					radio.setTextColor(getResources().getColor(R.color.white));
					radio.setBackgroundResource(R.drawable.shape_radio_stroke);
				}else{
					radio.setTextColor(getResources().getColor(R.color.color_title_bg));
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
				// pos is updated first so later lesson taps read the new teacher; the grid is then
				// redrawn, the lessons are swapped, and the height is remeasured for the new row
				// count.
				pos=position;
				for (int i=0;i<list.size();i++) {
					if(i==position){
						checkMap.put(position, true);
					}else{
						checkMap.put(i, false);
					}
				}
				tAdapter.notifyDataSetChanged();
				adapter.refresh(list.get(position).getLessons(), false);
				setListViewHeightBasedOnChildren(listView);
			}
		});
		// Starts with the first teacher's lessons, matching pos = 0 and the highlighted first
		// cell.
		adapter=new OneClassAdapter(act,list.get(0).getLessons());
		listView.setAdapter(adapter);
		setListViewHeightBasedOnChildren(listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Only a bought lesson (flag 1) plays: a non-empty video id goes to changeVid with
				// mode 1, a missing CC goes with the lesson id and mode 2, and an empty video id
				// does nothing.
				if (list.get(pos).getLessons().get(position).getIsGouMai() == 1) {
					if (list.get(pos).getLessons().get(position).getCC() != null
							&& !list.get(pos).getLessons().get(position).getCC()
									.getVid().equals("") ) {
						String vid = list.get(pos).getLessons()
								.get(position).getCC().getVid();
						String name=list.get(pos).getLessons().get(position).getLessonName();
						act.changeVid(vid, name,1);
						adapter.notifyDataSetChanged();
					} else if(list.get(pos).getLessons()
							.get(position).getCC()==null){
						String lessonId = list.get(pos).getLessons().get(position).getLessonId()+"";
						String name=list.get(pos).getLessons().get(position).getLessonName();
						act.changeVid(lessonId, name,2);
						 adapter.notifyDataSetChanged();
						 
					}
				} else if (ConfigSharedPreferences.getOpenid(getActivity())
						.equals("")) {
					Toast.makeText(getActivity(), "你还没有登录", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "该课件尚未购买",
							Toast.LENGTH_SHORT).show();
				}
				
			}
		});
	}else{
		tv_nodata.setVisibility(View.VISIBLE);
	}
		return view;
	}

	/**
	 * Fixes the list height to the sum of its rows so it shows every row at once. Each row is
	 * measured unconstrained, and a divider is added between rows. For example, 3 rows of 100 px
	 * with a 2 px divider give 300 + 2 × 2 = 304. Math.max keeps the divider part at 0 for an
	 * empty list.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;

		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// A null convertView makes the adapter build a fresh row just for measuring.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0));
		listView.setLayoutParams(params);
	}
	
	/**
	 * Redraws the lesson rows whenever download state changes elsewhere.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// the lesson adapter only exists when there are old classes to show
			if (intent.getAction().equals("com.pelrelor.update_download") && adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	};
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs the registerReceiver call made in onCreateView.
		act.unregisterReceiver(receiver);
	}
}
