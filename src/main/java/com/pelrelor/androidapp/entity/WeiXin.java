/*
 * Holds one payment method's page url.
 */
package com.pelrelor.androidapp.entity;

/**
 * 微信支付
 */
public class WeiXin {

	private String PayUrl;

	public String getPayUrl() {
		return PayUrl;
	}

	public void setPayUrl(String payUrl) {
		this.PayUrl = payUrl;
	}
}
