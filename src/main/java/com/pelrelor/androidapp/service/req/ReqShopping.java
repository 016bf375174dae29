/*
 * Carries only OpenId, null until set, and gives ReqBase "Center.GetMyGouWuChe" as its method name
 * through the getMethodName override.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 购物车接口请求
 */
public class ReqShopping extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.GetMyGouWuChe";
	}
	
	private String OpenId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}

}
