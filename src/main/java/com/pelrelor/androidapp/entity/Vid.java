/*
 * A video's play url with its own Result flag; it does not extend BaseEntity.
 */
package com.pelrelor.androidapp.entity;

/**
 * 视频播放地址
 */
public class Vid {

	private boolean Result;

	private String Url;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getUrl() {
		return Url;
	}

	public void setUrl(String url) {
		this.Url = url;
	}
}
