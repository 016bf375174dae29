/*
 * Carries only OpenId, null until set, and names "Center.GetPaymentType" as its ReqBase method.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

public class ReqGetPayment extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.GetPaymentType";
	}
	
	private String OpenId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}

}
