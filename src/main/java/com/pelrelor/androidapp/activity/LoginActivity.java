/*
 * Hosts a LoginFragment in the R.id.container layout and fills the title bar through the base
 * class's onTitleInit hook, showing the left image and the login title text.
 */
package com.pelrelor.androidapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.BaseContentFragementActivity;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.holder.LoginFragment;

/**
 * 登陆界面
 * 
 */
public class LoginActivity extends BaseContentFragementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);

		// replace swaps out whatever fragment the container already holds, so it shows a single
		// LoginFragment.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new LoginFragment()).commit();
	}

	@Override
	protected void onTitleInit(Button btnLeft, ImageView imgLeft,
			TextView title, Button btnRight, ImageView imgRight) {
		imgLeft.setVisibility(View.VISIBLE);
		title.setText(R.string.login_title);
	}

}
