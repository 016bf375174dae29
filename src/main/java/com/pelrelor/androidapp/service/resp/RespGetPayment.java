/*
 * Parses JSON text into a GetPaymentType with a Gson built on each call; getResultData returns it
 * as an Object, null before parsing, for callers to cast.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.GetPaymentType;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 获取支付方式接口应答
 * 	
 */
public class RespGetPayment extends RespBase {
	
	private GetPaymentType entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, GetPaymentType.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
	
	
}
