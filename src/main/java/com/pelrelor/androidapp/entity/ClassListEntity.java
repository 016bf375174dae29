/*
 * Groups under one type name the lists of its classes and its packages.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

/**
 * 一个类别下的套餐和课程
 */
public class ClassListEntity {

	private String TypeName;

	/**
	 * Each list field shares its name with its element type, so Classes and Packages name both a
	 * field and a type here.
	 */
	private List<Classes> Classes;

	private List<Packages> Packages;

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		this.TypeName = typeName;
	}

	public List<Classes> getClasses() {
		return Classes;
	}

	public void setClasses(List<Classes> classes) {
		this.Classes = classes;
	}

	public List<Packages> getPackages() {
		return Packages;
	}

	public void setPackages(List<Packages> packages) {
		this.Packages = packages;
	}
}
