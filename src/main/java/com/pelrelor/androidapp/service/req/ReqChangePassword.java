/*
 * Request for the Users.ChangePassword method, carrying the open id, the old password, the new
 * password and its confirmation.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 修改密码请求
 */
public class ReqChangePassword extends ReqBase {

	@Override
	protected String getMethodName() {
		// The method name this request sends to the server.
		return "Users.ChangePassword";
	}

	private String OpenId;
	private String OldPassword;
	private String Password;
	/**
	 * The confirmation is held apart from Password; this class does not compare the two.
	 */
	private String ConfirmPassword;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getOldPassword() {
		return OldPassword;
	}
	public void setOldPassword(String oldPassword) {
		OldPassword = oldPassword;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
	public String getConfirmPassword() {
		return ConfirmPassword;
	}
	public void setConfirmPassword(String confirmPassword) {
		ConfirmPassword = confirmPassword;
	}
}
