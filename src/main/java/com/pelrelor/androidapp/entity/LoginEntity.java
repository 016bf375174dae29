/*
 * Login answer that adds the user's open id to the shared result fields.
 */
package com.pelrelor.androidapp.entity;

/**
 * 登录应答
 */
public class LoginEntity extends BaseEntity {

	private String OpenId;

	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		this.OpenId = openId;
	}
}
