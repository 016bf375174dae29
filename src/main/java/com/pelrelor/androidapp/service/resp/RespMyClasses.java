/*
 * Parses JSON text into a MyClassesList with Gson and returns it from getResultData as an Object
 * for callers to cast.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.pelrelor.androidapp.entity.MyClassesList;
import com.pelrelor.androidapp.service.RespBase;

public class RespMyClasses extends RespBase {

	private MyClassesList entity;

	@Override
	public void parseResultData(String resultValue) {
		try {
			Gson gson = new GsonBuilder().create();
			entity = gson.fromJson(resultValue, MyClassesList.class);
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		}
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
}
