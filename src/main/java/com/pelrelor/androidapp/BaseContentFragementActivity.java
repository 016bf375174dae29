/*
 * Wraps each subclass screen in a shared title-bar frame. onCreate installs the frame layout,
 * finds the bar's left and right buttons and images and the body container, and routes their
 * clicks to overridable hooks. The setContentView overrides then place the subclass's content
 * inside that body container instead of replacing the frame, so subclasses call setContentView
 * only after super.onCreate.
 */
package com.pelrelor.androidapp;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrelor.androidapp.utils.RnLog;

public abstract class BaseContentFragementActivity extends BaseFragementActivity {

	private final String TAG = "BaseContentFragementActivity";
	
	private Button btnLeft;
	private Button btnRight;
	private TextView txtTitle;
	private ImageView imgLeft;
	private ImageView imgRight;
	
	// navbody
	private View navBody;
	private View fullView;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Calls the superclass version directly, because this class's own overrides would inflate
		// into navBody, which is not looked up yet.
		super.setContentView(R.layout.base_nav_layout);
		
		btnLeft = (Button)findViewById(R.id.btnLeft);
		btnRight = (Button)findViewById(R.id.btnRight);
		txtTitle  = (TextView)findViewById(R.id.txtTitle);
		imgLeft = (ImageView)findViewById(R.id.imgLeft);
		imgRight = (ImageView)findViewById(R.id.imgRight);
		
		navBody = findViewById(R.id.relNavBoay);
		fullView = findViewById(R.id.relFull);
		
		// One listener serves all four views, so a button and its matching image trigger the same
		// hook and a subclass may show either.
		View.OnClickListener action = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch(v.getId()){
				case R.id.btnLeft:
				case R.id.imgLeft:
					onLeftClicked(v);
					break;
				case R.id.btnRight:
				case R.id.imgRight:
					onRightClicked(v);
					break;
					
				}
			}
		};
	
		btnLeft.setOnClickListener(action);
		btnRight.setOnClickListener(action);
		imgLeft.setOnClickListener(action);
		imgRight.setOnClickListener(action);
		
		// Runs after the listeners are attached, so subclasses can relabel or hide bar controls
		// before adding their body.
		onTitleInit(btnLeft, imgLeft, txtTitle, btnRight, imgRight);
	}
	
	protected abstract void onTitleInit(Button btnLeft, ImageView imgLeft, TextView txtTitle, Button btnRight, ImageView imgRight);

	protected void onRightClicked(View v){}
	protected void onLeftClicked(View v){
		finish();
	}
	

	@Override
	public void setContentView(int layoutResID) {
		// A non-positive id means no body: nothing is inflated and only a log line is written.
		if (layoutResID > 0)
			getLayoutInflater().inflate(layoutResID, (ViewGroup)navBody);
		else 
			RnLog.i("NavActivity","setContentView this activity has no body");
			
	}

	@Override
	public void setContentView(View view) {
		setBody(view,null);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		setBody(view, params);
	}
	
	private void setBody(View view,ViewGroup.LayoutParams params){
		if (view != null){
			// Null params, or params of any other class, become RelativeLayout params matching the
			// parent in both directions.
			if (params == null || !(params instanceof RelativeLayout.LayoutParams))
				params = new RelativeLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT
						);
			((ViewGroup)navBody).addView(view,params);
		}
		else 
			RnLog.i(TAG,"setContentView this activity has no body");
	}

	protected View getFullView() {
		return fullView;
	}
	
}
