/*
 * Shows a list of courses fetched over HTTP for the stored openId with pid "0". onCreateView
 * inflates the layout, shows a progress dialog and calls getData. The response callback stores the
 * course list in the shared list field and posts code 2 on success or 3 otherwise to mHandler. The
 * handler closes the dialog for either code and attaches a new XuanKeAdapter only on 2. The
 * adapter and its view holder read that same list field. Each row's two text views open
 * CourseDetailActivity, or else BuyActivity when an openId is stored and LoginActivity when it is
 * empty.
 */
package com.pelrelor.androidapp.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.BuyActivity;
import com.pelrelor.androidapp.activity.CourseDetailActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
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

import java.util.List;

public class XuanKeFragement extends BaseFragementHolder {

	private ListView xuanKeLv;
	private XuanKeAdapter adapter;
	/**
	 * Assigned in getData's callback; getCount, getItem and initValue all read it, so the adapter
	 * is attached only after a response has set it.
	 */
	private List<Course> list;
	/**
	 * Built without a looper argument, so it handles messages on the thread that constructs the
	 * fragment; the network callback only posts codes here.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Every code closes the dialog, so code 3 just ends the wait and leaves the list view
			// without an adapter.
			dialog.cancel();
			if(msg.what==2){
				xuanKeLv.setAdapter(new XuanKeAdapter(getActivity()));
			}
		};
	};
	private ProDiaLog dialog;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_xuanke_layout, null);
        xuanKeLv = (ListView)view.findViewById(R.id.xuanke_lv);
        // This dialog is closed only by mHandler, once getData's callback posts a code.
        dialog = new ProDiaLog(getActivity());
        dialog.show();
        getData(getActivity());

		return view;
	}

	/**
	 * Reloads without showing the dialog again; the reply still goes through mHandler, which
	 * attaches a fresh adapter on success.
	 */
	public void getDataList(Context context) {

		getData(context);
	}

    private void getData(Context context){
        ReqCourse cou = new ReqCourse();
        // An empty openId is still sent; the request is not skipped.
        cou.setOpenId(ConfigSharedPreferences.getOpenid(context));
        cou.setPid("0");
        HttpGetProxy.getCourseList(cou,new IHttpProxyResp() {
			@Override
			public void onResp(RespBase respBase) {
				// When isAccessCheck rejects the response, list keeps its earlier value and code 3
				// is sent.
				if(!isAccessCheck(respBase)){
                    mHandler.sendEmptyMessage(3);
                }else {
					CourseList entity = (CourseList)respBase.getResultData();
					// list is replaced before isResult is checked, so even a failed result
					// overwrites the previous list.
					list = entity.getList();
					if(entity.isResult()){
						mHandler.sendEmptyMessage(2);
					}else{
						mHandler.sendEmptyMessage(3);
					}
                }
            }
        });
    }

	@Override
	public void onClick(View v) {

	}


	class XuanKeAdapter extends AbstractAdapter{

		public XuanKeAdapter(Context context) {
			super(context);
		}

		@Override
		public int getCount() {
			// Reads the outer list on each call, so the count follows whatever getData last
			// stored.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; no stable id comes from Course.
			return position;
		}

		@Override
		protected View createView() {
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.xuanke_item_layout, null);
			return view;
		}

		@Override
		protected AbstractViewHolder createViewHolder(View view) {
			return new XuanKeViewHolder(view);
		}

		protected class XuanKeViewHolder extends AbstractViewHolder{

			private TextView titleTv;
			private TextView jzTv;
			private TextView qgmTv;

            public XuanKeViewHolder(View view) {
                super(view);
            }

            @Override
            public void initView(View view) {
                titleTv = (TextView) view.findViewById(R.id.xuanke_title_tv);
                jzTv = (TextView) view.findViewById(R.id.xuanke_jz_tv);
                qgmTv = (TextView) view.findViewById(R.id.xuanke_qgm_tv);
            }

			@Override
			public void initValue(final int positon) {

				titleTv.setText(list.get(positon).getTypeName());
				jzTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!NetTools.isNetworkConnected(getActivity())){
							Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
						}else{
							// The detail screen gets the image url, title and typeId of the
							// clicked row.
							Intent intent = new Intent(getActivity(),
									CourseDetailActivity.class);
							intent.putExtra("imgUrl", list.get(positon).getJianZhangImageUrl());
							intent.putExtra("title", list.get(positon).getTypeName());
							intent.putExtra("typeId", list.get(positon).getTypeId());
							startActivity(intent);
						}
					}
				});
				qgmTv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(!NetTools.isNetworkConnected(getActivity())){
							Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
						}else{
							// An empty stored openId sends the user to LoginActivity instead of
							// BuyActivity, and nothing about the row is passed on.
							if(!ConfigSharedPreferences.getOpenid(getActivity()).equals("")){
								Intent intent = new Intent(getActivity(),
										BuyActivity.class);
								intent.putExtra("title", list.get(positon).getTypeName());
								intent.putExtra("typeId", list.get(positon).getTypeId());
								intent.putExtra("imgUrl", list.get(positon).getJianZhangImageUrl());
								startActivity(intent);
							}else{
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
							}
						}
					}
				});
			}
			
		}

	}

}
