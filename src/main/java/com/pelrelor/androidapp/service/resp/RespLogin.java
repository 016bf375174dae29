/*
 * Parses JSON text into a LoginEntity with Gson; getResultData returns it as an Object, or null
 * before parseResultData, so callers cast it.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.LoginEntity;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 登录应答
 *
 */
public class RespLogin extends RespBase {
	
	private LoginEntity entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, LoginEntity.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
}
