/*
 * A RelativeLayout that caps its height at a fraction of the width its parent offers, so a header
 * area scales with the screen width.
 */
package com.pelrelor.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CustomSelfTopRelativeLayout extends RelativeLayout {

	public CustomSelfTopRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public CustomSelfTopRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomSelfTopRelativeLayout(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int meseauredWidth = MeasureSpec.getSize(widthMeasureSpec);
		// AT_MOST makes width / 2.46 an upper bound, so shorter content can still measure smaller.
		// For example, a width of 492 caps the height at 200.
		int newHeightSpec = MeasureSpec.makeMeasureSpec((int)((float) meseauredWidth /2.46), MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, newHeightSpec);
	}
}
