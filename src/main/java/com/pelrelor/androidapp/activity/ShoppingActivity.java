/*
 * Shopping-cart screen: onCreate shows a progress dialog and loads the cart through HttpGetProxy,
 * and the callback posts a code to mHandler, which builds ShoppingAdapter on the UI thread.
 * Selection lives in checkMap, keyed by cart id and shared with the adapter along with the nums
 * and price views. The select-all box rewrites the map and the running total. Pay sends the
 * checked ids to cartToPay and, on success, opens PayActivity with the order id and the amount
 * shown in price.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.adapter.ShoppingAdapter;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CartEntity;
import com.pelrelor.androidapp.entity.CartToPay;
import com.pelrelor.androidapp.entity.ShoppingCart;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqCartToPay;
import com.pelrelor.androidapp.service.req.ReqShopping;
import com.pelrelor.androidapp.view.ProDiaLog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpStatus;

public class ShoppingActivity extends Activity implements View.OnClickListener{
	
	private ImageView back;
	private CheckBox cb ;
	private TextView nums , price , pay;
	private ShoppingAdapter adapter;
	private List<CartEntity> list;
	/**
	 * Running sum of selected prices. Each addition goes through BigDecimal to avoid binary
	 * rounding in the sum, and the result is stored back as a double.
	 */
	private double total = 0;
	private String orderId = "";
	private ListView listView;
	/**
	 * Maps cart id to selected. Entries are only added or overwritten, never removed.
	 */
	private Map<Integer, Boolean> checkMap = new HashMap<Integer, Boolean>();
	private ProDiaLog dialog;
	/**
	 * Code 0 means the cart loaded, 1 means an order was created, and anything else shows a
	 * failure toast. Every branch closes the dialog.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				dialog.cancel();
				// Everything is selected before the adapter exists. The box starts unchecked, so
				// setChecked(true) fires its listener, which sees a null adapter, sums all prices
				// into total and writes the header texts. The adapter is then built with that
				// count and total.
				resetMap(true);
				cb.setChecked(true);
				adapter = new ShoppingAdapter(ShoppingActivity.this, list, checkMap, nums, price);
				adapter.setNum(list.size());
				adapter.setTotalPrice(total);
				listView.setAdapter(adapter);
			} else if(msg.what == 1) {
				dialog.cancel();
				Intent intent = new Intent(ShoppingActivity.this, PayActivity.class);
				// The amount sent is the text after "￥" in price. Example: "总计  ￥12.5" gives
				// "12.5".
				intent.putExtra("totalPrice", price.getText().toString().split("￥")[1]);
				intent.putExtra("orderId", orderId);
				startActivity(intent);
			} else {
				dialog.cancel();
				Toast.makeText(ShoppingActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopping);
		
		initView();
		
		dialog = new ProDiaLog(this);
		dialog.show();
		ReqShopping req = new ReqShopping();
		req.setOpenId(ConfigSharedPreferences.getOpenid(this));
		HttpGetProxy.getCartList(req, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				if(respBase.getResultCode() ==HttpStatus.SC_OK) {
					ShoppingCart entity = (ShoppingCart) respBase.getResultData();
					if(entity.isResult()) {
						list = entity.getList();
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(2);
					}
				} else {
					mHandler.sendEmptyMessage(2);
				}
			}
		});
	}
	
	/**
	 * Sets every loaded cart id to flag in checkMap, so list must already be loaded.
	 */
	protected void resetMap(boolean flag) {
		for(int i = 0 ; i < list.size() ; i ++) {
			checkMap.put(list.get(i).getGouWuCheId(), flag);
		}
		
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		back = (ImageView) findViewById(R.id.iv_back);
		cb = (CheckBox) findViewById(R.id.checkBox1);
		nums = (TextView) findViewById(R.id.tv_cart_num);
		price = (TextView) findViewById(R.id.tv_total_price);
		pay = (TextView) findViewById(R.id.tv_pay);
		listView = (ListView) findViewById(R.id.shopping_list);
		
		back.setOnClickListener(this);
		pay.setOnClickListener(this);
		// Placeholder texts show zero until the cart arrives.
		nums.setText(Html.fromHtml("共<font color='red'>0</font>件商品"));
		price.setText(Html.fromHtml("总计&nbsp;&nbsp;<font color='red'>￥0.00</font>"));
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Until the cart has loaded there is nothing to select, and the box stays unchecked.
				if(list == null) {
					buttonView.setChecked(false);
					return;
				}
				if(isChecked) {
					resetMap(true);
					nums.setText(Html.fromHtml("共<font color='red'>"+ list.size() + "</font>件商品"));

					for(int i = 0 ; i < list.size() ; i ++) {
						total = BigDecimal.valueOf(total).add(BigDecimal.valueOf(list.get(i).getPrice())).doubleValue();
					}
					price.setText(Html.fromHtml("总计&nbsp;&nbsp;<font color='red'>￥"+total+"</font>"));
					if(adapter != null) {
						adapter.refresh(checkMap);
						adapter.setNum(list.size());
						adapter.setTotalPrice(total);
					}
				} else {
					total = 0;
					resetMap(false);
					adapter.refresh(checkMap);
					adapter.setNum(0);
					adapter.setTotalPrice(0.0);
					nums.setText(Html.fromHtml("共<font color='red'>0</font>件商品"));
					price.setText(Html.fromHtml("总计&nbsp;&nbsp;<font color='red'>￥0.0</font>"));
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
		case R.id.tv_pay:
			StringBuffer sb =new StringBuffer();
			//拼接选中的购物车id
			for (Integer key : checkMap.keySet()) {
		           if (checkMap.get(key))
		               sb.append(key+",");
		       }
			String str = sb.toString();
			// An empty string means no entry in checkMap is true.
			if(str.equals("")) {
				Toast.makeText(this, "请选择课程！", Toast.LENGTH_SHORT).show();
				return;
			}
			System.out.println("购物车ids:"+str.substring(0,str.length()-1));
			ReqCartToPay req = new ReqCartToPay();
			req.setOpenId(ConfigSharedPreferences.getOpenid(this));
			req.setGouWuCheIds(str.substring(0,str.length()-1));
			HttpGetProxy.cartToPay(req, new IHttpProxyResp() {
				
				@Override
				public void onResp(RespBase respBase) {
					if(respBase.getResultCode() != HttpStatus.SC_OK) {
						mHandler.sendEmptyMessage(2);
					} else {
						CartToPay entity = (CartToPay) respBase.getResultData();
						// A success flag without an order id counts as failure, so PayActivity is
						// never started with a null orderId.
						if(entity.isResult() && entity.getOrderId() != null) {
							orderId = entity.getOrderId();
							System.out.println("orderId:"+entity.getOrderId());
							mHandler.sendEmptyMessage(1);
						} else {
							mHandler.sendEmptyMessage(2);
						}
					}
				}
			});
			break;
		default:
			break;
		}	
	}
}
