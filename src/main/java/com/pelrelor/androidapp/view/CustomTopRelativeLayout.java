/*
 * A RelativeLayout that limits its height to half of the width its parent offers.
 */
package com.pelrelor.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomTopRelativeLayout extends RelativeLayout {

	public CustomTopRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomTopRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomTopRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int meseauredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// Integer division truncates, so a width of 721 gives a cap of 360. AT_MOST lets shorter
		// content measure below that cap.
		int newHeightSpec = MeasureSpec.makeMeasureSpec(meseauredWidth / 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightSpec);
	}
}
