/*
 * Lists finished downloads, which are database rows with dlstatus "3", in an expandable list
 * grouped by parent id. groupIds and groupNames are built from list; child rows are queried from
 * the database on each adapter call. Delete mode, held in isShowDel, swaps the play icons for
 * checkboxes. Checked rows put their video ids and file paths into sets, which the delete action
 * uses to remove database rows and files before rebuilding the groups. A broadcast receiver,
 * registered in onCreate and unregistered in onDestroy, reloads the rows when a download-finished
 * broadcast arrives.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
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

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.entity.CourseDBEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.litepal.crud.DataSupport;

/**
 * 
 * @description 离线播放
 */
public class OffLineClassActivity extends Activity implements
		View.OnClickListener {

	private ImageView back,delete;
	private ExpandableListView listView;
	private BaseExpandableListAdapter adapter;
	private LinearLayout bottom;
	private TextView tv_delete,tv_cancel,tv_delete1;
	/**
	 * getChildView reads this flag to choose between a checkbox and a play icon for each row.
	 */
	private boolean isShowDel = false;
	/**
	 * Sets, so checking the same row twice stores it once. A path is built as the row's path +
	 * child name + ".mp4", the same form the play intent sends.
	 */
	private Set<String> videoIds=new HashSet<String>();
	private Set<String> paths=new HashSet<String>();
	/**
	 * groupIds and groupNames run in parallel: index i in each describes group i, and the group
	 * position is that index. Ids are kept as strings so they can be used in queries, and they are
	 * parsed back to int for playback.
	 */
	private List<String> groupIds=new ArrayList<>();
	private List<String> groupNames=new ArrayList<String>();
	private List<CourseDBEntity> list;
	private BroadcastReceiver receiver=new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("com.pelrelor.download_finish")){
				list=DataSupport.where("dlstatus = ?", "3").find(CourseDBEntity.class);
				initGroups();
				// Collapsing and then expanding each group makes the list redraw its children with
				// the reloaded rows. This is only done outside delete mode.
				for(int i=0;i<groupIds.size();i++){
					if(!isShowDel){
						listView.collapseGroup(i);
						listView.expandGroup(i);
					}
				}
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_offline_class);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.pelrelor.download_finish");
		registerReceiver(receiver, filter);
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
		list=DataSupport.where("dlstatus = ?", "3").find(CourseDBEntity.class);
		initGroups();
		initAdapter();
		
		listView.setAdapter(adapter);
	}

	/**
	 * Groups are the parents of the listed rows, in the order they first appear.
	 */
	private void initGroups() {
		// Only adds parents not already present and never removes any. Example: parents 5, 7, 5
		// give ["5","7"]. A caller that needs a fresh grouping must clear both lists first, as the
		// delete case does.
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
			public boolean isChildSelectable(int groupPosition,
					int childPosition) {
				return true;
			}

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				// No view is reused: every call inflates a new row.
				View view = LayoutInflater.from(OffLineClassActivity.this)
						.inflate(R.layout.list_group, null);
				TextView tv = (TextView) view.findViewById(R.id.group_text);
				ImageView iv = (ImageView) view.findViewById(R.id.group_state);
				if (isExpanded) {
					iv.setImageResource(R.drawable.jiantou_up);
				} else {
					iv.setImageResource(R.drawable.jiantou_down);
				}
				tv.setText(groupNames.get(groupPosition));
				return view;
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
				return groupNames.get(groupPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				String parentid=groupIds.get(groupPosition);
				// Runs the same query as getChildView, so the count matches the rows that view can
				// index.
				List<CourseDBEntity> childs=DataSupport.where("parentid = ? and dlstatus = ?", parentid,"3").find(CourseDBEntity.class);
				return childs.size();
			}

			@Override
			public View getChildView(final int groupPosition, final int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				View view = LayoutInflater.from(OffLineClassActivity.this)
						.inflate(R.layout.group_child_offline, null);
				TextView tv_name = (TextView) view
						.findViewById(R.id.child_text);
				ImageView iv_play = (ImageView) view
						.findViewById(R.id.listener_state);
				CheckBox cb=(CheckBox) view.findViewById(R.id.checkBox1);
				String parentid=groupIds.get(groupPosition);
				// Final so the listeners below can read the row for childPosition when they fire.
				final List<CourseDBEntity> ent=DataSupport.where("parentid = ? and dlstatus = ?", parentid,"3").find(CourseDBEntity.class);
				tv_name.setText(ent.get(childPosition).getChildName());
				if (isShowDel) {
					iv_play.setVisibility(View.GONE);
					cb.setVisibility(View.VISIBLE);
					cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checking adds the row's keys and unchecking removes the same keys,
							// so the sets always match the boxes ticked since entering delete
							// mode.
							if(isChecked){
								videoIds.add(ent.get(childPosition).getVideoId());
								paths.add(ent.get(childPosition).getPath()+ent.get(childPosition).getChildName()+".mp4");
							}else{
								videoIds.remove(ent.get(childPosition).getVideoId());
								paths.remove(ent.get(childPosition).getPath()+ent.get(childPosition).getChildName()+".mp4");
							}
						}
					});
				} else {
					iv_play.setVisibility(View.VISIBLE);
					cb.setVisibility(View.GONE);
				}
				// Set in both modes; in delete mode the icon is hidden, so it cannot be tapped.
				iv_play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(OffLineClassActivity.this,
								PlayVideoActivity.class);
						intent.putExtra("titleName", ent.get(childPosition).getChildName());
						intent.putExtra("videoId", ent.get(childPosition).getVideoId());
						intent.putExtra("vidType", "cc");
						intent.putExtra("parentName", groupNames.get(groupPosition));
						intent.putExtra("parentId", Integer.parseInt(groupIds.get(groupPosition)));
						intent.putExtra("islocal", true);
						intent.putExtra("productId", ent.get(childPosition).getProductId());
						intent.putExtra("videoPath", ent.get(childPosition).getPath()+ent.get(childPosition).getChildName()+".mp4");
						startActivity(intent);
					}
				});
				return view;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				String parentid=groupIds.get(groupPosition);
				List<CourseDBEntity> childs=DataSupport.where("parentid = ? and dlstatus = ?", parentid,"3").find(CourseDBEntity.class);
				return childs.get(childPosition);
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
			// After showing the delete controls, every group is collapsed and expanded so
			// getChildView runs again and shows checkboxes.
			isShowDel=true;
			delete.setVisibility(View.GONE);
			tv_delete1.setVisibility(View.VISIBLE);
			bottom.setVisibility(View.VISIBLE);
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		case R.id.tv_delete1:
			// Behaves the same as tv_cancel: it leaves delete mode and drops the selection.
			isShowDel=false;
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
			// Database rows are deleted by video id first, then each selected file is deleted if
			// it exists; missing files are skipped.
			for(String id:videoIds)
				DataSupport.deleteAll(CourseDBEntity.class, "videoid = ?", id);
			for(String path:paths){
				File file=new File(path);
				if(file.exists())
					file.delete();
			}
			videoIds.clear();
			paths.clear();
			// Both group lists must be cleared here because initGroups only appends; otherwise
			// groups emptied by the delete would remain.
			groupIds.clear();
			groupNames.clear();
			list=DataSupport.where("dlstatus = ?", "3").find(CourseDBEntity.class);
			initGroups();
			adapter.notifyDataSetChanged();
			// isShowDel stays true, so the list redraws in delete mode without the removed rows and
			// the groups they emptied.
			for (int i = 0; i < groupIds.size(); i++) {
				listView.collapseGroup(i);
				listView.expandGroup(i);
			}
			break;
		case R.id.tv_cancel:
			isShowDel=false;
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
		}
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

}
