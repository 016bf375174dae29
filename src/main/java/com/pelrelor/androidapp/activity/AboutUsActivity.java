/*
 * Shows the app's version name under a title bar whose back image closes the screen.
 */
package com.pelrelor.androidapp.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.R;

/**
 * 关于我们: the app's version and the about texts.
 */
public class AboutUsActivity extends Activity {
	private ImageView back;
	private TextView version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		back = (ImageView) findViewById(R.id.iv_back);
		version = (TextView) findViewById(R.id.aboutVersion);
		// The back image only finishes the activity; no result is returned.
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// The package's own info, read with flags 0, supplies the versionName that is appended
			// after the fixed prefix.
			version.setText("版本号：V" + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the lookup fails, the stack trace is printed and the version view keeps the
			// layout's text.
			e.printStackTrace();
		}
	}
}
