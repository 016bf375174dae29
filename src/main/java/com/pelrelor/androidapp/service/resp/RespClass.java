/*
 * Parses JSON text into a ClassList with a new Gson on each call; getResultData returns the result
 * as an Object, or null before parsing.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.ClassList;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 获取班级信息
 */
public class RespClass extends RespBase {
	
	private ClassList entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, ClassList.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
}
