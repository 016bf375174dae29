/*
 * Carries the result of a version lookup: a Result flag, Message, an int VersionCode,
 * AppFileLength and AppFileUrl as strings, and VersionDescription.
 */
package com.pelrelor.androidapp.entity;

public class Version {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private String Message;

	/**
	 * Kept as an int, so it compares numerically, while AppFileLength is a string that must be
	 * parsed before use as a number.
	 */
	private int VersionCode;

	private String AppFileLength;

	private String AppFileUrl;

	private String VersionDescription;

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		// The assignment works without this because the parameter differs from the field in case.
		VersionCode = versionCode;
	}

	public String getAppFileLength() {
		return AppFileLength;
	}

	public void setAppFileLength(String appFileLength) {
		this.AppFileLength = appFileLength;
	}

	public String getAppFileUrl() {
		return AppFileUrl;
	}

	public void setAppFileUrl(String appFileUrl) {
		this.AppFileUrl = appFileUrl;
	}

	public String getVersionDescription() {
		return VersionDescription;
	}

	public void setVersionDescription(String versionDescription) {
		this.VersionDescription = versionDescription;
	}
}
