/*
 * Holds three string ids, Vid, SiteId and PlayerId, through plain accessors; Classes, Lessons and
 * ProductList each embed one of these.
 */
package com.pelrelor.androidapp.entity;

public class CC {
	private String Vid;

	private String SiteId;

	private String PlayerId;

	public String getVid() {
		return Vid;
	}

	public void setVid(String vid) {
		this.Vid = vid;
	}

	public String getSiteId() {
		return SiteId;
	}

	public void setSiteId(String siteId) {
		this.SiteId = siteId;
	}

	public String getPlayerId() {
		return PlayerId;
	}

	public void setPlayerId(String playerId) {
		this.PlayerId = playerId;
	}
}
