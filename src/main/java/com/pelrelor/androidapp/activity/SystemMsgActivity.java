/*
 * System-message list: onCreate shows a progress dialog and requests the user's messages through
 * HttpGetProxy. The callback keeps the list and posts 0 or 1 to mHandler, which builds MsgAdapter
 * or shows a failure toast. Tapping an entry opens MsgDetailActivity with its id, title, text and
 * read state, and marks that list entry read in place.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.adapter.MsgAdapter;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.MsgEntity;
import com.pelrelor.androidapp.entity.MsgList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqMyMsg;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.List;

import org.apache.http.HttpStatus;

public class SystemMsgActivity extends Activity {

	private ImageView back;
	private ListView mListView;
	private MsgAdapter adapter;
	/**
	 * Set by the response callback before code 0 is posted. The handler and item clicks read it,
	 * and clicks change isShow in place so the adapter redraws the entry as read.
	 */
	private List<MsgEntity> list;
	private TextView num;
	private ProDiaLog dialog;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Closed first in both branches. On failure the unread label shows 0, but the stored
			// unread count is left as it was.
			dialog.cancel();
			if(msg.what == 0) {
				// Messages with isShow == 0 count as unread. The count is stored and broadcast on
				// "com.pelrelor.update_unread_num" so other screens can update their badge.
				int unreadNum = 0;
				for (int i = 0; i < list.size(); i++) {
					if(list.get(i).getIsShow() == 0) {
						unreadNum ++;
					}
				}
				ConfigSharedPreferences.putUnreadNum(SystemMsgActivity.this, unreadNum);
				Intent intent = new Intent("com.pelrelor.update_unread_num");
				sendBroadcast(intent);
				num.setText(unreadNum + "");
				adapter = new MsgAdapter(SystemMsgActivity.this, list);
				mListView.setAdapter(adapter);
			} else {
				num.setText("0");
				Toast.makeText(SystemMsgActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_msg);
		
		back = (ImageView) findViewById(R.id.back);
		num = (TextView) findViewById(R.id.tv_unread_num);
		mListView = (ListView) findViewById(R.id.msg_list);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog = new ProDiaLog(this);
		dialog.show();
		ReqMyMsg msg = new ReqMyMsg();
		msg.setOpenId(ConfigSharedPreferences.getOpenid(this));
		HttpGetProxy.getMyMsgList(msg, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				// A non-200 status and a false result flag both post 1.
				if(respBase.getResultCode() != HttpStatus.SC_OK) {
					mHandler.sendEmptyMessage(1);
				} else {
					MsgList entity = (MsgList) respBase.getResultData();
					if(entity.isResult()){
						list = entity.getList();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(1);
					}
				}
				
			}
		});
		// Rows exist only after code 0 sets the adapter, so no click can arrive before list is
		// filled.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(SystemMsgActivity.this, MsgDetailActivity.class);
				intent.putExtra("msgId", list.get(position).getMessageId());
				intent.putExtra("msgTitle", list.get(position).getTitle());
				intent.putExtra("msgContent", list.get(position).getMessage());
				// isShow 0 is passed as false (unread), and any other value as true. The opened
				// entry is then marked read, so opening it again leaves the unread count alone.
				if(list.get(position).getIsShow() == 0) {
					intent.putExtra("isShow", false);
					list.get(position).setIsShow(1);
					adapter.notifyDataSetChanged();
				} else {
					intent.putExtra("isShow", true);
				}
				startActivity(intent);
			}
		});
	}
	
}
