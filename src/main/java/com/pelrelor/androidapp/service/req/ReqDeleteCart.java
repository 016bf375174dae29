/*
 * Holds OpenId and a single GouWuCheId for a ReqBase request whose method name, given through the
 * getMethodName override, is "Center.PutMyGouWuCheDelete".
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 删除购物车接口请求
 */
public class ReqDeleteCart extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.PutMyGouWuCheDelete";
	}
	private String OpenId;
	/**
	 * Both fields stay null until set; no check is done here.
	 */
	private String GouWuCheId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getGouWuCheId() {
		return GouWuCheId;
	}
	public void setGouWuCheId(String gouWuCheId) {
		GouWuCheId = gouWuCheId;
	}
	
}
