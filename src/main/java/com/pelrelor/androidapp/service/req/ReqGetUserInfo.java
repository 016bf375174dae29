/*
 * Carries only OpenId for a ReqBase request named "Users.GetUserInfo"; OpenId is null until
 * setOpenId is called.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 获取用户信息
 */
public class ReqGetUserInfo extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Users.GetUserInfo";
	}
	
	private String OpenId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	
	
}
