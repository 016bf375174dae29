/*
 * Carries only OpenId, null until set, and reports "News.GetDefaultAd" as its method name through
 * the getMethodName override.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 首页图片列表 请求
 *
 */
public class ReqMainImgs extends ReqBase {

	private String OpenId;

	public String getOpenId() {
		return OpenId;
	}

	public void setOpenId(String openId) {
		OpenId = openId;
	}

	@Override
	protected String getMethodName() {
		return "News.GetDefaultAd";
	}
	
	
}
