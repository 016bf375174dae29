package com.pelrelor.androidapp.view;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelrelor.androidapp.R;

/**
 * Spinning progress dialog; it reads loading_data until setMessage gives another text.
 */
public class ProDiaLog extends ProgressDialog {

	public ProDiaLog(Context context) {
		super(context);
		setMessage(context.getString(R.string.loading_data));
	}
}
