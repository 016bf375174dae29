/*
 * Parses JSON text into a Version with a new Gson on each call; getResultData returns it as an
 * Object, or null until parsing has run.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.Version;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 版本获取应答
 */
public class RespVersion extends RespBase {
	
	private Version entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, Version.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
