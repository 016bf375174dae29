/*
 * Holds OpenId and AppType for a ReqBase request named "Center.GetVersion"; both are Strings,
 * unchecked here, and null until their setters run.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 获取版本信息
 */
public class ReqVersion extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.GetVersion";
	}
	
	private String OpenId;
	private String AppType;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String appType) {
		AppType = appType;
	}

}
