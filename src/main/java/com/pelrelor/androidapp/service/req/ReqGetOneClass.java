/*
 * Holds OpenId and an int ProductId for a ReqBase request named "ShiPin.GetOneClass".
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 获取一个课程详细介绍
 */
public class ReqGetOneClass extends ReqBase{
	@Override
	protected String getMethodName() {
		return "ShiPin.GetOneClass";
	}
	private String OpenId;
	/**
	 * As a primitive int, an unset ProductId reads as 0, not null, unlike the String ProductId in
	 * ReqAddCart.
	 */
	private int ProductId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public int getProductId() {
		return ProductId;
	}
	public void setProductId(int productId) {
		ProductId = productId;
	}
	
}
