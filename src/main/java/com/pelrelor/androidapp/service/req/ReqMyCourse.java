/*
 * Carries only OpenId, null until set, and gives ReqBase "Center.GetMyClass" as its method name
 * through the getMethodName override.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 我的课程 请求
 * 
 */
public class ReqMyCourse extends ReqBase {

	private String OpenId;

	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		OpenId = openId;
	}

	@Override
	protected String getMethodName() {
		return "Center.GetMyClass";
	}
	
}
