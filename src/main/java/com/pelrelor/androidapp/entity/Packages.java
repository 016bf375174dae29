/*
 * Describes one package offer with TableName, a double Price, ProductTypeId and TypeId. It shares
 * the first three fields with Classes, but has TypeId in place of TableId and LessonId and carries
 * no CC.
 */
package com.pelrelor.androidapp.entity;

public class Packages {
	private String TableName;

	private double Price;

	private int ProductTypeId;

	private int TypeId;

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

	public int getTypeId() {
		return TypeId;
	}

	public void setTypeId(int typeId) {
		this.TypeId = typeId;
	}
}
