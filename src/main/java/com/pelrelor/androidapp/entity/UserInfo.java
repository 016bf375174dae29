/*
 * User info answer: user name, real name, sex and phone on top of the shared result fields.
 */
package com.pelrelor.androidapp.entity;

/**
 * 用户信息
 */
public class UserInfo extends BaseEntity {

	/**
	 * WoFragement shows this value as the user's name.
	 */
	private String UserName;

	private String TrueName;

	/**
	 * Sex is kept as a String rather than a code.
	 */
	private String Sex;

	private String Phone;

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		this.UserName = userName;
	}

	public String getTrueName() {
		return TrueName;
	}

	public void setTrueName(String trueName) {
		this.TrueName = trueName;
	}

	public String getSex() {
		return Sex;
	}

	public void setSex(String sex) {
		this.Sex = sex;
	}

	public String getPhone() {
		return Phone;
	}

	public void setPhone(String phone) {
		this.Phone = phone;
	}
}
