/*
 * Forwards info-level messages to the Android log under the given tag.
 */
package com.pelrelor.androidapp.utils;

import android.util.Log;

/**
 * 日志
 */
public class RnLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
