/*
 * Holds the OpenId, ProductTypeId and ProductId strings for a ReqBase request, and gives ReqBase
 * the method name "Center.PutMyGouWuCheAdd" through its getMethodName override.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 添加到购物车接口请求
 */
public class ReqAddCart extends ReqBase {


	@Override
	protected String getMethodName() {
		return "Center.PutMyGouWuCheAdd";
	}
	
	/**
	 * All three fields start null and stay null until their setters run; nothing here checks them.
	 */
	private String OpenId;
	private String ProductTypeId;
	private String ProductId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getProductTypeId() {
		return ProductTypeId;
	}
	public void setProductTypeId(String productTypeId) {
		ProductTypeId = productTypeId;
	}
	public String getProductId() {
		return ProductId;
	}
	public void setProductId(String productId) {
		ProductId = productId;
	}
	
}
