/*
 * Holds OpenId plus the paging values CurrPage and PageSize for a ReqBase request named
 * "Center.GetMyOrderList", with a toString that prints all three.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 订单接口请求
 */
public class ReqOrderList extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.GetMyOrderList";
	}
	
	private String OpenId;
	/**
	 * Page number and page size are kept as Strings, so callers convert numbers themselves, e.g.
	 * setCurrPage("1") and setPageSize("10"); no range check is done here.
	 */
	private String CurrPage;
	private String PageSize;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getCurrPage() {
		return CurrPage;
	}
	public void setCurrPage(String currPage) {
		CurrPage = currPage;
	}
	public String getPageSize() {
		return PageSize;
	}
	public void setPageSize(String pageSize) {
		PageSize = pageSize;
	}
	
	@Override
	public String toString() {
		return "ReqOrderList [OpenId=" + OpenId + ", CurrPage=" + CurrPage
				+ ", PageSize=" + PageSize + "]";
	}
	
	
}
