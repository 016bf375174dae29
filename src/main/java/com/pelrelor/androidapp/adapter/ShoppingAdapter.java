/*
 * Lists cart entries, each with a checkbox, and keeps a running count and price total of the
 * checked ones, written into the two TextViews supplied by the caller. Check state lives in
 * checkMap, keyed by cart id; the caller provides it and can replace it through refresh. The
 * totals start at zero, so the caller seeds them with setNum and setTotalPrice to match entries
 * already checked. Deleting asks for confirmation, then sends a request, and a successful reply
 * goes through mHandler to subtract the entry if it is checked and remove it.
 */
package com.pelrelor.androidapp.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.entity.CartEntity;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqDeleteCart;
import com.pelrelor.androidapp.view.DrawLineTextView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

public class ShoppingAdapter extends BaseAdapter {
	private Context context;
	private List<CartEntity> list;
	/**
	 * Every cart id in the list needs an entry here, because getView unboxes the value it looks up
	 * and a missing key throws.
	 */
	private Map<Integer,Boolean> checkMap;
	private int totalNum;
	private double totalPrice;
	private TextView nums;
	private TextView price;
	/**
	 * Used only inside mHandler, to hold the removed entry's current index.
	 */
	private int pos;
	
	public ShoppingAdapter(Context context, List<CartEntity> list,
			Map<Integer, Boolean> checkMap, TextView nums, TextView price) {
		this.context = context;
		this.list = list;
		this.checkMap = checkMap;
		this.nums = nums;
		this.price = price;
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
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_shopping, null);
		CheckBox cb = (CheckBox) view.findViewById(R.id.checkBox1);
		TextView title = (TextView) view.findViewById(R.id.tv_title);
		TextView new_price = (TextView) view.findViewById(R.id.tv_new_price);
		DrawLineTextView old = (DrawLineTextView) view.findViewById(R.id.tv_old_price);
		ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
		title.setText(list.get(position).getProductName());
		new_price.setText("价格  "+list.get(position).getPrice());
		old.setText("原价  "+list.get(position).getOriginalPrice());
		// The initial state is set before the listener is attached, so filling in the box does not
		// change the totals.
		cb.setChecked(checkMap.get(list.get(position).getGouWuCheId()));
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checkMap.put(list.get(position).getGouWuCheId(), isChecked);
				if(isChecked){
					totalNum++;
					// BigDecimal.valueOf uses each double's decimal string form, so 0.1 checked
					// after 0.2 gives 0.3 rather than 0.30000000000000004.
					totalPrice = BigDecimal.valueOf(totalPrice).add(BigDecimal.valueOf(list.get(position).getPrice())).doubleValue();
				}else{
					totalNum--;
					totalPrice = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(list.get(position).getPrice())).doubleValue();
				}
				// If unchecks outnumber checks, for example when the totals were never seeded,
				// both count and price reset to zero.
				if(totalNum<0){
					totalNum = 0;
					totalPrice = 0.0;
				}
				// Html.fromHtml renders the count inside a red font tag.
				nums.setText(Html.fromHtml("共<font color='red'>"+totalNum+"</font>件商品"));
				price.setText(Html.fromHtml("总计&nbsp;&nbsp;<font color='red'>￥"+totalPrice+"</font>"));
			}
		});
		
		delete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle("提示");
				dialog.setMessage("确定删除？");
				dialog.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The item is kept at confirmation; its reply removes that item wherever it
						// stands by then, so two deletes in flight each remove their own.
						final CartEntity item = list.get(position);
						ReqDeleteCart req = new ReqDeleteCart();
						req.setOpenId(ConfigSharedPreferences.getOpenid(context));
						req.setGouWuCheId(String.valueOf(list.get(position).getGouWuCheId()));
						HttpGetProxy.deleteCart(req, new IHttpProxyResp() {
							
							@Override
							public void onResp(RespBase respBase) {
								if(respBase.getResultCode() == HttpStatus.SC_OK){
									BaseEntity result = (BaseEntity) respBase.getResultData();
									if(result.isResult()){
										// Message 100 carries the deleted entity for mHandler to
										// find; 101 signals a server-side refusal.
										mHandler.obtainMessage(100, item).sendToTarget();
									}else{
										mHandler.sendEmptyMessage(101);
									}
								}
							}
						});
					}
				});
				dialog.setNegativeButton("取消", null);
				dialog.create().show();
			}
		});
		return view;
	}
	/**
	 * Only the check map is replaced; the totals stay as they were until the caller resets them
	 * with setNum and setTotalPrice.
	 */
	public void refresh(Map<Integer,Boolean> checkMap){
		this.checkMap = checkMap;
		notifyDataSetChanged();
	}
	/**
	 * This is the sum of prices of the checked entries as kept by the checkbox listener and
	 * deletions.
	 */
	public double getTotalPrice(){
		return totalPrice;
	}
	public void setNum(int num){
		this.totalNum = num;
	}
	public void setTotalPrice(double p){
		this.totalPrice = p;
	}
	/**
	 * The handler is tied to the creating thread's looper, so delete replies change the list, map
	 * and total views on that thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 100){
				// indexOf matches by equals, finding the entry wherever earlier deletions have
				// moved it.
				pos = list.indexOf(msg.obj);
				// The checked item is subtracted before removal, because this reads list.get(pos).
				// The item's checkMap entry goes with it.
				if(checkMap.get(list.get(pos).getGouWuCheId())){
					totalNum--;
					totalPrice = BigDecimal.valueOf(totalPrice).subtract(BigDecimal.valueOf(list.get(pos).getPrice())).doubleValue();
					if(totalNum < 0){
						totalNum = 0;
						totalPrice = 0;
					}
					nums.setText(Html.fromHtml("共<font color='red'>"+totalNum+"</font>件商品"));
					price.setText(Html.fromHtml("总计&nbsp;&nbsp;<font color='red'>￥"+totalPrice+"</font>"));
				}
				// list.remove returns the removed entry, whose cart id is then used to drop its
				// checkMap entry.
				checkMap.remove(list.remove(pos).getGouWuCheId());
				notifyDataSetChanged();
			}else {
				Toast.makeText(context, "删除失败！", Toast.LENGTH_SHORT).show();
			}
		};
	};
}
