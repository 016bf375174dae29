/*
 * Holds a Result flag, an AllCount total and a list of OrderEntity items.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class OrderList {

	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	/**
	 * Set independently of the list; nothing ties AllCount to the list's size.
	 */
	private int AllCount;

	private List<OrderEntity> List;

	public int getAllCount() {
		return AllCount;
	}

	public void setAllCount(int allCount) {
		this.AllCount = allCount;
	}

	public List<OrderEntity> getList() {
		return List;
	}

	public void setList(List<OrderEntity> list) {
		this.List = list;
	}
}
