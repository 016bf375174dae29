/*
 * A message entry that also inherits Result and Message, Message holding the message text.
 */
package com.pelrelor.androidapp.entity;

/**
 * 消息；Message 是消息内容
 */
public class MsgEntity extends BaseEntity {

	/**
	 * 0 means unread.
	 */
	private int IsShow;

	/**
	 * The message id is kept as a String.
	 */
	private String MessageId;

	private String Title;

	public int getIsShow() {
		return IsShow;
	}

	public void setIsShow(int isShow) {
		this.IsShow = isShow;
	}

	public String getMessageId() {
		return MessageId;
	}

	public void setMessageId(String messageId) {
		this.MessageId = messageId;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}
}
