package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import apiserver.ApiServer;

import com.pelrelor.androidapp.activity.LoginActivity;
import com.pelrelor.androidapp.activity.PayActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.Base64;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J26: an unreachable server (result 1000) and a Result false without a message, on real screens. */
@RunWith(RobolectricTestRunner.class)
public class ServerFailureTest {

	private ApiServer server;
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

	private static String toastOfLogin(View root) {
		ShadowToast.reset();
		Ui.click(root, "登录");
		Ui.waitFor(() -> Ui.toast() != null);
		return Ui.toast();
	}

	@Test
	public void loginPageWhenTheServerIsDownOrAnswersFalseWithoutMessage() throws Exception {
		server.stop();
		View root = Ui.start(LoginActivity.class, new Intent(Ui.app(), LoginActivity.class)).getWindow().getDecorView();
		Ui.type(root, "请输入用户名", "xueyuan");
		Ui.type(root, "请输入密码", "123456");
		assertEquals("网络连接失败，请稍后重试", toastOfLogin(root));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// in the server's place, one that answers Result false with no message or an empty one
		final String[] answer = new String[1];
		answering = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(HttpGetProxy.SERVERURL).getPort()), 0);
		answering.createContext("/", exchange -> {
			byte[] body = Base64.getEncoder().encode(answer[0].getBytes(Charset.forName("GB2312")));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		answering.start();
		for (String json : new String[] { "{\"Result\":false}", "{\"Result\":false,\"Message\":\"\"}" }) {
			answer[0] = json;
			assertEquals(json, "数据异常，请稍后重试", toastOfLogin(root));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
		assertEquals("", ConfigSharedPreferences.getOpenid(Ui.app()));
		assertNull(shadowOf(Ui.app()).getNextStartedActivity());
	}

	@Test
	public void payScreenWhenTheServerIsDown() {
		server.stop();
		Intent pay = new Intent(Ui.app(), PayActivity.class).putExtra("orderId", "100001").putExtra("totalPrice", "980.0");
		Ui.start(PayActivity.class, pay);
		Ui.waitFor(() -> Ui.toast() != null);
		assertEquals("网络连接失败，请稍后重试", Ui.toast());
	}
}
