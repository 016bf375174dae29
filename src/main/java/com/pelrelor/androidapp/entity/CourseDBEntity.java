package com.pelrelor.androidapp.entity;

import org.litepal.crud.DataSupport;

/**
 * 下载的课程视频（数据库表）
 *
 * Field names are the column names the callers' SQL uses (videoid, dlstatus, dlprogress,
 * isencrypt, parentid), so they must not be renamed.
 */
public class CourseDBEntity extends DataSupport {

	private String videoId;

	/**
	 * The lesson title; the file is path + childName + ".mp4".
	 */
	private String childName;

	/**
	 * The download folder, ending with a separator.
	 */
	private String path;

	private int productId;

	/**
	 * 0 downloading, 1 paused, 2 waiting or cancelled, 3 finished.
	 */
	private int dlStatus;

	private int dlprogress;

	private boolean isEncrypt;

	private int parentId;

	private String parentName;

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getChildName() {
		return childName;
	}

	public void setChildName(String childName) {
		this.childName = childName;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public int getDlStatus() {
		return dlStatus;
	}

	public void setDlStatus(int dlStatus) {
		this.dlStatus = dlStatus;
	}

	public int getDlprogress() {
		return dlprogress;
	}

	public void setDlprogress(int dlprogress) {
		this.dlprogress = dlprogress;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getParentName() {
		return parentName;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
