/*
 * Parses JSON text into a CourseList with Gson; getResultData hands back that instance as an
 * Object, or null if parseResultData has not run.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.CourseList;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 获取课程列表 应答
 */
public class RespCourse extends RespBase {
	
	private CourseList entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, CourseList.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
}
