package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.GetPaymentType;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqGetPayment;
import com.pelrelor.androidapp.view.ProDiaLog;

import org.apache.http.HttpStatus;

/**
 * Shows the order's amount and the payment methods the server offers. Only Alipay leads on, to
 * AliPayActivity with the order id and the Alipay page url.
 */
public class PayActivity extends Activity implements View.OnClickListener {

	private ImageView back;
	private TextView price, next;
	private RadioGroup group;
	private RadioButton aliPay, weiXinPay;
	private ProDiaLog dialog;
	private String orderId;
	private GetPaymentType payment;
	/**
	 * 0 means the payment methods have loaded, 1 that the server could not be reached, and 2 that
	 * it answered with a false result.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			dialog.cancel();
			if (msg.what == 0) {
				// Only the methods the answer holds are shown; Alipay is checked when offered.
				if (payment.getWeiXinPay() != null) {
					weiXinPay.setVisibility(View.VISIBLE);
					weiXinPay.setChecked(true);
				}
				if (payment.getZhiFuBaoPay() != null) {
					aliPay.setVisibility(View.VISIBLE);
					aliPay.setChecked(true);
				}
			} else if (msg.what == 1) {
				Toast.makeText(PayActivity.this, R.string.addr_access_failure, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PayActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);

		back = (ImageView) findViewById(R.id.iv_back);
		price = (TextView) findViewById(R.id.tv_total_price);
		group = (RadioGroup) findViewById(R.id.pay_group);
		aliPay = (RadioButton) findViewById(R.id.radio0);
		weiXinPay = (RadioButton) findViewById(R.id.radio1);
		next = (TextView) findViewById(R.id.tv_next_pay);
		back.setOnClickListener(this);
		next.setOnClickListener(this);

		Intent intent = getIntent();
		orderId = intent.getStringExtra("orderId");
		price.setText("￥" + intent.getStringExtra("totalPrice"));

		dialog = new ProDiaLog(this);
		dialog.show();
		ReqGetPayment req = new ReqGetPayment();
		req.setOpenId(ConfigSharedPreferences.getOpenid(this));
		HttpGetProxy.getPayment(req, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				if (respBase.getResultCode() != HttpStatus.SC_OK) {
					mHandler.sendEmptyMessage(1);
				} else {
					GetPaymentType entity = (GetPaymentType) respBase.getResultData();
					if (entity != null && entity.isResult()) {
						payment = entity;
						mHandler.sendEmptyMessage(0);
					} else {
						mHandler.sendEmptyMessage(2);
					}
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
		case R.id.tv_next_pay:
			// The Alipay button is only visible, and so only checkable, once the answer holds it.
			if (group.getCheckedRadioButtonId() == R.id.radio0) {
				Intent intent = new Intent(this, AliPayActivity.class);
				intent.putExtra("orderId", orderId);
				intent.putExtra("alipayUrl", payment.getZhiFuBaoPay().getPayUrl());
				startActivity(intent);
			} else {
				Toast.makeText(this, "暂不支持该支付方式", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
}
