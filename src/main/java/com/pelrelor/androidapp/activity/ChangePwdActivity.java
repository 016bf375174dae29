/*
 * Changes the signed-in user's password, then ends the session. The submit click checks that none
 * of the three fields is empty, builds a request with the stored open id and sends it through
 * HttpGetProxy.changePassword. The reply callback only posts message 0 (failure) or 1 (success) to
 * mHandler, and all UI work runs there. On success the handler cancels every active download,
 * broadcasts a finish action, clears the stored open id and the managed activities, then opens
 * LoginActivity and closes this screen.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ActivityManager;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqChangePassword;

import java.util.Set;

import org.apache.http.HttpStatus;

public class ChangePwdActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private EditText old_pwd;
	private EditText new_pwd;
	private EditText new_again;
	private TextView save;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		
		back = (ImageView) findViewById(R.id.iv_back);
		old_pwd = (EditText) findViewById(R.id.et_old_pwd);
		new_pwd = (EditText) findViewById(R.id.et_new_pwd);
		new_again = (EditText) findViewById(R.id.et_sure_pwd);
		save = (TextView) findViewById(R.id.tv_submit);
		
		back.setOnClickListener(this);
		save.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_submit:
			// Fields are checked in screen order, and the first empty one stops the submit with
			// its own toast. The text is not trimmed, so a single space counts as filled.
			String old = old_pwd.getText().toString();
			if (TextUtils.isEmpty(old)) {
				Toast.makeText(this, "请输入原始密码", Toast.LENGTH_SHORT).show();
				return;
			}
			String new_ = new_pwd.getText().toString();
			if (TextUtils.isEmpty(new_)) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return;
			}
			String again = new_again.getText().toString();
			if (TextUtils.isEmpty(again)) {
				Toast.makeText(this, "请输入确认密码", Toast.LENGTH_SHORT).show();
				return;
			}
			// The confirmation is sent with the new password, so the server's reply alone decides
			// whether they match.
			ReqChangePassword req = new ReqChangePassword();
			req.setOpenId(ConfigSharedPreferences.getOpenid(this));
			req.setOldPassword(old);
			req.setPassword(new_);
			req.setConfirmPassword(again);
			
			HttpGetProxy.changePassword(req, new IHttpProxyResp() {
				
				@Override
				public void onResp(RespBase respBase) {
					// Only a 200 status whose entity reports true posts 1. Any other status, or a
					// 200 with a false result, posts 0.
					if (respBase.getResultCode() != HttpStatus.SC_OK) {
						mHandler.sendEmptyMessage(0);
					} else {
						// The cast assumes the proxy fills resultData with a BaseEntity whenever
						// the status is 200.
						BaseEntity entity = (BaseEntity) respBase.getResultData();
						if (entity.isResult()) {
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(0);
						}
					}
					
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * The handler is built in a field initializer, which runs on the main thread. Its messages
	 * therefore run there and can show toasts and start activities, whatever thread delivered the
	 * reply.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				Toast.makeText(ChangePwdActivity.this, "修改失败！", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(ChangePwdActivity.this, "修改成功！", Toast.LENGTH_SHORT).show();
				//取消正在下载的课程
				if (DLService.downLoaderMap.size() > 0) {
					// Each downloader in the shared map is cancelled by its video id key.
					// Downloads started under the old session do not keep running.
					Set<String> videoIds= DLService.downLoaderMap.keySet();
					for (String videoid : videoIds) {
						DLService.downLoaderMap.get(videoid).cancel();
					}
				}
				//发送关闭广播
				Intent cast = new Intent("com.action.finish");
				sendBroadcast(cast);
				//将之前登录的时候保存到SharedPreferences中的信息清除
				ConfigSharedPreferences.putOpenId(ChangePwdActivity.this, "");
				//关闭ActivityManager管理的所有activity
				ActivityManager.getIns().clear();
				//重新启动LoginActivity
				Intent intent = new Intent(ChangePwdActivity.this,LoginActivity.class);
				startActivity(intent);
				
				//关闭ChangePwdActivity
				finish();
			}
		};
	};
}
