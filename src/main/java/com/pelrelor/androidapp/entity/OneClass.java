/*
 * Holds one course's details: a Result flag, ProductName, and two matching groups, new and old,
 * each a count plus a list of VersinTurnes that in turn hold Lessons. Reading a lesson walks
 * OneClass, then VersinTurnes, then Lessons.
 */
package com.pelrelor.androidapp.entity;

import java.util.List;

/**
 * 单个课程的信息
 * 
 */
public class OneClass {
	private boolean Result;

	public boolean isResult() {
		return Result;
	}

	public void setResult(boolean result) {
		this.Result = result;
	}

	private String ProductName;

	/**
	 * Each count is stored on its own and not derived from its list, so NewVersionCount need not
	 * equal NewVersionTurnes.size(); nothing here keeps them in step.
	 */
	private int NewVersionCount;

	/**
	 * Null until set, so an unset list and an empty one are different states to a reader.
	 */
	private List<VersinTurnes> NewVersionTurnes;

	private int OldVersionCount;

	private List<VersinTurnes> OldVersionTurnes;

	public String getProductName() {
		return ProductName;
	}

	public void setProductName(String productName) {
		this.ProductName = productName;
	}

	public int getNewVersionCount() {
		return NewVersionCount;
	}

	public void setNewVersionCount(int newVersionCount) {
		this.NewVersionCount = newVersionCount;
	}

	public List<VersinTurnes> getNewVersionTurnes() {
		return NewVersionTurnes;
	}

	public void setNewVersionTurnes(List<VersinTurnes> newVersionTurnes) {
		this.NewVersionTurnes = newVersionTurnes;
	}

	public int getOldVersionCount() {
		return OldVersionCount;
	}

	public void setOldVersionCount(int oldVersionCount) {
		this.OldVersionCount = oldVersionCount;
	}

	public List<VersinTurnes> getOldVersionTurnes() {
		return OldVersionTurnes;
	}

	public void setOldVersionTurnes(List<VersinTurnes> oldVersionTurnes) {
		this.OldVersionTurnes = oldVersionTurnes;
	}
}
