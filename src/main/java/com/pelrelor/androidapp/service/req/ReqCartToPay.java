/*
 * Holds OpenId and GouWuCheIds for a ReqBase request whose method name, supplied by the
 * getMethodName override, is "Center.PutMyGouWuCheToPayment".
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 购物车结算接口请求
 */
public class ReqCartToPay extends ReqBase {

	private String OpenId;
	/**
	 * A single String; nothing here splits, joins or checks it.
	 */
	private String GouWuCheIds;
	@Override
	protected String getMethodName() {
		return "Center.PutMyGouWuCheToPayment";
	}
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getGouWuCheIds() {
		return GouWuCheIds;
	}
	public void setGouWuCheIds(String gouWuCheIds) {
		GouWuCheIds = gouWuCheIds;
	}
	
}
