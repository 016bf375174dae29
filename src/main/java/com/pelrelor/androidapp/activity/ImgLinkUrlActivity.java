/*
 * Loads the url from the "imgLinkUrl" extra into a web view with JavaScript on and caching off,
 * keeping every followed link inside it; the back image finishes the activity.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.pelrelor.androidapp.R;

/**
 * Opens a banner's link (the "imgLinkUrl" extra) in its web view.
 */
public class ImgLinkUrlActivity extends Activity {
	private ImageView back;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_img_linkurl);
		back = (ImageView) findViewById(R.id.iv_back);
		webView = (WebView) findViewById(R.id.img_link_web);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// LOAD_NO_CACHE makes each load come from the network instead of the cache.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// Followed links stay inside this web view.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading here and returning true marks the navigation as handled, so it is not
				// passed on to another app.
				view.loadUrl(url);
				return true;
			}
		});
		// The extra is read once in onCreate; a later intent does not reload the page.
		webView.loadUrl(getIntent().getStringExtra("imgLinkUrl"));
	}
}
