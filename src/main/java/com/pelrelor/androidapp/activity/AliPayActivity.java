/*
 * Shows a payment page in a WebView. The address comes from an extra and gets a query with a fixed
 * typeid of 1, the order id extra and the stored openid. JavaScript is on and caching is off.
 * Every link reloads inside the same WebView, and a progress dialog covers each page load while
 * the WebView is disabled.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.view.ProDiaLog;

public class AliPayActivity extends Activity{
	private ImageView back;
	private WebView webView;
	private ProDiaLog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_pay);
		back = (ImageView) findViewById(R.id.iv_back);
		webView = (WebView) findViewById(R.id.pay_webView);
		Intent intent = getIntent();
		String orderId = intent.getStringExtra("orderId");
		String url = intent.getStringExtra("alipayUrl");
		String alipayUrl = url +"?typeid=1&orderid="+orderId+"&openid="+ConfigSharedPreferences.getOpenid(this);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog = new ProDiaLog(this);
		dialog.setMessage("正在加载...");
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.loadUrl(alipayUrl);
		webView.setWebViewClient(new WebViewClient(){
	         @Override
	         public boolean shouldOverrideUrlLoading(WebView view, String url) {
	         	view.loadUrl(url);
	         	return true;
	         }              
	         @Override
	         public void onPageStarted(WebView view, String url, Bitmap favicon) {//页面开始加载
	         	// Both the dialog and the disabled state are undone together in onPageFinished.
	         	dialog.show();
	         	webView.setEnabled(false);
	            super.onPageStarted(view, url, favicon);
	         }
	         @Override
	         public void onPageFinished(WebView view, String url) { //页面结束加载
	         	dialog.dismiss();
	         	webView.setEnabled(true);
	             super.onPageFinished(view, url);
	         }
	     });
	}
}
