/*
 * Shows a message's title and content straight from the launching intent's extras, then reports
 * the message id to the server through HttpGetProxy.getMsgDetail. When the server answers 200 with
 * a true BaseEntity result, mHandler lowers the stored unread count by one and broadcasts
 * com.pelrelor.update_unread_num, unless the isShow extra was true.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqMsgDetail;

import org.apache.http.HttpStatus;

public class MsgDetailActivity extends Activity {
	
	private ImageView back;
	private TextView title,content;
	/**
	 * From the isShow extra, default false; when true the unread count is left unchanged.
	 */
	private boolean isShow;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				if(!isShow){
					int num = ConfigSharedPreferences.getUnreadNum(MsgDetailActivity.this);
					// The count never drops below zero: at 0 nothing is written or broadcast; at 3
					// it becomes 2 and receivers of update_unread_num are told to refresh.
					if(num > 0){
						num--;
						ConfigSharedPreferences.putUnreadNum(MsgDetailActivity.this, num);
						Intent intent = new Intent("com.pelrelor.update_unread_num");
						sendBroadcast(intent);
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_detail);
		back = (ImageView) findViewById(R.id.back);
		title = (TextView) findViewById(R.id.tv_title);
		content = (TextView) findViewById(R.id.tv_message);
		
		Intent intent = getIntent();
		String msgId = intent.getStringExtra("msgId");
		String name = intent.getStringExtra("msgTitle");
		String message = intent.getStringExtra("msgContent");
		isShow = intent.getBooleanExtra("isShow", false);
		
		title.setText(name);
		content.setText(message);
		
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MsgDetailActivity.this.finish();
			}
		});
		
		ReqMsgDetail req = new ReqMsgDetail();
		req.setOpenId(ConfigSharedPreferences.getOpenid(this));
		req.setMessageId(msgId);
		// Sent on every creation of the screen; a non-200 code or a false result posts nothing, so
		// the unread count stays as it was.
		HttpGetProxy.getMsgDetail(req, new IHttpProxyResp() {
			@Override
			public void onResp(RespBase respBase) {
				if(respBase.getResultCode() == HttpStatus.SC_OK){
					BaseEntity be = (BaseEntity) respBase.getResultData();
					if(be.isResult()){
						mHandler.sendEmptyMessage(0);
					}
				}
			};
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes a pending what-0 message so the unread count is not changed by a result still
		// queued when the screen is destroyed.
		mHandler.removeMessages(0);
	}
}
