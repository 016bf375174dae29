/*
 * Lists course categories. Building the view shows a progress dialog and requests the course list
 * with the saved openid. The callback stores the returned list and signals mHandler with 0 on
 * success or 1 otherwise. The handler closes the dialog and, on success, attaches a new adapter
 * that reads the fragment's list field. Tapping a category opens ShiTingSecondActivity with its
 * typeId and typeName, but only while the network is connected.
 */
package com.pelrelor.androidapp.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.ShiTingSecondActivity;
import com.pelrelor.androidapp.adapter.AbstractAdapter;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.Course;
import com.pelrelor.androidapp.entity.CourseList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqCourse;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.ArrayList;
import java.util.List;

public class ShiTingFragement extends BaseFragementHolder {

	private ListView shiTingLv;
	/**
	 * Replaced by the response list in the callback; the adapter reads this field directly rather
	 * than a copy.
	 */
	private List<Course> list = new ArrayList<Course>();
	private ShiTingAdapter adapter;
	private ProDiaLog dialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_shiting_layout, null);
		shiTingLv = (ListView) view.findViewById(R.id.shiting_lv);
		dialog = new ProDiaLog(getActivity());
		dialog.show();
		// The request starts before the click listener is set; rows appear only once mHandler
		// handles the success message.
		getData(getActivity());

		shiTingLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(!NetTools.isNetworkConnected(getActivity())){
					Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
				}else{
				Intent intent = new Intent(getActivity(),
						ShiTingSecondActivity.class);
				intent.putExtra("typeId", list.get(position).getTypeId());
				intent.putExtra("typeName", list.get(position).getTypeName());
				startActivity(intent);
				}
			}
		});
		return view;
	}

	/**
	 * Sends the same request again; its response goes through mHandler, which closes the dialog
	 * and, on success, attaches a new adapter.
	 */
	public void getDataList(Context context) {
		getData(context);
	}

	private void getData(Context context) {
		ReqCourse cou = new ReqCourse();
		cou.setOpenId(ConfigSharedPreferences.getOpenid(context));
		cou.setPid("0");
		HttpGetProxy.getCourseList(cou, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				if (!isAccessCheck(respBase)) {
					mHandler.sendEmptyMessage(1);
				} else {
					CourseList entity = (CourseList) respBase.getResultData();
					if (entity != null) {
						// The list is replaced before the result flag is checked, so even a
						// response marked as failed swaps in its list.
						list = entity.getList();
						if (entity.isResult()) {
							// Message 0 means success; message 1 covers a failed access check, a
							// null entity or a false result.
							mHandler.sendEmptyMessage(0);
						} else {
							mHandler.sendEmptyMessage(1);
						}
					} else {
						mHandler.sendEmptyMessage(1);

					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Shows one row per course, reading the outer list field, with the type name as its title.
	 */
	class ShiTingAdapter extends AbstractAdapter {

		public ShiTingAdapter(Context context) {
			super(context);
		}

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
		protected View createView() {

			return LayoutInflater.from(getActivity()).inflate(
					R.layout.shiting_item_layout, null);
		}

		@Override
		protected AbstractViewHolder createViewHolder(View view) {
			return new ShiTingViewHolder(view);
		}

		protected class ShiTingViewHolder extends AbstractViewHolder {

			private TextView tvTitle;

			public ShiTingViewHolder(View view) {
				super(view);
			}

			@Override
			public void initView(View view) {
				tvTitle = (TextView) view.findViewById(R.id.shiting_title_tv);
			}

			@Override
			public void initValue(int positon) {
				// The position indexes the outer list, so it must be below the size that getCount
				// returned.
				tvTitle.setText(list.get(positon).getTypeName());
			}

		}
	}

	/**
	 * A Handler made with no Looper argument runs on the thread that creates the fragment, so the
	 * adapter is attached there. Both messages close the dialog, but only message 0 sets an
	 * adapter.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			dialog.cancel();
			switch (msg.what) {
			case 0:
				adapter = new ShiTingAdapter(getActivity());
				shiTingLv.setAdapter(adapter);
				break;

			}
		};
	};
}
