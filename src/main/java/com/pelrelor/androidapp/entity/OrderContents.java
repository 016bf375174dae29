/*
 * One course within an order: its name, current and original prices, status text, an int
 * ShiTingType, a CC value, product id and lesson id.
 */
package com.pelrelor.androidapp.entity;

/**
 * 订单中的一个课程
 */
public class OrderContents {

	private String ProductName;

	/**
	 * Prices are doubles, so arithmetic on them can carry binary rounding.
	 */
	private double Price;

	private double OriginalPrice;

	private String Status;

	private int ShiTingType;

	/**
	 * The field and its type share the name CC, which is why the setter's parameter is named cC.
	 */
	private CC CC;

	/**
	 * ProductId is an int while LessonId below is a String, so the two ids cannot be compared
	 * directly.
	 */
	private int ProductId;

	private String LessonId;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		this.Price = price;
	}

	public double getOriginalPrice() {
		return OriginalPrice;
	}

	public void setOriginalPrice(double originalPrice) {
		this.OriginalPrice = originalPrice;
	}

	public String getStatus() {
		return Status;
	}

	public void setStatus(String status) {
		this.Status = status;
	}

	public int getShiTingType() {
		return ShiTingType;
	}

	public void setShiTingType(int shiTingType) {
		this.ShiTingType = shiTingType;
	}

	public CC getCC() {
		return CC;
	}

	public void setCC(CC cC) {
		this.CC = cC;
	}

	public int getProductId() {
		return ProductId;
	}

	public void setProductId(int productId) {
		this.ProductId = productId;
	}

	public String getLessonId() {
		return LessonId;
	}

	public void setLessonId(String lessonId) {
		this.LessonId = lessonId;
	}
}
