/*
 * Holds a single product entry rather than a collection: ProductName, Turns, LastLesson and
 * GengXinMessage as strings, LessonType, LessonId and ProductId as ints, and an embedded CC. All
 * fields are plain accessor pairs with no checks.
 */
package com.pelrelor.androidapp.entity;

public class ProductList {
	private String ProductName;

	/**
	 * Turns and LastLesson are kept as strings, so any numeric use needs parsing by the reader.
	 */
	private String Turns;

	private String LastLesson;

	private int LessonType;

	/**
	 * Null until set, so callers check it before reading its ids.
	 */
	private CC CC;

	private String GengXinMessage;

	/**
	 * Stored next to the string LastLesson; nothing here checks that the two describe the same
	 * lesson.
	 */
	private int LessonId;

    private int ProductId;

    public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public String getTurns() {
		return Turns;
	}

	public void setTurns(String turns) {
		this.Turns = turns;
	}

	public String getLastLesson() {
		return LastLesson;
	}

	public void setLastLesson(String lastLesson) {
		this.LastLesson = lastLesson;
	}

	public int getLessonType() {
		return LessonType;
	}

	public void setLessonType(int lessonType) {
		this.LessonType = lessonType;
	}

	public CC getCC() {
		return CC;
	}

	public void setCC(CC cC) {
		this.CC = cC;
	}

	public String getGengXinMessage() {
		return GengXinMessage;
	}

	public void setGengXinMessage(String gengXinMessage) {
		this.GengXinMessage = gengXinMessage;
	}

	public int getLessonId() {
		return LessonId;
	}

	public void setLessonId(int lessonId) {
		this.LessonId = lessonId;
	}

    public int getProductId() {
        return ProductId;
    }

    public void setProductId(int productId) {
        // The assignment needs no this because the parameter differs from the field in case.
        ProductId = productId;
    }
}
