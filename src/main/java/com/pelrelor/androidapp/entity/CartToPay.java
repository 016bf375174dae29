/*
 * Checkout answer that adds the created order's id to the shared result fields.
 */
package com.pelrelor.androidapp.entity;

/**
 * 购物车结算应答
 */
public class CartToPay extends BaseEntity {

	/**
	 * The order id is a String here, while OrderEntity keeps it as an int.
	 */
	private String OrderId;

	public String getOrderId() {
		return OrderId;
	}

	public void setOrderId(String orderId) {
		this.OrderId = orderId;
	}
}
