/*
 * Holds OpenId and LessonId for a ReqBase request named "ShiPin.GetVodPlayUrl"; LessonId is a
 * String used as given, and both fields stay null until set.
 */
package com.pelrelor.androidapp.service.req;

import com.pelrelor.androidapp.service.ReqBase;

/**
 * 获取视频vid
 */
public class ReqVid extends ReqBase {
	
	@Override
	protected String getMethodName() {
		return "ShiPin.GetVodPlayUrl";
	}
	private String OpenId;
	private String LessonId;
	public String getOpenId() {
		return OpenId;
	}
	public void setOpenId(String openId) {
		OpenId = openId;
	}
	public String getLessonId() {
		return LessonId;
	}
	public void setLessonId(String lessonId) {
		LessonId = lessonId;
	}
	
	

}
