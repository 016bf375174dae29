/*
 * Tests the settings screen's toggles and download path, the update check, and UpdateService's
 * download and install, against a local ApiServer. The SdCard shadow gives the context a second
 * external files directory, so the path picker offers two choices. checkForUpdate taps the check
 * entry, waits for the offer dialog and presses one of its buttons. The update tests then build
 * UpdateService with Robolectric, either from the intent the app started or from one pointing at a
 * local socket that breaks off partway through the body.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.pelrelor.androidapp.activity.SetActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.service.UpdateService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContextImpl;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;

import apiserver.ApiServer;

/** SetActivity and UpdateService. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private ApiServer server;

	/** The host has one storage volume; a device with an SD card has a second one. */
	@Implements(className = "android.app.ContextImpl")
	public static class SdCard extends ShadowContextImpl {
		@Implementation
		protected File[] getExternalFilesDirs(String type) {
			// The save path asserted later, /storage/sdcard1/pelrelor/download/, shares this
			// /storage/sdcard1 root.
			return new File[] {getExternalFilesDir(type), new File("/storage/sdcard1/Android/data/com.pelrelor.androidapp/files")};
		}
	}

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private static SetActivity open() {
		return Ui.start(SetActivity.class, new Intent(Ui.app(), SetActivity.class));
	}

	private static View root(SetActivity set) {
		return set.getWindow().getDecorView();
	}

	@Test
	@Config(shadows = SdCard.class)
	public void switchesAndSavePathPersist() {
		SetActivity set = open();
		// Each toggle is clicked once; the reopened screen must show both as checked, so the
		// clicks were stored.
		set.findViewById(R.id.tog_btn).performClick();
		set.findViewById(R.id.tog__wifi_btn).performClick();
		Ui.click(root(set), "下载存储位置");
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		assertArrayEquals(new CharSequence[] {"手机储存", "SD卡储存"}, shadowOf(picker).getItems());
		// Item 1 is the second entry, the SD card choice.
		shadowOf(picker).clickOnItem(1);
		assertEquals("/storage/sdcard1/pelrelor/download/", ConfigSharedPreferences.getPath(set));

		// A new instance shows only what was stored, not state held in memory.
		SetActivity again = open();
		assertTrue(((ToggleButton) again.findViewById(R.id.tog_btn)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.tog__wifi_btn)).isChecked());
		assertEquals("SD卡储存", ((TextView) again.findViewById(R.id.tv_path)).getText().toString());
		// A second click returns tog_btn to off, read back as getWifiDown false, while
		// tog__wifi_btn, clicked once, still reads true through getAlertWifiWatch.
		again.findViewById(R.id.tog_btn).performClick();
		assertFalse(ConfigSharedPreferences.getWifiDown(again));
		assertTrue(ConfigSharedPreferences.getAlertWifiWatch(again));
	}

	/** Checks for an update and answers the offer with the given button. */
	private static void checkForUpdate(SetActivity set, int button) {
		Ui.click(root(set), "检查新版本");
		// A one-element array lets the lambda hand back the dialog it found.
		AlertDialog[] offer = new AlertDialog[1];
		assertTrue(Ui.waitFor(() -> {
			offer[0] = ShadowAlertDialog.getLatestAlertDialog();
			// Other dialogs can be the latest one, so only a dialog that is showing and carries
			// the update title counts.
			return offer[0] != null && offer[0].isShowing() && "软件更新".equals(shadowOf(offer[0]).getTitle().toString());
		}));
		// Reset before the click so that later lookups cannot return this offer again.
		ShadowAlertDialog.reset();
		offer[0].getButton(button).performClick();
		Ui.step();
	}

	@Test
	public void newerVersionIsOfferedMarkedOrDownloadedAndInstalled() throws Exception {
		SetActivity set = open();
		// Declining the offer still marks the setting: a newly opened settings screen shows the
		// new-version text.
		checkForUpdate(set, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(Ui.texts(open()).contains("有新版本"));

		checkForUpdate(set, DialogInterface.BUTTON_POSITIVE);
		// Robolectric records started services without running them, so the recorded intent is
		// used to build and start UpdateService directly.
		Intent start = shadowOf(Ui.app()).getNextStartedService();
		NotificationManager nm = Ui.app().getSystemService(NotificationManager.class);
		UpdateService service;
		// the server holds the file back while the test holds its lock, so the progress is caught at 0%
		synchronized (ApiServer.class) {
			service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
			// The first notification is the download progress, read while the file is still held
			// back.
			Notification progress = shadowOf(nm).getAllNotifications().get(0);
			Ui.step();
			// contentView is a RemoteViews; applying it inflates real views whose texts can be
			// read.
			View shown = progress.contentView.apply(Ui.app(), new FrameLayout(Ui.app()));
			assertEquals("正在下载", progress.tickerText);
			assertEquals("eduapp", ((TextView) shown.findViewById(R.id.appname)).getText().toString());
			assertEquals("已下载0%", ((TextView) shown.findViewById(R.id.tvProcess)).getText().toString());
		}

		// Once the lock is released the download finishes and the service starts the install
		// screen.
		assertTrue(Ui.waitFor(() -> shadowOf(Ui.app()).peekNextStartedActivity() != null));
		Intent install = shadowOf(Ui.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installed file must match, byte for byte, a fresh fetch of the same updateurl.
		try (InputStream served = new URL(start.getStringExtra("updateurl")).openStream()) {
			assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(install.getData().getPath()).toPath()));
		}
		// Once done, the progress notification is gone and the service has stopped itself.
		assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
		assertTrue(shadowOf(service).isStoppedBySelf());
	}

	/** A download that breaks off partway is not offered for install. */
	@Test
	public void brokenDownloadIsNotInstalled() throws Exception {
		// Port 0 picks a free port on the loopback address, and the backlog of 1 serves the single
		// connection.
		try (ServerSocket cut = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			new Thread(() -> {
				try (Socket s = cut.accept()) {
					BufferedReader request = new BufferedReader(new InputStreamReader(s.getInputStream()));
					// Reads the request headers up to the blank line that ends them.
					while (!request.readLine().isEmpty()) {
					}
					// half of a 64 KB chunk, then the line drops
					s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n10000\r\n".getBytes());
					s.getOutputStream().write(new byte[32768]);
				} catch (IOException e) {
					throw new UncheckedIOException(e);
				}
			}).start();
			Intent start = new Intent(Ui.app(), UpdateService.class).putExtra("updateurl", "http://127.0.0.1:" + cut.getLocalPort() + "/eduapp.apk");
			UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
			// The service must stop itself after the cut-off download without starting any install
			// screen.
			assertTrue(Ui.waitFor(() -> shadowOf(service).isStoppedBySelf()));
			assertNull(shadowOf(Ui.app()).getNextStartedActivity());
		}
	}

	@Test
	public void noNewerVersionDoesNothingFailureToasts() {
		// With version code 1 on the server no newer version exists, so the checking dialog closes
		// and stays the latest dialog, with no offer, no toast and no started service.
		ApiServer.setVersionCode(1);
		SetActivity set = open();
		Ui.click(root(set), "检查新版本");
		AlertDialog checking = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(Ui.waitFor(() -> !checking.isShowing()));
		assertEquals(checking, ShadowAlertDialog.getLatestAlertDialog());
		assertNull(Ui.toast());
		assertNull(shadowOf(Ui.app()).getNextStartedService());

		// With the server stopped, the same check ends in a failure toast.
		server.stop();
		Ui.click(root(set), "检查新版本");
		assertTrue(Ui.waitFor(() -> "检查新版本失败！".equals(Ui.toast())));
	}
}
