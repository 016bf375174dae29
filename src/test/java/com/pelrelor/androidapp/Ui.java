package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CartEntity;
import com.pelrelor.androidapp.entity.CartToPay;
import com.pelrelor.androidapp.entity.LoginEntity;
import com.pelrelor.androidapp.entity.ShoppingCart;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.IHttpProxyResp;
import com.pelrelor.androidapp.service.RespBase;
import com.pelrelor.androidapp.service.req.ReqAddCart;
import com.pelrelor.androidapp.service.req.ReqCartToPay;
import com.pelrelor.androidapp.service.req.ReqLogin;
import com.pelrelor.androidapp.service.req.ReqShopping;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.Charset;
import java.time.Duration;
import java.util.Base64;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Drives the app the way a user does: starts activities as the app starts them, taps views by their
 * text and lets the server's answers (on the app's own threads) reach the main looper.
 */
public final class Ui {

	private static final List<Activity> started = new ArrayList<Activity>();

	private Ui() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The host's part: storage is mounted, and every video source plays as a 60 s video. */
	public static void host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 10));
	}

	/** Runs the main looper until the condition holds, giving background threads time to answer. */
	public static boolean waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(20);
		}
		return false;
	}

	/** Lets pending answers arrive for a while, for screens where nothing in particular is awaited. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			step();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		step();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		started.add(activity);
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Starts the next activity the app asked for, with the intent it gave, or returns null. */
	@SuppressWarnings("unchecked")
	public static Activity next() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		if (intent == null || intent.getComponent() == null) {
			return null;
		}
		try {
			return start((Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The simple class name of the next activity the app asked for, or null. */
	public static String nextScreen() {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName().replaceAll(".*\\.", "");
	}

	/** The intent of the next activity the app asked for, which must be of that class. */
	public static Intent started(Class<? extends Activity> type) {
		Intent intent = shadowOf(app()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The shown view whose text is exactly the given one. */
	public static View byText(View root, String text) {
		List<View> found = new ArrayList<View>();
		collect(root, text, found, null);
		return found.isEmpty() ? null : found.get(0);
	}

	/** Taps the shown view with that text, a clickable one first where several say it. */
	public static void click(View root, String text) {
		List<View> found = new ArrayList<View>();
		collect(root, text, found, null);
		if (found.isEmpty()) {
			throw new AssertionError("no shown view says " + text + "; shown: " + texts(root));
		}
		View view = found.get(0);
		for (View each : found) {
			if (each.isClickable()) {
				view = each;
				break;
			}
		}
		// a label inside a clickable row passes the tap to the row, as a finger would; a row of a
		// list with no click of its own is handled by its list
		while (!view.isClickable() && view.getParent() instanceof View) {
			if (view.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) view.getParent();
				int position = list.getPositionForView(view);
				list.performItemClick(view, position, list.getItemIdAtPosition(position));
				step();
				return;
			}
			view = (View) view.getParent();
		}
		view.performClick();
		step();
	}

	/** Types into the shown field whose hint (or text) is the given one. */
	public static void type(View root, String hint, String value) {
		for (View view : fields(root)) {
			EditText field = (EditText) view;
			if (hint.equals(String.valueOf(field.getHint())) || hint.equals(field.getText().toString())) {
				field.setText(value);
				return;
			}
		}
		throw new AssertionError("no field " + hint + "; shown: " + texts(root));
	}

	private static List<View> fields(View view) {
		List<View> fields = new ArrayList<View>();
		if (view instanceof EditText && view.isShown()) {
			fields.add(view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields.addAll(fields(((ViewGroup) view).getChildAt(i)));
			}
		}
		return fields;
	}

	/** The text of the latest toast, or null. */
	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Taps the view that says it and waits for the toast it brings. */
	public static String toastOf(View root, String text) {
		ShadowToast.reset();
		click(root, text);
		waitFor(() -> toast() != null);
		return toast();
	}

	/** The answer of one of the app's requests. */
	public static Object ask(Consumer<IHttpProxyResp> request) {
		Object[] answer = new Object[1];
		request.accept(new IHttpProxyResp() {
			@Override
			public void onResp(RespBase resp) {
				answer[0] = resp.getResultData();
			}
		});
		assertTrue(waitFor(() -> answer[0] != null));
		return answer[0];
	}

	public static List<CartEntity> cart(String openId) {
		ReqShopping req = new ReqShopping();
		req.setOpenId(openId);
		return ((ShoppingCart) ask(r -> HttpGetProxy.getCartList(req, r))).getList();
	}

	/** Puts the products ("ProductTypeId:ProductId") in the cart through the app's request. */
	public static void add(String openId, String... products) {
		for (String p : products) {
			ReqAddCart req = new ReqAddCart();
			req.setOpenId(openId);
			req.setProductTypeId(p.split(":")[0]);
			req.setProductId(p.split(":")[1]);
			ask(r -> HttpGetProxy.addCart(req, r));
		}
	}

	/** Makes one order of the products, as the cart's pay does; its id. */
	public static String order(String openId, String... products) {
		add(openId, products);
		StringBuilder ids = new StringBuilder();
		for (CartEntity c : cart(openId)) {
			ids.append(ids.length() == 0 ? "" : ",").append(c.getGouWuCheId());
		}
		ReqCartToPay req = new ReqCartToPay();
		req.setOpenId(openId);
		req.setGouWuCheIds(ids.toString());
		return ((CartToPay) ask(r -> HttpGetProxy.cartToPay(req, r))).getOrderId();
	}

	/** Logs in through the app's own login request and keeps the open id, as LoginFragment does. */
	public static String login(String name, String password) {
		ReqLogin req = new ReqLogin();
		req.setAppType("1");
		req.setUserName(name);
		req.setPassword(password);
		LoginEntity answer = (LoginEntity) ask(r -> HttpGetProxy.userLogin(req, r));
		if (!answer.isResult()) {
			throw new AssertionError("login refused");
		}
		ConfigSharedPreferences.putOpenId(app(), answer.getOpenId());
		return answer.getOpenId();
	}

	/** The texts of the shown views, in layout order. */
	public static List<String> texts(View root) {
		List<String> texts = new ArrayList<String>();
		collect(root, null, null, texts);
		return texts;
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, String text, List<View> found, List<String> texts) {
		// pages of a ViewPager beside the shown one lie left or right of the window
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (!view.isShown() || at[0] >= view.getRootView().getWidth() || at[0] + view.getWidth() <= 0) {
			return;
		}
		if (view instanceof TextView) {
			String shown = ((TextView) view).getText().toString();
			CharSequence hint = ((TextView) view).getHint();
			if (texts != null && shown.trim().length() > 0) {
				texts.add(shown.trim());
			} else if (texts != null && hint != null && hint.length() > 0) {
				texts.add("[" + hint + "]");
			}
			if (found != null && shown.trim().equals(text)) {
				found.add(view);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), text, found, texts);
			}
		}
	}

	/**
	 * The app's clock moves on with the real one, so delayed work and layout passes run too; the
	 * started screens are drawn, as a device draws its frames, so scrolling animations go on.
	 */
	public static void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// an earlier test's screens belong to its own application and host objects: not drawn again
		started.removeIf(activity -> activity.getApplication() != app());
		for (Activity activity : started) {
			if (!activity.isFinishing()) {
				activity.getWindow().getDecorView().draw(new Canvas());
			}
		}
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * In the stopped API server's place (its port), a server that answers each request as the
	 * handler does; stop it when done.
	 */
	public static HttpServer inServersPlace(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", URI.create(HttpGetProxy.SERVERURL).getPort()), 0);
		server.createContext("/", handler);
		server.start();
		return server;
	}

	/** Answers the exchange with the code and body and ends it. */
	public static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** An API answer as the server sends it: Base64 of the JSON in GB2312. */
	public static byte[] apiAnswer(String json) {
		return Base64.getEncoder().encode(json.getBytes(Charset.forName("GB2312")));
	}

	/** The row of a list (ListView, GridView, ExpandableListView) that shows the given text. */
	public static View row(View root, String text) {
		View view = byText(root, text);
		if (view == null) {
			throw new AssertionError("no shown row says " + text + "; shown: " + texts(root));
		}
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}
}
