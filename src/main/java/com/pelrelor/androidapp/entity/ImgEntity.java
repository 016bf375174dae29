/*
 * One home page image: the url to display and the link it leads to.
 */
package com.pelrelor.androidapp.entity;

/**
 * 首页图片
 */
public class ImgEntity {

	private String ImgUrl;

	/**
	 * The link target is kept apart from the image url.
	 */
	private String LinkUrl;

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getLinkUrl() {
		return LinkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.LinkUrl = linkUrl;
	}
}
