/*
 * Parses JSON text into a OneClass with Gson; getResultData returns it as an Object, or null
 * before parseResultData, for callers to cast.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.OneClass;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 获取一个课程详细介绍
 */
public class RespOneClass extends RespBase{
	
	private OneClass entity;
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, OneClass.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}

	

}
