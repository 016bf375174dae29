/*
 * Parses JSON text into an ImgList with Gson; getResultData returns that instance as an Object, or
 * null until parseResultData has run.
 */
package com.pelrelor.androidapp.service.resp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.entity.ImgList;
import com.pelrelor.androidapp.service.RespBase;

/**
 * 首页图片列表 应答
 *
 */
public class RespImgs extends RespBase {
	
	private ImgList entity;
	
	@Override
	public void parseResultData(String resultValue) {
		Gson gson = new GsonBuilder().create();
		entity = gson.fromJson(resultValue, ImgList.class);
	}

	@Override
	public Object getResultData() {
		return entity;
	}
	
}
