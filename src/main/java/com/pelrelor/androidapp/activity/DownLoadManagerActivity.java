/*
 * Lists unfinished course downloads (dlstatus below 3) from the LitePal table, grouped by parent
 * course in an expandable list. Each row's button pauses, resumes or starts a download through
 * DLService, depending on the row's status and whether a downloader for its video id is in
 * DLService.downLoaderMap. A delete mode swaps the buttons for checkboxes that collect video ids
 * and file paths; confirming removes those rows and files. A broadcast from the download side
 * reloads the rows. Children are re-queried each time they are drawn, and collapsing then
 * expanding every group is how the screen forces that redraw.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.utils.SDCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.crud.DataSupport;

public class DownLoadManagerActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds the last query's rows, and is used only to derive groupIds and groupNames.
	 */
	private List<CourseDBEntity> list;

	/**
	 * groupIds and groupNames are parallel lists: index i in both describes group position i.
	 */
	private List<String> groupIds;

	private List<String> groupNames;

	private ExpandableListView listView;

	private BaseExpandableListAdapter adapter;

	private ImageView back;

	private ImageView delete;

	private LinearLayout bottom;

	/**
	 * Read by getChildView when a row is drawn, so the redraw loops must follow every change to
	 * it.
	 */
	private boolean isShowDel = false;

	private TextView tv_delete;
	private TextView tv_cancel;
	private TextView tv_delete1;

	/**
	 * Sets, so checking the same row twice stores it once. Both are emptied whenever delete mode
	 * is left.
	 */
	private Set<String> videoIds = new HashSet<String>();
	private Set<String> paths = new HashSet<String>();

	private Map<String, List<CourseDBEntity>> children = new HashMap<String, List<CourseDBEntity>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_download_manager);
		// onDestroy unregisters this receiver, so it has to be registered here
		registerReceiver(receiver, new IntentFilter("com.pelrelor.update_download"));
		back = (ImageView) findViewById(R.id.iv_back);
		delete = (ImageView) findViewById(R.id.iv_delete);
		listView = (ExpandableListView) findViewById(R.id.download_list);
		bottom = (LinearLayout) findViewById(R.id.bottom_view);
		tv_delete = (TextView) findViewById(R.id.tv_delete);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_delete1 = (TextView) findViewById(R.id.tv_delete1);

		back.setOnClickListener(this);
		delete.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_delete1.setOnClickListener(this);

		// With no downloader running, no row can really be downloading, so every status-0 row is
		// set to 1. Such rows then show the start button instead of pause.
		if (DLService.downLoaderMap.size() == 0) {
			ContentValues values = new ContentValues();
			values.put("dlstatus", 1);
			DataSupport.updateAll(CourseDBEntity.class, values,
					"dlstatus = ?", "0");
		}

		list = DataSupport.where("dlstatus < ?", "3").find(
				CourseDBEntity.class);

		groupIds = new ArrayList<String>();
		groupNames = new ArrayList<String>();
		initGroups();

		initAdapter();
		listView.setAdapter(adapter);

	}

	/**
	 * Groups are the parents of the listed rows, in the order they first appear.
	 */
	private void initGroups() {
		for (CourseDBEntity entity : list) {
			if (!groupIds.contains(String.valueOf(entity.getParentId()))) {
				groupIds.add(String.valueOf(entity.getParentId()));
				groupNames.add(entity.getParentName());
			}
		}
	}

	private void initAdapter() {
		adapter = new BaseExpandableListAdapter() {
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				convertView = LayoutInflater.from(DownLoadManagerActivity.this)
						.inflate(R.layout.list_group, null);
				TextView tv = (TextView) convertView
						.findViewById(R.id.group_text);
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.group_state);
				if (isExpanded) {
					iv.setImageResource(R.drawable.jiantou_up);
				} else {
					iv.setImageResource(R.drawable.jiantou_down);
				}
				tv.setText(groupNames.get(groupPosition));
				return convertView;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {
				return groupIds.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return groupIds.get(groupPosition);
			}

			// The rows counted here are kept for getChildView, so childPosition indexes the same
			// row set even when a download finishes in between.
			@Override
			public int getChildrenCount(int groupPosition) {
				// Each call runs a fresh query for rows of this parent with dlstatus 0, 1 or 2.
				String parentid = groupIds.get(groupPosition);
				List<CourseDBEntity> ent = DataSupport.where("parentid = ? and dlstatus < ?", parentid,"3").find(
						CourseDBEntity.class);
				children.put(parentid, ent);
				return ent.size();
			}

			@Override
			public View getChildView(final int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				convertView = LayoutInflater.from(DownLoadManagerActivity.this)
						.inflate(R.layout.group_child_download, null);

				TextView tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				TextView tv_size = (TextView) convertView
						.findViewById(R.id.tv_size);
				CheckBox cb = (CheckBox) convertView
						.findViewById(R.id.checkBox1);
				final TextView tv = (TextView) convertView
						.findViewById(R.id.tv_control);
				String parentid = groupIds.get(groupPosition);

				// The rows are the ones getChildrenCount last counted. The listeners below capture
				// them, so a click acts on the rows as they were when the view was built.
				final List<CourseDBEntity> ent = children.get(parentid);

				// A row's status picks its button: 0 shows "暂停" (pause), 1 shows "开始" (start) in
				// the title colour, and 2 or any other value shows "等待" (waiting).
				tv_name.setText(ent.get(childPosition).getChildName());
				
				if (ent.get(childPosition).getDlStatus() == 0) {
					tv.setText("暂停");
				} else if (ent.get(childPosition).getDlStatus() == 1) {
					tv.setText("开始");
					tv.setTextColor(getResources().getColor(R.color.color_title_bg));
				} else {
					tv.setText("等待");
				}
				
				tv.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// For a status-0 row, a live downloader is paused. Without one, the
						// service is started directly; this branch does not check for an SD card.
						if (ent.get(childPosition).getDlStatus() == 0) {
							if (DLService.downLoaderMap.get(ent.get(
									childPosition).getVideoId()) != null) {
							DLService.pause(ent.get(childPosition).getVideoId());
							}else{
								startDownService(groupPosition, childPosition,ent);
							}
						} else {
							//判断当前下载中的集合中是否包含该子项的视频id的下载器如果有就说明正在下载
							if (DLService.downLoaderMap.get(ent.get(
									childPosition).getVideoId()) != null) {
							DLService.start(ent.get(childPosition).getVideoId());
							}else{
								if (SDCardUtil.isExistSDCard()) {
									startDownService(groupPosition, childPosition,ent);
								} else {
									Toast.makeText(DownLoadManagerActivity.this, "未找到存储卡，无法下载", Toast.LENGTH_SHORT).show();
								}
							}
						}

					}

					// Sends the group's name and id with the row's child name and video id, so
					// DLService can create a downloader for the row.
					private void startDownService(int groupPosition,
							int childPosition, List<CourseDBEntity> ent) {
						Intent intent = new Intent(
								DownLoadManagerActivity.this,
								DLService.class);
						intent.putExtra("parentName", groupNames.get(groupPosition));
						// Group ids were stored with String.valueOf on the parent id, so parsing
						// returns the same number, for example 42 -> "42" -> 42.
						intent.putExtra("parentId", Integer.parseInt(groupIds.get(groupPosition)));
						intent.putExtra("childName", ent.get(childPosition).getChildName());
						intent.putExtra("videoId", ent.get(childPosition).getVideoId());
						startService(intent);
					}
				});

				if (isShowDel) {
					tv_size.setVisibility(View.GONE);
					tv.setVisibility(View.GONE);
					cb.setVisibility(View.VISIBLE);
					// The listener is only attached in delete mode. Outside it the checkbox is
					// hidden and collects nothing.
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							if (isChecked) {
								videoIds.add(ent.get(
										childPosition).getVideoId());
								// The file path is the row's path with its child name and ".mp4"
								// appended, for example "d/" and "a" give "d/a.mp4". Unchecking
								// removes the same string.
								paths.add(ent.get(
										childPosition).getPath()+
										ent.get(childPosition)
								.getChildName() + ".mp4");
							} else {
								videoIds.remove(ent.get(
										childPosition).getVideoId());
								paths.remove(ent.get(
										childPosition).getPath()+
										ent.get(childPosition)
								.getChildName() + ".mp4");
							}

						}
					});
				} else {
					tv_size.setVisibility(View.VISIBLE);
					tv.setVisibility(View.VISIBLE);
					cb.setVisibility(View.GONE);
				}
				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				// Runs its own query instead of reading children, so it can return a different row
				// than getChildView drew if the table changed in between.
				String parentid = groupIds.get(groupPosition);
				List<CourseDBEntity> ent = DataSupport.where("parentid = ? and dlstatus < ?",
						parentid, "3").find(CourseDBEntity.class);
				return ent.get(childPosition);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.iv_delete:
			// Collapsing then expanding each group rebuilds every child view, so the checkboxes
			// replace the buttons.
			isShowDel = true;
			delete.setVisibility(View.GONE);
			tv_delete1.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		case R.id.tv_delete1:
			// Leaving delete mode clears the selection, so a later entry starts with nothing
			// checked.
			isShowDel = false;
			videoIds.clear();
			paths.clear();
			bottom.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			tv_delete1.setVisibility(View.GONE);
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		case R.id.tv_delete:
			// Table rows go first, by video id, then each selected file that still exists on disk.
			for (String id : videoIds) {
				DataSupport.deleteAll(CourseDBEntity.class,
						"videoid = ?", id);
			}
			for (String path : paths) {
				File file = new File(path);
				if (file.exists() ) {
					file.delete();
				} 
			}
			videoIds.clear();
			paths.clear();
			// Groups are built again, so a group left with no rows is dropped.
			groupIds.clear();
			groupNames.clear();
			list = DataSupport.where("dlstatus < ?", "3").find(
					CourseDBEntity.class);
			initGroups();
			// notifyDataSetChanged alone does not redraw the children, so each group is collapsed
			// and expanded again.
			adapter.notifyDataSetChanged();
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		case R.id.tv_cancel:
			// Cancel does the same as the tv_delete1 header button: it clears the selection and
			// leaves delete mode.
			isShowDel = false;
			videoIds.clear();
			paths.clear();
			bottom.setVisibility(View.GONE);
			delete.setVisibility(View.VISIBLE);
			tv_delete1.setVisibility(View.GONE);
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		default:
			break;
		}
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// In delete mode the groups are not redrawn, so a progress update cannot reset the
			// checkboxes mid-selection.
			if (intent.getAction().equals("com.pelrelor.update_download")) {
				// groupIds is not cleared first, so initGroups only adds groups for parents not
				// yet listed, and existing positions stay the same.
				list = DataSupport.where("dlstatus < ?", "3").find(
						CourseDBEntity.class);
				initGroups();
				
				for (int i = 0; i < groupIds.size(); i++) {
					
					if (!isShowDel) {
						listView.collapseGroup(i);
						listView.expandGroup(i);
					}

				}
			
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
