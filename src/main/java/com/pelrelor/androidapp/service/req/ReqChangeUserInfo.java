/*
 * Request for Users.ChangeUserInfo with the open id and the real name, sex and phone to store.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 修改用户信息请求
 */
public class ReqChangeUserInfo extends ReqBase {

	@Override
	protected String getMethodName() {
		// The method name this request sends to the server.
		return "Users.ChangeUserInfo";
	}

	/**
	 * No user name field is sent, so this request leaves the user name as it is.
	 */
	private String OpenId;
	private String TrueName;
	private String Sex;
	private String Phone;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getTrueName() {
		return TrueName;
	}
	public void setTrueName(String trueName) {
		TrueName = trueName;
	}
	public String getSex() {
		return Sex;
	}
	public void setSex(String sex) {
		Sex = sex;
	}
	public String getPhone() {
		return Phone;
	}
	public void setPhone(String phone) {
		Phone = phone;
	}
}
