/*
 * Fills in and submits the feedback form against a local ApiServer. It checks the toast for each
 * missing field, the length counter and its colour, the fields the server stores, and the failure
 * toast once the server is gone. The second test submits and leaves at once, then checks that the
 * late reply raises no toast.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelrelor.androidapp.activity.FeedBackActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

/** FeedBackActivity. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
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

	@Test
	public void emptyFieldsToastCounterCountsSubmitStoresIt() {
		FeedBackActivity form = Ui.start(FeedBackActivity.class, new Intent(Ui.app(), FeedBackActivity.class));
		View root = form.getWindow().getDecorView();
		Ui.click(root, "提交");
		// Fields are checked in order: name, then phone, then content, and each submit stops at
		// the first empty one.
		assertEquals("请输入你的姓名", Ui.toast());
		Ui.type(root, "请输入你的姓名", "王小明");
		Ui.click(root, "提交");
		assertEquals("请输入你的联系电话", Ui.toast());
		Ui.type(root, "请输入你的联系电话", "13800001111");
		Ui.click(root, "提交");
		assertEquals("请输入咨询内容", Ui.toast());

		TextView counter = (TextView) form.findViewById(R.id.tv_total_num);
		Ui.type(root, "请输入咨询内容", "很".repeat(90));
		// The counter shows characters typed out of 100; at 90 it is still dark grey.
		assertEquals("90/100", counter.getText().toString());
		assertEquals(Color.DKGRAY, counter.getCurrentTextColor());
		Ui.type(root, "很".repeat(90), "很".repeat(91));
		assertEquals("91/100", counter.getText().toString());
		// One character more turns it red, so the colour changes between 90 and 91 characters.
		assertEquals(Color.RED, counter.getCurrentTextColor());

		Ui.type(root, "很".repeat(91), "希望增加夜间课程");
		Ui.click(root, "提交");
		assertTrue(Ui.waitFor(() -> "提交成功！".equals(Ui.toast())));
		List<Map<String, Object>> stored = ApiServer.feedbacks();
		assertEquals(1, stored.size());
		assertEquals("希望增加夜间课程", stored.get(0).get("FeedBackContext"));
		// The name is stored under the key FeeedBackPage, spelled as the server records it.
		assertEquals("王小明", stored.get(0).get("FeeedBackPage"));
		assertEquals("13800001111", stored.get(0).get("Contact"));

		// With the server stopped, the same filled-in form must now report failure.
		server.stop();
		Ui.click(root, "提交");
		assertTrue(Ui.waitFor(() -> "提交失败！".equals(Ui.toast())));
	}

	/** A reply that comes after the form was left shows nothing. */
	@Test
	public void replyAfterLeavingShowsNothing() {
		FeedBackActivity form = Ui.start(FeedBackActivity.class, new Intent(Ui.app(), FeedBackActivity.class));
		View root = form.getWindow().getDecorView();
		Ui.type(root, "请输入你的姓名", "王小明");
		Ui.type(root, "请输入你的联系电话", "13800001111");
		Ui.type(root, "请输入咨询内容", "希望增加夜间课程");
		form.findViewById(R.id.tv_submit).performClick();
		// Back is pressed straight after submit, before the reply can be handled.
		form.findViewById(R.id.iv_back).performClick();
		assertTrue(Ui.waitFor(() -> ApiServer.feedbacks().size() == 1));
		// The extra wait gives a late reply time to raise a toast before checking that none
		// appeared.
		Ui.settle(300);
		assertNull(Ui.toast());
	}
}
