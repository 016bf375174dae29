package com.pelrelor.androidapp.utils;

/**
 * 参数转换
 */
public class ParamsUtil {

	/**
	 * 65000 gives "01:05"; from an hour on the hours are shown, 3661000 gives "1:01:01".
	 */
	public static String millsecondsToStr(int ms) {
		int seconds = ms / 1000;
		int hours = seconds / 3600;
		int minutes = seconds % 3600 / 60;
		seconds = seconds % 60;
		if (hours > 0) {
			return String.format("%d:%02d:%02d", hours, minutes, seconds);
		}
		return String.format("%02d:%02d", minutes, seconds);
	}

	public static int getInt(String str) {
		return Integer.parseInt(str);
	}
}
