/*
 * Describes one lesson held in a VersinTurnes list: LessonType, LessonId, LessonName, an embedded
 * CC, LessonShiChang, LessonOrder and IsGouMai, all plain accessor pairs.
 */
package com.pelrelor.androidapp.entity;

public class Lessons {

	private int LessonType;

	private int LessonId;

	/**
	 * Null until set, so callers check it before reading its ids.
	 */
	private CC CC;

	private String LessonName;

	private int LessonShiChang;

	/**
	 * Only stored; nothing here sorts by it, so a list keeps whatever order it was built in.
	 */
	private int LessonOrder;

	/**
	 * Kept as an int rather than a boolean; this class gives no meaning to its values.
	 */
	private int IsGouMai;

	public int getLessonType() {
		return LessonType;
	}

	public void setLessonType(int lessonType) {
		this.LessonType = lessonType;
	}

	public int getLessonId() {
		return LessonId;
	}

	public void setLessonId(int lessonId) {
		this.LessonId = lessonId;
	}

	public CC getCC() {
		return CC;
	}

	public void setCC(CC cC) {
		this.CC = cC;
	}

	public String getLessonName() {
		return LessonName;
	}

	public void setLessonName(String lessonName) {
		this.LessonName = lessonName;
	}

	public int getLessonShiChang() {
		return LessonShiChang;
	}

	public void setLessonShiChang(int lessonShiChang) {
		this.LessonShiChang = lessonShiChang;
	}

	public int getLessonOrder() {
		return LessonOrder;
	}

	public void setLessonOrder(int lessonOrder) {
		this.LessonOrder = lessonOrder;
	}

	public int getIsGouMai() {
		return IsGouMai;
	}

	public void setIsGouMai(int isGouMai) {
		this.IsGouMai = isGouMai;
	}
}
