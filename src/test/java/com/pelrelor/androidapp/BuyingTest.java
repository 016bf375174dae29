/*
 * Robolectric tests for buying, the cart, paying, orders and my courses, run against a fresh local
 * API server with xueyuan logged in before each test. Tests seed the server with Ui.add for the
 * cart and Ui.order plus ApiServer.markPaid for orders, using item strings such as "1:1001" whose
 * second part is the product id. They drive the screens through the Ui helper, then check both the
 * screen and what the server now holds, read back with Ui.cart and orders(). Where a tap must come
 * before a screen's first data, the screen is started and tapped inside a block synchronized on
 * ApiServer.class.
 */
package com.pelrelor.androidapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import apiserver.ApiServer;

import com.pelrelor.androidapp.activity.BuyActivity;
import com.pelrelor.androidapp.activity.CourseDetailActivity;
import com.pelrelor.androidapp.activity.MyCourseActivity;
import com.pelrelor.androidapp.activity.MyOrderActivity;
import com.pelrelor.androidapp.activity.PayActivity;
import com.pelrelor.androidapp.activity.PlayVideoActivity;
import com.pelrelor.androidapp.activity.ShoppingActivity;
import com.pelrelor.androidapp.activity.VidPlayActivity;
import com.pelrelor.androidapp.entity.CartEntity;
import com.pelrelor.androidapp.entity.OrderEntity;
import com.pelrelor.androidapp.entity.OrderList;
import com.pelrelor.androidapp.service.HttpGetProxy;
import com.pelrelor.androidapp.service.req.ReqOrderList;
import com.pelrelor.androidapp.utils.DensityUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Buying, the cart, paying, orders and my courses. */
@RunWith(RobolectricTestRunner.class)
public class BuyingTest {

	private ApiServer server;
	private String openId;

	@Before
	public void setUp() {
		server = ApiServer.start();
		Ui.host();
		// openId is the id the server issued; the tests use it to seed and to read back the
		// server's cart and orders.
		openId = Ui.login("xueyuan", "123456");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** A tap on 购买 puts the item in the server's cart and counts it; a second tap unselects it. */
	@Test
	public void buySelectsAndUnselects() {
		// The image URL is passed on unchanged to the course detail screen that 对比 opens.
		String img = server.baseUrl() + "/img/jianzhang1.png";
		Activity buy = Ui.start(BuyActivity.class, new Intent(Ui.app(), BuyActivity.class).putExtra("title", "会计从业资格")
				.putExtra("typeId", "1").putExtra("imgUrl", img));
		View root = buy.getWindow().getDecorView();
		TextView count = buy.findViewById(R.id.tv_num);
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "会计从业资格 考证班") != null));
		// Tapping the exam heading shows its package and class rows with their prices.
		Ui.click(root, "会计从业资格 考证班");
		assertTrue(Ui.texts(root).containsAll(List.of("套餐", "会计从业资格 全科套餐", "￥ 450.0", "标准课程", "会计基础 精讲班", "￥ 200.0")));
		Ui.click(Ui.row(root, "会计从业资格 全科套餐"), "购买");
		assertTrue(Ui.waitFor(() -> count.getText().toString().equals("1")));
		Ui.click(Ui.row(root, "会计基础 精讲班"), "购买");
		assertTrue(Ui.waitFor(() -> count.getText().toString().equals("2")));
		// The button color marks the selection: white while selected, gray after a second tap. The
		// count drops from 2 to 1 without waiting for the server.
		assertEquals(Color.WHITE, ((TextView) Ui.byText(Ui.row(root, "会计基础 精讲班"), "购买")).getCurrentTextColor());
		Ui.click(Ui.row(root, "会计基础 精讲班"), "购买");
		assertEquals("1", count.getText().toString());
		assertEquals(Color.GRAY, ((TextView) Ui.byText(Ui.row(root, "会计基础 精讲班"), "购买")).getCurrentTextColor());
		// Unselecting changes only the local count; the server cart still holds both items.
		assertEquals(List.of("会计从业资格 全科套餐", "会计基础 精讲班"), names(Ui.cart(openId)));

		Ui.click(root, "对比");
		assertEquals(img, Ui.started(CourseDetailActivity.class).getStringExtra("imgUrl"));
		// Both 购物车 and 去结算 open the cart screen.
		for (String text : new String[] {"购物车", "去结算"}) {
			Ui.click(root, text);
			Ui.started(ShoppingActivity.class);
		}
	}

	/** The cart starts all checked; unchecking, select-all, delete and pay keep count and total right. */
	@Test
	public void cartTotalsDeleteAndPay() {
		// Seeds three cart items priced 450, 200 and 180, for a total of 830.0.
		Ui.add(openId, "2:2001", "1:1001", "1:1002");
		Activity shop;
		synchronized (ApiServer.class) {
			// select-all tapped before the cart has arrived
			shop = Ui.start(ShoppingActivity.class, new Intent(Ui.app(), ShoppingActivity.class));
			Ui.click(shop.getWindow().getDecorView(), "全选");
		}
		View root = shop.getWindow().getDecorView();
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "财经法规与会计职业道德") != null));
		assertTotals(root, 3, "830.0");
		for (String name : List.of("会计从业资格 全科套餐", "会计基础 精讲班", "财经法规与会计职业道德")) {
			assertTrue(((CheckBox) Ui.row(root, name).findViewById(R.id.checkBox1)).isChecked());
		}
		// Unchecking the 180 item leaves 450 + 200 = 650.0.
		Ui.row(root, "财经法规与会计职业道德").findViewById(R.id.checkBox1).performClick();
		assertTotals(root, 2, "650.0");
		// select-all off and on again: unchecking a row afterwards counts down from all of them
		Ui.click(root, "全选");
		Ui.click(root, "全选");
		assertTotals(root, 3, "830.0");
		// Unchecking the 200 class from the full 830 leaves 630.0.
		Ui.row(root, "会计基础 精讲班").findViewById(R.id.checkBox1).performClick();
		assertTotals(root, 2, "630.0");
		// With one row unchecked, this tap on 全选 unchecks every row, giving 0 and 0.0, and
		// checkout then only shows a toast.
		Ui.click(root, "全选");
		assertTotals(root, 0, "0.0");
		Ui.click(root, "去结算");
		assertEquals("请选择课程！", Ui.toast());

		// All rows are checked again, so the delete below starts from 830 and leaves 830 − 180 =
		// 650.0.
		Ui.click(root, "全选");
		Ui.row(root, "财经法规与会计职业道德").findViewById(R.id.iv_delete).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定删除？", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The row goes only after the server has answered, hence the wait.
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "财经法规与会计职业道德") == null));
		assertTotals(root, 2, "650.0");
		assertEquals(List.of("会计从业资格 全科套餐", "会计基础 精讲班"), names(Ui.cart(openId)));

		// the deleted item is not paid for: with the others unchecked, nothing is
		Ui.row(root, "会计基础 精讲班").findViewById(R.id.checkBox1).performClick();
		Ui.row(root, "会计从业资格 全科套餐").findViewById(R.id.checkBox1).performClick();
		assertEquals("请选择课程！", Ui.toastOf(root, "去结算"));
		Ui.row(root, "会计从业资格 全科套餐").findViewById(R.id.checkBox1).performClick();
		// Only the 450 package is checked. The order holds that item alone, the pay screen gets
		// its total and order id, and the unchecked 200 class stays in the cart.
		Ui.click(root, "去结算");
		// Creating the order is asynchronous, so the test waits for the pay screen to be started.
		assertTrue(Ui.waitFor(() -> shadowOf(Ui.app()).peekNextStartedActivity() != null));
		Intent pay = Ui.started(PayActivity.class);
		assertEquals("450.0", pay.getStringExtra("totalPrice"));
		OrderEntity order = orders().get(0);
		assertEquals(String.valueOf(order.getOrderId()), pay.getStringExtra("orderId"));
		assertEquals("会计从业资格 全科套餐", order.getContents().get(0).getProductName());
		assertEquals(1, order.getContents().size());
		assertEquals(List.of("会计基础 精讲班"), names(Ui.cart(openId)));
	}

	/** Two deletes confirmed before the first reply each remove their own item. */
	@Test
	public void cartTwoDeletesInFlight() {
		Ui.add(openId, "2:2001", "1:1001", "1:1002");
		Activity shop = Ui.start(ShoppingActivity.class, new Intent(Ui.app(), ShoppingActivity.class));
		View root = shop.getWindow().getDecorView();
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "财经法规与会计职业道德") != null));
		// Both deletes are confirmed back to back without waiting for a reply. The check is that
		// exactly those two rows go, leaving the 200 class on screen and on the server.
		for (String name : List.of("财经法规与会计职业道德", "会计从业资格 全科套餐")) {
			Ui.row(root, name).findViewById(R.id.iv_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		assertTrue(Ui.waitFor(() -> ((ListView) shop.findViewById(R.id.shopping_list)).getCount() == 1));
		assertTotals(root, 1, "200.0");
		assertEquals(List.of("会计基础 精讲班"), names(Ui.cart(openId)));
		assertTrue(Ui.byText(root, "会计基础 精讲班") != null);
	}

	/** Prices in fen add up to the total a person writes, which is the amount paid. */
	@Test
	public void cartTotalOfDecimalPrices() throws Exception {
		// The API server is stopped and a server that answers every request with one fixed
		// two-item cart takes its place. It is stopped in finally so it does not outlive the test.
		server.stop();
		HttpServer cart = Ui.inServersPlace(exchange -> Ui.reply(exchange, 200, Ui.apiAnswer("{\"Result\":true,\"List\":["
				+ "{\"GouWuCheId\":1,\"ProductName\":\"习题班\",\"Price\":9.9},{\"GouWuCheId\":2,\"ProductName\":\"串讲班\",\"Price\":19.9}]}")));
		try {
			View root = Ui.start(ShoppingActivity.class, new Intent(Ui.app(), ShoppingActivity.class)).getWindow().getDecorView();
			assertTrue(Ui.waitFor(() -> Ui.byText(root, "串讲班") != null));
			// The total must print as 29.8, the decimal sum of 9.9 and 19.9.
			assertTotals(root, 2, "29.8");
		} finally {
			cart.stop(0);
		}
	}

	private static void assertTotals(View root, int count, String total) {
		// Ui.step lets pending UI work run before the texts are read. The totals text holds two
		// no-break spaces, and a failure message lists every text on screen.
		Ui.step();
		List<String> texts = Ui.texts(root);
		assertTrue(texts.toString(), texts.contains("共" + count + "件商品") && texts.contains("总计\u00a0\u00a0￥" + total));
	}

	/** The amount and the server's payment methods; 下一步 opens the Alipay page of the order, which stays unpaid. */
	@Test
	public void payOpensAlipayPage() {
		// Creates the order on the server, then hands the pay screen a total and an order id in
		// the same extras the cart screen sends.
		String orderId = Ui.order(openId, "1:1004");
		Activity pay = Ui.start(PayActivity.class, new Intent(Ui.app(), PayActivity.class).putExtra("totalPrice", "300.0")
				.putExtra("orderId", orderId));
		View root = pay.getWindow().getDecorView();
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "支付宝支付") != null));
		assertTrue(Ui.texts(root).contains("￥300.0"));
		assertTrue(((RadioButton) Ui.byText(root, "支付宝支付")).isChecked());
		Ui.click(root, "下一步");
		Activity ali = Ui.next();
		WebView web = ali.findViewById(R.id.pay_webView);
		// The Alipay page is the API server's base URL with the type, order id and open id as
		// query parameters.
		assertEquals(server.baseUrl() + "/alipay?typeid=1&orderid=" + orderId + "&openid=" + openId,
				shadowOf(web).getLastLoadedUrl());
		// Opening the page alone leaves the order 交易中, not paid.
		assertEquals("交易中", orders().get(0).getStatus());
	}

	/** The tabs split the orders, load more shows each order once; pay, cancel, and a paid item plays. */
	@Test
	public void ordersTabsPagingPayCancelPlay() {
		// One paid order with two items, plus 200 unpaid orders of the 150 class, makes 201 orders
		// in all.
		String paid = Ui.order(openId, "1:1001", "1:1002");
		ApiServer.markPaid(paid);
		Set<String> ids = new HashSet<String>(List.of(paid));
		for (int i = 0; i < 200; i++) {
			ids.add(Ui.order(openId, "1:1003"));
		}
		Activity screen = Ui.start(MyOrderActivity.class, new Intent(Ui.app(), MyOrderActivity.class));
		View root = screen.getWindow().getDecorView();
		ListView all = screen.findViewById(R.id.order_list);
		// The first page shows 10 orders.
		assertTrue(Ui.waitFor(() -> shown(all).size() == 10));
		// pages of 10, 20, 30, 40, 50, 50...: the sixth is full at the largest size and more follow
		for (int size : new int[] {30, 60, 100, 150, 200, 201}) {
			// Each pass scrolls to the end so the footer is laid out before 查看更多 is tapped. The
			// shown totals grow 10, 30, 60, 100, 150, 200, 201.
			all.setSelection(all.getCount() - 1);
			Ui.step();
			Ui.click(root, "查看更多");
			assertTrue(Ui.waitFor(() -> shown(all).size() == size));
		}
		// Together with the count of 201, set equality means each order appears exactly once
		// across the pages.
		assertEquals(ids, new HashSet<String>(shown(all)));
		all.setSelection(all.getCount() - 1);
		Ui.step();
		// Once the last order is shown, the footer no longer offers more.
		assertNull(Ui.byText(root, "查看更多"));

		Ui.click(root, "已付款");
		// The paid tab lists only the paid order. Its two items open different players: one
		// PlayVideoActivity with a CC video id, the other VidPlayActivity with a lesson id.
		assertEquals(List.of(paid), shown(screen.findViewById(R.id.order_list_complete)));
		Ui.click(root, "会计基础 精讲班");
		Intent play = Ui.started(PlayVideoActivity.class);
		assertEquals("cc", play.getStringExtra("vidType"));
		assertEquals("CC100101", play.getStringExtra("videoId"));
		assertEquals(1001, play.getIntExtra("productId", 0));
		Ui.click(root, "财经法规与会计职业道德");
		assertEquals("100201", Ui.started(VidPlayActivity.class).getStringExtra("lessionId"));

		Ui.click(root, "未付款");
		ListView paying = screen.findViewById(R.id.order_list_not_pay);
		List<String> open = shown(paying);
		// The unpaid tab holds the other 200 orders. 去付款 and 取消订单 act on the first one, which
		// costs 150.0.
		assertEquals(200, open.size());
		assertFalse(open.contains(paid));
		Ui.click(root, "去付款");
		Intent pay = Ui.started(PayActivity.class);
		assertEquals(open.get(0), pay.getStringExtra("orderId"));
		assertEquals("150.0", pay.getStringExtra("totalPrice"));
		Ui.click(root, "取消订单");
		assertTrue(Ui.waitFor(() -> shown(paying).size() == 199));
		assertFalse(shown(paying).contains(open.get(0)));
		// Cancelling also removes the order from the server, not only from the list.
		assertFalse(orders().stream().anyMatch(o -> open.get(0).equals(String.valueOf(o.getOrderId()))));
	}

	/** A tab picked before the orders arrive shows that tab's orders once they do. */
	@Test
	public void ordersTabPickedBeforeTheyArrive() {
		String paid = Ui.order(openId, "1:1001");
		ApiServer.markPaid(paid);
		Ui.order(openId, "1:1003");
		Activity screen;
		synchronized (ApiServer.class) {
			screen = Ui.start(MyOrderActivity.class, new Intent(Ui.app(), MyOrderActivity.class));
			Ui.click(screen.getWindow().getDecorView(), "已付款");
		}
		assertTrue(Ui.waitFor(() -> shown(screen.findViewById(R.id.order_list_complete)).equals(List.of(paid))));
	}

	/**
	 * Collects the ids of the order rows, skipping rows that are not orders, such as the load-more
	 * footer.
	 */
	private static List<String> shown(ListView list) {
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			if (list.getItemAtPosition(i) instanceof OrderEntity) {
				ids.add(String.valueOf(((OrderEntity) list.getItemAtPosition(i)).getOrderId()));
			}
		}
		return ids;
	}

	/** Only paid packages and classes; a type-1 item opens the player on its CC video, type 2 on its lesson page. */
	@Test
	public void myCoursesOpenThePlayer() {
		// One paid order with two packages and two classes, and one unpaid order whose class must
		// not appear.
		ApiServer.markPaid(Ui.order(openId, "2:2001", "2:2002", "1:1004", "1:1006"));
		Ui.order(openId, "1:1007");
		Activity screen = Ui.start(MyCourseActivity.class, new Intent(Ui.app(), MyCourseActivity.class));
		View root = screen.getWindow().getDecorView();
		assertTrue(Ui.waitFor(() -> Ui.byText(root, "会计从业资格 全科套餐") != null));
		// with both packages open, each one's exams and classes stay its own
		Ui.click(root, "会计从业资格 全科套餐");
		Ui.click(root, "初级会计职称 全科套餐");
		Ui.click(root, "会计从业资格");
		assertTrue(Ui.texts(root).containsAll(List.of("会计基础 精讲班", "财经法规与会计职业道德", "初级会计电算化")));
		// the nested list is as tall as its own exam's three classes
		View nested = Ui.byText(root, "会计从业资格");
		while (!(nested instanceof ExpandableListView)) {
			nested = (View) nested.getParent();
		}
		// Each class row is 60dp high, so the nested list gets a fixed height of three rows, 180px
		// at density 1.
		assertEquals(3 * DensityUtil.dip2px(screen, 60), nested.getLayoutParams().height);
		Ui.click(root, "会计基础 精讲班");
		assertPlayer("cc", "videoId", "CC100101", 1001);
		Ui.click(root, "标准课程");
		assertNull(Ui.byText(root, "注册会计师"));
		Ui.click(root, "初级会计职称");
		Ui.click(root, "初级会计实务");
		assertPlayer("cc", "videoId", "CC100401", 1004);
		// The 1006 class opens as vod with lesson id 100601, unlike the CC classes above it.
		Ui.click(root, "初级会计实务 冲刺班");
		assertPlayer("vod", "lessionId", "100601", 1006);
	}

	private static void assertPlayer(String type, String key, String value, int productId) {
		Intent play = Ui.started(PlayVideoActivity.class);
		assertEquals(type, play.getStringExtra("vidType"));
		assertEquals(value, play.getStringExtra(key));
		assertEquals(productId, play.getIntExtra("productId", 0));
		// Every player opened from my courses is started with download allowed.
		assertTrue(play.getBooleanExtra("download", false));
	}

	private List<OrderEntity> orders() {
		ReqOrderList req = new ReqOrderList();
		req.setOpenId(openId);
		// Page 0 with a page size of 300 fetches every order these tests create (at most 201) in
		// one request.
		req.setCurrPage("0");
		req.setPageSize("300");
		return ((OrderList) Ui.ask(r -> HttpGetProxy.getOrderList(req, r))).getList();
	}

	private static List<String> names(List<CartEntity> cart) {
		List<String> names = new ArrayList<String>();
		for (CartEntity c : cart) {
			names.add(c.getProductName());
		}
		return names;
	}
}
