/*
 * Caller's callback for a parsed response; HttpGetProxy invokes it on its worker thread.
 */
package com.pelrelor.androidapp.service;

abstract public class IHttpProxyResp {
	public abstract void onResp(RespBase respBase);
}
