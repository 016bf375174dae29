/*
 * Carries only OpenId, null unless set, and its getMethodName override gives ReqBase the name
 * "Users.LogOut".
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 退出
 */
public class ReqLogout extends ReqBase {

	
	@Override
	protected String getMethodName() {
		return "Users.LogOut";
	}
	
	private String OpenId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	
}
