/*
 * Groups a list of MyClasses with a list of MyPackages; each MyPackages again holds MyClasses in
 * its ExamList, so MyClasses appears at two levels.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class MyClassesEntity {
	private List<MyClasses> Classes;

	private List<MyPackages> Packages;

	public List<MyClasses> getClasses() {
		return Classes;
	}

	public void setClasses(List<MyClasses> classes) {
		this.Classes = classes;
	}

	public List<MyPackages> getPackages() {
		return Packages;
	}

	public void setPackages(List<MyPackages> packages) {
		this.Packages = packages;
	}
}
