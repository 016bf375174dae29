/*
 * Parses JSON text into an OrderList with Gson; getResultData returns that instance as an Object,
 * or null until parseResultData has run.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.OrderList;
import com.pelrelor.androidapp.service.RespBase;

public class RespOrderList extends RespBase {
	
	private OrderList entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, OrderList.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
