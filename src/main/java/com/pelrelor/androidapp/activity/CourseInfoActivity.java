/*
 * Hosts a CourseListFragment in the container layout and fills the shared title bar with a visible
 * left image and the course-brochure title.
 */
package com.pelrelor.androidapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrelor.androidapp.BaseContentFragementActivity;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.holder.CourseListFragment;

/**
 * 课程简章: hosts the grid of course types.
 */
public class CourseInfoActivity extends BaseContentFragementActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.container);

		// replace leaves the container holding only this fragment; a new instance is committed on
		// every onCreate.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.container, new CourseListFragment()).commit();
	}

	/**
	 * Overrides the base class hook that receives the title bar's views; only the left image and
	 * the title are changed.
	 */
	@Override
	protected void onTitleInit(Button btnLeft, ImageView imgLeft,
			TextView title, Button btnRight, ImageView imgRight) {
		imgLeft.setVisibility(View.VISIBLE);
		title.setText(R.string.kechenjianzhang);
	}

}
