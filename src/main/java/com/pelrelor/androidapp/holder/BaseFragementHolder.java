/*
 * Gives fragments one Handler on the thread that runs onCreate, so that messages sent through
 * sendMessage come back to onMessage, and delayed tasks can be posted or removed on it. Subclasses
 * start a request, and in its callback pass the response to isAccessCheck and then the entity to
 * isDataCheck. Each failure posts ACCESS_FAILURE or DATA_ERROR, and onMessage then closes the
 * hosting activity's progress dialog and shows a toast. Subclasses that override onMessage call
 * super first, so the dialog is closed for every message.
 */
package com.pelrelor.androidapp.holder;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.View;

import com.pelrelor.androidapp.BaseFragementActivity;
import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.app.CustomApplication;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.utils.RnToast;

import org.apache.http.HttpStatus;

public abstract class BaseFragementHolder extends Fragment implements View.OnClickListener, Handler.Callback{

	/**
	 * Null until onCreate runs, so sendMessage, removeTask and postTaskDelayed must only be called
	 * after it.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		handler = new Handler(this);
		
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		onMessage(msg.what, msg.obj);
		// Returning false lets the Handler also run its own handleMessage after onMessage.
		return false;
	}

	public void onMessage(int what, Object obj) {
		
		// Runs before the switch, so any message, including ones that only a subclass handles,
		// closes the progress dialog.
		dismissProgressDialog();
		
		switch (what) {
		case AppConfig.HandleWhat.ACCESS_FAILURE:
			RnToast.showToast(getActivity(), R.string.addr_access_failure);
			break;
		case AppConfig.HandleWhat.DATA_ERROR:
			RnToast.showToast(getActivity(), (String)obj);
			break;
		default:
			break;
		}

	}

	public void sendMessage(int what, Object object) {
		handler.sendMessage(handler.obtainMessage(what, object));
	}

	
	public void removeTask(Runnable runnable) {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
		}
	}
	
	public void postTaskDelayed(Runnable task, long delayMillis) {
		if (task != null) {
			handler.postDelayed(task, delayMillis);
		}	
	}
	
	protected void showProgressDialog(String sMsg) {
		if (getActivity() instanceof BaseFragementActivity) {
			((BaseFragementActivity)getActivity()).showProgressDialog(sMsg);
		}
	}

	protected void dismissProgressDialog() {
		if (getActivity() instanceof BaseFragementActivity) {
			((BaseFragementActivity)getActivity()).dismissProgressDialog();
		}
	}

	/**
     * Common check of an HTTP response; reports a failure when the result code is not 200.
     */
    protected boolean isAccessCheck(RespBase respBase) {
    	
    	// A null response stays false and is reported as an access failure, the same as a result
    	// code other than 200.
    	boolean bTrue = false;
    	if (respBase != null) {
    		if (respBase.getResultCode() == HttpStatus.SC_OK) {
    			bTrue = true;
    		} else {
    			bTrue = false;
    		}
    	}
    	
    	if(!bTrue) {
    		sendMessage(AppConfig.HandleWhat.ACCESS_FAILURE, null);
    	} 
 
    	return bTrue;
    }
	
	protected boolean isDataCheck(BaseEntity entity){
		boolean bTrue = false;
    	if(entity != null){
    		if(entity.isResult()){
    			bTrue = true;
    		}else{
    			bTrue = false;
    		}
    	}
    	if(!bTrue){
    		// An exception while building or sending the message is only printed, and the method
    		// still returns false.
    		try{
    			// Falls back to data_error when there is no entity or its message is null or empty.
    			String sMsg = entity == null ? null : entity.getMessage();
    			if(sMsg == null || "".equals(sMsg)){
    				sMsg = getString(R.string.data_error);
    			}
    			sendMessage(AppConfig.HandleWhat.DATA_ERROR, sMsg);
    		}catch(Exception e){
    			e.printStackTrace();
    		}
    	}
    	return bTrue;
	}
	
	protected CustomApplication getApplication(){
		return (CustomApplication) getActivity().getApplicationContext();
	}
}
