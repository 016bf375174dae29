package com.pelrelor.androidapp.service;

import org.apache.http.HttpStatus;

/**
 * 接口应答基类
 */
public abstract class RespBase {

	private int resultCode;

	/**
	 * Keeps the result code; the value is parsed only for a 200.
	 */
	public void onResp(HttpResult httpResult) {
		resultCode = httpResult.getResult();
		if (resultCode == HttpStatus.SC_OK) {
			parseResultData(httpResult.getValue());
		}
	}

	public abstract void parseResultData(String resultValue);

	public abstract Object getResultData();

	public int getResultCode() {
		return resultCode;
	}
}
