/*
 * Holds OpenId and MessageId for a ReqBase request named "Center.PutMyMessageShow".
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 消息详情接口请求
 */
public class ReqMsgDetail extends ReqBase {

	@Override
	protected String getMethodName() {
		return "Center.PutMyMessageShow";
	}
	private String OpenId;
	/**
	 * MessageId is a String used as given; nothing here checks that it is set or numeric.
	 */
	private String MessageId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getMessageId() {
		return MessageId;
	}
	public void setMessageId(String messageId) {
		MessageId = messageId;
	}
	
}
