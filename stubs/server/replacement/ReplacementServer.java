/*
 * Replacement for the app's backend server, the Tencent geocoder web service and the image host,
 * which cannot be had here. JDK only, all data in memory, seeded at start:
 *   java stubs/server/replacement/ReplacementServer.java [port]      (default port 8080)
 * The app's calls are POSTs of form fields to /<call>; the geocoder answers GET /ws/geocoder/v1/;
 * pictures are served from /img/<name> (anything after '@' in the name is a size hint and ignored).
 * Login codes are printed on this console, as an SMS gateway would send them.
 */

package replacement;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReplacementServer {

	/** 种子用户的手机号，带有各状态的订单 */
	public static final String SEED_PHONE = "13800000000";
	static final int MAX_UPLOAD = 2 * 1024 * 1024;
	static final String[] ITEM_NAMES = { "水电维修", "旧房改造", "管道疏通", "钟点工" };
	static final String[] STATE_NAMES = { "等待接单", "待支付", "待评价", "完成评价", "订单取消" };

	static class User {
		int id, sex;
		String name, phone, pic = "", token, tokenId;
	}

	static class Master {
		int id, sex, age, serviceTimes, workAge, isOfficial;
		String name, pic, phone, address, jiguan, serviceItem, strength, service, description;
		double lat, lng;
		List<Map<String, Object>> comments = new ArrayList<>();
	}

	static class Order {
		int id, userId, masterId, serviceType, state;
		String title, addr, confirmAddr, confirmRemark = "", orderTime, dutyTime;
		double lat, lng;
		BigDecimal money = BigDecimal.ZERO;
		List<String> track = new ArrayList<>();
	}

	private final int port;
	private HttpServer server;
	private final SecureRandom random = new SecureRandom();
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private final Map<String, User> usersByPhone = new LinkedHashMap<>();
	private final Map<String, String> codes = new HashMap<>();
	private final Map<Integer, Master> masters = new LinkedHashMap<>();
	private final Map<Integer, Order> orders = new LinkedHashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final List<Map<String, Object>> cities = new ArrayList<>();
	private final List<Map<String, Object>> categories = new ArrayList<>();
	private final List<Map<String, Object>> pois = new ArrayList<>();
	private final List<Map<String, Object>> feedbacks = new ArrayList<>();
	/** userInit 下发的安卓最新版本号 */
	public String androidVersion = "1.0";
	private int nextUserId = 1, nextOrderId = 1, nextUpload = 1;

	public ReplacementServer(int port) throws IOException {
		this.port = port;
		seed();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		new ReplacementServer(port).start();
		System.out.println("Replacement server on http://localhost:" + port + "/ (seed user " + SEED_PHONE + ")");
	}

	/** 开始服务；stop 之后可再次开始，数据保留 */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** 最近一次发给该手机号的验证码 */
	public synchronized String codeFor(String phone) {
		return codes.get(phone);
	}

	public synchronized List<Map<String, Object>> feedbacks() {
		return feedbacks;
	}

	public synchronized String userName(String phone) {
		return usersByPhone.get(phone).name;
	}

	public synchronized int userSex(String phone) {
		return usersByPhone.get(phone).sex;
	}

	public synchronized int orderState(int orderId) {
		return orders.get(orderId).state;
	}

	// ---------------------------------------------------------------- seed data

	private void seed() throws IOException {
		Path dir = Paths.get(System.getProperty("zhaixiu.images", "stubs/server/img"));
		if (Files.isDirectory(dir)) {
			try (DirectoryStream<Path> files = Files.newDirectoryStream(dir)) {
				for (Path f : files) {
					images.put(f.getFileName().toString(), Files.readAllBytes(f));
				}
			}
		}
		String[] cityNames = { "北京", "厦门", "合肥", "上海" };
		for (int i = 0; i < cityNames.length; i++) {
			cities.add(map("id", i + 1, "name", cityNames[i]));
		}
		seedCategories();
		Object[][] ms = {
				{ "李师傅", 0, 42, "0,2", 24.4798, 118.0894, "福建莆田", 1, "master_1.png" },
				{ "王师傅", 0, 38, "0", 24.4855, 118.0960, "福建泉州", 1, "master_2.png" },
				{ "陈师傅", 0, 51, "1", 24.4700, 118.1100, "江西上饶", 0, "master_3.png" },
				{ "张阿姨", 1, 45, "3", 24.4900, 118.1800, "福建龙岩", 1, "master_4.png" },
				{ "刘师傅", 0, 35, "2", 24.5000, 118.1400, "安徽安庆", 0, "master_5.png" },
				{ "赵师傅", 0, 47, "1,0", 24.5300, 118.1600, "福建漳州", 1, "master_6.png" },
				{ "周师傅", 0, 33, "0", 24.5400, 118.1500, "福建三明", 0, "master_1.png" },
				{ "吴师傅", 0, 40, "2", 24.5450, 118.1700, "江西赣州", 1, "master_2.png" },
				{ "郑师傅", 0, 52, "1", 24.5500, 118.1800, "福建宁德", 0, "master_3.png" },
				{ "孙阿姨", 1, 44, "0,1", 24.5550, 118.1900, "安徽六安", 1, "master_4.png" },
				{ "马师傅", 0, 36, "2,0", 24.5600, 118.2000, "河南信阳", 0, "master_5.png" },
				{ "朱师傅", 0, 49, "1", 24.5650, 118.2100, "湖北黄冈", 1, "master_6.png" } };
		for (int i = 0; i < ms.length; i++) {
			Master m = new Master();
			m.id = i + 1;
			m.name = (String) ms[i][0];
			m.sex = (Integer) ms[i][1];
			m.age = (Integer) ms[i][2];
			m.serviceItem = (String) ms[i][3];
			m.lat = (Double) ms[i][4];
			m.lng = (Double) ms[i][5];
			m.jiguan = (String) ms[i][6];
			m.isOfficial = (Integer) ms[i][7];
			m.pic = (String) ms[i][8];
			m.phone = String.format("139000000%02d", i + 1);
			m.address = "厦门市思明区";
			m.workAge = 5 + i;
			m.serviceTimes = 20 + 7 * i;
			m.strength = itemNames(m.serviceItem);
			m.service = "思明区、湖里区";
			m.description = "从业" + m.workAge + "年，上门准时，收费透明。";
			masters.put(m.id, m);
		}
		String[] texts = { "很专业，准时上门", "修得很好", "态度不错", "价格公道", "干活细致", "下次还找他", "速度快", "挺满意", "一般", "推荐", "不错", "好评" };
		for (int i = 0; i < texts.length; i++) {
			addComment(masters.get(1), 3 + i % 3, texts[i], "用户" + (100 + i), "", "2026-11-" + (10 + i) + " 10:00");
		}
		for (Master m : masters.values()) {
			if (m.id > 1) {
				addComment(m, 4 + m.id % 2, "服务很好", "用户" + (200 + m.id), "", "2026-11-20 09:00");
			}
		}
		String[][] ps = { { "中山公园", "厦门市思明区公园南路", "24.4620", "118.0960" },
				{ "厦门火车站", "厦门市思明区厦禾路900号", "24.4680", "118.1170" },
				{ "万象城", "厦门市思明区湖滨东路99号", "24.4810", "118.1230" },
				{ "厦门大学", "厦门市思明区思明南路422号", "24.4370", "118.0960" },
				{ "湖里公园", "厦门市湖里区湖里大道", "24.5120", "118.1480" },
				{ "莲花新城", "厦门市思明区莲岳路", "24.4920", "118.1320" },
				{ "瑞景商业广场", "厦门市思明区金尚路", "24.4960", "118.1750" },
				{ "五缘湾", "厦门市湖里区五缘湾道", "24.5250", "118.1690" } };
		for (int i = 0; i < ps.length; i++) {
			pois.add(map("id", "poi" + (i + 1), "title", ps[i][0], "address", ps[i][1], "category", "地点",
					"lat", Double.parseDouble(ps[i][2]), "lng", Double.parseDouble(ps[i][3])));
		}
		User seedUser = newUser(SEED_PHONE);
		seedUser.name = "张先生";
		seedUser.pic = "user_1.png";
		for (int state = 0; state <= 4; state++) {
			Order o = newOrder(seedUser, masters.get(state % 3 + 1), state % 3, "莲花新城", "厦门市思明区莲岳路", 24.4920, 118.1320);
			o.orderTime = o.dutyTime = "2026-12-0" + (state + 1) + " 09:30";
			o.track.set(0, o.orderTime + " 下单成功");
			if (state >= 1 && state != 4) {
				take(o);
			}
			if (state >= 2 && state != 4) {
				o.state = 2;
				o.track.add(o.orderTime + " 支付完成");
			}
			if (state == 3) {
				o.state = 3;
				o.track.add(o.orderTime + " 评价完成");
			}
			if (state == 4) {
				o.state = 4;
				o.track.add(o.orderTime + " 订单取消");
			}
		}
	}

	private void seedCategories() {
		String[][][] subs = {
				{ { "水路维修", "水管、龙头、马桶的检修与更换" }, { "电路维修", "开关、插座、灯具的检修与安装" } },
				{ { "墙面翻新", "铲除旧墙皮、刷漆" }, { "地面翻新", "地砖、地板的铺设" } },
				{ { "下水道疏通", "厨房、卫生间下水道" }, { "马桶疏通", "马桶堵塞疏通" } },
				{ { "日常保洁", "按小时计费的家庭保洁" }, { "深度保洁", "厨房、卫生间深度清洁" } } };
		for (int c = 0; c < 4; c++) {
			List<Object> subList = new ArrayList<>();
			for (String[] sub : subs[c]) {
				List<Object> details = new ArrayList<>();
				details.add(map("name", "人工费", "dtoList", List.of(map("name", "上门费 30元/次", "dtoList", List.of()),
						map("name", "工时费 50元/小时", "dtoList", List.of()))));
				details.add(map("name", sub[0] + "材料", "dtoList", List.of(map("name", "按实际用料收费", "dtoList", List.of()))));
				subList.add(map("name", sub[0], "remark", sub[1], "detailList", details));
			}
			categories.add(map("name", ITEM_NAMES[c], "remark", "", "categoryList", subList, "detailList", List.of()));
		}
	}

	private void addComment(Master m, int score, String text, String userName, String userPic, String time) {
		m.comments.add(0, map("score", score, "description", text, "userName", userName, "userPic", userPic, "evaTimeStr", time));
	}

	private User newUser(String phone) {
		User u = new User();
		u.id = nextUserId++;
		u.phone = phone;
		u.name = "用户" + phone.substring(phone.length() - 4);
		usersByPhone.put(phone, u);
		return u;
	}

	private Order newOrder(User u, Master m, int serviceType, String title, String addr, double lat, double lng) {
		Order o = new Order();
		o.id = nextOrderId++;
		o.userId = u.id;
		o.masterId = m.id;
		o.serviceType = serviceType;
		o.title = title;
		o.addr = addr;
		o.confirmAddr = addr;
		o.lat = lat;
		o.lng = lng;
		o.orderTime = o.dutyTime = timeFormat.format(new Date());
		o.track.add(o.orderTime + " 下单成功");
		orders.put(o.id, o);
		return o;
	}

	/** 师傅接单并报价（师傅端不在本应用内，种子订单用） */
	private void take(Order o) {
		o.state = 1;
		o.money = new BigDecimal("120.00");
		o.track.add(o.orderTime + " 师傅已接单");
	}

	// ---------------------------------------------------------------- http

	private synchronized void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/")) {
				String name = URLDecoder.decode(path.substring(5), StandardCharsets.UTF_8);
				int at = name.indexOf('@');
				byte[] img = images.get(at >= 0 ? name.substring(0, at) : name);
				send(ex, img == null ? 404 : 200, img == null ? new byte[0] : img, "image/png");
				return;
			}
			byte[] body = ex.getRequestBody().readAllBytes();
			if (path.equals("/ws/geocoder/v1/")) {
				sendJson(ex, geocoder(form(ex.getRequestURI().getRawQuery())));
				return;
			}
			if (path.equals("/uploadFile")) {
				byte[] file = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
				if (file == null) {
					sendJson(ex, fail("没有上传的文件"));
				} else if (file.length > MAX_UPLOAD) {
					send(ex, 413, new byte[0], "text/plain");
				} else {
					String name = "upload_" + (nextUpload++) + ".jpg";
					images.put(name, file);
					sendJson(ex, map("success", true, "saveName", name));
				}
				return;
			}
			Map<String, String> p = form(new String(body, StandardCharsets.UTF_8));
			Object reply = call(path.substring(1), p);
			if (reply == null) {
				send(ex, 404, new byte[0], "text/plain");
			} else {
				sendJson(ex, reply);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			sendJson(ex, fail("请求参数有误"));
		}
	}

	private Object call(String name, Map<String, String> p) {
		switch (name) {
		case "userInit":
			return map("success", true, "androidVersion", androidVersion,
					"adList", List.of(map("pic", "ad_1.png"), map("pic", "ad_2.png")), "cityList", cities,
					"paramsConfigList", List.of(map("name", "yuyueTime", "value", "20"), map("name", "updMasterAddress", "value", "60000")),
					"categoryList", categories);
		case "getCode":
			return getCode(p.get("phone"));
		case "userIn":
			return userIn(p.get("phone"), p.get("authCode"));
		case "nearbyMasters":
			return nearby(dbl(p, "lat"), dbl(p, "lng"), num(p, "serviceItem"));
		case "getComments":
			return map("success", true, "evaList", page(masters.get(num(p, "masterId")).comments, p));
		case "masterdetail": {
			Master m = masters.get(num(p, "id"));
			if (m == null) {
				return fail("师傅不存在");
			}
			return map("success", true, "detail", masterJson(m), "evaList", page(m.comments, p));
		}
		case "getFrequentMasters":
			return frequentMasters(num(p, "userId"), num(p, "serviceItem"), p);
		case "feedback":
			if (blank(p.get("content"))) {
				return fail("意见内容不能为空");
			}
			feedbacks.add(map("content", p.get("content"), "contact", p.getOrDefault("contact", "")));
			return map("success", true, "info", "提交成功");
		case "payNotify": {
			Order o = orders.get(num(p, "id"));
			if (o == null || o.state != 1) {
				return fail("订单不可支付");
			}
			o.state = 2;
			o.track.add(timeFormat.format(new Date()) + " 支付完成");
			return map("success", true);
		}
		default:
			return userCall(name, p);
		}
	}

	/** 需要token的接口 */
	private Object userCall(String name, Map<String, String> p) {
		if (!List.of("newOrder", "editInfo", "editHead", "myorderlist", "getOrderDetail", "cancelOrder", "updservertype",
				"upduptime", "updaddr", "updotherre", "commentOrder").contains(name)) {
			return null;
		}
		User u = null;
		for (User candidate : usersByPhone.values()) {
			if (candidate.token != null && candidate.token.equals(p.get("token")) && candidate.tokenId.equals(p.get("tokenId"))) {
				u = candidate;
			}
		}
		if (u == null) {
			return fail("登录已失效，请重新登录");
		}
		// editInfo、editHead、myorderlist 以id传用户，其余以userId传用户、id传订单
		String userKey = List.of("editInfo", "editHead", "myorderlist").contains(name) ? "id" : "userId";
		if (p.containsKey(userKey) && num(p, userKey) != u.id) {
			return fail("用户信息不符");
		}
		switch (name) {
		case "newOrder": {
			Master m = masters.get(num(p, "masterId"));
			if (m == null) {
				return fail("师傅不存在");
			}
			int type = num(p, "serviceType");
			if (type < 0) {
				type = Integer.parseInt(m.serviceItem.split(",")[0]);
			}
			newOrder(u, m, type, p.get("orderTitle"), p.get("orderAddr"), dbl(p, "orderLat"), dbl(p, "orderLng"));
			return map("success", true, "info", "预约成功");
		}
		case "editInfo":
			if (p.containsKey("name")) {
				if (blank(p.get("name"))) {
					return fail("称谓不能为空");
				}
				u.name = p.get("name");
			}
			if (p.containsKey("sex")) {
				u.sex = num(p, "sex");
			}
			return map("success", true, "info", "修改成功");
		case "editHead":
			if (!images.containsKey(p.get("pic"))) {
				return fail("图片不存在");
			}
			u.pic = p.get("pic");
			return map("success", true, "info", "修改成功");
		case "myorderlist": {
			List<Object> mine = new ArrayList<>();
			List<Order> all = new ArrayList<>(orders.values());
			all.sort(Comparator.comparingInt((Order o) -> o.id).reversed());
			for (Order o : all) {
				if (o.userId == u.id) {
					mine.add(orderJson(o, false));
				}
			}
			return map("success", true, "orderList", page(mine, p));
		}
		default:
			return orderCall(name, u, p);
		}
	}

	/** 针对用户一个订单的接口，按订单状态规则处理 */
	private Object orderCall(String name, User u, Map<String, String> p) {
		Order o = orders.get(num(p, "id"));
		if (o == null || o.userId != u.id) {
			return fail("订单不存在");
		}
		String now = timeFormat.format(new Date());
		switch (name) {
		case "getOrderDetail":
			return map("success", true, "orderDetail", orderJson(o, true));
		case "cancelOrder":
			if (o.state != 0 && o.state != 1) {
				return fail("该订单不能取消");
			}
			o.state = 4;
			o.track.add(now + " 订单取消");
			return map("success", true, "info", "订单已取消");
		case "commentOrder": {
			if (o.state != 2) {
				return fail("该订单不能评价");
			}
			int score = num(p, "score");
			if (score < 1 || score > 5) {
				return fail("请选择1到5星");
			}
			addComment(masters.get(o.masterId), score, p.getOrDefault("description", ""), u.name, u.pic, now);
			o.state = 3;
			o.track.add(now + " 评价完成");
			return map("success", true, "info", "评价成功");
		}
		default:
			if (o.state != 0) {
				return fail("师傅已接单，订单不能修改");
			}
			switch (name) {
			case "updservertype":
				int type = num(p, "serviceType");
				if (type < 0 || type > 3) {
					return fail("服务项目有误");
				}
				o.serviceType = type;
				break;
			case "upduptime":
				o.dutyTime = p.get("dutyTime");
				break;
			case "updaddr":
				if (blank(p.get("confirmAddr"))) {
					return fail("上门地址不能为空");
				}
				o.confirmAddr = p.get("confirmAddr");
				break;
			default:
				o.confirmRemark = p.getOrDefault("confirmRemark", "");
			}
			return map("success", true, "info", "修改成功");
		}
	}

	private Object getCode(String phone) {
		if (phone == null || !phone.matches("1[3-9]\\d{9}")) {
			return fail("手机号码格式不正确");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": 验证码 " + code);
		return map("success", true, "info", "验证码已发送");
	}

	private Object userIn(String phone, String code) {
		if (phone == null || code == null || !code.equals(codes.get(phone))) {
			return fail("验证码错误");
		}
		codes.remove(phone);
		User u = usersByPhone.get(phone);
		if (u == null) {
			u = newUser(phone);
		}
		u.token = Long.toHexString(random.nextLong());
		u.tokenId = "t" + u.id + "_" + Integer.toHexString(random.nextInt());
		return map("success", true, "info", "登录成功", "user", map("id", u.id, "name", u.name, "phone", u.phone, "pic", u.pic,
				"sex", u.sex, "token", u.token, "tokenId", u.tokenId));
	}

	private Object nearby(double lat, double lng, int item) {
		List<Master> found = new ArrayList<>();
		for (Master m : masters.values()) {
			if (item == -1 || Arrays.asList(m.serviceItem.split(",")).contains(String.valueOf(item))) {
				found.add(m);
			}
		}
		found.sort(Comparator.comparingDouble(m -> distance(lat, lng, m.lat, m.lng)));
		List<Object> list = new ArrayList<>();
		for (Master m : found) {
			list.add(masterJson(m));
		}
		return map("success", true, "info", "", "roundList", list);
	}

	private Object frequentMasters(int userId, int item, Map<String, String> p) {
		Set<Integer> ids = new LinkedHashSet<>();
		for (Order o : orders.values()) {
			if (o.userId == userId) {
				ids.add(o.masterId);
			}
		}
		List<Object> list = new ArrayList<>();
		for (int id : ids) {
			Master m = masters.get(id);
			if (item == -1 || Arrays.asList(m.serviceItem.split(",")).contains(String.valueOf(item))) {
				list.add(masterJson(m));
			}
		}
		return map("success", true, "masterList", page(list, p));
	}

	/**
	 * This ignores the key and get_poi parameters and puts only the five nearest seeded points
	 * under result.pois. The Tencent reverse geocoder requires a valid key and also returns the
	 * address and its components.
	 */
	private Object geocoder(Map<String, String> q) {
		String[] location = q.getOrDefault("location", "").split(",");
		if (location.length != 2) {
			return map("status", 310, "message", "请求参数信息有误");
		}
		double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
		List<Map<String, Object>> sorted = new ArrayList<>(pois);
		sorted.sort(Comparator.comparingDouble(poi -> distance(lat, lng, (Double) poi.get("lat"), (Double) poi.get("lng"))));
		List<Object> list = new ArrayList<>();
		for (Map<String, Object> poi : sorted.subList(0, 5)) {
			list.add(map("id", poi.get("id"), "title", poi.get("title"), "address", poi.get("address"), "category", poi.get("category"),
					"_distance", Math.round(distance(lat, lng, (Double) poi.get("lat"), (Double) poi.get("lng")))));
		}
		return map("status", 0, "message", "query ok", "result", map("pois", list));
	}

	private Map<String, Object> masterJson(Master m) {
		BigDecimal eva = BigDecimal.ZERO;
		if (!m.comments.isEmpty()) {
			int sum = 0;
			for (Map<String, Object> c : m.comments) {
				sum += (Integer) c.get("score");
			}
			eva = new BigDecimal(sum).divide(new BigDecimal(m.comments.size()), 1, RoundingMode.HALF_UP);
		}
		return map("id", m.id, "name", m.name, "pic", m.pic, "sex", m.sex, "age", m.age, "phone", m.phone, "address", m.address,
				"jiguan", m.jiguan, "eva", eva, "evaTimes", m.comments.size(), "serviceTimes", m.serviceTimes, "workAge", m.workAge,
				"isOfficial", m.isOfficial, "serviceItem", m.serviceItem, "strength", m.strength, "service", m.service,
				"description", m.description, "lat", String.valueOf(m.lat), "lng", String.valueOf(m.lng));
	}

	private Map<String, Object> orderJson(Order o, boolean detail) {
		Master m = masters.get(o.masterId);
		Map<String, Object> j = map("id", o.id, "masterId", m.id, "masterName", m.name, "masterPhone", m.phone, "masterPic", m.pic,
				"masterEva", masterJson(m).get("eva"), "isOfficial", m.isOfficial, "itemStr", ITEM_NAMES[o.serviceType],
				"orderAddr", o.title, "orderTimeStr", o.orderTime, "state", o.state, "stateStr", STATE_NAMES[o.state],
				"payState", o.state == 2 || o.state == 3 ? 2 : 0, "money", o.money);
		if (detail) {
			List<Object> stand = new ArrayList<>();
			if (o.state >= 1 && o.money.signum() > 0) {
				stand.add(map("name", "上门费", "spec", "30元 x1"));
				stand.add(map("name", "工时费", "spec", "45元 x2"));
			}
			j.putAll(map("confirmAddr", o.confirmAddr, "confirmRemark", o.confirmRemark, "dutyTimeStr", o.dutyTime,
					"serviceTypeStr", ITEM_NAMES[o.serviceType], "chargeDetail", "", "track", o.track, "stand", stand));
		}
		return j;
	}

	// ---------------------------------------------------------------- helpers

	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double r = 6371000, dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * r * Math.asin(Math.sqrt(a));
	}

	static List<Object> page(List<?> list, Map<String, String> p) {
		int start = Math.max(0, num(p, "startIndex"));
		int size = Math.max(0, num(p, "pageSize"));
		return new ArrayList<>(list.subList(Math.min(start, list.size()), Math.min(start + size, list.size())));
	}

	static String itemNames(String items) {
		StringBuilder s = new StringBuilder();
		for (String item : items.split(",")) {
			s.append(s.length() > 0 ? "、" : "").append(ITEM_NAMES[Integer.parseInt(item)]);
		}
		return s.toString();
	}

	static int num(Map<String, String> p, String key) {
		return Integer.parseInt(p.get(key).trim());
	}

	static double dbl(Map<String, String> p, String key) {
		return Double.parseDouble(p.get(key).trim());
	}

	static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	static Map<String, Object> fail(String info) {
		return map("success", false, "info", info);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put((String) kv[i], kv[i + 1]);
		}
		return m;
	}

	static Map<String, String> form(String text) {
		Map<String, String> p = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return p;
	}

	/** multipart/form-data 中名为file的部分 */
	static byte[] multipartFile(String contentType, byte[] body) {
		if (contentType == null || !contentType.contains("boundary=")) {
			return null;
		}
		String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), pos);
			int next = indexOf(body, delimiter, pos + delimiter.length);
			if (headerEnd < 0 || next < 0) {
				return null;
			}
			String headers = new String(body, pos, headerEnd - pos, StandardCharsets.UTF_8);
			if (headers.contains("name=\"file\"")) {
				return Arrays.copyOfRange(body, headerEnd + 4, next - 2);
			}
			pos = next;
		}
		return null;
	}

	static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static void send(HttpExchange ex, int status, byte[] data, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	private static void sendJson(HttpExchange ex, Object reply) throws IOException {
		StringBuilder s = new StringBuilder();
		json(reply, s);
		send(ex, 200, s.toString().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
	}

	static void json(Object v, StringBuilder s) {
		if (v == null) {
			s.append("null");
		} else if (v instanceof String) {
			s.append('"');
			for (char c : ((String) v).toCharArray()) {
				if (c == '"' || c == '\\') {
					s.append('\\').append(c);
				} else if (c < 0x20) {
					s.append(String.format("\\u%04x", (int) c));
				} else {
					s.append(c);
				}
			}
			s.append('"');
		} else if (v instanceof Map) {
			s.append('{');
			boolean first = true;
			for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
				s.append(first ? "" : ",");
				json(e.getKey(), s);
				s.append(':');
				json(e.getValue(), s);
				first = false;
			}
			s.append('}');
		} else if (v instanceof List) {
			s.append('[');
			boolean first = true;
			for (Object item : (List<?>) v) {
				s.append(first ? "" : ",");
				json(item, s);
				first = false;
			}
			s.append(']');
		} else if (v instanceof BigDecimal) {
			s.append(((BigDecimal) v).toPlainString());
		} else {
			s.append(v);
		}
	}
}
