/*
 * Shows the signed-in user's orders in three tabs: all orders, orders whose status equals a fixed
 * in-progress string, and all other orders. onCreate shows a progress dialog and asks for page 0
 * of 10 rows for the stored open id. The request callback turns each response into a message code
 * for mHandler, which shares one adapter among the three lists. Each time list changes, setData
 * splits it again into nlist and clist. Load-more on the all-orders list asks for the next page,
 * with a page size that grows by 10 per page up to 50, and appends the rows.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.adapter.OrderAdapter;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.OrderEntity;
import com.pelrelor.androidapp.entity.OrderList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqOrderList;
import com.pelrelor.androidapp.view.ProDiaLog;
import com.pelrelor.androidapp.view.XListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpStatus;

public class MyOrderActivity extends Activity implements XListView.IXListViewListener {

	private ImageView back;
	private XListView mListView;
	private ListView paying,complete;
	private RadioGroup group;
	private RadioButton radio0,radio1,radio2;
	private ProDiaLog dialog;
	private OrderAdapter adapter;
	/**
	 * list stays null until the first successful response, and it is the only list that gets rows
	 * appended; nlist and clist are rebuilt from it by setData.
	 */
	private List<OrderEntity> list,nlist=new ArrayList<OrderEntity>(),clist=new ArrayList<OrderEntity>();
	/**
	 * page is the zero-based page last requested. pageSize is sent with each request, and
	 * onLoadMore also compares it with the reply size to find the last page.
	 */
	private int page=0,pageSize=10;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		back = (ImageView) findViewById(R.id.back);
		mListView = (XListView) findViewById(R.id.order_list);
		paying=(ListView) findViewById(R.id.order_list_not_pay);
		complete=(ListView) findViewById(R.id.order_list_complete);
		group=(RadioGroup) findViewById(R.id.radioGroup1);
		radio0=(RadioButton) findViewById(R.id.radio0);
		radio1=(RadioButton) findViewById(R.id.radio1);
		radio2=(RadioButton) findViewById(R.id.radio2);
		// Only load-more is used on the all-orders list; onRefresh is empty.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(true);
		mListView.setXListViewListener(this);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Before the first response arrives, adapter is null, so a tab switch only changes
				// colours and visibility.
				switch (checkedId) {
				case R.id.radio0:
					radio0.setTextColor(getResources().getColor(R.color.white));
					radio1.setTextColor(getResources().getColor(R.color.color_title_bg));
					radio2.setTextColor(getResources().getColor(R.color.color_title_bg));
					mListView.setVisibility(View.VISIBLE);
					paying.setVisibility(View.GONE);
					complete.setVisibility(View.GONE);
					if(adapter!=null)
						adapter.refresh(list);
					break;
				case R.id.radio1:
					radio1.setTextColor(getResources().getColor(R.color.white));
					radio0.setTextColor(getResources().getColor(R.color.color_title_bg));
					radio2.setTextColor(getResources().getColor(R.color.color_title_bg));
					mListView.setVisibility(View.GONE);
					paying.setVisibility(View.VISIBLE);
					complete.setVisibility(View.GONE);
					if(adapter!=null)
						adapter.refresh(nlist);
					break;
				case R.id.radio2:
					radio2.setTextColor(getResources().getColor(R.color.white));
					radio0.setTextColor(getResources().getColor(R.color.color_title_bg));
					radio1.setTextColor(getResources().getColor(R.color.color_title_bg));
					mListView.setVisibility(View.GONE);
					paying.setVisibility(View.GONE);
					complete.setVisibility(View.VISIBLE);
					if(adapter!=null)
						adapter.refresh(clist);
					break;
				}
			}
		});
		dialog=new ProDiaLog(this);
		dialog.show();
		ReqOrderList or=new ReqOrderList();
		or.setOpenId(ConfigSharedPreferences.getOpenid(getApplicationContext()));
		or.setCurrPage(page+"");
		or.setPageSize(pageSize+"");
		HttpGetProxy.getOrderList(or, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				// A non-200 status and a false result flag both become message 1.
				if(respBase.getResultCode()==HttpStatus.SC_OK){
					OrderList entity=(OrderList) respBase.getResultData();
					if(entity.isResult()){
						// list is assigned before the message is sent, so handleMessage (case 0)
						// reads the new rows when it runs.
						list=entity.getList();
						mHandler.sendEmptyMessage(0);
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}

	/**
	 * Message codes: 0 means the first page arrived, 1 means the query failed, 3 means the last
	 * page was reached, and anything else (2) carries a further page, appended here. The handler is
	 * created with the activity, so this runs on the main thread.
	 */
	private Handler mHandler=new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The dialog is cancelled for every message code, including the load-more replies
			// (codes 2 and 3).
			dialog.cancel();
			if(msg.what==0){
				setData();
				// One adapter backs all three lists. Switching tabs swaps its data through refresh
				// rather than setting a new adapter; it starts with the data of the tab shown.
				adapter=new OrderAdapter(MyOrderActivity.this,radio1.isChecked()?nlist:radio2.isChecked()?clist:list);
				mListView.setAdapter(adapter);
				paying.setAdapter(adapter);
				complete.setAdapter(adapter);
			}else if(msg.what==1){
				mListView.stopLoadMore();
				Toast.makeText(MyOrderActivity.this, "查询订单失败！", Toast.LENGTH_SHORT).show();
			}else if(msg.what==3){
				mListView.setPullLoadEnable(false);
			}else{
				list.addAll((List<OrderEntity>) msg.obj);
				setData();
				mListView.stopLoadMore();
				adapter.notifyDataSetChanged();
			}
		}
	};
	
	/**
	 * Clearing both lists first keeps rows from doubling when this runs after a page is appended.
	 * Each row goes to exactly one list, and every row must have a non-null status.
	 */
	protected void setData() {
		clist.clear();
		nlist.clear();
		for(int i=0;i<list.size();i++){
			if(list.get(i).getStatus().equals("交易中"))
				nlist.add(list.get(i));
			else
				clist.add(list.get(i));
		}
		
	}

	/**
	 * Left empty because pull-to-refresh is turned off in onCreate.
	 */
	@Override
	public void onRefresh() {
	}

	@Override
	public void onLoadMore() {
		page++;
		// Example: the first load-more gives page 1 and a size of 20, page 2 gives 30, and page 4
		// gives 50. Page 5 computes 60, which is capped to 50.
		pageSize=(page+1)*10;
		if(pageSize>50)
			pageSize=50;
		ReqOrderList or=new ReqOrderList();
		or.setOpenId(ConfigSharedPreferences.getOpenid(getApplicationContext()));
		or.setCurrPage(page+"");
		or.setPageSize(pageSize+"");
		HttpGetProxy.getOrderList(or, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				if(respBase.getResultCode()==HttpStatus.SC_OK){
					OrderList entity=(OrderList) respBase.getResultData();
					if(entity.isResult()){
						// A response shorter than pageSize disables load-more, but its rows are
						// still appended and message 2 is still sent.
						if(entity.getList().size()<pageSize){
							mHandler.sendEmptyMessage(3);
						}
						mHandler.obtainMessage(2, entity.getList()).sendToTarget();
					}else{
						mHandler.sendEmptyMessage(1);
					}
				}else{
					mHandler.sendEmptyMessage(1);
				}
			}
		});
	}
}
