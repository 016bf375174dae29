/*
 * Saves and reads small settings in one private SharedPreferences file named by SP_NAME: an open
 * id, a download path, two wifi flags, a new-version flag and an unread count. Each put opens the
 * file, writes one key and commits. Each get supplies a default, so a key that was never written
 * still returns a value. The class holds no state of its own, so the methods can be called in any
 * order with any Context of the app.
 */
package com.pelrelor.androidapp.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * 配置信息
 *
 */
public class ConfigSharedPreferences {

	/**
	 * Every method shares this file name, and each key below names one setting; renaming either
	 * leaves values already stored out of reach.
	 */
	private static String SP_NAME = "XUETIANONLINE";
	private static String SP_USER_OPENID = "USER_OPENID";
	private static String SP_DOWNLOAD_PATH = "DOWNLOAD_PATH";
	private static String SP_DOWNLOAD_ON_WIFI = "DOWNLOAD_ON_WIFI";
	private static String SP_ALERT_WATCH_ON_WIFI = "ALERT_WATCH_ON_WIFI";
	private static String SP_NEW_VERSION = "NEW_VERSION";
	private static String SP_UNREAD_NUM = "UNREAD_NUM";
	public static void putOpenId(Context context, String sOpenid) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(SP_USER_OPENID, sOpenid);
		// commit writes synchronously and blocks the calling thread until done; its boolean result
		// is ignored here.
		spEditor.commit();
	}

	public static String getOpenid(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Returns an empty string when no id has been stored, so callers test for empty rather
		// than null.
		return sp.getString(SP_USER_OPENID, "");
	}
	
	public static void putPath(Context context, String path) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putString(SP_DOWNLOAD_PATH, path);
		spEditor.commit();
	}

	public static String getPath(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// The default is the external storage root plus a fixed subfolder ending in a slash, so a
		// file name can be appended directly; a root of /sdcard gives /sdcard/pelrelor/download/.
		// It applies only until putPath stores a value.
		return sp.getString(SP_DOWNLOAD_PATH,  Environment.getExternalStorageDirectory() + "/pelrelor/download/");
	}
	
	public static void putWifiDown(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean(SP_DOWNLOAD_ON_WIFI, flag);
		spEditor.commit();
	}

	public static boolean getWifiDown(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Both wifi flags read false until set to true.
		return sp.getBoolean(SP_DOWNLOAD_ON_WIFI, false);
	}
	
	public static void putAlertWifiWatch(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean(SP_ALERT_WATCH_ON_WIFI, flag);
		spEditor.commit();
	}

	public static boolean getAlertWifiWatch(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getBoolean(SP_ALERT_WATCH_ON_WIFI, false);
	}
	
	public static void putNewVersion(Context context, boolean flag) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putBoolean(SP_NEW_VERSION, flag);
		spEditor.commit();
	}

	public static boolean getNewVersion(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Reads false until putNewVersion(true) is stored.
		return sp.getBoolean(SP_NEW_VERSION, false);
	}
	
	

	public static void putUnreadNum(Context context, int num) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor spEditor = sp.edit();
		spEditor.putInt(SP_UNREAD_NUM, num);
		spEditor.commit();
	}

	public static int getUnreadNum(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// Reads 0 until a count has been stored.
		return sp.getInt(SP_UNREAD_NUM, 0);
	}
	
}
