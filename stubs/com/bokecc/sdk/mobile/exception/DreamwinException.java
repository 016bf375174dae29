// Stand-in for the CC video SDK's DreamwinException: the error a Downloader hands to its listener.
package com.bokecc.sdk.mobile.exception;

public class DreamwinException extends Exception {

	public DreamwinException(String message) {
		super(message);
	}
}
