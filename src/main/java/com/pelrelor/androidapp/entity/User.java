/*
 * The logged-in user's name, password and open id; CustomApplication keeps the current instance.
 */
package com.pelrelor.androidapp.entity;

/**
 * 当前登录的用户
 */
public class User {

	private String Name;

	private String Password;

	/**
	 * The open id is what requests such as ReqChangePassword carry to name the user.
	 */
	private String OpenId;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		this.Name = name;
	}

	public String getPassword() {
		return Password;
	}

	public void setPassword(String password) {
		this.Password = password;
	}

	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		this.OpenId = openId;
	}
}
