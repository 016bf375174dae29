// Stand-in for the CC video SDK's DownloadListener: what a Downloader reports. Statuses: 100 wait,
// 200 downloading, 300 paused, 400 finished.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

public interface DownloadListener {

	void handleProcess(long finished, long length, String videoId);

	void handleException(DreamwinException e, int status);

	void handleStatus(String videoId, int status);

	void handleCancel(String videoId);
}
