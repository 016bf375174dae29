package com.pelrelor.androidapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.DownloadListener;
import com.pelrelor.androidapp.activity.DownLoadManagerActivity;
import com.pelrelor.androidapp.activity.OffLineClassActivity;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;
import com.pelrelor.androidapp.entity.CourseDBEntity;
import com.pelrelor.androidapp.service.DLService;
import com.pelrelor.androidapp.utils.FileEnDecryptManager;
import com.pelrelor.androidapp.utils.SDCardUtil;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/**
 * Downloading a lesson from the player, the download manager, offline courses, and the
 * rules under them (DLService's status mapping). The server holds a video back
 * while the test holds its class lock (its handler asks the synchronized catalogue), so a download can
 * be caught running.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private static final String A = "会计基础 第一讲", N = "第一章 总论", COURSE = "会计基础 精讲班";
	private ApiServer server;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
	}

	@After
	public void tearDown() {
		DLService.downLoaderMap.clear();
		server.stop();
	}

	@Test
	public void downloadFromPlayerPausesResumesAndStoresEncrypted() throws IOException {
		View player = PlayerTest.openBoughtClass().getWindow().getDecorView();
		synchronized (ApiServer.class) {
			// 下载 tapped twice before the service runs: one download, which pauses
			tap(status(player, A));
			tap(status(player, A));
			runService();
			runService();
			assertTrue(Ui.waitFor(() -> text(status(player, A)).equals("0%")));
			tap(status(player, A));
		}
		assertEquals("已添加至下载任务", Ui.toast());
		assertTrue(Ui.waitFor(() -> text(status(player, A)).equals("暂停中")));
		File file = file(row("CC100111"));
		byte[] video = video("CC100111");
		assertTrue(file.length() > 0 && file.length() < video.length);
		tap(status(player, A));
		assertTrue(Ui.waitFor(() -> text(status(player, A)).equals("已下载")));
		CourseDBEntity row = row("CC100111");
		assertEquals(3, row.getDlStatus());
		assertEquals(100, row.getDlprogress());
		assertTrue(row.isEncrypt());
		assertEquals(1001, row.getParentId());
		assertEquals(COURSE, row.getParentName());
		byte[] stored = Files.readAllBytes(file.toPath());
		assertFalse(Arrays.equals(video, Arrays.copyOf(stored, video.length)));
		assertTrue(FileEnDecryptManager.getInstance().Initdecrypt(file.getPath()));
		assertArrayEquals(video, Files.readAllBytes(file.toPath()));

		// swipe the lesson left and tap its delete button
		ViewGroup menuRow = (ViewGroup) Ui.row(player, A);
		ListView list = (ListView) menuRow.getParent();
		float y = menuRow.getTop() + menuRow.getHeight() / 2f;
		PlayerTest.drag(list, list.getWidth() * 0.8f, y, list.getWidth() * 0.2f, y);
		View delete = ((ViewGroup) menuRow.getChildAt(1)).getChildAt(0);
		assertTrue(delete.isShown());
		tap(delete);
		assertEquals("文件已删除", Ui.toast());
		assertFalse(file.exists());
		assertNull(row("CC100111"));
		assertEquals("下载", text(status(player, A)));
		// a lesson page's row has the menu too, with nothing to delete
		menuRow = (ViewGroup) Ui.row(player, "会计基础 第二讲");
		y = menuRow.getTop() + menuRow.getHeight() / 2f;
		PlayerTest.drag(list, list.getWidth() * 0.8f, y, list.getWidth() * 0.2f, y);
		tap(((ViewGroup) menuRow.getChildAt(1)).getChildAt(0));
		assertEquals("文件已删除", Ui.toast());

		// off Wi-Fi (the host's network is mobile) with the setting on, it asks first
		ConfigSharedPreferences.putWifiDown(Ui.app(), true);
		tap(status(player, A));
		assertNull(shadowOf(Ui.app()).peekNextStartedService());
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前在非WIFI条件下，是否继续？", shadowOf(ask).getMessage().toString());
		tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals("CC100111", shadowOf(Ui.app()).getNextStartedService().getStringExtra("videoId"));
	}

	@Test
	public void downloadManagerPausesStartsAndDeletes() {
		View player = PlayerTest.openBoughtClass().getWindow().getDecorView();
		synchronized (ApiServer.class) {
			downloadAndPause(player, A);
			Ui.click(player, "新课件");
			downloadAndPause(player, N);
		}
		assertTrue(Ui.waitFor(() -> row("CC100111").getDlStatus() == 1 && row("CC100101").getDlStatus() == 1));
		Ui.settle(300);

		View manager = Ui.start(DownLoadManagerActivity.class, new Intent()).getWindow().getDecorView();
		Ui.click(manager, COURSE);
		assertEquals(List.of("下载管理", COURSE, A, "开始", N, "开始"), Ui.texts(manager));
		synchronized (ApiServer.class) {
			tap(control(manager, N));
			assertTrue(Ui.waitFor(() -> text(control(manager, N)).equals("暂停")));
			assertEquals(0, row("CC100101").getDlStatus());
			tap(control(manager, N));
		}
		assertTrue(Ui.waitFor(() -> text(control(manager, N)).equals("开始")));
		assertEquals(1, row("CC100101").getDlStatus());

		File partial = file(row("CC100101"));
		assertTrue(partial.exists());
		// a row chosen before 取消 is not deleted later
		tap(manager.findViewById(R.id.iv_delete));
		tap(Ui.row(manager, A).findViewById(R.id.checkBox1));
		Ui.click(manager, "取消");
		tap(manager.findViewById(R.id.iv_delete));
		tap(Ui.row(manager, N).findViewById(R.id.checkBox1));
		Ui.click(manager, "删除");
		assertNull(row("CC100101"));
		assertFalse(partial.exists());
		assertTrue(file(row("CC100111")).exists());
		assertEquals(List.of("下载管理", "完成", COURSE, A, "删除", "取消"), Ui.texts(manager));

		// a download that finishes after the list counted its rows still draws the rows counted
		ExpandableListAdapter rows = ((ExpandableListView) manager.findViewById(R.id.download_list)).getExpandableListAdapter();
		assertEquals(1, rows.getChildrenCount(0));
		ContentValues done = new ContentValues();
		done.put("dlstatus", 3);
		DataSupport.updateAll(CourseDBEntity.class, done, "videoid = ?", "CC100111");
		assertNotNull(rows.getChildView(0, 0, true, null, null));
	}

	@Test
	public void offlineCoursesPlayLocallyAndDelete() throws IOException {
		Activity playerActivity = PlayerTest.openBoughtClass();
		View player = playerActivity.getWindow().getDecorView();
		View offline = Ui.start(OffLineClassActivity.class, new Intent()).getWindow().getDecorView();
		assertEquals(List.of("离线课程"), Ui.texts(offline));
		tap(status(player, A));
		runService();
		// the finished download shows up at once under its course
		assertTrue(Ui.waitFor(() -> Ui.byText(offline, A) != null));
		assertEquals(List.of("离线课程", COURSE, A), Ui.texts(offline));
		File file = file(row("CC100111"));
		byte[] video = video("CC100111");

		// play: the local file, decrypted for playback and encrypted again on leaving
		tap(Ui.row(offline, A).findViewById(R.id.listener_state));
		ActivityController<PlayVideoActivity> local = Robolectric.buildActivity(PlayVideoActivity.class,
				shadowOf(Ui.app()).getNextStartedActivity()).setup();
		assertEquals(DataSource.toDataSource(file.getPath()), shadowOf(PlayerTest.surface(local.get(), true)).getDataSource());
		assertFalse(row("CC100111").isEncrypt());
		assertArrayEquals(video, Files.readAllBytes(file.toPath()));
		local.pause().stop().destroy();
		assertTrue(Ui.waitFor(() -> row("CC100111").isEncrypt()));
		assertFalse(Arrays.equals(video, Files.readAllBytes(file.toPath())));

		// the course player too picks the local file for a downloaded lesson; coming from a lesson page,
		// its video area comes back after the file is decrypted, and the file stays decrypted once
		PlayerTest.surface(playerActivity, true);
		Ui.click(player, "会计基础 第二讲");
		PlayerTest.surface(playerActivity, false);
		Ui.click(player, A);
		assertTrue(Ui.waitFor(() -> !row("CC100111").isEncrypt()));
		PlayerTest.surface(playerActivity, true);
		assertTrue(Ui.waitFor(() -> DataSource.toDataSource(file.getPath()).equals(
				shadowOf((MediaPlayer) ReflectionHelpers.getField(playerActivity, "player")).getDataSource())));
		assertArrayEquals(video, Files.readAllBytes(file.toPath()));

		// a row chosen before 完成 is not deleted later
		tap(offline.findViewById(R.id.iv_delete));
		tap(Ui.row(offline, A).findViewById(R.id.checkBox1));
		Ui.click(offline, "完成");
		tap(offline.findViewById(R.id.iv_delete));
		Ui.click(offline, "删除");
		assertTrue(file.exists());
		tap(Ui.row(offline, A).findViewById(R.id.checkBox1));
		Ui.click(offline, "删除");
		assertNull(row("CC100111"));
		assertFalse(file.exists());
		assertEquals(List.of("离线课程", "完成", "删除", "取消"), Ui.texts(offline));
	}

	@Test
	public void serviceMapsDownloaderEventsToRows() throws IOException {
		// lessons the video server does not have, held back with the server: the test speaks for their
		// downloaders once each has reported it is downloading, and then the server fails them
		ServiceController<DLService> service;
		synchronized (ApiServer.class) {
			service = Robolectric.buildService(DLService.class, lesson("X")).create().startCommand(0, 1);
			service.withIntent(lesson("Y")).startCommand(0, 2);
			service.withIntent(lesson("Z")).startCommand(0, 3);
			assertTrue(Ui.waitFor(() -> shadowOf(Ui.app()).getBroadcastIntents().size() == 3));
			downloaderEvents();
		}
		// a failed download is stopped as a cancelled one is, and the service with it
		assertTrue(Ui.waitFor(() -> row("Z").getDlStatus() == 2 && DLService.downLoaderMap.isEmpty()));
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
	}

	private void downloaderEvents() throws IOException {
		DownloadListener listener = ReflectionHelpers.getField(DLService.downLoaderMap.get("X"), "listener");
		listener.handleStatus("X", 100);
		assertEquals(2, row("X").getDlStatus());
		listener.handleStatus("X", 200);
		assertEquals(0, row("X").getDlStatus());
		listener.handleProcess(512, 2048, "X");
		assertEquals(25, row("X").getDlprogress());
		// a file larger than the free space whose rest still fits goes on
		long free = SDCardUtil.getAvailSdSize(Ui.app(), row("X").getPath());
		listener.handleProcess(free, free + free / 2, "X");
		assertEquals(66, row("X").getDlprogress());
		listener.handleStatus("X", 300);
		assertEquals(1, row("X").getDlStatus());
		File file = file(row("X"));
		byte[] bytes = "lesson X".getBytes();
		Files.write(file.toPath(), bytes);
		listener.handleStatus("X", 400);
		assertEquals(3, row("X").getDlStatus());
		assertEquals(100, row("X").getDlprogress());
		assertTrue(row("X").isEncrypt());
		assertFalse(Arrays.equals(bytes, Files.readAllBytes(file.toPath())));
		// a file that cannot be encrypted (here: never written) loses its row
		listener.handleStatus("Y", 400);
		assertNull(row("Y"));
	}

	/** The intent OneClassAdapter gives DLService for a lesson of 1001. */
	private static Intent lesson(String vid) {
		return new Intent(Ui.app(), DLService.class).putExtra("childName", "课" + vid).putExtra("videoId", vid)
				.putExtra("productId", 1001).putExtra("parentId", 1001).putExtra("parentName", COURSE);
	}

	private static CourseDBEntity row(String vid) {
		List<CourseDBEntity> rows = DataSupport.where("videoid = ?", vid).find(CourseDBEntity.class);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static File file(CourseDBEntity row) {
		return new File(row.getPath() + row.getChildName() + ".mp4");
	}

	private byte[] video(String vid) throws IOException {
		try (InputStream in = new URL(server.baseUrl() + "/cc/video/" + vid).openStream()) {
			return in.readAllBytes();
		}
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The download state button of a lesson in the player. */
	private static View status(View root, String lesson) {
		return Ui.row(root, lesson).findViewById(R.id.tv_down_status);
	}

	/** The pause/start button of a lesson in the download manager. */
	private static View control(View root, String lesson) {
		return Ui.row(root, lesson).findViewById(R.id.tv_control);
	}

	private static void tap(View view) {
		view.performClick();
		Ui.step();
	}

	/** Taps 下载 on the lesson and pauses it as it shows 0%; the caller holds the server's video back. */
	private static void downloadAndPause(View player, String lesson) {
		tap(status(player, lesson));
		runService();
		assertTrue(Ui.waitFor(() -> text(status(player, lesson)).equals("0%")));
		tap(status(player, lesson));
	}

	/** Runs DLService on the intent the app started it with. */
	private static void runService() {
		Intent intent = shadowOf(Ui.app()).getNextStartedService();
		assertNotNull(intent);
		Robolectric.buildService(DLService.class, intent).create().startCommand(0, 1);
	}
}
