/*
 * Holds five Strings (OpenId, FeedBackContext, FeeedBackPage, Contact and AppType) for a ReqBase
 * request named "Users.PutFeedBack"; none is checked here, and unset ones stay null.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

public class ReqPutFeedBack extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Users.PutFeedBack";
	}
	
	private String OpenId;
	private String FeedBackContext;
    /**
     * The field, its getter and its setter all use the spelling FeeedBackPage, so callers must use
     * that spelling too.
     */
    private String FeeedBackPage;
    private String Contact;
    private String AppType;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getFeedBackContext() {
		return FeedBackContext;
	}
	public void setFeedBackContext(String feedBackContext) {
		FeedBackContext = feedBackContext;
	}
	public String getFeeedBackPage() {
		return FeeedBackPage;
	}
	public void setFeeedBackPage(String feeedBackPage) {
		FeeedBackPage = feeedBackPage;
	}
	public String getContact() {
		return Contact;
	}
	public void setContact(String contact) {
		Contact = contact;
	}
	public String getAppType() {
		return AppType;
	}
	public void setAppType(String appType) {
		AppType = appType;
	}
	
}
