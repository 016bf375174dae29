/*
 * Holds app-wide constants: a GB2312 charset name, a phone type string and the int codes in
 * HandleWhat.
 */
package com.pelrelor.androidapp.app;

public class AppConfig {

    public static final String CHARSET  = "GB2312";
    public static final String PHONE_TYPE  = "1";

    public static final class HandleWhat {
    	/**
    	 * The codes run 100 to 103; each must stay distinct so receivers can tell them apart.
    	 */
    	public static final int ACCESS_FAILURE = 100;
    	
    	public static final int REGISTER_SUCCESS = 101;
    	
    	public static final int DATA_ERROR = 102;

        public static final int LOGIN_SUCCESS = 103;
    }
}
