/*
 * Shows the course types as a grid. Each time the view is created, it shows a loading dialog and
 * requests the course list for the saved open id. On a good answer it stores the list and posts
 * message 0 to mHandler, which puts a CourseAdapter on the grid. Tapping a cell opens
 * CourseDetailActivity with that course's image URL and type name. The list field is shared by the
 * request callback, the adapter and the click listener.
 */
package com.pelrelor.androidapp.holder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.CourseDetailActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.Course;
import com.pelrelor.androidapp.entity.CourseList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqCourse;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.List;

public class CourseListFragment extends BaseFragementHolder {

	private GridView courseGrid;
	private ProDiaLog dialog;
	private List<Course> list;
	/**
	 * Every message closes the loading dialog. Message 0 means the list has been loaded: the grid
	 * gets a new adapter over list.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			dialog.cancel();
			if(msg.what == 0){
				courseGrid.setAdapter(new CourseAdapter());
			}
		};
	};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.activity_class_info, null);
		
		courseGrid = (GridView)view.findViewById(R.id.course_grid);
		dialog = new ProDiaLog(getActivity());
		// This dialog is cancelled in mHandler once the course list request has been answered.
		dialog.show();
		ReqCourse cou = new ReqCourse();
		cou.setOpenId(ConfigSharedPreferences.getOpenid(getActivity()));
		cou.setPid("0");
		HttpGetProxy.getCourseList(cou, new IHttpProxyResp() {
			
			public void onResp(RespBase respBase) {
				
				// isAccessCheck also posts ACCESS_FAILURE to the base handler, whose onMessage
				// shows a toast; mHandler still gets message 1 here so that this dialog is closed.
				if(isAccessCheck(respBase)){
					CourseList entity = (CourseList) respBase.getResultData();
					list = entity.getList();
					// list is assigned before the message is sent, so the adapter built in
					// mHandler reads the loaded list. A false result only closes the dialog.
					mHandler.sendEmptyMessage(entity.isResult() ? 0 : 1);
					
				}else{
					mHandler.sendEmptyMessage(1);
				}
				
			}
		});
		
		// Cells exist only once the adapter has been set after a good answer, so list is filled
		// whenever this runs.
		courseGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
				intent.putExtra("imgUrl", list.get(position).getJianZhangImageUrl());
				intent.putExtra("title", list.get(position).getTypeName());
				startActivity(intent);
				
			}
		});
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// No view ids are handled; the method only satisfies the listener interface required by
		// the base class.
		switch (v.getId()) {
		default:
			break;
		}
	}
	
	/**
	 * Reads the fragment's list directly, and is only created after list has been assigned.
	 */
	class CourseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell view is inflated for every position; convertView is not reused.
			View v = LayoutInflater.from(getActivity()).inflate(R.layout.adapter_grid_item, null);
			TextView tv = (TextView) v.findViewById(R.id.course_item);
			tv.setText(list.get(position).getTypeName());
			return v;
		}
		
	}
}
