/*
 * One exam in the user's courses: its name and the list of its products.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

/**
 * 我的课程中的一个考试
 */
public class MyClasses {

	private String ExamName;

	/**
	 * The field shares its name with its element type ProductList.
	 */
	private List<ProductList> ProductList;

	public String getExamName() {
		return ExamName;
	}

	public void setExamName(String examName) {
		this.ExamName = examName;
	}

	public List<ProductList> getProductList() {
		return ProductList;
	}

	public void setProductList(List<ProductList> productList) {
		this.ProductList = productList;
	}
}
