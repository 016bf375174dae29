/*
 * Plays courses in PlayVideoActivity and loads lesson pages in VidPlayActivity against a local
 * ApiServer, with every media player Robolectric creates reporting a 640 by 360 video. surface()
 * calls each registered SurfaceHolder callback by hand and then reads the activity's private
 * player field, so tests call it before checking playback and again after the activity tears down
 * or rebuilds its player. drag() sends a four-event touch gesture to a view. openBoughtClass()
 * logs in, pays for course 1001 and opens it from the course list; the first two tests share it.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.activity.VidPlayActivity;

import apiserver.ApiServer;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The course player (PlayVideoActivity) and the lesson page (VidPlayActivity). */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
		// the host's part: a video has a size
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", 640);
			ReflectionHelpers.setField(shadow, "videoHeight", 360);
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void boughtCoursePlaysWithItsControls() {
		Activity player = openBoughtClass();
		View root = player.getWindow().getDecorView();
		// The course opens on its first lesson group; tapping the other group's tab swaps in that
		// group's teachers and chapters.
		assertTrue(Ui.texts(root).containsAll(List.of("旧课件", "张老师", "会计基础 第一讲", "会计基础 第二讲")));
		Ui.click(root, "新课件");
		assertTrue(Ui.texts(root).containsAll(List.of("王老师", "李老师", "第一章 总论", "第三章 会计等式与复式记账")));
		// Choosing a teacher narrows the lessons to that teacher's, so one title appears and
		// another disappears.
		Ui.click(root, "李老师");
		assertTrue(Ui.texts(root).contains("第一章 总论 习题讲解"));
		assertFalse(Ui.texts(root).contains("第三章 会计等式与复式记账"));

		// The surface has to exist before the app's player is set up; the first lesson's source
		// carries definition=10.
		MediaPlayer media = surface(player, true);
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/cc/video/CC100101?definition=10"), shadowOf(media).getDataSource());
		assertTrue(Ui.waitFor(() -> media.isPlaying() && text(root, R.id.tv_total_time).equals("01:00")));
		// Each tap of the control toggles between pause and play.
		player.findViewById(R.id.iv_play_control).performClick();
		assertFalse(media.isPlaying());
		player.findViewById(R.id.iv_play_control).performClick();
		assertTrue(media.isPlaying());

		View bar = player.findViewById(R.id.play_seekBar);
		// Drags from a tenth of the bar to its middle; on a 01:00 video the drop should pass
		// 00:25, and zero-padded mm:ss strings compare in time order, so compareTo can check this.
		drag(bar, bar.getWidth() / 10f, bar.getHeight() / 2f, bar.getWidth() / 2f, bar.getHeight() / 2f);
		assertTrue(Ui.waitFor(() -> text(root, R.id.tv_current_time).compareTo("00:25") > 0));
		View volume = player.findViewById(R.id.volumn_seekbar);
		// Drags the volume bar from its bottom edge to its top, which must set the music stream to
		// its maximum.
		drag(volume, volume.getWidth() / 2f, volume.getHeight() - 1f, volume.getWidth() / 2f, 0);
		AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// The width is read at 100% so the 50% choice can be checked as half of it using integer
		// division, for example 641 becomes 320.
		int width = player.findViewById(R.id.playerSurfaceView).getLayoutParams().width;
		Ui.click(root, "100%");
		// The choices appear in the latest popup window, so the tap goes to its content view.
		Ui.click(shadowOf(Ui.app()).getLatestPopupWindow().getContentView(), "50%");
		assertEquals("50%", text(root, R.id.tv_screen));
		assertEquals(width / 2, player.findViewById(R.id.playerSurfaceView).getLayoutParams().width);
		Ui.click(root, "高清");
		Ui.click(shadowOf(Ui.app()).getLatestPopupWindow().getContentView(), "高清");
		// Picking the other definition reloads the same video with definition=20 and playback
		// continues.
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/cc/video/CC100101?definition=20"), shadowOf(media).getDataSource());
		assertTrue(media.isPlaying());
		// a swipe to the right before the screen ever turns moves the video on a little
		View surface = player.findViewById(R.id.playerSurfaceView);
		// A mostly horizontal swipe: 20% of the width to the right and only 4 pixels down; the
		// time must still be past 00:25.
		drag(surface, surface.getWidth() * 0.4f, surface.getHeight() / 2f, surface.getWidth() * 0.6f, surface.getHeight() / 2f + 4);
		assertTrue(text(root, R.id.tv_current_time).compareTo("00:25") > 0);

		// The first tap hides the title and asks for landscape; the second brings the title back.
		player.findViewById(R.id.iv_full_zoom).performClick();
		assertEquals(View.GONE, player.findViewById(R.id.title).getVisibility());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
		player.findViewById(R.id.iv_full_zoom).performClick();
		assertEquals(View.VISIBLE, player.findViewById(R.id.title).getVisibility());

		// paused, sent to the background and back: it comes back where it was
		player.findViewById(R.id.iv_play_control).performClick();
		// The position is read after pausing, so the player rebuilt on return must report no
		// earlier point.
		int at = media.getCurrentPosition();
		// Pause, surface lost, surface back: the sequence a device goes through when the app
		// leaves the screen and returns; the second surface() call returns the player the app now
		// uses.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(player);
		surface(player, false);
		MediaPlayer back = surface(player, true);
		assertTrue(Ui.waitFor(back::isPlaying));
		assertTrue(back.getCurrentPosition() >= at);

		// back on the new lessons after the old ones, the first teacher's lessons are shown and play
		Ui.click(root, "旧课件");
		Ui.click(root, "新课件");
		Ui.click(root, "第二章 会计要素与会计科目");
		assertTrue(Ui.waitFor(() -> text(root, R.id.tv_title).equals("第二章 会计要素与会计科目")));
	}

	@Test
	public void lessonsSwitchAndUnboughtOnesSaySo() {
		Activity player = openBoughtClass();
		View root = player.getWindow().getDecorView();
		surface(player, true);
		WebView web = player.findViewById(R.id.web_view);
		Ui.click(root, "会计基础 第二讲");
		// The page URL is the server's /vod path followed by the lesson id.
		assertTrue(Ui.waitFor(() -> (server.baseUrl() + "/vod/100112").equals(shadowOf(web).getLastLoadedUrl())));
		// A lesson played as a web page hides the video layout.
		assertEquals(View.GONE, player.findViewById(R.id.video_layout).getVisibility());
		// The surface is destroyed to match the hidden video area before going back to a video
		// lesson.
		surface(player, false);
		Ui.click(root, "会计基础 第一讲");
		assertTrue(Ui.waitFor(() -> text(root, R.id.tv_title).equals("会计基础 第一讲")));
		assertEquals(View.VISIBLE, player.findViewById(R.id.video_layout).getVisibility());
		MediaPlayer media = surface(player, true);
		assertEquals(DataSource.toDataSource(server.baseUrl() + "/cc/video/CC100111?definition=10"), shadowOf(media).getDataSource());

		// a trial of a course not bought: its other lessons say so
		Intent trial = new Intent(Ui.app(), PlayVideoActivity.class).putExtra("vidType", "cc")
				.putExtra("titleName", "初级会计实务").putExtra("videoId", "CC100401").putExtra("productId", 1004);
		// A trial of product 1004, a course this user has not bought, opened directly with the
		// extras the player reads.
		View other = Ui.start(PlayVideoActivity.class, trial).getWindow().getDecorView();
		assertTrue(Ui.waitFor(() -> Ui.byText(other, "初级会计实务 第一讲") != null));
		Ui.click(other, "初级会计实务 第一讲");
		assertEquals("该课件尚未购买", Ui.toast());
	}

	@Test
	public void lessonPageLoadsItsUrl() {
		// as MyOrderActivity opens a bought lesson page; one not bought fails
		ApiServer.markPaid(Ui.order(Ui.login("xueyuan", "123456"), "1:1001"));
		// The extra keys are lessionId and title, spelled exactly as the activity reads them.
		Activity page = Ui.start(VidPlayActivity.class, new Intent().putExtra("lessionId", "100112").putExtra("title", "会计基础 精讲班"));
		WebView pageWeb = page.findViewById(R.id.web_view);
		assertTrue(Ui.waitFor(() -> (server.baseUrl() + "/vod/100112").equals(shadowOf(pageWeb).getLastLoadedUrl())));
		Ui.start(VidPlayActivity.class, new Intent().putExtra("lessionId", "100502").putExtra("title", "经济法基础"));
		assertTrue(Ui.waitFor(() -> "获取路径失败".equals(Ui.toast())));
	}

	/**
	 * The host's part: the player's surface comes up (or goes, as a device's does when the video area
	 * is hidden) through the fake holder's callbacks; returns the app's player.
	 */
	static MediaPlayer surface(Activity player, boolean created) {
		SurfaceView surface = player.findViewById(R.id.playerSurfaceView);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Every registered callback receives the event, in the order the holder lists them.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			if (created) {
				callback.surfaceCreated(holder);
			} else {
				callback.surfaceDestroyed(holder);
			}
		}
		// Reads the activity's field named player by reflection, so renaming that field breaks
		// this helper.
		return ReflectionHelpers.getField(player, "player");
	}

	static String text(View root, int id) {
		// Throws ClassCastException if the id does not belong to a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** A finger moves over the view from one point to another (view coordinates). */
	static void drag(View view, float x0, float y0, float x1, float y1) {
		long down = SystemClock.uptimeMillis();
		// Down at the start, a move to the midpoint, a move to the end, and up at the end; a drag
		// from x 10 to x 50 gives 10, 30, 50 and 50.
		float[][] points = {{x0, y0}, {(x0 + x1) / 2, (y0 + y1) / 2}, {x1, y1}, {x1, y1}};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < actions.length; i++) {
			// Event times start at the current uptime and step 20 ms apart, all sharing the same
			// down time.
			MotionEvent event = MotionEvent.obtain(down, down + i * 20, actions[i], points[i][0], points[i][1], 0);
			view.dispatchTouchEvent(event);
			// Each event is returned to the pool once dispatched.
			event.recycle();
		}
		Ui.step();
	}

	/** Logs in, buys 会计基础 精讲班 (1001) and opens it from my courses, as a user does. */
	static Activity openBoughtClass() {
		// The order is placed for the logged-in user and marked paid on the server before the
		// course list opens, so the course appears among the bought ones.
		ApiServer.markPaid(Ui.order(Ui.login("xueyuan", "123456"), "1:1001"));
		View courses = Ui.start(MyCourseActivity.class, null).getWindow().getDecorView();
		Ui.click(courses, "标准课程");
		assertTrue(Ui.waitFor(() -> Ui.byText(courses, "会计从业资格") != null));
		Ui.click(courses, "会计从业资格");
		Ui.click(courses, "会计基础 精讲班");
		Activity player = Ui.next();
		View root = player.getWindow().getDecorView();
		// A teacher's name showing means the player has loaded the course's lessons.
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "张老师") != null));
		return player;
	}
}
