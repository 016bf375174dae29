/*
 * Shows short-duration toasts, either from a string resource id or from a literal text.
 */
package com.pelrelor.androidapp.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 短提示
 */
public class RnToast {

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
