/*
 * Parses JSON text into a RegisterEntity with Gson; getResultData returns it as an Object, null
 * before parseResultData, so callers cast it.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.RegisterEntity;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 注册接口应答
 * 
 */
public class RespRegister extends RespBase {
	
	private RegisterEntity entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, RegisterEntity.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
