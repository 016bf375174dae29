/*
 * Holds the Result flag and the Message text that the answer entities share.
 */
package com.pelrelor.androidapp.entity;

/**
 * 接口应答的公共部分
 */
public class BaseEntity {

	/**
	 * PayActivity treats false as a failed answer.
	 */
	private boolean Result;

	private String Message;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		this.Message = message;
	}
}
