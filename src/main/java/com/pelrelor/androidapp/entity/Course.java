/*
 * One course type: its id, its name and the url of its brochure image.
 */
package com.pelrelor.androidapp.entity;

/**
 * 课程类别
 */
public class Course {

	/**
	 * The type id is kept as a String, not a number.
	 */
	private String TypeId;

	private String TypeName;

	/**
	 * Only the image's url is held, not the image.
	 */
	private String JianZhangImageUrl;

	public String getTypeId() {
		return TypeId;
	}

	public void setTypeId(String typeId) {
		this.TypeId = typeId;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	public String getJianZhangImageUrl() {
		return JianZhangImageUrl;
	}

	public void setJianZhangImageUrl(String jianZhangImageUrl) {
		this.JianZhangImageUrl = jianZhangImageUrl;
	}
}
