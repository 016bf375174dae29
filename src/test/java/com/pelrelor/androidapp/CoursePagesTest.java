/*
 * Drives the course catalogue from a launched MainActivity against a local ApiServer, and checks
 * which screen each tap starts and which extras it carries. Each test gets a fresh server in
 * setUp, stopped in tearDown. The home activity and its decor view are kept in fields so taps can
 * be aimed by their visible text. Buying and some trial lessons are gated by login: the same tap
 * first starts LoginActivity and, after logging in, the purchase or video screen.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.pelrelor.androidapp.activity.CourseDetailActivity;
import com.pelrelor.androidapp.activity.CourseInfoActivity;
import com.pelrelor.androidapp.activity.MainActivity;
import com.pelrelor.androidapp.activity.ShiTingSecondActivity;

import apiserver.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** The catalogue as the home page leads to it: course list, trial classes and brochures. */
@RunWith(RobolectricTestRunner.class)
public class CoursePagesTest {

	/**
	 * Started before each test and stopped after it; its baseUrl() is the address the expected
	 * brochure URL is built from.
	 */
	private ApiServer server;
	private MainActivity main;
	private View root;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
		// Launched with the launcher action and category, as from the device's home screen.
		main = Ui.start(MainActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
		// The decor view spans the whole window, so text lookups reach every label of the home
		// page.
		root = main.getWindow().getDecorView();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** The types of ShiPin.GetFilter; 看简章 opens the brochure, 去购买 buying or, logged out, login. */
	@Test
	public void courseListOpensBrochureAndBuying() {
		Ui.click(root, "选课");
		Ui.settle(400);
		// The three type names come from the server's course list, and 看简章 showing up means the
		// rows have their buttons.
		assertTrue(Ui.waitFor(() -> Ui.texts(root).containsAll(Arrays.asList("会计从业资格", "初级会计职称", "注册会计师", "看简章"))));
		Ui.click(root, "看简章");
		Intent brochure = Ui.started(CourseDetailActivity.class);
		assertEquals("会计从业资格", brochure.getStringExtra("title"));
		// The image URL is built from the running server's base address, not a fixed host.
		assertEquals(server.baseUrl() + "/img/jianzhang1.png", brochure.getStringExtra("imgUrl"));
		Ui.click(root, "去购买");
		// Logged out, 去购买 must lead to LoginActivity; only after login does the same tap reach
		// BuyActivity.
		Ui.started(com.pelrelor.androidapp.activity.LoginActivity.class);
		Ui.login("xueyuan", "123456");
		Ui.click(root, "去购买");
		// The first type's id, 1, travels as a string extra.
		assertEquals("1", Ui.started(com.pelrelor.androidapp.activity.BuyActivity.class).getStringExtra("typeId"));
	}

	/** A type's trial classes grouped; type 1 plays its CC video, type 2 its lesson page after login, type 0 grey. */
	@Test
	public void trialClassesOfAType() {
		Ui.click(root, "试听");
		ListView types = (ListView) main.findViewById(R.id.shiting_lv);
		// All three type rows must be laid out before the first one can be clicked by position.
		assertTrue(Ui.waitFor(() -> types.getChildCount() == 3));
		// Position 0 with id 0 is the first trial type, 会计从业资格.
		types.performItemClick(types.getChildAt(0), 0, 0);
		ShiTingSecondActivity trial = (ShiTingSecondActivity) Ui.next();
		View page = trial.getWindow().getDecorView();
		ExpandableListView groups = (ExpandableListView) trial.findViewById(R.id.try_listener_list);
		// Group 0 can only be expanded once the list has an adapter.
		assertTrue(Ui.waitFor(() -> groups.getExpandableListAdapter() != null));
		groups.expandGroup(0);
		Ui.step();
		assertTrue(Ui.texts(page).containsAll(Arrays.asList("会计从业资格", "会计从业资格 考证班", "会计基础 精讲班")));

		// The parent of the title text is taken as the whole row, which must have no click
		// listener.
		View grey = (View) Ui.byText(page, "初级会计电算化").getParent();
		assertFalse(grey.hasOnClickListeners());
		ImageView icon = (ImageView) grey.findViewById(R.id.listener_state);
		// The Robolectric shadow reports which resource the icon drawable was created from; it
		// must be the grey play button.
		assertEquals(R.drawable.bofangbanniu_gray, shadowOf(icon.getDrawable()).getCreatedFromResId());

		Ui.click(page, "会计基础 精讲班");
		Intent cc = Ui.started(com.pelrelor.androidapp.activity.PlayVideoActivity.class);
		assertEquals("cc", cc.getStringExtra("vidType"));
		// A CC lesson is played while still logged out and passes its CC video id.
		assertEquals("CC100101", cc.getStringExtra("videoId"));
		Ui.click(page, "财经法规与会计职业道德");
		// Unlike the CC lesson just played, this lesson first asks for a login.
		Ui.started(com.pelrelor.androidapp.activity.LoginActivity.class);
		Ui.login("xueyuan", "123456");
		Ui.click(page, "财经法规与会计职业道德");
		Intent vod = Ui.started(com.pelrelor.androidapp.activity.PlayVideoActivity.class);
		assertEquals("vod", vod.getStringExtra("vidType"));
		// After login it opens the player in vod mode, keyed by lessionId instead of videoId.
		assertEquals("100201", vod.getStringExtra("lessionId"));
	}

	/** 课程简章 shows the grid of types; a tap loads that type's brochure into the PhotoView. */
	@Test
	public void brochureGridShowsBrochureImage() {
		Ui.click(root, "课程简章");
		CourseInfoActivity info = (CourseInfoActivity) Ui.next();
		GridView grid = (GridView) info.findViewById(R.id.course_grid);
		assertTrue(Ui.waitFor(() -> grid.getChildCount() == 3));
		assertTrue(Ui.texts(info).contains("注册会计师"));
		// Position 1 is the second type, 初级会计职称, whose title is checked on the detail page below.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		CourseDetailActivity detail = (CourseDetailActivity) Ui.next();
		ImageView photo = (ImageView) detail.findViewById(R.id.zoomImgView);
		assertTrue(Ui.waitFor(() -> photo.getDrawable() instanceof BitmapDrawable));
		Bitmap brochure = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The decoded brochure bitmap must be 300 by 420 pixels.
		assertEquals(300, brochure.getWidth());
		assertEquals(420, brochure.getHeight());
		assertTrue(Ui.texts(detail).contains("初级会计职称"));
		// a type with no brochure image: the launcher icon, and the dialog closes
		Ui.start(CourseDetailActivity.class, new Intent(Ui.app(), CourseDetailActivity.class));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
