/*
 * Pairs a Result flag with a list of MsgEntity items; the list stays null until setList is called.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class MsgList {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private List<MsgEntity> List;

	public List<MsgEntity> getList() {
		return List;
	}

	public void setList(List<MsgEntity> list) {
		this.List = list;
	}
}
