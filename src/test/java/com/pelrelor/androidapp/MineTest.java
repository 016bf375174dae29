/*
 * Exercises the Mine tab of MainActivity and the about screen reached from SetActivity, against a
 * local ApiServer. The main test walks the tab while logged out, logs in through the login screen,
 * checks in each state which screen each entry opens, reads the unread count that the page gets
 * once the messages screen has loaded, and then logs out. Ui.nextScreen reports the name of the
 * activity each tap started, so each table row pairs an entry label with the expected class name.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.pelrelor.androidapp.activity.AboutUsActivity;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.activity.SetActivity;
import com.pelrelor.androidapp.activity.SystemMsgActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine page and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

	private ApiServer server;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void minePageEntriesLoginUnreadCountAndLogout() {
		View root = Ui.start(MainActivity.class, new Intent(Ui.app(), MainActivity.class)).getWindow().getDecorView();
		Ui.click(root, "我");
		// Both labels are waited for so that the tab has been drawn in its logged-out state before
		// the absence of the logout entry is checked.
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "修改密码") != null && Ui.byText(root, "登录") != null));
		assertNull(Ui.byText(root, "退出登录"));
		// logged out: the user's own screens ask for a login first, the local ones open
		String[][] loggedOut = { { "我的课程", "LoginActivity" }, { "离线课程", "OffLineClassActivity" },
				{ "下载管理", "DownLoadManagerActivity" }, { "我的订单", "LoginActivity" }, { "购物车", "LoginActivity" },
				{ "我的消息", "LoginActivity" }, { "设置", "SetActivity" }, { "修改密码", "LoginActivity" } };
		for (String[] entry : loggedOut) {
			Ui.click(root, entry[0]);
			// The entry label is the failure message, so a mismatch names the row that went wrong.
			assertEquals(entry[0], entry[1], Ui.nextScreen());
		}
		// log in from the page: the login broadcast reloads it with the user's name
		Ui.click(root, "登录");
		View login = Ui.next().getWindow().getDecorView();
		Ui.type(login, "请输入用户名", "xueyuan");
		Ui.type(login, "请输入密码", "123456");
		Ui.click(login, "登录");
		// root still belongs to MainActivity, which stays alive under the login screen, so these
		// labels appearing show that the page refreshed itself without being reopened.
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "xueyuan") != null && Ui.byText(root, "退出登录") != null));
		Ui.started(MainActivity.class);
		String[][] loggedIn = { { "我的课程", "MyCourseActivity" }, { "我的订单", "MyOrderActivity" },
				{ "购物车", "ShoppingActivity" }, { "修改密码", "ChangePwdActivity" } };
		for (String[] entry : loggedIn) {
			Ui.click(root, entry[0]);
			assertEquals(entry[0], entry[1], Ui.nextScreen());
		}
		Ui.click(root, "xueyuan");
		// While logged in, tapping the user name must start no screen at all.
		assertNull(Ui.nextScreen());
		// the messages screen counts the unread ones (two of the server's three) and the page shows it
		Ui.click(root, "我的消息");
		Activity messages = Ui.next();
		assertTrue(messages instanceof SystemMsgActivity);
		// The count is looked for on the Mine page, not on the messages screen, so the page has to
		// pick up the count that the messages screen fetched.
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "2") != null));
		Ui.click(root, "退出登录");
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "登录") != null));
		// After logout the stored openid reads back as an empty string, and the badge and logout
		// entry are gone.
		assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
		assertNull(Ui.byText(root, "2"));
		assertNull(Ui.byText(root, "退出登录"));
	}

	@Test
	public void aboutUsShowsTheAppVersion() {
		View set = Ui.start(SetActivity.class, new Intent(Ui.app(), SetActivity.class)).getWindow().getDecorView();
		Ui.click(set, "关于我们");
		Activity about = Ui.next();
		assertTrue(about instanceof AboutUsActivity);
		// The screen's texts are the failure message, so a mismatch shows everything the about
		// screen displayed.
		assertTrue(Ui.texts(about).toString(), Ui.texts(about).contains("版本号：V1.0"));
	}
}
