/*
 * Runs the sign-up form. A click on the register button validates the fields, sends a register
 * request through HttpGetProxy and, on a checked response, stores a new User in the application
 * and posts REGISTER_SUCCESS. onMessage then saves the openId to preferences, broadcasts a
 * user-info update and returns to MainActivity. The progress dialog and the response, data and
 * message helpers come from BaseFragementHolder.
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

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.app.AppConfig;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.RegisterEntity;
import com.pelrelor.androidapp.entity.User;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqRegister;
import com.pelrelor.androidapp.utils.RnToast;

public class RegisterFragment extends BaseFragementHolder{
	
	private EditText edtName,edtPass,edtSecondPass;
	private TextView tvLogin;
	private Button btnRegister;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register_layout,null);
		edtName=(EditText) view.findViewById(R.id.register_username_edt);
		edtPass=(EditText) view.findViewById(R.id.register_pass_edt);
		edtSecondPass=(EditText) view.findViewById(R.id.register_pass_second_edt);
		tvLogin=(TextView) view.findViewById(R.id.register_login_tv);
		btnRegister=(Button) view.findViewById(R.id.register_register_btn);
		// The fragment is the listener; onClick acts only on the register button's id.
		btnRegister.setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_register_btn:
			register();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Checks in order and stops at the first failure, showing only that message. For example, an
	 * empty name with mismatched passwords reports only the name. Text is not trimmed, so a name
	 * of spaces passes.
	 */
	private boolean isCheck(){
		boolean b=false;
		String sName=edtName.getText().toString();
		String sPassword=edtPass.getText().toString();
		String sSecondPassword=edtSecondPass.getText().toString();
		if("".equals(sName)){
			RnToast.showToast(getActivity(), R.string.user_name_not_null);
		}else if("".equals(sPassword)){
			RnToast.showToast(getActivity(), R.string.user_password_not_null);
		}else if(!sPassword.equals(sSecondPassword)){
			RnToast.showToast(getActivity(), R.string.user_password_not_check);
		}else{
			b=true;
		}
		return b;
	}

	
	private void register(){
		if(isCheck()){
			
			showProgressDialog(this.getString(R.string.loading_data));
			// Read into finals so the callback stores the values typed at click time, whatever the
			// fields hold when the response arrives.
			final String sName=edtName.getText().toString();
			final String sPassword=edtPass.getText().toString();
			ReqRegister req=new ReqRegister();
			req.setAppType(AppConfig.PHONE_TYPE);
			req.setPassword(sPassword);
			req.setUserName(sName);
			HttpGetProxy.userRegister(req, new IHttpProxyResp() {
				
				@Override
				public void onResp(RespBase respBase) {
					// The user is stored only if both the response check and the data check pass;
					// otherwise this callback does nothing more.
					if(isAccessCheck(respBase)){
						RegisterEntity entity=(RegisterEntity) respBase.getResultData();
						if(isDataCheck(entity)){
							User user=new User();
							user.setName(sName);
							user.setPassword(sPassword);
							user.setOpenId(entity.getOpenId());
							getApplication().setUser(user);
							// Sending the message defers the preference write and navigation to
							// onMessage below.
							sendMessage(AppConfig.HandleWhat.REGISTER_SUCCESS, null);
						}
					}
					
				}
			});
		}
	}
	
	@Override
	public void onMessage(int what, Object obj) {
		super.onMessage(what, obj);
		switch (what) {
		case AppConfig.HandleWhat.REGISTER_SUCCESS:
			// Reads the openId back from the User set on the application in onResp.
			ConfigSharedPreferences.putOpenId(
					this.getActivity(), getApplication().getCurrentUser().getOpenId());
			Intent inte = new Intent("com.pelrelor.update_userinfo");
			getActivity().sendBroadcast(inte);
			Intent intent=new Intent(getActivity(), MainActivity.class);
			// With CLEAR_TOP, an existing MainActivity in the task has the activities above it
			// removed; this activity is then finished too.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			getActivity().finish();
			break;

		default:
			break;
		}
	}
	
}
