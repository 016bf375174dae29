/*
 * A TextView that draws a gray horizontal line across itself. The line's end point and vertical
 * position are recomputed on every layout pass and then used when drawing.
 */
package com.pelrelor.androidapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

public class DrawLineTextView extends TextView {
	private Paint mPaint; 
	private int length;
	private int height;

	/**
	 * The Paint is built once here rather than on each draw. This is the only constructor, so
	 * inflating the view needs attributes.
	 */
	public DrawLineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint();  
        mPaint.setAntiAlias(true);  
        mPaint.setColor(Color.GRAY);  
        mPaint.setStrokeWidth(2);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		length = right;
		// The line sits 5 pixels below the vertical middle. For example, a 40-pixel-tall view
		// draws it at y = 25.
		height = (bottom - top)/2 +5;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawing after super.onDraw puts the line over the text.
		canvas.drawLine(0, height, length, height, mPaint); 
	}  
	
}
