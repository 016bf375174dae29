/*
 * Parses the JSON string given to parseResultData into a CartToPay with Gson; getResultData
 * returns it as an Object, null until parsing has run, for callers to cast.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.CartToPay;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 购物车结算接口应答
 */
public class RespCartToPay extends RespBase {
	
	private CartToPay entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, CartToPay.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
