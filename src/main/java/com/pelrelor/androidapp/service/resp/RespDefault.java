/*
 * Parses JSON text into the general BaseEntity with Gson; getResultData returns that instance as
 * an Object, or null if parseResultData has not run yet.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 统一接口应答
 *
 */
public class RespDefault extends RespBase {
	
	private BaseEntity entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, BaseEntity.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
