/*
 * Parses JSON text into a ChangeUserInfo with Gson and keeps it for getResultData, which returns
 * it as an Object.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.ChangeUserInfo;
import com.pelrelor.androidapp.service.RespBase;

public class RespChangeUserInfo extends RespBase {
	
	private ChangeUserInfo entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		// Prints the raw response text to standard output on every call, before parsing.
		System.out.println("resultValue:=="+resultValue);
		entity = gson.fromJson(resultValue, ChangeUserInfo.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
