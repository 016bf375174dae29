/*
 * Drives the message list and message detail screens against a local ApiServer that is started
 * before each test and stopped after it, with one user logged in. list() opens the list and waits
 * until the unread badge, the list itself and the last title are all on screen. rows() cuts the
 * visible texts down to the message rows, and open() taps a title and returns the activity the app
 * started next. The tests check that opening an unread message lowers the stored unread count and
 * sends a broadcast, and that opening a read one leaves the count unchanged.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelrelor.androidapp.activity.MsgDetailActivity;
import com.pelrelor.androidapp.activity.SystemMsgActivity;
import com.pelrelor.androidapp.app.ConfigSharedPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import apiserver.ApiServer;

/** SystemMsgActivity and MsgDetailActivity. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
	private ApiServer server;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
		Ui.login("xueyuan", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Opens the message list and waits until it shows the given unread count. */
	private static SystemMsgActivity list(String unread) {
		SystemMsgActivity list = Ui.start(SystemMsgActivity.class, new Intent(Ui.app(), SystemMsgActivity.class));
		TextView num = (TextView) list.findViewById(R.id.tv_unread_num);
		// All three conditions must hold at the same moment, so the list is only returned once its
		// data has loaded and been drawn; if waitFor returns false, the assertion fails.
		assertTrue(Ui.waitFor(() -> unread.equals(num.getText().toString()) && list.findViewById(R.id.msg_list).isShown()
				&& Ui.texts(list).contains("系统维护公告")));
		return list;
	}

	private static List<String> rows(SystemMsgActivity list) {
		List<String> texts = Ui.texts(list);
		// Texts above the first title belong to the header, so the slice starts at that title and
		// each title is followed by its read label; if the title is missing, indexOf gives -1 and
		// subList throws.
		return texts.subList(texts.indexOf("欢迎加入"), texts.size());
	}

	/** Taps the row of that title, as a finger on the list does, and starts the detail the app asked for. */
	private static MsgDetailActivity open(SystemMsgActivity list, String title) {
		Ui.click(list.findViewById(R.id.msg_list), title);
		// The cast throws ClassCastException if the tap started anything other than the detail
		// screen.
		return (MsgDetailActivity) Ui.next();
	}

	@Test
	public void openingAnUnreadMessageReportsItReadAndLowersTheCount() {
		SystemMsgActivity list = list("2");
		assertEquals(Arrays.asList("欢迎加入", "未读", "课程更新通知", "未读", "系统维护公告", "已读"), rows(list));
		assertEquals(2, ConfigSharedPreferences.getUnreadNum(list));

		MsgDetailActivity detail = open(list, "课程更新通知");
		assertTrue(Ui.texts(detail).contains("会计基础 精讲班已更新至第三章，快去学习吧。"));
		assertTrue(Ui.waitFor(() -> ConfigSharedPreferences.getUnreadNum(detail) == 1));
		// Index 1 is the second broadcast recorded by the application during this test, and it
		// must carry the unread-count action.
		assertEquals("com.pelrelor.update_unread_num", shadowOf(Ui.app()).getBroadcastIntents().get(1).getAction());
		// opened again from the same list, it is a read one
		detail.finish();
		assertEquals(Arrays.asList("欢迎加入", "未读", "课程更新通知", "已读", "系统维护公告", "已读"), rows(list));
		// Reopening the message that is now read must pass isShow as true; false is only the
		// default returned when the extra is absent.
		assertTrue(open(list, "课程更新通知").getIntent().getBooleanExtra("isShow", false));

		// the server keeps it read
		assertEquals(Arrays.asList("欢迎加入", "未读", "课程更新通知", "已读", "系统维护公告", "已读"), rows(list("1")));
	}

	@Test
	public void openingAReadMessageAgainLeavesTheCount() {
		SystemMsgActivity list = list("2");
		MsgDetailActivity detail = open(list, "系统维护公告");
		assertTrue(Ui.texts(detail).contains("系统每周一凌晨二点至四点维护，届时暂停服务。"));
		// Nothing changes that could be waited for, so the test lets a fixed second pass and then
		// checks that the count is still 2.
		Ui.settle(1000);
		assertEquals(2, ConfigSharedPreferences.getUnreadNum(detail));
	}
}
