package com.pelrelor.androidapp;

import android.support.v4.app.FragmentActivity;

import com.pelrelor.androidapp.app.ActivityManager;
import com.pelrelor.androidapp.view.ProDiaLog;

/**
 * Base of the fragment screens: one progress dialog shared by its fragments, and a finish that
 * takes the activity off ActivityManager's stack.
 */
public class BaseFragementActivity extends FragmentActivity {

	private ProDiaLog progressDialog;

	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProDiaLog(this);
		}
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	/**
	 * Safe to call when no dialog is showing.
	 */
	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void finish() {
		// An activity that is not on the stack is ignored by pop.
		ActivityManager.getIns().pop(this);
		super.finish();
	}
}
