/*
 * Logs a user in from a name and password form. login checks the network, shows the progress
 * dialog and sends the request. The callback passes through isAccessCheck and isDataCheck, stores
 * a new User on the application and posts LOGIN_SUCCESS. After the base class closes the dialog,
 * onMessage saves the open id, broadcasts a user-info update, opens MainActivity on a cleared
 * stack and finishes this activity. Failures are shown by the base class's toasts.
 */
package com.pelrelor.androidapp.holder;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.activity.RegisterActivity;
import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.LoginEntity;
import com.pelrelor.androidapp.entity.User;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqLogin;
import com.pelrelor.androidapp.utils.NetTools;

public class LoginFragment extends BaseFragementHolder {

	private EditText edtName;
	private EditText edtPass;
	private TextView tvForgetPass;
	private Button btnLogin;
	private Button btnRegister;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_login_layout, null);
		edtName = (EditText) view.findViewById(R.id.login_username_edt);
		edtPass = (EditText) view.findViewById(R.id.login_pass_edt);
		tvForgetPass = (TextView) view.findViewById(R.id.login_wangji_pass_tv);
		tvForgetPass.setOnClickListener(this);
		btnLogin = (Button) view.findViewById(R.id.login_login_btn);
		btnLogin.setOnClickListener(this);
		btnRegister = (Button) view.findViewById(R.id.login_register_btn);
		btnRegister.setOnClickListener(this);

		// Both fields fall back to empty text when getCurrentUser returns null.
		edtName.setText(getApplication().getCurrentUser() != null ? getApplication().getCurrentUser().getName() : "");
		edtPass.setText(getApplication().getCurrentUser() != null ? getApplication().getCurrentUser().getPassword() : "");

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_wangji_pass_tv:
			forgetPass();
			break;
		case R.id.login_login_btn:
			login();
			break;
		case R.id.login_register_btn:
			register();
			break;

		default:
			break;
		}
	}

	private void forgetPass() {

	}

	private void login() {
		// Without a network only a toast is shown: no dialog is opened and no request is made.
		if (!NetTools.isNetworkConnected(getActivity())) {
			Toast.makeText(getActivity(), "当前网络不可用，请检查网络设置",
					Toast.LENGTH_SHORT).show();
		} else {
			showProgressDialog(getString(R.string.loading_data));
			// The texts are read once here and made final, so the callback stores what was sent,
			// not later edits of the fields.
			final String sName = edtName.getText().toString();
			final String sPassword = edtPass.getText().toString();
			ReqLogin req = new ReqLogin();
			req.setAppType(AppConfig.PHONE_TYPE);
			req.setPassword(sPassword);
			req.setUserName(sName);
			HttpGetProxy.userLogin(req, new IHttpProxyResp() {

				@Override
				public void onResp(RespBase respBase) {
					if (isAccessCheck(respBase)) {
						LoginEntity entity = (LoginEntity) respBase
								.getResultData();
						if (isDataCheck(entity)) {
							User user = new User();
							user.setName(sName);
							user.setPassword(sPassword);
							user.setOpenId(entity.getOpenId());
							// This must happen before LOGIN_SUCCESS is posted, because onMessage
							// reads the open id back from the current user.
							getApplication().setUser(user);
							sendMessage(AppConfig.HandleWhat.LOGIN_SUCCESS, null);
						}
					}
				}
			});
		}

	}

	@Override
	public void onMessage(int what, Object obj) {
		// Called first so that the progress dialog is closed and failure toasts are shown before
		// the login branch runs.
		super.onMessage(what, obj);
		switch (what) {
		case AppConfig.HandleWhat.LOGIN_SUCCESS:

			// Reads the openId back through getCurrentUser, so it expects getCurrentUser to return
			// the user set in login.
			ConfigSharedPreferences.putOpenId(getActivity(),
					getApplication().getCurrentUser().getOpenId());
			Intent inte = new Intent("com.pelrelor.update_userinfo");
			getActivity().sendBroadcast(inte);
			
			Intent i = new Intent(getActivity(), MainActivity.class);
			// With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
			// forward and the activities above it are closed.
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			getActivity().finish();

			break;

		default:
			break;
		}
	}

	private void register() {
		// Only opens the registration screen; this fragment stays in place.
		startActivity(new Intent(getActivity(), RegisterActivity.class));
	}
}
