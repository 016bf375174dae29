/*
 * A RelativeLayout whose height is derived from the width its parent offers, so each item keeps a
 * fixed aspect ratio whatever the screen width.
 */
package com.pelrelor.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomSelfItemRelativeLayout extends RelativeLayout{

	public CustomSelfItemRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSelfItemRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSelfItemRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int meseauredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// The height is width / 1.56, truncated to an int, and EXACTLY forces the height. For
		// example, a width of 780 gives a height of 500.
		int newHeightSpec = MeasureSpec.makeMeasureSpec((int) (meseauredWidth / 1.56), MeasureSpec.EXACTLY);
		super.onMeasure(widthMeasureSpec, newHeightSpec);
	}
}
