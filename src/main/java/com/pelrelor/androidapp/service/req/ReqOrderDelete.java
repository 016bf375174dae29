/*
 * Request for the server method Center.PutMyOrderDelete, carrying the user's open id and the id of
 * the order to delete.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 删除订单请求
 */
public class ReqOrderDelete extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.PutMyOrderDelete";
	}

	private String OpenId;
	private String OrderId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getOrderId() {
		return OrderId;
	}
	public void setOrderId(String orderId) {
		OrderId = orderId;
	}
}
