/*
 * Collects a name, a phone number and a message, checks that each is non-empty and that a network
 * is present, then sends them as one request through HttpGetProxy.PutFeedBack while a progress
 * dialog is shown. The response callback reduces the outcome to message 0 or 1 on mHandler, which
 * closes the dialog and shows a toast. A TextWatcher on the message field keeps a live character
 * count beside it.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqPutFeedBack;
import com.pelrelor.androidapp.utils.NetTools;
import com.pelrelor.androidapp.view.ProDiaLog;

import org.apache.http.HttpStatus;

public class FeedBackActivity extends Activity implements View.OnClickListener{
	
	private ImageView back;
	private EditText et_name,et_phone,et_content;
	private TextView tv_num,tv_submit;
	/**
	 * Set in onClick just before the request is sent, so it exists by the time mHandler receives a
	 * result for that request.
	 */
	private ProDiaLog dialog;
	
	/**
	 * Posts the request result back to the thread that created this handler. A what of 0 means
	 * success and anything else means failure. The dialog created in onClick is cancelled before
	 * the toast. A result that arrives after the screen was left is dropped.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			if(isFinishing()){
				return;
			}
			dialog.cancel();
			if(msg.what == 0){
				Toast.makeText(FeedBackActivity.this, "提交成功！", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(FeedBackActivity.this, "提交失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feed_back);
		back = (ImageView) findViewById(R.id.iv_back);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_num = (TextView) findViewById(R.id.tv_total_num);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		
		back.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Reads the whole field rather than the Editable passed in; e.g. 95 characters
				// shows "95/100" in red, while exactly 90 shows "90/100" in dark gray because the
				// test is strictly greater than 90.
				int num = et_content.getText().toString().length();
				tv_num.setText(num+"/100");
				if(num > 90){
					tv_num.setTextColor(Color.RED);
				}else{
					tv_num.setTextColor(Color.DKGRAY);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// Fields are checked in the order name, phone, content; the first empty one shows its
			// prompt and ends the case with break, so at most one prompt appears and nothing is
			// sent.
			if(NetTools.isNetworkConnected(this)) {
				String name = et_name.getText().toString();
				if(name.equals("")){
					Toast.makeText(this, "请输入你的姓名", Toast.LENGTH_SHORT).show();
					break;
				}
				String phone = et_phone.getText().toString();
				if(phone.equals("")){
					Toast.makeText(this, "请输入你的联系电话", Toast.LENGTH_SHORT).show();
					break;
				}
				String content = et_content.getText().toString();
				if(content.equals("")){
					Toast.makeText(this, "请输入咨询内容", Toast.LENGTH_SHORT).show();
					break;
				}
				// The network is checked again after validation; either failed check only shows a
				// toast and sends nothing.
				if(NetTools.isNetworkConnected(this)){
					ReqPutFeedBack req = new ReqPutFeedBack();
					req.setOpenId(ConfigSharedPreferences.getOpenid(this));
					req.setFeeedBackPage(name);
					// The name goes in through setFeeedBackPage and the phone through setContact,
					// so these setters carry values other than their names suggest.
					req.setContact(phone);
					req.setFeedBackContext(content);
					req.setAppType(AppConfig.PHONE_TYPE);
					
					dialog = new ProDiaLog(this);
					dialog.setMessage("正在提交...");
					dialog.show();
					
					// The callback touches no views and only posts a what code to mHandler, which
					// does the UI work on its own thread; a non-200 result code and a BaseEntity
					// whose isResult is false both post 1.
					HttpGetProxy.PutFeedBack(req, new IHttpProxyResp() {
						public void onResp(RespBase respBase) {
							if(respBase.getResultCode() == HttpStatus.SC_OK){
								BaseEntity be = (BaseEntity) respBase.getResultData();
								if(be.isResult()){
									mHandler.sendEmptyMessage(0);
								}else{
									mHandler.sendEmptyMessage(1);
								}
							}else{
								mHandler.sendEmptyMessage(1);
							}
						};
					});
				}else{
					Toast.makeText(this, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(this, "网络不可用，请检查网络设置", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops any pending result; one that comes later is dropped by the handler.
		mHandler.removeMessages(0);
		mHandler.removeMessages(1);
	}
}
