/*
 * Parses the JSON string given to parseResultData into a ShoppingCart with Gson; getResultData
 * returns it as an Object, null before parsing, so callers must cast it.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.ShoppingCart;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 购物车接口应答
 * 	
 */
public class RespCart extends RespBase {
	
	private ShoppingCart entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, ShoppingCart.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
