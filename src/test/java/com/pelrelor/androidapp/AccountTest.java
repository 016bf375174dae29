/*
 * Robolectric tests that drive the login, register and change-password screens, and the user-info
 * requests, against a local API server. Each test starts an activity through the Ui helper, types
 * into fields found by their hint text and taps buttons found by their label. It then reads back
 * the toast, the open id saved in ConfigSharedPreferences and the next screen started. Ui.login
 * checks the server side on its own, because it returns the open id the server issues for a name
 * and password.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import apiserver.ApiServer;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.bokecc.sdk.mobile.download.Downloader;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.pelrelor.androidapp.activity.ChangePwdActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.activity.RegisterActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.UserInfo;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqChangeUserInfo;
import com.pelrelor.androidapp.service.req.ReqGetUserInfo;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Log in, register, change password, change user info. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private ApiServer server;

	@Before
	public void setUp() {
		// The tests depend on a fresh server: changePassword leaves xueyuan with a new password
		// that the 123456 logins of the other tests would no longer match.
		server = ApiServer.start();
		Ui.host();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loginWithWrongThenRightPassword() {
		View root = Ui.start(LoginActivity.class, new Intent(Ui.app(), LoginActivity.class)).getWindow().getDecorView();
		Ui.type(root, "请输入用户名", "xueyuan");
		Ui.type(root, "请输入密码", "654321");
		// toastOf taps the button and returns the toast it raised. A wrong password must save no
		// open id (an empty string, not null) and start no screen.
		assertEquals("密码错误", Ui.toastOf(root, "登录"));
		assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
		assertNull(Ui.nextScreen());
		Ui.type(root, "请输入密码", "123456");
		Ui.click(root, "登录");
		// The login reply arrives asynchronously, so the test polls until an open id has been
		// saved.
		assertTrue(Ui.waitFor(() -> !ConfigSharedPreferences.getOpenid(Ui.app()).isEmpty()));
		// the MainActivity under the login screen is closed, so back twice leaves the app
		assertTrue((Ui.started(MainActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		// The saved id must be the one the server issues for this account, not merely a non-empty
		// string.
		assertEquals(Ui.login("xueyuan", "123456"), ConfigSharedPreferences.getOpenid(Ui.app()));
	}

	@Test
	public void registerChecksNameThenPasswordThenRepeatAndNothingIsSent() {
		View root = Ui.start(RegisterActivity.class, new Intent(Ui.app(), RegisterActivity.class)).getWindow().getDecorView();
		// Each case fills one more field correctly, which shows the order of the checks. The
		// second case also has a mismatched repeat, yet it must report the empty password first.
		String[][] cases = { { "", "", "", "用户名不能为空" }, { "xinxueyuan", "", "abd", "密码不能为空" },
				{ "xinxueyuan", "abc", "abd", "两次输入的密码不一致" } };
		for (String[] c : cases) {
			Ui.type(root, "请输入用户名", c[0]);
			Ui.type(root, "请输入密码", c[1]);
			Ui.type(root, "确认密码", c[2]);
			// The joined case is the failure message, so a failing row names its own inputs.
			assertEquals(String.join("|", c), c[3], Ui.toastOf(root, "立即注册"));
		}
		// Gives a request sent by mistake time to start a screen or save an open id before the
		// assertions below.
		Ui.settle(300);
		assertNull(Ui.nextScreen());
		assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
	}

	@Test
	public void registerNewNameThenTakenName() {
		View root = Ui.start(RegisterActivity.class, new Intent(Ui.app(), RegisterActivity.class)).getWindow().getDecorView();
		Ui.type(root, "请输入用户名", "xueyuan");
		Ui.type(root, "请输入密码", "abc123");
		Ui.type(root, "确认密码", "abc123");
		// xueyuan already exists on the server, so this is rejected; only the name changes before
		// the second attempt succeeds.
		assertEquals("该用户名已被注册", Ui.toastOf(root, "立即注册"));
		assertNull(Ui.nextScreen());
		Ui.type(root, "请输入用户名", "xinxueyuan");
		Ui.click(root, "立即注册");
		assertTrue(Ui.waitFor(() -> !ConfigSharedPreferences.getOpenid(Ui.app()).isEmpty()));
		assertEquals("MainActivity", Ui.nextScreen());
		// the account now exists on the server and the saved open id is its own
		assertEquals(Ui.login("xinxueyuan", "abc123"), ConfigSharedPreferences.getOpenid(Ui.app()));
	}

	@Test
	public void changePassword() {
		// Logging in first gives the screen an open id for a successful change to clear.
		String openId = Ui.login("xueyuan", "123456");
		Activity main = Ui.start(MainActivity.class, new Intent(Ui.app(), MainActivity.class));
		final List<String> cancelled = new CopyOnWriteArrayList<String>();
		Downloader download = new Downloader(new File(Ui.app().getCacheDir(), "CC1"), "CC1", null, null);
		download.setDownloadListener(new DownloadListener() {
			public void handleProcess(long finished, long length, String videoId) {
			}

			public void handleException(DreamwinException e, int status) {
			}

			public void handleStatus(String videoId, int status) {
			}

			public void handleCancel(String videoId) {
				cancelled.add(videoId);
			}
		});
		// A downloader with a listener that records cancellations is registered in the shared map,
		// so the test can check that a successful change cancels downloads that are running.
		DLService.downLoaderMap.put("CC1", download);
		try {
			Activity change = Ui.start(ChangePwdActivity.class, new Intent(Ui.app(), ChangePwdActivity.class));
			View root = change.getWindow().getDecorView();
			EditText[] fields = { change.findViewById(R.id.et_old_pwd), change.findViewById(R.id.et_new_pwd),
					change.findViewById(R.id.et_sure_pwd) };
			String[] empty = { "请输入原始密码", "请输入新密码", "请输入确认密码" };
			// Each save runs with only the first i fields filled, so the empty-field messages must
			// come in field order. After the loop all three fields hold abcdef, which makes the
			// old password wrong.
			for (int i = 0; i < fields.length; i++) {
				assertEquals(empty[i], Ui.toastOf(root, "保存"));
				fields[i].setText("abcdef");
			}
			// A failed change must keep the user logged in with the same open id.
			assertEquals("修改失败！", Ui.toastOf(root, "保存"));
			assertEquals(openId, ConfigSharedPreferences.getOpenid(Ui.app()));
			fields[0].setText("123456");
			assertEquals("修改成功！", Ui.toastOf(root, "保存"));
			// On success the user is logged out: the open id is cleared, both screens finish, the
			// login screen opens and the registered download is cancelled.
			assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
			assertTrue(main.isFinishing() && change.isFinishing());
			assertEquals("LoginActivity", Ui.nextScreen());
			assertTrue(Ui.waitFor(() -> cancelled.contains("CC1")));
			// the server now takes the new password
			Ui.login("xueyuan", "abcdef");
		} finally {
			// downLoaderMap is static, so without this removal the fake download would carry over
			// into later tests.
			DLService.downLoaderMap.remove("CC1");
		}
	}

	@Test
	public void changeUserInfoThenGetUserInfo() {
		ReqChangeUserInfo change = new ReqChangeUserInfo();
		change.setOpenId(Ui.login("xueyuan", "123456"));
		change.setTrueName("王小明");
		change.setSex("男");
		change.setPhone("13800000000");
		final Object[] answer = new Object[2];
		// Each reply comes through a callback that fills an array slot, and the test polls that
		// slot. The change must answer before the read is sent, or the read could return the old
		// data.
		HttpGetProxy.changeUserInfo(change, new IHttpProxyResp() {
			public void onResp(RespBase resp) {
				answer[0] = resp.getResultData();
			}
		});
		assertTrue(Ui.waitFor(() -> answer[0] != null));
		ReqGetUserInfo get = new ReqGetUserInfo();
		get.setOpenId(change.getOpenId());
		HttpGetProxy.getUserInfo(get, new IHttpProxyResp() {
			public void onResp(RespBase resp) {
				answer[1] = resp.getResultData();
			}
		});
		assertTrue(Ui.waitFor(() -> answer[1] != null));
		UserInfo info = (UserInfo) answer[1];
		// Joining the four fields reports every mismatch in one failure.
		assertEquals("xueyuan|王小明|男|13800000000",
				info.getUserName() + "|" + info.getTrueName() + "|" + info.getSex() + "|" + info.getPhone());
	}
}
