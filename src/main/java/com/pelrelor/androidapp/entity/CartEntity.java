/*
 * One cart line: its cart id, product name, current price and original price.
 */
package com.pelrelor.androidapp.entity;

/**
 * 购物车中的一项
 */
public class CartEntity {

	private int GouWuCheId;

	/**
	 * Price and OriginalPrice are doubles, so sums of them can carry binary rounding.
	 */
	private double Price;

	private String ProductName;

	private double OriginalPrice;

	public int getGouWuCheId() {
		return GouWuCheId;
	}

	public void setGouWuCheId(int gouWuCheId) {
		this.GouWuCheId = gouWuCheId;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		this.Price = price;
	}

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.OriginalPrice = originalPrice;
	}
}
