/*
 * Shows an expandable list of groups and their entries fetched from the server, under a heading
 * taken from the host activity's intent, and starts playback or login when an entry is tapped.
 * onAttach reads the typeName and typeId extras. onCreateView shows a progress dialog and requests
 * the list, sending the stored openid and typeId as pid. The response callback stores the list and
 * posts message 0 to mHandler, which closes the dialog, builds the adapter and attaches it. The
 * adapter reads the shared list field on every group and child lookup.
 */
package com.pelrelor.androidapp.holder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.ClassList;
import com.pelrelor.androidapp.entity.ClassListEntity;
import com.pelrelor.androidapp.entity.Classes;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqCourse;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.ArrayList;
import java.util.List;

public class ShiTingSecondFragment extends BaseFragementHolder {
	private TextView tvShiTingLeiBie;
	private ExpandableListView mListView;
	/**
	 * Set in onAttach, before onCreateView reads them; each stays null when the intent lacks that
	 * extra.
	 */
	private String typeId, typeName;
	private ExpandableListAdapter adapter;
	/**
	 * Starts empty and is replaced whole by the response list; the adapter reads this field, not a
	 * copy, so it always sees the current list.
	 */
	private List<ClassListEntity> list = new ArrayList<ClassListEntity>();
	private ProDiaLog dialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The extras come from the hosting activity's intent, so that activity must have been
		// started with typeName and typeId.
		Intent intent = getActivity().getIntent();
		typeName = intent.getStringExtra("typeName");
		typeId = intent.getStringExtra("typeId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shiting_play_layout,
				null);
		tvShiTingLeiBie = (TextView) view.findViewById(R.id.shiting_liebie_tv);
		mListView = (ExpandableListView) view
				.findViewById(R.id.try_listener_list);
		tvShiTingLeiBie.setText(typeName);
		dialog = new ProDiaLog(getActivity());
		dialog.show();
		ReqCourse cou = new ReqCourse();
		cou.setOpenId(ConfigSharedPreferences.getOpenid(getActivity()));
		cou.setPid(typeId);
		// A new request is sent each time the view is created; the callback acts only when
		// isAccessCheck accepts the response.
		HttpGetProxy.getClassList(cou, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				if (isAccessCheck(respBase)) {
					ClassList entity = (ClassList) respBase.getResultData();
					list = entity.getList();
					// Posting to mHandler moves the dialog and adapter work onto the looper of the
					// thread that created the fragment.
					mHandler.sendEmptyMessage(0);
				}
			}
		});

		return view;
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Message 0 runs only after list has been replaced, so the new adapter is built over the
	 * fetched data.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.cancel();
				initAdapter();
				mListView.setAdapter(adapter);
			}
		};
	};

	private void initAdapter() {

		// Group and child ids are their positions, and each call to initAdapter creates a fresh
		// adapter over the list field.
		adapter = new BaseExpandableListAdapter() {

			@Override
			public boolean hasStableIds() {
				return true;
			}

			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}

			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView_gp, ViewGroup parent_gp) {

				// convertView_gp is not reused; a new row is inflated on every call.
				View convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.list_group, null);
				TextView title = (TextView) convertView
						.findViewById(R.id.group_text);
				ImageView group_state = (ImageView) convertView
						.findViewById(R.id.group_state);
				title.setText(list.get(groupPosition).getTypeName());
				// The arrow image follows the group's expanded state each time the row is drawn.
				if (isExpanded) {
					group_state.setImageResource(R.drawable.jiantou_up);
				} else {
					group_state.setImageResource(R.drawable.jiantou_down);
				}
				return convertView;
			}

			@Override
			public long getGroupId(int groupPosition) {
				return groupPosition;
			}

			@Override
			public int getGroupCount() {

				return list.size();
			}

			@Override
			public Object getGroup(int groupPosition) {

				return list.get(groupPosition);
			}

			@Override
			public int getChildrenCount(int groupPosition) {

				// A group's child count is the size of its getClasses list.
				return list.get(groupPosition).getClasses().size();
			}

			@Override
			public View getChildView(final int groupPosition,
					final int childPosition, boolean isLastChild,
					View convertView_child, ViewGroup parent_child) {

				View convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.group_child, null);
				TextView title = (TextView) convertView
						.findViewById(R.id.child_text);
				ImageView iv = (ImageView) convertView
						.findViewById(R.id.listener_state);
				title.setText(list.get(groupPosition).getClasses()
						.get(childPosition).getTableName());
				// An entry of type 0 gets the gray play icon and no click listener; any other type
				// gets a listener, but that listener acts only on types 1 and 2.
				if (list.get(groupPosition).getClasses().get(childPosition)
						.getShiTingType() == 0) {
					iv.setImageResource(R.drawable.bofangbanniu_gray);
				} else {
					convertView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (list.get(groupPosition).getClasses()
									.get(childPosition).getShiTingType() == 1) {
								// Type 1 opens playback with vidType "cc" and the vid from
								// getCC(), without checking the openid.
								Intent intent = new Intent(getActivity(),
										PlayVideoActivity.class);
								intent.putExtra("vidType", "cc");
								intent.putExtra("titleName", list
										.get(groupPosition).getClasses()
										.get(childPosition).getTableName());
								intent.putExtra("videoId", list
										.get(groupPosition).getClasses()
										.get(childPosition).getCC().getVid());
								intent.putExtra("productId", list
										.get(groupPosition).getClasses()
										.get(childPosition).getTableId());
								startActivity(intent);
							} else if (list.get(groupPosition).getClasses()
									.get(childPosition).getShiTingType() == 2) {
								// For type 2, an empty stored openid opens LoginActivity instead
								// of playback.
								if (ConfigSharedPreferences.getOpenid(
										getActivity()).equals("")) {
									Intent inte = new Intent(getActivity(),
											LoginActivity.class);
									inte.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
									startActivity(inte);
								} else {
									Intent intent = new Intent(getActivity(),
											PlayVideoActivity.class);
									intent.putExtra("vidType", "vod");
									intent.putExtra("titleName", list
											.get(groupPosition).getClasses()
											.get(childPosition).getTableName());
									// The lesson id is passed as a string under the key
									// "lessionId", so the receiving side must use that exact
									// spelling.
									intent.putExtra("lessionId", String
											.valueOf(list.get(groupPosition)
													.getClasses()
													.get(childPosition)
													.getLessonId()));
									intent.putExtra("productId", list
											.get(groupPosition).getClasses()
											.get(childPosition).getTableId());
									startActivity(intent);
								}

							}

						}
					});
				}
				return convertView;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return childPosition;
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				return list.get(groupPosition).getClasses().get(childPosition);
			}
		};
	}

}
