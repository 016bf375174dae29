// Stand-in for the CC video SDK's DWMediaPlayer: a MediaPlayer that plays a CC video from
// <bokecc.server>/cc/video/<vid>, with the definitions listed at <bokecc.server>/cc/definitions/<vid>.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

public class DWMediaPlayer extends MediaPlayer {

	private String videoId;
	/** Definition name to code, in the server's order. */
	private Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();

	/**
	 * Points the player at the video, in its first definition; the caller then prepares it. When
	 * the definitions cannot be read, the video is asked for without one.
	 */
	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		definitions = new LinkedHashMap<String, Integer>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("bokecc.server")
					+ "/cc/definitions/" + videoId).openConnection();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					int equals = line.indexOf('=');
					if (equals > 0) {
						definitions.put(line.substring(0, equals).trim(),
								Integer.valueOf(line.substring(equals + 1).trim()));
					}
				}
				reader.close();
			} finally {
				connection.disconnect();
			}
		} catch (IOException | NumberFormatException e) {
			Log.e("DWMediaPlayer", "definitions of " + videoId, e);
		}
		try {
			if (definitions.isEmpty()) {
				setDataSource(videoUrl());
			} else {
				setDataSource(videoUrl() + "?definition=" + definitions.values().iterator().next());
			}
		} catch (IOException e) {
			throw new IllegalStateException("video " + videoId, e);
		}
	}

	/**
	 * The definitions read by the last setVideoPlayInfo (empty when there are none).
	 */
	public Map<String, Integer> getDefinitions() {
		return definitions;
	}

	/**
	 * Loads the video in the definition with this code and prepares it; call after reset().
	 */
	public void setDefinition(Context context, int code) throws IOException {
		setDataSource(videoUrl() + "?definition=" + code);
		prepare();
	}

	private String videoUrl() {
		return System.getProperty("bokecc.server") + "/cc/video/" + videoId;
	}
}
