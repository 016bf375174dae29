package com.pelrelor.androidapp.service;

/**
 * HTTP应答结果
 */
public class HttpResult {
	/**
	 * The HTTP status code, or 1000 when the server could not be reached.
	 */
	private int result;

	/**
	 * The decoded answer; null unless the status was 200.
	 */
	private String value;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
