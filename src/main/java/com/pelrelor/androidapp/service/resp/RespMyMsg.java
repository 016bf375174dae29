/*
 * Parses JSON text into a MsgList with Gson; getResultData returns that instance as an Object, or
 * null until parseResultData has run.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.MsgList;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 消息接口应答
 */
public class RespMyMsg extends RespBase {
	
	private MsgList entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, MsgList.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
