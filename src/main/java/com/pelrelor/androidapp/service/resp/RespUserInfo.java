/*
 * Parses JSON text into a UserInfo with Gson; getResultData returns that instance as an Object, or
 * null before parsing.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.UserInfo;
import com.pelrelor.androidapp.service.RespBase;

public class RespUserInfo extends RespBase {
	
	private UserInfo entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, UserInfo.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
