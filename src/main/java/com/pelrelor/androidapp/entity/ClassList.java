/*
 * Pairs a Result flag with a list of ClassListEntity items; the list stays null until setList is
 * called.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class ClassList {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private List<ClassListEntity> List;

	public List<ClassListEntity> getList() {
		return List;
	}

	public void setList(List<ClassListEntity> list) {
		this.List = list;
	}
}
