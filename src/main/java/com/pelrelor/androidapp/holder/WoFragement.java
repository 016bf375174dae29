/*
 * Runs the personal center page: it shows the unread count kept in preferences, then either a
 * login prompt or the user's name fetched from the server by the stored open id. Two broadcasts
 * keep it current: the unread-number action redraws only the count, and the user-info action
 * reloads the whole page. Row clicks open the user's screens, going to LoginActivity instead where
 * a login is needed and no open id is stored. Log out asks the server first and, only once it
 * confirms, clears the stored open id and unread count and returns to the login prompt.
 */
package com.pelrelor.androidapp.holder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrelor.androidapp.R;
import com.pelrelor.androidapp.activity.ChangePwdActivity;
import com.pelrelor.androidapp.activity.DownLoadManagerActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.MyOrderActivity;
import com.pelrelor.androidapp.activity.OffLineClassActivity;
import com.pelrelor.androidapp.activity.SetActivity;
import com.pelrelor.androidapp.activity.ShoppingActivity;
import com.pelrelor.androidapp.activity.SystemMsgActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.BaseEntity;
import com.pelrelor.androidapp.entity.UserInfo;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqGetUserInfo;
import com.pelrelor.androidapp.service.req.ReqLogout;

/**
 * 个人中心: the user's name (or the way to log in), the unread message count, and the entries to
 * the user's own screens. Reloads after login/register and when the unread count changes.
 */
public class WoFragement extends BaseFragementHolder {

	/**
	 * Shows the user's name when logged in and the login text otherwise.
	 */
	private TextView tvName;
	private TextView tvCount;
	/**
	 * The log out entry, visible only while an open id is stored.
	 */
	private TextView tvLoginOut;

	/**
	 * Registered in onCreate for exactly two actions, so the else branch serves
	 * com.pelrelor.update_userinfo.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.pelrelor.update_unread_num".equals(intent.getAction())) {
				showUnreadNum(context);
			} else {
				getData(context);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both actions go into one filter so a single receiver handles them.
		IntentFilter filter = new IntentFilter("com.pelrelor.update_userinfo");
		filter.addAction("com.pelrelor.update_unread_num");
		// Paired with unregisterReceiver in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_grzx_layout, null);
		tvName = (TextView) view.findViewById(R.id.grzx_rm_tv);
		tvCount = (TextView) view.findViewById(R.id.grzx_xi_count_tv);
		tvLoginOut = (TextView) view.findViewById(R.id.tv_login_out);
		// The offline courses and download manager rows carry the ids relativeLayout1 and
		// relativeLayout2.
		int[] ids = { R.id.grzx_tx_iv, R.id.grzx_rm_tv, R.id.grzx_my_course_rl,
				R.id.relativeLayout1, R.id.relativeLayout2, R.id.grzx_my_dd_rl,
				R.id.grzx_my_gwc_rl, R.id.system_msg, R.id.grzx_my_setting_rl,
				R.id.change_pwd, R.id.tv_login_out };
		// Each id must exist in the inflated layout, or findViewById returns null and setting the
		// listener throws.
		for (int id : ids) {
			view.findViewById(id).setOnClickListener(this);
		}
		// The page loads each time its view is created, not only once per fragment.
		getData(getActivity());
		return view;
	}

	/**
	 * Lets the host reload the page with its own context.
	 */
	public void getUserInfo(Context context) {
		getData(context);
	}

	private void getData(Context context) {
		// The count comes from preferences, so it is shown even while logged out.
		showUnreadNum(context);
		String openId = ConfigSharedPreferences.getOpenid(context);
		// An empty stored open id means logged out; no request is sent then.
		if (openId.equals("")) {
			showLogin();
			return;
		}
		// Logged in: the name comes with the answer; log out is offered at once.
		tvName.setText("");
		tvLoginOut.setVisibility(View.VISIBLE);
		ReqGetUserInfo req = new ReqGetUserInfo();
		req.setOpenId(openId);
		// The name does not come back directly: it goes through sendMessage under code 103, which
		// onMessage handles by setting tvName.
		HttpGetProxy.getUserInfo(req, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				// When either check fails nothing here fills the name, so it stays blank.
				if (isAccessCheck(respBase)) {
					UserInfo entity = (UserInfo) respBase.getResultData();
					if (isDataCheck(entity)) {
						sendMessage(103, entity.getUserName());
					}
				}
			}
		});
	}

	private void logout() {
		// The dialog appears before the request is sent.
		showProgressDialog(getString(R.string.loading_data));
		ReqLogout req = new ReqLogout();
		// The stored open id names the session to end.
		req.setOpenId(ConfigSharedPreferences.getOpenid(getActivity()));
		HttpGetProxy.userLogout(req, new IHttpProxyResp() {

			@Override
			public void onResp(RespBase respBase) {
				if (isAccessCheck(respBase)) {
					if (isDataCheck((BaseEntity) respBase.getResultData())) {
						// Code 104 makes onMessage clear local state, so nothing is cleared unless
						// the server confirms the log out.
						sendMessage(104, null);
					}
				}
			}
		});
	}

	@Override
	public void onMessage(int what, Object obj) {
		// The base handler runs first for every code, including 103 and 104.
		super.onMessage(what, obj);
		switch (what) {
		case 103:
			tvName.setText((String) obj);
			break;
		case 104:
			// The stored count belongs to the user who logged out.
			ConfigSharedPreferences.putOpenId(getActivity(), "");
			ConfigSharedPreferences.putUnreadNum(getActivity(), 0);
			// The count is now 0, so showUnreadNum hides the badge.
			showUnreadNum(getActivity());
			// Returns the page to its logged-out look: login text, no log out entry.
			showLogin();
			break;
		default:
			break;
		}
	}

	private void showLogin() {
		tvName.setText(R.string.login);
		// GONE keeps the log out entry off the page while logged out.
		tvLoginOut.setVisibility(View.GONE);
	}

	private void showUnreadNum(Context context) {
		int num = ConfigSharedPreferences.getUnreadNum(context);
		// num + "" turns the count into text: 3 shows "3" and the badge stays visible, while 0
		// hides it.
		tvCount.setText(num + "");
		tvCount.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.grzx_tx_iv:
		case R.id.grzx_rm_tv:
			// The avatar and name only act while logged out; when logged in a click does nothing.
			if (ConfigSharedPreferences.getOpenid(getActivity()).equals("")) {
				startActivity(new Intent(getActivity(), LoginActivity.class));
			}
			break;
		// Courses, orders, cart, messages and password change pass true to need a login; offline
		// classes, downloads and settings pass false.
		case R.id.grzx_my_course_rl:
			toScreen(MyCourseActivity.class, true);
			break;
		case R.id.relativeLayout1:
			toScreen(OffLineClassActivity.class, false);
			break;
		case R.id.relativeLayout2:
			toScreen(DownLoadManagerActivity.class, false);
			break;
		case R.id.grzx_my_dd_rl:
			toScreen(MyOrderActivity.class, true);
			break;
		case R.id.grzx_my_gwc_rl:
			toScreen(ShoppingActivity.class, true);
			break;
		case R.id.system_msg:
			toScreen(SystemMsgActivity.class, true);
			break;
		case R.id.grzx_my_setting_rl:
			toScreen(SetActivity.class, false);
			break;
		case R.id.change_pwd:
			toScreen(ChangePwdActivity.class, true);
			break;
		case R.id.tv_login_out:
			logout();
			break;
		default:
			break;
		}
	}

	/**
	 * Screens that need a login open LoginActivity instead while no open id is stored.
	 */
	private void toScreen(Class<?> cls, boolean needLogin) {
		// Login is judged only by a non-empty stored open id, without asking the server.
		if (needLogin && ConfigSharedPreferences.getOpenid(getActivity()).equals("")) {
			cls = LoginActivity.class;
		}
		startActivity(new Intent(getActivity(), cls));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(receiver);
		super.onDestroy();
	}
}
