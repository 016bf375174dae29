// Stand-in for the app's API server, which can't be had: a small in-process HTTP server (JDK
// HttpServer + Gson) written from the app's callers. It speaks the app's protocol (GET
// /api/apiservice.aspx with method, v and req = Base64 of the request's JSON in GB2312; the answer is
// Base64 of the response JSON in GB2312), keeps users, carts, orders, messages and feedback in memory,
// and serves generated images, CC video bytes and definitions, lesson pages, a billing page that
// always answers unpaid, and the update file. The catalogue is catalog.json beside this file.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Answers HTTP requests from static in-memory state that start() rebuilds on every call, so a
 * second start() discards the users, carts and orders of the previous one while any server still
 * running keeps serving from that shared state. handle() picks a responder by path; API calls go
 * through api(), which decodes the req parameter into JSON, serves the methods that need no login,
 * and for the rest looks up the user by its OpenId and refuses when none is found. The static
 * methods that touch this state are synchronized on the class. The test hooks therefore wait for
 * any request being answered, and start() waits for them in turn.
 */
public class ApiServer {
	private static final Charset GB2312 = Charset.forName("GB2312");
	private static final Charset UTF8 = StandardCharsets.UTF_8;
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	/** ProductTypeId of a single class and of a package; ReqAddCart sends it with the product id. */
	private static final int CLASS = 1, PACKAGE = 2;
	/** MyOrderActivity and OrderAdapter compare the order status with "交易中", OrderItemAdapter an item's with "课程有效". */
	private static final String PAYING = "交易中", PAID = "交易成功", ITEM_UNPAID = "待付款", ITEM_VALID = "课程有效";
	/** Above the manifest's versionCode 1, so the app offers the update (unless a test sets another). */
	private static final int VERSION_CODE = 2;
	private static final byte[] APK = bytes("pelrelor.apk", 64 * 1024, new byte[] {'P', 'K', 3, 4});
	private static final byte[] MP4_HEAD = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm'};
	private static final Set<String> USER_METHODS = Set.of("Users.LogOut", "Users.GetUserInfo", "Users.ChangeUserInfo",
			"Users.ChangePassword", "Center.PutMyGouWuCheAdd", "Center.GetMyGouWuChe", "Center.PutMyGouWuCheDelete",
			"Center.PutMyGouWuCheToPayment", "Center.GetMyOrderList", "Center.PutMyOrderDelete", "Center.GetMyClass",
			"Center.GetMyMessage", "Center.PutMyMessageShow");
	private static final String[][] WELCOME = {
			{"欢迎加入", "欢迎注册成为学员，祝您学习愉快！", "0"},
			{"课程更新通知", "会计基础 精讲班已更新至第三章，快去学习吧。", "0"},
			{"系统维护公告", "系统每周一凌晨二点至四点维护，届时暂停服务。", "1"}};

	// The state: reset by start(), guarded by the class lock (static synchronized methods).
	private static Catalog catalog;
	private static Map<String, User> usersByName, usersByOpenId;
	private static Map<Integer, Order> orders;
	private static List<Map<String, Object>> feedbacks;
	private static int nextId, nextOrderId, versionCode;
	/** Taken again when free, as HttpGetProxy reads pelrelor.server only once, when its class loads. */
	private static int lastPort;

	private final HttpServer server;
	private final ExecutorService executor;
	private final String baseUrl;

	/**
	 * Starts a server on 127.0.0.1 on a free port with a fresh state (one user, xueyuan / 123456), and
	 * points the app (pelrelor.server) and the CC stand-ins (bokecc.server) at it.
	 */
	public static synchronized ApiServer start() {
		reset();
		try {
			return new ApiServer();
		} catch (IOException e) {
			throw new IllegalStateException("API server stand-in", e);
		}
	}

	private ApiServer() throws IOException {
		InetAddress host = InetAddress.getByName("127.0.0.1");
		HttpServer bound;
		try {
			bound = HttpServer.create(new InetSocketAddress(host, lastPort), 0);
		} catch (BindException e) {
			bound = HttpServer.create(new InetSocketAddress(host, 0), 0);
		}
		server = bound;
		lastPort = server.getAddress().getPort();
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "apiserver");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		System.setProperty("pelrelor.server", baseUrl + "/api/apiservice.aspx");
		System.setProperty("bokecc.server", baseUrl);
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public String baseUrl() {
		return baseUrl;
	}

	/** Test hook (only a test's own call may use it): the order is paid, its courses become valid. */
	public static synchronized void markPaid(String orderId) {
		Order o = orders == null ? null : orders.get(num(orderId, -1));
		if (o == null) {
			throw new IllegalArgumentException("no order " + orderId);
		}
		o.status = PAID;
	}

	/** Test hook (only a test's own call may use it): the versionCode Center.GetVersion answers until the next start(). */
	public static synchronized void setVersionCode(int code) {
		versionCode = code;
	}

	/** Test hook (only a test's own call may use it): a copy of the feedback stored by Users.PutFeedBack. */
	public static synchronized List<Map<String, Object>> feedbacks() {
		return new ArrayList<Map<String, Object>>(feedbacks);
	}

	private static synchronized void reset() {
		catalog = Catalog.load();
		usersByName = new HashMap<String, User>();
		usersByOpenId = new HashMap<String, User>();
		orders = new LinkedHashMap<Integer, Order>();
		feedbacks = new ArrayList<Map<String, Object>>();
		nextId = 1;
		nextOrderId = 100001;
		versionCode = VERSION_CODE;
		register("xueyuan", "123456");
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String html;
			if (path.equals("/api/apiservice.aspx")) {
				String json = GSON.toJson(api(baseUrl, q.get("method"), q.get("req")));
				send(ex, 200, "text/plain; charset=GB2312", Base64.getEncoder().encode(json.getBytes(GB2312)));
			} else if (path.matches("/img/\\w+\\.png")) {
				send(ex, 200, "image/png", png(path.substring(5, path.length() - 4)));
			} else if (path.startsWith("/cc/video/") && isVid(path.substring(10))) {
				String vid = path.substring(10);
				sendRange(ex, "video/mp4", bytes(vid, 256 * 1024 + Math.floorMod(vid.hashCode(), 128) * 1024, MP4_HEAD));
			} else if (path.startsWith("/cc/definitions/") && isVid(path.substring(16))) {
				send(ex, 200, "text/plain; charset=UTF-8", "清晰=10\n高清=20\n".getBytes(UTF8));
			} else if (path.startsWith("/vod/") && (html = vodPage(path.substring(5))) != null) {
				send(ex, 200, "text/html; charset=UTF-8", html.getBytes(UTF8));
			} else if (path.equals("/alipay")) {
				send(ex, 200, "text/html; charset=UTF-8", alipayPage(q).getBytes(UTF8));
			} else if (path.equals("/apk/pelrelor.apk")) {
				sendRange(ex, "application/vnd.android.package-archive", apk());
			} else {
				send(ex, 404, "text/plain; charset=UTF-8", ("not found: " + path).getBytes(UTF8));
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(UTF8));
		} finally {
			ex.close();
		}
	}

	// ---- the API ----

	private static synchronized Object api(String base, String method, String req) {
		JsonObject r;
		try {
			r = req == null ? new JsonObject()
					: JsonParser.parseString(new String(Base64.getMimeDecoder().decode(req), GB2312)).getAsJsonObject();
		} catch (RuntimeException e) {
			return fail("请求格式错误");
		}
		method = method == null ? "" : method;
		User u = usersByOpenId.get(str(r, "OpenId"));
		switch (method) {
		case "Users.Register": {
			String name = str(r, "UserName"), password = str(r, "Password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
				return fail("用户名和密码不能为空");
			}
			if (usersByName.containsKey(name)) {
				return fail("该用户名已被注册");
			}
			return ok("Message", "注册成功", "OpenId", register(name, password).openId);
		}
		case "Users.Login": {
			User found = usersByName.get(str(r, "UserName"));
			if (found == null) {
				return fail("用户名不存在");
			}
			if (!found.password.equals(str(r, "Password"))) {
				return fail("密码错误");
			}
			return ok("Message", "登录成功", "OpenId", found.openId);
		}
		case "Users.PutFeedBack": {
			String text = str(r, "FeedBackContext");
			if (text == null || text.trim().isEmpty()) {
				return fail("请填写反馈内容");
			}
			feedbacks.add(obj("OpenId", str(r, "OpenId"), "FeedBackContext", text, "FeeedBackPage", str(r, "FeeedBackPage"),
					"Contact", str(r, "Contact"), "AppType", str(r, "AppType"), "CreateDate", now()));
			return ok("Message", "提交成功");
		}
		case "ShiPin.GetFilter":
			return filter(base, str(r, "Pid"));
		case "ShiPin.GetOneClass":
			return oneClass(num(str(r, "ProductId"), 0), u);
		case "ShiPin.GetVodPlayUrl": {
			Lesson l = catalog.lessons.get(num(str(r, "LessonId"), -1));
			if (l == null) {
				return fail("课件不存在");
			}
			if (l != l.owner.trial() && !bought(u).contains(l.owner)) {
				return fail(u == null ? "请先登录" : "该课件尚未购买");
			}
			return ok("Url", base + "/vod/" + l.LessonId);
		}
		case "News.GetDefaultAd": {
			List<Object> list = new ArrayList<Object>();
			for (Ad a : catalog.Ads) {
				list.add(obj("ImgUrl", base + "/img/" + a.Image + ".png", "LinkUrl", a.LinkUrl == null ? null : a.LinkUrl.replace("{base}", base)));
			}
			return ok("List", list);
		}
		case "Center.GetPaymentType":
			return ok("ZhiFuBaoPay", obj("PayUrl", base + "/alipay"), "WeiXinPay", obj("PayUrl", base + "/alipay"));
		case "Center.GetVersion":
			return ok("Message", "发现新版本", "VersionCode", versionCode, "AppFileLength", String.valueOf(APK.length),
					"AppFileUrl", base + "/apk/pelrelor.apk", "VersionDescription", "修复已知问题，优化视频播放。");
		default:
			break;
		}
		if (!USER_METHODS.contains(method)) {
			return fail("未知的接口：" + method);
		}
		if (u == null) {
			return fail("用户不存在，请重新登录");
		}
		switch (method) {
		case "Users.LogOut":
			return ok("Message", "已退出登录");
		case "Users.GetUserInfo":
			return ok("UserName", u.name, "TrueName", u.trueName, "Sex", u.sex, "Phone", u.phone);
		case "Users.ChangeUserInfo":
			u.trueName = str(r, "TrueName") == null ? u.trueName : str(r, "TrueName");
			u.sex = str(r, "Sex") == null ? u.sex : str(r, "Sex");
			u.phone = str(r, "Phone") == null ? u.phone : str(r, "Phone");
			return ok("Message", "修改成功");
		case "Users.ChangePassword": {
			String password = str(r, "Password"), confirm = str(r, "ConfirmPassword");
			if (!u.password.equals(str(r, "OldPassword"))) {
				return fail("原密码错误");
			}
			if (password == null || password.isEmpty()) {
				return fail("新密码不能为空");
			}
			if (confirm != null && !confirm.equals(password)) {
				return fail("两次输入的新密码不一致");
			}
			u.password = password;
			return ok("Message", "修改成功");
		}
		case "Center.PutMyGouWuCheAdd": {
			Item item = catalog.products.get(num(str(r, "ProductTypeId"), 0) + ":" + num(str(r, "ProductId"), 0));
			if (item == null) {
				return fail("课程不存在");
			}
			if (u.cart.containsValue(item)) {
				return ok("Message", "该课程已在购物车中");
			}
			u.cart.put(nextId++, item);
			return ok("Message", "已加入购物车");
		}
		case "Center.GetMyGouWuChe": {
			List<Object> list = new ArrayList<Object>();
			double price = 0, original = 0;
			for (Map.Entry<Integer, Item> e : u.cart.entrySet()) {
				Item i = e.getValue();
				list.add(obj("GouWuCheId", e.getKey(), "Price", i.Price, "ProductName", i.TableName, "OriginalPrice", i.OriginalPrice));
				price += i.Price;
				original += i.OriginalPrice;
			}
			return ok("AllCount", list.size(), "Price", String.valueOf(price), "OriginalPrice", String.valueOf(original), "List", list);
		}
		case "Center.PutMyGouWuCheDelete":
			if (u.cart.remove(num(str(r, "GouWuCheId"), -1)) == null) {
				return fail("购物车中没有该课程");
			}
			return ok("Message", "删除成功");
		case "Center.PutMyGouWuCheToPayment": {
			List<Item> items = new ArrayList<Item>();
			String ids = str(r, "GouWuCheIds");
			for (String id : ids == null ? new String[0] : ids.split(",")) {
				Item i = u.cart.remove(num(id, -1));
				if (i != null) {
					items.add(i);
				}
			}
			if (items.isEmpty()) {
				return fail("请选择要结算的课程");
			}
			Order o = new Order(nextOrderId++, u, items);
			orders.put(o.id, o);
			return ok("OrderId", String.valueOf(o.id));
		}
		case "Center.GetMyOrderList": {
			List<Order> mine = new ArrayList<Order>();
			for (Order o : orders.values()) {
				if (o.user == u) {
					mine.add(0, o);
				}
			}
			// MyOrderActivity asks for page p (from 0) with size min((p+1)*10, 50) and appends each
			// answer to the orders it holds, so page p starts after the pages before it.
			int page = num(str(r, "CurrPage"), 0), size = num(str(r, "PageSize"), 10), from = 0;
			for (int i = 0; i < page; i++) {
				from += Math.min((i + 1) * 10, 50);
			}
			List<Object> list = new ArrayList<Object>();
			for (int i = from; i < Math.min(from + size, mine.size()); i++) {
				list.add(orderJson(mine.get(i)));
			}
			return ok("AllCount", mine.size(), "List", list);
		}
		case "Center.PutMyOrderDelete": {
			Order o = orders.get(num(str(r, "OrderId"), -1));
			if (o == null || o.user != u) {
				return fail("订单不存在");
			}
			if (!PAYING.equals(o.status)) {
				return fail("已付款的订单不能删除");
			}
			orders.remove(o.id);
			return ok("Message", "订单已删除");
		}
		case "Center.GetMyClass":
			return myClasses(u);
		case "Center.GetMyMessage":
			return ok("List", u.messages);
		case "Center.PutMyMessageShow":
			for (Map<String, Object> m : u.messages) {
				if (m.get("MessageId").equals(str(r, "MessageId"))) {
					m.put("IsShow", 1);
					return ok();
				}
			}
			return fail("消息不存在");
		default:
			return fail("未知的接口：" + method);
		}
	}

	private static User register(String name, String password) {
		User u = new User(name, password, UUID.randomUUID().toString().replace("-", ""));
		for (String[] m : WELCOME) {
			u.messages.add(obj("MessageId", String.valueOf(nextId++), "Title", m[0], "Message", m[1], "IsShow", Integer.valueOf(m[2])));
		}
		usersByName.put(name, u);
		usersByOpenId.put(u.openId, u);
		return u;
	}

	/** Pid "0" (or none): the course types; a type id: that type's groups of packages and classes. */
	private static Object filter(String base, String pid) {
		List<Object> list = new ArrayList<Object>();
		for (Type t : catalog.Types) {
			if (pid == null || pid.isEmpty() || pid.equals("0")) {
				list.add(obj("TypeId", t.TypeId, "TypeName", t.TypeName, "JianZhangImageUrl", base + "/img/" + t.Image + ".png"));
			} else if (t.TypeId.equals(pid)) {
				for (Group g : t.Groups) {
					List<Object> classes = new ArrayList<Object>(), packages = new ArrayList<Object>();
					for (Cls c : g.Classes) {
						Lesson trial = c.trial();
						classes.add(obj("TableName", c.TableName, "Price", c.Price, "ProductTypeId", CLASS, "TableId", c.TableId,
								"LessonId", trial == null ? 0 : trial.LessonId, "ShiTingType", c.ShiTingType, "CC", cc(trial)));
					}
					for (Pack p : g.Packages) {
						packages.add(obj("TableName", p.TableName, "Price", p.Price, "ProductTypeId", PACKAGE, "TypeId", p.TypeId));
					}
					list.add(obj("TypeName", g.TypeName, "Classes", classes, "Packages", packages));
				}
				return ok("List", list);
			}
		}
		return list.isEmpty() ? fail("课程类别不存在") : ok("List", list);
	}

	/** A class's (or a package's classes') lessons by teacher turns; IsGouMai 1 for bought and trial lessons. */
	private static Object oneClass(int productId, User u) {
		Item item = catalog.products.get(CLASS + ":" + productId);
		item = item != null ? item : catalog.products.get(PACKAGE + ":" + productId);
		if (item == null) {
			return fail("课程不存在");
		}
		Set<Cls> bought = bought(u);
		List<Object> news = new ArrayList<Object>(), olds = new ArrayList<Object>();
		int newCount = 0, oldCount = 0;
		for (Cls c : item.classes()) {
			newCount += turns(c, c.New, news, bought);
			oldCount += turns(c, c.Old, olds, bought);
		}
		return ok("ProductName", item.TableName, "NewVersionCount", newCount, "NewVersionTurnes", news,
				"OldVersionCount", oldCount, "OldVersionTurnes", olds);
	}

	private static int turns(Cls c, List<Turn> turns, List<Object> out, Set<Cls> bought) {
		int count = 0;
		for (Turn t : turns) {
			List<Object> lessons = new ArrayList<Object>();
			for (Lesson l : t.Lessons) {
				lessons.add(obj("LessonType", l.Vid != null ? 1 : 2, "LessonId", l.LessonId, "CC", cc(l), "LessonName", l.LessonName,
						"LessonShiChang", l.Minutes, "LessonOrder", lessons.size() + 1, "IsGouMai", bought.contains(c) || l == c.trial() ? 1 : 0));
			}
			count += lessons.size();
			out.add(obj("TurneId", t.TurneId, "TeacherName", t.TeacherName, "TurnesKeShi", lessons.size() + "课时", "Lessons", lessons));
		}
		return count;
	}

	/** The classes in this user's paid orders, packages opened into their classes. */
	private static Set<Cls> bought(User u) {
		Set<Cls> classes = new LinkedHashSet<Cls>();
		for (Order o : orders.values()) {
			if (o.user == u && u != null && PAID.equals(o.status)) {
				for (Item i : o.items) {
					classes.addAll(i.classes());
				}
			}
		}
		return classes;
	}

	/** MyCourseActivity's shape: Classes (by course type) and Packages (each with its classes by course type). */
	private static Object myClasses(User u) {
		Set<Cls> classes = new LinkedHashSet<Cls>();
		Set<Pack> packs = new LinkedHashSet<Pack>();
		for (Order o : orders.values()) {
			if (o.user == u && PAID.equals(o.status)) {
				for (Item i : o.items) {
					if (i instanceof Pack) {
						packs.add((Pack) i);
					} else {
						classes.add((Cls) i);
					}
				}
			}
		}
		List<Object> packages = new ArrayList<Object>();
		for (Pack p : packs) {
			packages.add(obj("PackageName", p.TableName, "ExamList", exams(p.classes())));
		}
		return ok("List", obj("Classes", exams(classes), "Packages", packages));
	}

	private static List<Object> exams(Iterable<Cls> classes) {
		Map<String, List<Object>> byType = new LinkedHashMap<String, List<Object>>();
		for (Cls c : classes) {
			Lesson f = c.first();
			byType.computeIfAbsent(c.typeName, k -> new ArrayList<Object>()).add(obj("ProductName", c.TableName,
					"LessonType", f == null || f.Vid != null ? 1 : 2, "CC", cc(f), "LessonId", f == null ? 0 : f.LessonId, "ProductId", c.TableId));
		}
		List<Object> list = new ArrayList<Object>();
		for (Map.Entry<String, List<Object>> e : byType.entrySet()) {
			list.add(obj("ExamName", e.getKey(), "ProductList", e.getValue()));
		}
		return list;
	}

	private static Map<String, Object> orderJson(Order o) {
		List<Object> contents = new ArrayList<Object>();
		for (Item i : o.items) {
			Lesson f = i.first();
			contents.add(obj("ProductName", i.TableName, "Price", i.Price, "OriginalPrice", i.OriginalPrice,
					"Status", PAID.equals(o.status) ? ITEM_VALID : ITEM_UNPAID, "ShiTingType", f == null ? 0 : f.Vid != null ? 1 : 2,
					"CC", cc(f), "ProductId", i.id(), "LessonId", f == null ? null : String.valueOf(f.LessonId)));
		}
		return obj("Status", o.status, "OrderId", o.id, "CreateDate", o.date, "AllContentsCount", o.items.size(),
				"Price", o.price(), "Contents", contents);
	}

	private static Map<String, Object> cc(Lesson l) {
		return l == null || l.Vid == null ? null : obj("Vid", l.Vid);
	}

	// ---- the pages and files ----

	/** Behind the class lock, as the videos are, so a test can hold the download back. */
	private static synchronized byte[] apk() {
		return APK;
	}

	private static synchronized boolean isVid(String vid) {
		return catalog.vids.containsKey(vid);
	}

	private static synchronized String vodPage(String lessonId) {
		Lesson l = catalog.lessons.get(num(lessonId, -1));
		return l == null ? null : page(l.LessonName, "<h1>" + l.owner.TableName + "</h1><h2>" + l.LessonName + "</h2><p>讲师："
				+ l.teacher + "，时长 " + l.Minutes + " 分钟</p>");
	}

	/** The billing stand-in: shows the order and always answers that it is not paid. */
	private static synchronized String alipayPage(Map<String, String> q) {
		Order o = orders.get(num(q.get("orderid"), -1));
		String title = "2".equals(q.get("typeid")) ? "微信支付" : "支付宝";
		if (o == null || !o.user.openId.equals(q.get("openid"))) {
			return page(title, "<p>订单不存在</p>");
		}
		return page(title, "<h1>" + title + "</h1><p>订单号：" + o.id + "</p><p>应付金额：￥" + o.price() + "</p><p>支付状态：未支付</p>");
	}

	private static String page(String title, String body) {
		return "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}

	/** A small PNG of the name's colour, with a lighter bar across its middle. */
	private static byte[] png(String name) throws IOException {
		boolean banner = name.startsWith("ad");
		int w = banner ? 480 : 300, h = banner ? 200 : 420, hash = name.hashCode();
		int[] dark = {60 + (hash >> 16 & 0x7F), 60 + (hash >> 8 & 0x7F), 60 + (hash & 0x7F)};
		int[] light = {(dark[0] + 255) / 2, (dark[1] + 255) / 2, (dark[2] + 255) / 2};
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
			byte[] row = new byte[1 + 3 * w];
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < w; x++) {
					int[] c = y > h / 3 && y < 2 * h / 3 && x > w / 8 && x < 7 * w / 8 ? light : dark;
					for (int k = 0; k < 3; k++) {
						row[1 + 3 * x + k] = (byte) c[k];
					}
				}
				z.write(row);
			}
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
		chunk(png, "IDAT", raw.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}

	/** Deterministic bytes made from the seed, starting with head. */
	private static byte[] bytes(String seed, int length, byte[] head) {
		byte[] b = new byte[length];
		new Random(seed.hashCode()).nextBytes(b);
		System.arraycopy(head, 0, b, 0, head.length);
		return b;
	}

	/** Sends the data, or for "Range: bytes=N-" (or N-M) the rest from N with 206 (416 past the end). */
	private static void sendRange(HttpExchange ex, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		String range = ex.getRequestHeaders().getFirst("Range");
		if (range == null || !range.trim().matches("bytes=\\d{1,9}-\\d{0,9}")) {
			send(ex, 200, type, data);
			return;
		}
		String[] span = range.trim().substring(6).split("-", -1);
		int start = Integer.parseInt(span[0]);
		int end = span[1].isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(span[1]), data.length - 1);
		if (start > end) {
			ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(ex, 416, type, new byte[0]);
		} else {
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + data.length);
			send(ex, 206, type, Arrays.copyOfRange(data, start, end + 1));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
	}

	// ---- helpers ----

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				q.put(URLDecoder.decode(pair.substring(0, eq), GB2312), URLDecoder.decode(pair.substring(eq + 1), GB2312));
			}
		}
		return q;
	}

	/** A JSON object with the fields in the order given: name, value, name, value... (null values are left out). */
	private static Map<String, Object> obj(Object... fields) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i < fields.length; i += 2) {
			m.put((String) fields[i], fields[i + 1]);
		}
		return m;
	}

	private static Map<String, Object> ok(Object... fields) {
		Map<String, Object> m = obj("Result", true);
		m.putAll(obj(fields));
		return m;
	}

	private static Map<String, Object> fail(String message) {
		return obj("Result", false, "Message", message);
	}

	private static String str(JsonObject r, String name) {
		JsonElement e = r.get(name);
		return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	private static int num(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException | NullPointerException e) {
			return otherwise;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ---- the state's and the catalogue's types ----

	private static class User {
		final String name, openId;
		String password, trueName = "", sex = "", phone = "";
		/** GouWuCheId -> product. */
		final Map<Integer, Item> cart = new LinkedHashMap<Integer, Item>();
		final List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();

		User(String name, String password, String openId) {
			this.name = name;
			this.password = password;
			this.openId = openId;
		}
	}

	private static class Order {
		final int id;
		final User user;
		final List<Item> items;
		final String date = now();
		String status = PAYING;

		Order(int id, User user, List<Item> items) {
			this.id = id;
			this.user = user;
			this.items = items;
		}

		double price() {
			double sum = 0;
			for (Item i : items) {
				sum += i.Price;
			}
			return sum;
		}
	}

	/** catalog.json, with indexes built on loading. */
	private static class Catalog {
		List<Ad> Ads;
		List<Type> Types;
		/** "ProductTypeId:id" -> product. */
		transient Map<String, Item> products = new HashMap<String, Item>();
		transient Map<Integer, Lesson> lessons = new HashMap<Integer, Lesson>();
		transient Map<String, Lesson> vids = new HashMap<String, Lesson>();

		static Catalog load() {
			try (Reader in = new InputStreamReader(ApiServer.class.getResourceAsStream("catalog.json"), UTF8)) {
				Catalog c = GSON.fromJson(in, Catalog.class);
				for (Type t : c.Types) {
					for (Group g : t.Groups) {
						for (Pack p : g.Packages) {
							c.products.put(PACKAGE + ":" + p.TypeId, p);
						}
						for (Cls cls : g.Classes) {
							cls.typeName = t.TypeName;
							c.products.put(CLASS + ":" + cls.TableId, cls);
							for (Turn turn : cls.turns()) {
								for (Lesson l : turn.Lessons) {
									l.owner = cls;
									l.teacher = turn.TeacherName;
									c.lessons.put(l.LessonId, l);
									if (l.Vid != null) {
										c.vids.put(l.Vid, l);
									}
								}
							}
						}
					}
				}
				return c;
			} catch (IOException | NullPointerException e) {
				throw new IllegalStateException("apiserver/catalog.json is not on the class path", e);
			}
		}
	}

	private static class Ad {
		String Image, LinkUrl;
	}

	private static class Type {
		String TypeId, TypeName, Image;
		List<Group> Groups;
	}

	private static class Group {
		String TypeName;
		List<Pack> Packages;
		List<Cls> Classes;
	}

	private abstract static class Item {
		String TableName;
		double Price, OriginalPrice;

		abstract int id();

		abstract List<Cls> classes();

		/** The lesson an order item or a course list opens first. */
		Lesson first() {
			for (Cls c : classes()) {
				for (Turn t : c.turns()) {
					if (!t.Lessons.isEmpty()) {
						return t.Lessons.get(0);
					}
				}
			}
			return null;
		}
	}

	private static class Cls extends Item {
		int TableId, ShiTingType;
		List<Turn> New, Old;
		transient String typeName;

		int id() {
			return TableId;
		}

		List<Cls> classes() {
			return List.of(this);
		}

		List<Turn> turns() {
			List<Turn> all = new ArrayList<Turn>(New);
			all.addAll(Old);
			return all;
		}

		/** The free trial lesson: ShiTingType 1 the first CC video, 2 the first lesson page, 0 none. */
		Lesson trial() {
			for (Turn t : turns()) {
				for (Lesson l : t.Lessons) {
					if (ShiTingType == 1 && l.Vid != null || ShiTingType == 2 && l.Vid == null) {
						return l;
					}
				}
			}
			return null;
		}
	}

	private static class Pack extends Item {
		int TypeId;
		int[] Classes;

		int id() {
			return TypeId;
		}

		List<Cls> classes() {
			List<Cls> list = new ArrayList<Cls>();
			for (int id : Classes) {
				list.add((Cls) catalog.products.get(CLASS + ":" + id));
			}
			return list;
		}
	}

	private static class Turn {
		int TurneId;
		String TeacherName;
		List<Lesson> Lessons;
	}

	private static class Lesson {
		int LessonId, Minutes;
		String LessonName, Vid;
		transient Cls owner;
		transient String teacher;
	}
}
