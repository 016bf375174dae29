/*
 * Launches MainActivity to check the home page's banners, tiles, page tabs, the two-press back
 * exit, and the reload after connectivity returns. Most tests run it against a local ApiServer.
 * Others stop that server and start with no active network. Tests that need different banner data
 * answer requests themselves through an HttpServer handler, switching the ad list between loads
 * with an index. Network state is changed through the ConnectivityManager shadow and a
 * CONNECTIVITY_ACTION broadcast, which sets off the reload. Tests that stop the server either
 * start it again or stop their own server in a finally block.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.pelrelor.androidapp.activity.ImgLinkUrlActivity;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.sun.net.httpserver.HttpServer;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

/** MainActivity and its home page: banners, tiles, tabs, leaving, and the reload on reconnect. */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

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

	/**
	 * Every test opens the home activity the way the launcher does.
	 */
	private static MainActivity launch() {
		return Ui.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	/** Banners with one dot each; only the non-http link opens, in the web view; each tile. */
	@Test
	public void homeBannersAndTiles() {
		MainActivity main = launch();
		View root = main.getWindow().getDecorView();
		ViewPager banners = (ViewPager) main.findViewById(R.id.flip_vp);
		// The pager adapter holds three banners once the ad list has loaded.
		assertTrue(Ui.waitFor(() -> banners.getAdapter().getCount() == 3));
		Ui.settle(300);
		// One indicator dot per banner.
		assertEquals(3, ((LinearLayout) main.findViewById(R.id.flip_index_ly)).getChildCount());
		// A set, so a linked banner seen from two pager positions counts once.
		Set<View> linked = new HashSet<View>();
		// Each banner is brought on screen in turn, since a ViewPager keeps only pages near the
		// current one as child views. A child with a click listener is a linked banner.
		for (int i = 0; i < 3; i++) {
			banners.setCurrentItem(i, false);
			Ui.step();
			for (int j = 0; j < banners.getChildCount(); j++) {
				if (banners.getChildAt(j).hasOnClickListeners()) {
					linked.add(banners.getChildAt(j));
				}
			}
		}
		// Only one of the three banners is clickable.
		assertEquals(1, linked.size());
		linked.iterator().next().performClick();
		ImgLinkUrlActivity link = (ImgLinkUrlActivity) Ui.next();
		assertEquals("about:blank", shadowOf((WebView) link.findViewById(R.id.img_link_web)).getLastLoadedUrl());

		// Each tile text is paired with the screen it should start. While logged out, 我的课程 and
		// 我的消息 both go to login.
		String[][] tiles = {{"课程简章", "CourseInfoActivity"}, {"咨询", "FeedBackActivity"},
				{"我的课程", "LoginActivity"}, {"我的消息", "LoginActivity"}};
		for (String[] tile : tiles) {
			Ui.click(root, tile[0]);
			// The tile text serves as the failure message.
			assertEquals(tile[0], tile[1], Ui.nextScreen());
		}
		Ui.login("xueyuan", "123456");
		Ui.click(root, "我的课程");
		assertEquals("MyCourseActivity", Ui.nextScreen());
		Ui.click(root, "我的消息");
		assertEquals("SystemMsgActivity", Ui.nextScreen());

		// page tiles move the pager and light that page's tab alone
		ViewPager pages = (ViewPager) main.findViewById(R.id.viewPager);
		String[] pageTiles = {"选课", "试听", "个人中心"};
		int[] tabs = {R.id.shouye_tv, R.id.xuanke_tv, R.id.shiting_tv, R.id.wo_tv};
		// The text colour of the selected tab.
		int lit = main.getResources().getColor(R.color.lanse_select);
		for (int i = 0; i < 3; i++) {
			Ui.click(root, pageTiles[i]);
			Ui.settle(400);
			// Tile i moves the pager to page i + 1, page 0 being 首页. For example, 试听 is i = 1, so
			// page 2 shows and only shiting_tv is lit.
			assertEquals(i + 1, pages.getCurrentItem());
			for (int t = 0; t < 4; t++) {
				assertEquals(t == i + 1, ((TextView) main.findViewById(tabs[t])).getCurrentTextColor() == lit);
			}
			// Each round goes back to 首页 before the next tile.
			Ui.click(root, "首页");
			Ui.settle(400);
		}
	}

	/** A second back within 2 s (not after) clears the caches, cancels downloads and leaves. */
	@Test
	public void backTwiceWithinTwoSecondsLeaves() throws Exception {
		// A cache file that must be gone after leaving.
		File cached = new File(Ui.app().getCacheDir(), "page.tmp");
		assertTrue(cached.createNewFile());
		boolean[] cancelled = {false};
		// A Downloader placed in DLService's static map; its cancel only records the call, so the
		// test can see whether leaving cancels downloads.
		DLService.downLoaderMap.put("CC100101", new Downloader(null, "CC100101", null, null) {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		});
		try {
			MainActivity main = launch();
			KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
			main.dispatchKeyEvent(back);
			assertEquals("再按一次退出程序", Ui.toast());
			// 2.1 s is past the 2 s window, so the next back counts as a first press again and
			// shows a second toast.
			Ui.settle(2100);
			main.dispatchKeyEvent(back);
			Ui.settle(300);
			// Two toasts, one for each first press, and the activity is still open.
			assertEquals(2, ShadowToast.shownToastCount());
			assertFalse(main.isFinishing());
			// This press comes within about 300 ms of the last, inside the window.
			main.dispatchKeyEvent(back);
			assertTrue(Ui.waitFor(() -> main.isFinishing()));
			assertFalse(cached.exists());
			assertTrue(cancelled[0]);
		} finally {
			// The map is static, so the stub is removed even when an assertion fails and does not
			// leak into later tests.
			DLService.downLoaderMap.clear();
		}
	}

	/** Started without a network (and no server), the first broadcast of one reloads all four pages. */
	@Test
	public void networkBackReloadsAllPages() {
		// No server and no active network at launch, so every page starts empty.
		server.stop();
		ConnectivityManager manager = (ConnectivityManager) Ui.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(manager).setActiveNetworkInfo(null);
		MainActivity main = launch();
		Ui.settle(500);
		ViewPager banners = (ViewPager) main.findViewById(R.id.flip_vp);
		ListView xuanKe = (ListView) main.findViewById(R.id.xuanke_lv);
		ListView shiTing = (ListView) main.findViewById(R.id.shiting_lv);
		TextView name = (TextView) main.findViewById(R.id.grzx_rm_tv);
		assertEquals(0, banners.getAdapter().getCount());
		// The banner pager has an empty adapter, while the course list has none at all.
		assertEquals(null, xuanKe.getAdapter());

		// The server is back and the user logged in before the broadcast, so the reload can also
		// fill the name on the personal page.
		server = ApiServer.start();
		Ui.login("xueyuan", "123456");
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// This connectivity broadcast is what sets off the reload.
		Ui.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(Ui.waitFor(() -> banners.getAdapter().getCount() == 3 && xuanKe.getAdapter() != null
				&& xuanKe.getAdapter().getCount() == 3 && shiTing.getAdapter() != null
				&& shiTing.getAdapter().getCount() == 3 && name.getText().toString().equals("xueyuan")));
	}

	/**
	 * A banner whose image fails shows the fail image beside the others; the reload on reconnect
	 * (after a start without a network) shows the banners it loads, with their dots and links.
	 */
	@Test
	public void bannerThatFailsAndReloadedBanners() throws Exception {
		server.stop();
		// Two ad answers: the first has a working image and a missing one, the second a single
		// banner with a link.
		String[] ads = {"[{\"ImgUrl\":\"%s/img/ad.png\"},{\"ImgUrl\":\"%s/gone.png\"}]",
				"[{\"ImgUrl\":\"%s/img/ad.png\",\"LinkUrl\":\"about:blank\"}]"};
		// Index into ads, switched by the test before the reload.
		int[] answer = {0};
		String base = "http://127.0.0.1:" + URI.create(HttpGetProxy.SERVERURL).getPort();
		HttpServer answering = Ui.inServersPlace(exchange -> {
			byte[] body = new byte[0];
			if (exchange.getRequestURI().getPath().equals("/img/ad.png")) {
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(new BufferedImage(48, 20, BufferedImage.TYPE_INT_RGB), "png", png);
				body = png.toByteArray();
			} else if (exchange.getRequestURI().getQuery().contains("method=News.GetDefaultAd")) {
				body = Ui.apiAnswer("{\"Result\":true,\"List\":" + ads[answer[0]].replace("%s", base) + "}");
			}
			// An empty body means a 404, so /gone.png fails, as does every other API method.
			Ui.reply(exchange, body.length == 0 ? 404 : 200, body);
		});
		try {
			ConnectivityManager manager = (ConnectivityManager) Ui.app().getSystemService(Context.CONNECTIVITY_SERVICE);
			shadowOf(manager).setActiveNetworkInfo(null);
			MainActivity main = launch();
			ViewPager banners = (ViewPager) main.findViewById(R.id.flip_vp);
			LinearLayout dots = (LinearLayout) main.findViewById(R.id.flip_index_ly);
			// Both banners are counted, the failed one included, each with its dot.
			assertTrue(Ui.waitFor(() -> banners.getAdapter().getCount() == 2 && dots.getChildCount() == 2));

			answer[0] = 1;
			shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
			Ui.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
			assertTrue(Ui.waitFor(() -> banners.getAdapter().getCount() == 1 && banners.getChildCount() == 1));
			// A single banner gets no dots.
			assertEquals(0, dots.getChildCount());
			// Its LinkUrl makes the only banner clickable.
			banners.getChildAt(0).performClick();
			assertEquals("ImgLinkUrlActivity", Ui.nextScreen());
		} finally {
			// Stopped in finally so its port is released even when an assertion fails.
			answering.stop(0);
		}
	}
}
