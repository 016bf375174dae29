package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.pelrelor.androidapp.activity.AboutUsActivity;
import com.pelrelor.androidapp.activity.ChangePwdActivity;
import com.pelrelor.androidapp.activity.DownLoadManagerActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.MyOrderActivity;
import com.pelrelor.androidapp.activity.OffLineClassActivity;
import com.pelrelor.androidapp.activity.SetActivity;
import com.pelrelor.androidapp.activity.ShoppingActivity;
import com.pelrelor.androidapp.activity.SystemMsgActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Mine page (J4) and the about screen (J24). */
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

	/** Taps the entry and gives the class of the screen it opened, or null. */
	private static String opens(View root, String entry) {
		Ui.click(root, entry);
		Intent intent = shadowOf(Ui.app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void minePageEntriesLoginUnreadCountAndLogout() {
		View root = Ui.start(MainActivity.class, new Intent(Ui.app(), MainActivity.class)).getWindow().getDecorView();
		Ui.click(root, "我");
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "修改密码") != null && Ui.byText(root, "登录") != null));
		assertNull(Ui.byText(root, "退出登录"));
		// logged out: the user's own screens ask for a login first, the local ones open
		String[][] loggedOut = { { "我的课程", LoginActivity.class.getName() }, { "离线课程", OffLineClassActivity.class.getName() },
				{ "下载管理", DownLoadManagerActivity.class.getName() }, { "我的订单", LoginActivity.class.getName() },
				{ "购物车", LoginActivity.class.getName() }, { "我的消息", LoginActivity.class.getName() },
				{ "设置", SetActivity.class.getName() }, { "修改密码", LoginActivity.class.getName() } };
		for (String[] entry : loggedOut) {
			assertEquals(entry[0], entry[1], opens(root, entry[0]));
		}
		// log in from the page: the login broadcast reloads it with the user's name
		Ui.click(root, "登录");
		View login = Ui.next().getWindow().getDecorView();
		Ui.type(login, "请输入用户名", "xueyuan");
		Ui.type(login, "请输入密码", "123456");
		Ui.click(login, "登录");
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "xueyuan") != null && Ui.byText(root, "退出登录") != null));
		assertEquals(MainActivity.class.getName(), shadowOf(Ui.app()).getNextStartedActivity().getComponent().getClassName());
		String[][] loggedIn = { { "我的课程", MyCourseActivity.class.getName() }, { "我的订单", MyOrderActivity.class.getName() },
				{ "购物车", ShoppingActivity.class.getName() }, { "修改密码", ChangePwdActivity.class.getName() } };
		for (String[] entry : loggedIn) {
			assertEquals(entry[0], entry[1], opens(root, entry[0]));
		}
		assertNull(opens(root, "xueyuan"));
		// the messages screen counts the unread ones (two of the server's three) and the page shows it
		Ui.click(root, "我的消息");
		Activity messages = Ui.next();
		assertTrue(messages instanceof SystemMsgActivity);
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "2") != null));
		Ui.click(root, "退出登录");
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "登录") != null));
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
		assertTrue(Ui.texts(about).toString(), Ui.texts(about).contains("版本号：V1.0"));
	}
}
