/*
 * Provides the download directories, built from the external storage root, and the integer status
 * codes for download events. Both are shared as interface constants. Each path is computed once,
 * when the interface is first initialized.
 */
package com.pelrelor.androidapp.utils;

import android.os.Environment;

import java.io.File;

public interface Constant {
	/**
	 * The trailing separator lets callers append a file name straight onto this path.
	 */
	public static final String DOWN_LOAD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "test" + File.separator + "DownLoad" + File.separator;
	public static final String DOWN_LOAD_TMP_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ File.separator + "temp" + File.separator + "DownLoad" + File.separator + "tmp" + File.separator;
	/**
	 * The codes run from 400 to 412 with no repeats, so they can be used as switch cases or
	 * message identifiers.
	 */
	public interface DownLoadConstant {
		//暂停下载
		public static final int DOWNLOAD_PAUSE = 400;
		// SD卡不存在
		public static final int DOWNLOAD_SDCARD_ERROR = 401;
		// 下载数据有错误
		public static final int DOWNLOAD_DATA_ERROR = 402;
		// 下载完成
		public static final int DOWNLOAD_FINISH = 403;
		// 下载中......
		public static final int DOWNLOAD_LOADING = 404;
		// SD卡不存在
		public static final int SDCARD_NOT_EXIST = 405;
		// SD卡空间不够
		public static final int SDCARD_NOT_FREE = 406;
		// 下载中断
		public static final int DOWNLOAD_SHUT_DOWN = 407;
		public static final int DOWNLOAD_DELETE_FILE = 408;
		public static final int DOWNLOAD_NET_ERROR = 409;
		public static final int DOWNLOAD_URL_ERROR = 410;
		public static final int DOWNLOAD_IO_ERROR = 411;
		//下载文件总大小
		public static final int DOWNLOAD_TOTAL_SIZE = 412;
	}
}
