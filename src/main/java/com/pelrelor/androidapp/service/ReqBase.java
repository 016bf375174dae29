/*
 * Turns a request object into HttpGetProxy's query parameters: a subclass-chosen method name, a
 * fixed version and the object as Base64 JSON.
 */
package com.pelrelor.androidapp.service;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.pelrelor.androidapp.app.AppConfig;

import it.sauronsoftware.base64.Base64;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ReqBase {
	protected abstract String getMethodName();
	public List<NameValuePair> getReqParams(){		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", this.getMethodName()));
		params.add(new BasicNameValuePair("v", "1"));

        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.setPrettyPrinting().disableHtmlEscaping().create();

        // Gson serializes the runtime subclass, so each non-transient field it declares enters the
        // payload; output is pretty-printed without HTML escaping, then Base64-encoded.
        params.add(new BasicNameValuePair("req", Base64.encode(gson.toJson(this),AppConfig.CHARSET)));
		return params;
	}
}
