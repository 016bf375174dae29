/*
 * Describes one class offer: TableName, a double Price, ProductTypeId, TableId, LessonId,
 * ShiTingType and an embedded CC. Nothing is checked; ints read 0 and objects null until set.
 */
package com.pelrelor.androidapp.entity;

public class Classes {

	private String TableName;

	/**
	 * A double holds amounts like 0.1 only approximately; ShoppingCart keeps its prices as strings
	 * instead.
	 */
	private double Price;

	private int ProductTypeId;

	private int TableId;

	private int LessonId;

	private int ShiTingType;

	/**
	 * Null until set, so callers check it before reading its ids.
	 */
	private CC CC;

	public String getTableName() {
		return TableName;
	}

	public void setTableName(String tableName) {
		this.TableName = tableName;
	}

	public double getPrice() {
		return Price;
	}

	public void setPrice(double price) {
		this.Price = price;
	}

	public int getProductTypeId() {
		return ProductTypeId;
	}

	public void setProductTypeId(int productTypeId) {
		this.ProductTypeId = productTypeId;
	}

	public int getTableId() {
		return TableId;
	}

	public void setTableId(int tableId) {
		this.TableId = tableId;
	}

	public int getLessonId() {
		return LessonId;
	}

	public void setLessonId(int lessonId) {
		this.LessonId = lessonId;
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
}
