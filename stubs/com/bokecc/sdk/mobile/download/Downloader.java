// Stand-in for the CC video SDK's Downloader: downloads a CC video from <bokecc.server>/cc/video/<vid>
// into a file over HTTP on its own thread, resuming from the bytes already in the file, and reports
// to a DownloadListener.
package com.bokecc.sdk.mobile.download;

import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Downloader {

	private static final int DOWNLOADING = 200;
	private static final int PAUSED = 300;
	private static final int FINISHED = 400;
	private static final int REPORT_BYTES = 64 * 1024;

	private final File file;
	private final String videoId;
	private DownloadListener listener;
	/** The running transfer, or null. */
	private Thread worker;
	/** Set by pause() or cancel() for the running transfer to stop at its next chunk. */
	private boolean pauseRequested;
	private boolean cancelRequested;
	private boolean finished;

	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
	}

	public void setDownloadListener(DownloadListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts the transfer, continuing after the bytes already in the file. Does nothing while a
	 * transfer runs, except to withdraw a pause asked for and not yet done.
	 */
	public synchronized void start() {
		pauseRequested = false;
		cancelRequested = false;
		if (worker == null && !finished) {
			worker = new Thread(new Runnable() {
				@Override
				public void run() {
					transfer();
				}
			}, "Downloader-" + videoId);
			worker.start();
		}
	}

	public void resume() {
		start();
	}

	/**
	 * Stops the transfer; the listener gets status 300 once it has stopped (at once if none runs).
	 */
	public void pause() {
		synchronized (this) {
			if (finished) {
				return;
			}
			if (worker != null) {
				pauseRequested = true;
				return;
			}
		}
		listener.handleStatus(videoId, PAUSED);
	}

	/**
	 * Stops the transfer and reports handleCancel, from the transfer's thread or a new one (never
	 * from the caller's, which may be iterating over its downloaders). Does nothing once finished.
	 * The bytes downloaded stay in the file.
	 */
	public void cancel() {
		synchronized (this) {
			if (finished) {
				return;
			}
			if (worker != null) {
				cancelRequested = true;
				return;
			}
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				listener.handleCancel(videoId);
			}
		}).start();
	}

	private void transfer() {
		listener.handleStatus(videoId, DOWNLOADING);
		HttpURLConnection connection = null;
		try {
			long existing = file.exists() ? file.length() : 0;
			connection = (HttpURLConnection) new URL(System.getProperty("bokecc.server") + "/cc/video/"
					+ videoId).openConnection();
			if (existing > 0) {
				connection.setRequestProperty("Range", "bytes=" + existing + "-");
			}
			int code = connection.getResponseCode();
			if (code == 416 && existing > 0) {
				// Nothing left to fetch: the file is already whole.
				complete(existing);
				return;
			}
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " for video " + videoId);
			}
			boolean append = code == HttpURLConnection.HTTP_PARTIAL;
			long done = append ? existing : 0;
			long contentLength = connection.getContentLengthLong();
			long length = contentLength < 0 ? -1 : done + contentLength;
			byte[] buffer = new byte[8192];
			long reported = done;
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file, append);
			try {
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					done += read;
					if (done - reported >= REPORT_BYTES) {
						out.flush();
						reported = done;
						listener.handleProcess(done, length, videoId);
					}
					if (stopRequested()) {
						return;
					}
				}
			} finally {
				out.close();
				in.close();
			}
			complete(done);
		} catch (IOException e) {
			release();
			listener.handleException(new DreamwinException(e.toString()), DOWNLOADING);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
			release();
		}
	}

	/**
	 * Marks this thread's transfer as over, unless a newer one has already begun.
	 */
	private synchronized void release() {
		if (worker == Thread.currentThread()) {
			worker = null;
		}
	}

	/**
	 * Ends the transfer if pause() or cancel() asked for it, and reports that.
	 */
	private boolean stopRequested() {
		boolean pause;
		synchronized (this) {
			if (!pauseRequested && !cancelRequested) {
				return false;
			}
			pause = !cancelRequested;
			pauseRequested = false;
			cancelRequested = false;
			worker = null;
		}
		if (pause) {
			listener.handleStatus(videoId, PAUSED);
		} else {
			listener.handleCancel(videoId);
		}
		return true;
	}

	private void complete(long length) {
		synchronized (this) {
			finished = true;
			worker = null;
		}
		listener.handleProcess(length, length, videoId);
		listener.handleStatus(videoId, FINISHED);
	}
}
