/*
 * Holds one payment method's page url.
 */
package com.pelrelor.androidapp.entity;

/**
 * 支付宝支付
 */
public class ZhiFuBao {

	private String PayUrl;

	public String getPayUrl() {
		return PayUrl;
	}

	public void setPayUrl(String payUrl) {
		this.PayUrl = payUrl;
	}
}
