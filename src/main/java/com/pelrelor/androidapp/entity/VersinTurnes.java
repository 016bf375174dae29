/*
 * Holds one group of lessons: TurneId, TeacherName, TurnesKeShi and a Lessons list. OneClass keeps
 * two lists of these groups, one new and one old.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

public class VersinTurnes {
	private int TurneId;

	private String TeacherName;

	private String TurnesKeShi;

	/**
	 * Null until set; code walking from OneClass down to each lesson checks every level.
	 */
	private List<Lessons> Lessons;

	public int getTurneId() {
		return TurneId;
	}

	public void setTurneId(int turneId) {
		this.TurneId = turneId;
	}

	public String getTeacherName() {
		return TeacherName;
	}

	public void setTeacherName(String teacherName) {
		this.TeacherName = teacherName;
	}

	public String getTurnesKeShi() {
		return TurnesKeShi;
	}

	public void setTurnesKeShi(String turnesKeShi) {
		this.TurnesKeShi = turnesKeShi;
	}

	public List<Lessons> getLessons() {
		return Lessons;
	}

	public void setLessons(List<Lessons> lessons) {
		this.Lessons = lessons;
	}
}
