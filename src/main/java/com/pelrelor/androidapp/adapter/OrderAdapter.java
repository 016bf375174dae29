/*
 * Shows each order as a row with its number, date, status, item count, total price and a nested
 * list of its contents built by OrderItemAdapter. Orders whose status equals the literal tested in
 * getView show a cancel/pay bar. Other orders hide the bar and let their contents offer playback.
 * Cancel sends a delete request through HttpGetProxy, and the reply is posted to mHandler, which
 * removes the order and redraws or shows a failure toast. Pay opens PayActivity, and refresh swaps
 * in a new backing list.
 */
package com.pelrelor.androidapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.PayActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.entity.OrderEntity;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqOrderDelete;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.util.List;

import org.apache.http.HttpStatus;

public class OrderAdapter extends BaseAdapter{
	private Context context;
	private List<OrderEntity> list;
	private OrderItemAdapter adapter;
	/**
	 * Only one dialog is held at a time; each cancel click replaces it, and the handler cancels
	 * whichever was made last.
	 */
	private ProDiaLog dialog;
	/**
	 * Rewritten on every getView call and read only to build that row's nested adapter, so it
	 * carries no state between rows.
	 */
	private boolean flag;
	
	public OrderAdapter(Context context,List<OrderEntity> list) {
		this.context = context;
		this.list = list;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call instead of reusing convertView, so each row gets its
		// own listeners bound to its own position.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_my_order, null);
		TextView tv_num = (TextView) view.findViewById(R.id.tv_order_num);
		TextView tv_date = (TextView) view.findViewById(R.id.tv_order_time);
		TextView tv_state = (TextView) view.findViewById(R.id.tv_order_state);
		ListView lv = (ListView) view.findViewById(R.id.class_list);
		TextView tv_total = (TextView) view.findViewById(R.id.tv_total_class);
		TextView tv_price = (TextView) view.findViewById(R.id.tv_total_price);
		RelativeLayout bottom = (RelativeLayout) view.findViewById(R.id.bottom);
		TextView cancel = (TextView) view.findViewById(R.id.tv_cancel_order);
		TextView pay = (TextView) view.findViewById(R.id.tv_go_pay);
		View v = view.findViewById(R.id.footer_divider);
		tv_num.setText(String.valueOf(list.get(position).getOrderId()));
		tv_date.setText(list.get(position).getCreateDate());
		tv_state.setText(list.get(position).getStatus());
		tv_total.setText("共"+list.get(position).getAllContentsCount()+"件商品");
		tv_price.setText("总计  ￥ "+list.get(position).getPrice());
		// Orders with any status other than this literal get flag true, which makes their content
		// rows show the play icon and state label.
		if(!list.get(position).getStatus().equals("交易中")){
			flag = true;
			bottom.setVisibility(View.GONE);
			v.setVisibility(View.GONE);
		}
		else {
			flag = false;
			bottom.setVisibility(View.VISIBLE);
			v.setVisibility(View.VISIBLE);
		}
		adapter = new OrderItemAdapter(context,list.get(position).getContents(),flag);
		lv.setAdapter(adapter);
		
		// This must follow setAdapter, because the helper returns without sizing when the list has
		// no adapter.
		setListViewHeightBasedOnChildren(lv);
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog = new ProDiaLog(context);
				dialog.setMessage("正在发送请求...");
				// The order is captured at click time so that the reply removes this entity even
				// if rows have shifted before it arrives.
				final OrderEntity order = list.get(position);
				ReqOrderDelete req = new ReqOrderDelete();
				req.setOpenId(ConfigSharedPreferences.getOpenid(context));
				req.setOrderId(String.valueOf(list.get(position).getOrderId()));
				HttpGetProxy.deleteOrder(req, new IHttpProxyResp() {
					
					@Override
					public void onResp(RespBase respBase) {
						// Message 0 removes the order's row and message 1 shows the failure toast.
						if(respBase.getResultCode() == HttpStatus.SC_OK){
							BaseEntity entity = (BaseEntity) respBase.getResultData();
							if(entity.isResult()){
								mHandler.obtainMessage(0, order).sendToTarget();
							}else {
								mHandler.sendEmptyMessage(1);
							}
						}else {
							mHandler.sendEmptyMessage(1);
						}
					}
				});
			}
		});
		pay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Price and id are both sent as strings, under the keys "totalPrice" and
				// "orderId".
				Intent intent = new Intent(context,PayActivity.class);
				intent.putExtra("totalPrice", String.valueOf(list.get(position).getPrice()));
				intent.putExtra("orderId", String.valueOf(list.get(position).getOrderId()));
				context.startActivity(intent);
			}
		});
		return view;
	}
	
	// Sizes the nested list so that all of its rows are shown at once
	private void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}

		int totalHeight = 0;
		int len = listAdapter.getCount();
		// Each row is built and measured with unspecified size constraints; for example, three
		// rows of 80px with a 2px divider give 240 + 2 × 2 = 244px.
		for (int i = 0; i < len; i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}
	/**
	 * The new list replaces the reference, so later removals in mHandler act on it rather than on
	 * the old one.
	 */
	public void refresh(List<OrderEntity> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * The handler is tied to the looper of the thread that creates the adapter, so replies from
	 * HttpGetProxy change the list and views on that thread.
	 */
	private Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			// The dialog is closed on success and on failure alike, before the message is handled.
			dialog.cancel();
			if(msg.what == 0){
				try {
					// This removes from the caller's own list, since the reference is stored, not
					// copied. An order no longer in the list leaves the rows as they were.
					list.remove(msg.obj);
					notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else {
				Toast.makeText(context, "请求失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};

}
