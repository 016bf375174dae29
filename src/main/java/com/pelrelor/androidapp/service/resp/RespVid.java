/*
 * Parses JSON text into a Vid with Gson; getResultData returns that instance as an Object, or null
 * before parseResultData runs.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.Vid;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 获取视频vid应答
 */
public class RespVid extends RespBase {
	
	private Vid entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, Vid.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
