/*
 * Carries only OpenId, null until set, and gives ReqBase "Center.GetMyMessage" as its method name
 * through the getMethodName override.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 消息列表接口请求
 */
public class ReqMyMsg extends ReqBase {
	
	@Override
	protected String getMethodName() {
		return "Center.GetMyMessage";
	}
	private String OpenId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}

}
