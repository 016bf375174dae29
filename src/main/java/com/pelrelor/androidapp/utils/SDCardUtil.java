package com.pelrelor.androidapp.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储卡工具
 */
public class SDCardUtil {

	public static boolean isExistSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Free bytes on the volume that holds path. The path need not exist yet: its nearest existing
	 * parent is asked.
	 */
	public static long getAvailSdSize(Context context, String path) {
		File file = new File(path);
		while (file != null && !file.exists()) {
			file = file.getParentFile();
		}
		return file == null ? 0 : file.getUsableSpace();
	}

	/**
	 * Storage roots: [0] the phone storage, [1] the SD card when there is one.
	 */
	public static String[] getVolumePaths(Context context) {
		List<String> paths = new ArrayList<String>();
		paths.add(Environment.getExternalStorageDirectory().getPath());
		// The app's folder on each further volume is <root>/Android/data/<package>/files.
		File[] dirs = context.getExternalFilesDirs(null);
		for (int i = 1; dirs != null && i < dirs.length; i++) {
			if (dirs[i] != null) {
				String dir = dirs[i].getPath();
				int end = dir.indexOf("/Android/data/");
				paths.add(end > 0 ? dir.substring(0, end) : dir);
			}
		}
		return paths.toArray(new String[paths.size()]);
	}
}
