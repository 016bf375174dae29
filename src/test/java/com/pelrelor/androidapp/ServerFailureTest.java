/*
 * Checks how screens behave when the API cannot be reached or answers badly. Both tests stop the
 * ApiServer; the login test then puts a server from Ui.inServersPlace in its place, and tearDown
 * stops that server when it was set. Each check pairs the toast a screen shows with its loading
 * dialog being closed afterwards; for login it also checks that no openid is stored and no
 * activity is started.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.pelrelor.androidapp.activity.BuyActivity;
import com.pelrelor.androidapp.activity.CourseInfoActivity;
import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.MyOrderActivity;
import com.pelrelor.androidapp.activity.PayActivity;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.activity.ShoppingActivity;
import com.pelrelor.androidapp.activity.VidPlayActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An unreachable server (result 1000) and a Result false without a message, on real screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerFailureTest {

	private ApiServer server;
	/**
	 * Only set by the login test; it stays null otherwise, which is why tearDown checks for null.
	 */
	private HttpServer answering;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
	}

	@After
	public void tearDown() {
		server.stop();
		if (answering != null) {
			answering.stop(0);
		}
	}

	@Test
	public void loginPageWhenTheServerIsDownOrAnswersFalseWithoutMessage() throws Exception {
		server.stop();
		View root = Ui.start(LoginActivity.class, new Intent(Ui.app(), LoginActivity.class)).getWindow().getDecorView();
		Ui.type(root, "请输入用户名", "xueyuan");
		Ui.type(root, "请输入密码", "123456");
		assertEquals("网络连接失败，请稍后重试", Ui.toastOf(root, "登录"));
		// After the failure the loading dialog must be closed, not left on screen.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// in the server's place, one that answers Result false with no message
		String[] answer = {"{\"Result\":false}"};
		// The body is kept in a one-element array so the handler reads its current value on each
		// request; changing answer[0] later changes the replies without starting a new server.
		answering = Ui.inServersPlace(exchange -> Ui.reply(exchange, 200, Ui.apiAnswer(answer[0])));
		assertEquals("数据异常，请稍后重试", Ui.toastOf(root, "登录"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// the brochure grid on a false result closes its dialog and shows no list
		Ui.start(CourseInfoActivity.class, null);
		// This screen is checked without a toast to wait on, so a fixed wait comes before the
		// dialog check.
		Ui.settle(300);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// an empty answer (no entity) on the login page
		answer[0] = "";
		assertEquals("数据异常，请稍后重试", Ui.toastOf(root, "登录"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
		// A failed login must start no activity.
		assertNull(shadowOf(Ui.app()).getNextStartedActivity());
		// one that takes the request and never answers: the request gives up in time
		answering.removeContext("/");
		// The new handler takes the request and never sends a response, so the request hangs until
		// the app gives up.
		answering.createContext("/", exchange -> { });
		// Resetting first means an earlier toast with the same text cannot satisfy the wait.
		ShadowToast.reset();
		Ui.click(root, "登录");
		// 9000 ms of settling gives the hanging request time to fail before the toast is checked.
		Ui.settle(9000);
		assertTrue(Ui.waitFor(() -> "网络连接失败，请稍后重试".equals(Ui.toast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Each screen that has a failure message shows it, and none waits on behind its loading dialog. */
	@Test
	@SuppressWarnings("unchecked")
	public void screensWhenTheServerIsDown() {
		server.stop();
		Intent pay = new Intent().putExtra("orderId", "100001").putExtra("totalPrice", "980.0");
		Intent player = new Intent().putExtra("vidType", "cc").putExtra("titleName", "会计基础 精讲班")
				.putExtra("videoId", "CC100101").putExtra("productId", 1001);
		// Each row holds the activity class, its start intent (null where none is needed) and the
		// toast it must show.
		Object[][] screens = { { PayActivity.class, pay, "网络连接失败，请稍后重试" }, { CourseInfoActivity.class, null, "网络连接失败，请稍后重试" },
				{ MyCourseActivity.class, null, "请求失败！" },
				{ MyOrderActivity.class, null, "查询订单失败！" }, { ShoppingActivity.class, null, "请求失败" },
				{ VidPlayActivity.class, new Intent().putExtra("lessionId", "100112"), "获取路径失败" },
				{ PlayVideoActivity.class, player, "获取课件失败" }, { BuyActivity.class, new Intent().putExtra("typeId", "1"), "请求失败！" } };
		for (Object[] screen : screens) {
			// The reset stops the previous screen's toast from counting for this one.
			ShadowToast.reset();
			Ui.start((Class<? extends Activity>) screen[0], (Intent) screen[1]);
			assertTrue(screen[2].toString(), Ui.waitFor(() -> screen[2].equals(Ui.toast())));
			// A short settle lets the dialog dismissal take effect before the check, which names
			// the screen if it fails.
			Ui.settle(100);
			assertFalse(screen[0].toString(), ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
