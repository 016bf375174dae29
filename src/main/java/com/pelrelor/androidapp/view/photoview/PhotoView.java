package com.pelrelor.androidapp.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the brochure screen.
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}
}
