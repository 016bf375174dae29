/*
 * Holds OpenId and Pid for a ReqBase request named "ShiPin.GetFilter", and overrides toString so
 * that both values can be printed.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 获取课程列表 请求
 *
 */
public class ReqCourse extends ReqBase {

	@Override
	protected String getMethodName() {
		return "ShiPin.GetFilter";
	}
	
	private String OpenId;
	private String Pid;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getPid() {
		return Pid;
	}
	public void setPid(String pid) {
		Pid = pid;
	}
	
	/**
	 * Unset fields print as null, e.g. "ReqCourse [OpenId=null,Pid=null]", with no space after the
	 * comma.
	 */
	@Override
	public String toString() {
		return "ReqCourse [OpenId=" + OpenId + ",Pid=" + Pid + "]";
	}

}
