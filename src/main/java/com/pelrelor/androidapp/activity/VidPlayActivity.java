/*
 * Shows a lesson's video page inside a WebView. onCreate reads the title and lesson id from the
 * launching intent and asks HttpGetProxy for the page address, sending the open id stored in
 * ConfigSharedPreferences. The response callback saves the address in url and sends mHandler
 * message 0 on success or 1 on failure. mHandler then closes the loading dialog and either loads
 * the page or shows a toast. onPause drops the dialog reference, so every later dialog call is
 * skipped.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.Vid;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqVid;
import com.pelrelor.androidapp.view.ProDiaLog;

import org.apache.http.HttpStatus;

public class VidPlayActivity extends Activity {
	private ImageView back = null;
	private WebView webView = null;
	private TextView tv = null;
	private ProDiaLog dialog;
	/**
	 * Written by the response callback just before message 0 is sent, and read by mHandler when it
	 * handles that message.
	 */
	private String url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vid_play);

		back = (ImageView) findViewById(R.id.iv_back);
		webView = (WebView) findViewById(R.id.web_view);
		tv = (TextView) findViewById(R.id.title);
		WebSettings settings = webView.getSettings();
	    settings.setJavaScriptEnabled(true); //允许调用JavaScript
	    settings.setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
	    
	    back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});

		Intent intent = getIntent();
		String name = intent.getStringExtra("title");
		tv.setText(name);
		// Read under the key "lessionId", so the caller must use exactly that key; when it is
		// absent the request carries a null lesson id.
		String lessonId = intent.getStringExtra("lessionId");
		
		// Built here but not shown; onPageStarted shows it and mHandler or onPageFinished cancel
		// it.
		dialog = new ProDiaLog(VidPlayActivity.this);
		dialog.setMessage("正在加载...");
		ReqVid req = new ReqVid();
		req.setOpenId(ConfigSharedPreferences.getOpenid(VidPlayActivity.this));
		req.setLessonId(lessonId);
		
		// The callback does no view work itself and only posts to mHandler, so the WebView and the
		// toast are always touched on the handler's thread.
		HttpGetProxy.getVidUrl(req, new IHttpProxyResp() {
			
			@Override
			public void onResp(RespBase respBase) {
				// Any result code other than 200 is a failure too.
				if(respBase.getResultCode() == HttpStatus.SC_OK){
					Vid entity = (Vid) respBase.getResultData();
					if(entity.isResult()){
						url = entity.getUrl();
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
	 * Created during field initialization with the no-argument constructor, so it is bound to the
	 * looper of the thread that constructs the activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// dialog is cleared in onPause
			if(dialog != null){
				dialog.cancel();
			}
			if(msg.what == 0){
				webView.loadUrl(url);
				
				webView.setWebViewClient(new WebViewClient(){
					
					@Override
					public boolean shouldOverrideUrlLoading(WebView webView, String url)  
					{
					    // Loading the link here and returning true keeps every followed link
					    // inside this WebView.
					    webView.loadUrl(url);
					    return true;
					}
					
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						if(dialog != null){
							dialog.show();
						}
						// Disabled while a page loads and enabled again in onPageFinished, so the
						// user cannot interact with a half-loaded page.
						webView.setEnabled(false);
						super.onPageStarted(view, url, favicon);
					}

					@Override
					public void onPageFinished(WebView view, String url) {
						if(dialog != null){
							dialog.cancel();
						}
						webView.setEnabled(true);
						super.onPageFinished(view, url);
					}
				});
				
			}else{
				Toast.makeText(VidPlayActivity.this, "获取路径失败", Toast.LENGTH_SHORT).show();
			}
		};
	};
	
	
	@Override
	protected void onPause() {
		// After this no dialog is shown or cancelled again, because every use checks for null.
		dialog = null;
		webView.reload();
		super.onPause();
	}

}
