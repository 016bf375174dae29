/*
 * Holds a cart: a Result flag, an AllCount total, a list of CartEntity items, and Price and
 * OriginalPrice as strings.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class ShoppingCart {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	/**
	 * Set independently of the list; nothing ties it to the list's size.
	 */
	private int AllCount;

	/**
	 * Both prices stay as strings, unlike the double Price in Classes and Packages, so the text is
	 * kept exactly as set and arithmetic needs parsing first.
	 */
	private String Price;

	private String OriginalPrice;

	private List<CartEntity> List;

	public int getAllCount() {
		return AllCount;
	}

	public void setAllCount(int allCount) {
		this.AllCount = allCount;
	}

	public String getPrice() {
		return Price;
	}

	public void setPrice(String price) {
		this.Price = price;
	}

	public String getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.OriginalPrice = originalPrice;
	}

	public List<CartEntity> getList() {
		return List;
	}

	public void setList(List<CartEntity> list) {
		this.List = list;
	}
}
