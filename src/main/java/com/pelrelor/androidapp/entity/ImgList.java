/*
 * Pairs a Result flag with a list of ImgEntity items; the list stays null until setList is called.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class ImgList {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private List<ImgEntity> List;

	public List<ImgEntity> getList() {
		return List;
	}

	public void setList(List<ImgEntity> list) {
		this.List = list;
	}
}
