/*
 * Request for Users.Login carrying the app type, the user name and the password.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 用户登录请求
 */
public class ReqLogin extends ReqBase {

	@Override
	protected String getMethodName() {
		// The method name this request sends to the server.
		return "Users.Login";
	}

	/**
	 * The caller sets the app type alongside the credentials; this class sets no default.
	 */
	private String AppType;
	private String UserName;
	private String Password;
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String appType) {
		AppType = appType;
	}
	public String getUserName() {
		return UserName;
	}
	public void setUserName(String userName) {
		UserName = userName;
	}
	public String getPassword() {
		return Password;
	}
	public void setPassword(String password) {
		Password = password;
	}
}
