/*
 * Unlike the other list wrappers, its List field holds one MyClassesEntity object, not a
 * java.util.List, next to the Result flag.
 */
package com.pelrelor.androidapp.entity;

public class MyClassesList {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private MyClassesEntity List;

	public MyClassesEntity getList() {
		return List;
	}

	public void setList(MyClassesEntity list) {
		this.List = list;
	}
}
