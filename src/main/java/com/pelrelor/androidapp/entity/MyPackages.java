/*
 * Names one package and holds its ExamList of MyClasses; MyClassesEntity keeps a list of these
 * packages.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class MyPackages {
	private String PackageName;

	private List<MyClasses> ExamList;

	public String getPackageName() {
		return PackageName;
	}

	public void setPackageName(String packageName) {
		this.PackageName = packageName;
	}

	public List<MyClasses> getExamList() {
		return ExamList;
	}

	public void setExamList(List<MyClasses> examList) {
		this.ExamList = examList;
	}
}
