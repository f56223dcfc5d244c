// Stands in for the app's JSON API (http://api.example/1/2.2.0/), which can't be had here: a small
// in-memory NanoHTTPD server that answers every call the app makes from what the app sent it before.
package com.welrozo.run.server;

import fi.iki.elonen.NanoHTTPD;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.*;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

/**
 * All state lives in memory in this one object and is lost when the process ends. serve is
 * synchronized, so requests run one at a time, and the per-request fields q, f and host always
 * belong to the request being served.
 */
public class ApiServer extends NanoHTTPD {

	static final String BASE = "/1/2.2.0/";
	static final int PLEDGE = 1; // 每公里捐款(元)
	/**
	 * The instance startOnce hands out; it stays null until a bind succeeds.
	 */
	static ApiServer srv;

	/**
	 * uid is always the user's 1-based index in users, which byId and msg rely on. friends is kept
	 * symmetric, and reg stays false until setUserInfo succeeds.
	 */
	class U { // 用户
		int uid;
		String nick, height = "", weight = "", gender = "", header = "", token, weibo;
		boolean reg;
		Set<Integer> friends = new HashSet<>(), asks = new HashSet<>(); // asks: 等待我确认的请求者
	}

	/**
	 * did is the 1-based position in runs, date is in epoch seconds, and km is rounded to two
	 * decimals.
	 */
	class R { // 跑步记录
		int did, uid;
		double km, don, cal;
		long secs, date;
	}

	/**
	 * group/addMessage fills either pic or rec, never both.
	 */
	class M { // 群消息
		int mid, uid;
		String msg, pic = "";
		R rec;
		long time;
	}

	/**
	 * Its message goes back to the client as error.text; serve catches it before the generic
	 * Exception.
	 */
	static class Err extends RuntimeException {
		Err(String s) {
			super(s);
		}
	}

	/**
	 * Users are only ever appended, so list position and uid stay in step.
	 */
	List<U> users = new ArrayList<>();
	/**
	 * Maps the client header to its user; sina/saveSinaUser can point a device at another user.
	 */
	Map<String, U> clients = new HashMap<>();
	List<R> runs = new ArrayList<>();
	List<M> msgs = new ArrayList<>();
	/**
	 * The list index is the number in an img/N path.
	 */
	List<byte[]> imgs = new ArrayList<>();
	/**
	 * Maps an order number to its amount with two decimals, kept in creation order.
	 */
	Map<String, String> orders = new LinkedHashMap<>();
	/**
	 * Built on the first /medal/ request and then served for every medal name.
	 */
	byte[] medal;
	// 当前请求
	Map<String, String> q, f;
	/**
	 * Taken from the Host header, so the URLs handed out point back the way the client came in.
	 */
	String host;

	/**
	 * Binds to loopback only.
	 */
	ApiServer(int port) {
		super("127.0.0.1", port);
	}

	/** 每个 JVM 只启动一次；端口已被占用(另一个类加载器里的服务已在运行)时返回 null */
	public static synchronized ApiServer startOnce() {
		if (srv == null)
			try {
				ApiServer s = new ApiServer(80);
				s.start(SOCKET_READ_TIMEOUT, true);
				srv = s;
			} catch (BindException e) {
				return null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		return srv;
	}

	/** 单独运行：参数为端口，默认 80 */
	public static void main(String[] a) throws Exception {
		ApiServer s = new ApiServer(a.length > 0 ? Integer.parseInt(a[0]) : 80);
		s.start(SOCKET_READ_TIMEOUT, false);
		System.out.println("ApiServer: http://127.0.0.1:" + s.getListeningPort() + BASE);
		Thread.currentThread().join();
	}

	@Override
	public synchronized Response serve(IHTTPSession s) {
		String uri = s.getUri();
		try {
			f = new HashMap<>();
			// parseBody must run before getParms so that form fields sent in the body are
			// included; f receives the temp-file paths of multipart parts.
			s.parseBody(f);
			q = s.getParms();
			host = "http://" + s.getHeaders().getOrDefault("host", "127.0.0.1") + "/";
			if (uri.startsWith(BASE)) {
				// The client header names the device; callers without it all share the user kept
				// under the empty string.
				String c = s.getHeaders().getOrDefault("client", "");
				return json(api(uri.substring(BASE.length()), c, who(c)));
			}
			if (uri.startsWith("/img/")) {
				// A bad or out-of-range number throws here and, because the path is outside BASE,
				// ends as 404.
				byte[] b = imgs.get(Integer.parseInt(uri.substring(5)));
				// PNG data starts with byte 0x89; anything else is labelled JPEG.
				return bytes(b[0] == (byte) 0x89 ? "image/png" : "image/jpeg", b);
			}
			if (uri.startsWith("/medal/")) {
				if (medal == null) { // 勋章占位图：金色圆
					BufferedImage b = new BufferedImage(48, 48, BufferedImage.TYPE_INT_ARGB);
					// Fills the pixels within a squared distance of 520 from (24,24), a disc of
					// radius about 22.8.
					for (int x = 0; x < 48; x++)
						for (int y = 0; y < 48; y++)
							if ((x - 24) * (x - 24) + (y - 24) * (y - 24) < 520)
								b.setRGB(x, y, 0xFFE8B020);
					ByteArrayOutputStream o = new ByteArrayOutputStream();
					ImageIO.write(b, "png", o);
					medal = o.toByteArray();
				}
				return bytes("image/png", medal);
			}
			// Unknown order numbers fall through to 404.
			if (uri.startsWith("/pay/") && orders.containsKey(uri.substring(5)))
				return html("订单 " + uri.substring(5), "<p>订单号：" + uri.substring(5) + "</p><p>金额："
						+ orders.get(uri.substring(5)) + "元</p><p>状态：未支付</p>");
			if (uri.equals("/down"))
				return html("下载", "<p>跑咖 安卓版 2.2.0</p>");
		} catch (Err e) {
			return json(m("error", m("text", e.getMessage())));
		} catch (Exception e) {
			// Unexpected failures inside the API, such as a number that does not parse, give a
			// generic error; elsewhere they give 404.
			if (uri.startsWith(BASE)) {
				e.printStackTrace();
				return json(m("error", m("text", "请求参数有误")));
			}
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, MIME_PLAINTEXT, "Not Found");
	}

	/**
	 * Dispatches on the path after BASE. Every case except user/delFriend wraps its answer with
	 * ok, and an unknown path throws Err.
	 */
	Object api(String path, String client, U u) throws IOException {
		switch (path) {
		case "status/init": {
			// Unregistered users get their default nickname; registered ones get an empty nickname
			// plus their profile under client.
			Map<String, Object> r = m("nickname", u.reg ? "" : u.nick,
					"formula", m("calorie", "1", "donation", "" + PLEDGE), "init_pic", m("url", "", "version", 0),
					"donation_text", "每跑1公里捐出" + PLEDGE + "元，捐款全部用于公益", "down_url", host + "down");
			if (u.reg)
				r.put("client", prof(u));
			return ok(r);
		}
		case "run/total": {
			// For example, 23.5 km gives level 3 and a tip to run 6.5 km more to reach LV.4.
			double[] t = tot(u);
			int lv = lv(t[0]);
			return ok(m("data", m("total_mileage", t[0], "total_donation", t[1], "total_elapsedtime", (long) t[2],
					"level", lv, "upgrade_tip", "再跑" + num(lv * 10 - t[0]) + "公里升到LV." + (lv + 1), "medal", medal(t))));
		}
		case "run/standings": {
			List<U> a = all(u), c = circle(u);
			// all includes the caller even when unregistered, and circle always includes the
			// caller, so both ranks are at least 1.
			Map<String, Object> my = row(u, a.indexOf(u) + 1);
			my.put("friend_rank", c.indexOf(u) + 1);
			// type=friends ranks within the caller's circle, otherwise over everyone; fl numbers
			// the rows by their position.
			return ok(m("my_rank", my, "data", fl("friends".equals(p("type")) ? c : a, u, 0).get("data")));
		}
		case "run/history": {
			List<R> l = mine(u);
			List<Object> d = new ArrayList<>();
			// legspeed is minutes per km; km is always above zero because run/runningData rejects
			// anything else.
			for (R r : l)
				d.add(m("did", r.did, "mileage", r.km, "elapsedtime", r.secs, "donation", r.don, "speed", speed(r.km, r.secs),
						"legspeed", r.secs / 60.0 / r.km, "calorie", r.cal, "date", fmt("yyyy/MM/dd", r.date)));
			return ok(m("total", sum(l), "data", d));
		}
		case "run/stats": {
			List<R> l = mine(u), mon = new ArrayList<>();
			// val is parsed as yyyy-MM; a value that does not parse gives the generic error.
			YearMonth now = YearMonth.now(), ym = p("val").isEmpty() ? now : YearMonth.parse(p("val"));
			if (l.isEmpty()) // 没有任何记录：current.val 为空
				return ok(m("total", sum(l), "tabs", m("prev", null, "current", m("val", "", "title", ""), "next", null),
						"data", l));
			boolean earlier = false;
			TreeMap<Integer, double[]> days = new TreeMap<>();
			for (R r : l) {
				// Days are bucketed in the system default zone.
				LocalDate d = Instant.ofEpochSecond(r.date).atZone(ZoneId.systemDefault()).toLocalDate();
				earlier |= YearMonth.from(d).isBefore(ym);
				if (YearMonth.from(d).equals(ym)) {
					mon.add(r);
					double[] t = days.computeIfAbsent(d.getDayOfMonth(), k -> new double[3]);
					t[0] += r.km;
					t[1] += r.secs;
					t[2] += r.cal;
				}
			}
			List<Object> d = new ArrayList<>();
			// The TreeMap keeps days in ascending order.
			days.forEach((k, t) -> d.add(m("day", k, "mileage", t[0], "elapsedtime", (long) t[1], "speed", speed(t[0], t[1]),
					"calorie", t[2])));
			// prev is offered whenever any run precedes the shown month, even if the month just
			// before it is empty. next is offered only while the shown month is before the current
			// one.
			return ok(m("total", sum(mon), "tabs", m("prev", earlier ? tab(ym.minusMonths(1)) : null, "current", tab(ym),
					"next", ym.isBefore(now) ? tab(ym.plusMonths(1)) : null), "data", d));
		}
		case "user/acceptFriend": {
			List<U> l = pick(x -> u.asks.contains(x.uid));
			return ok(fl(l, u, l.size()));
		}
		case "user/recommendFriends": {
			// Lists registered users other than the caller who are not friends and have no pending
			// request in either direction.
			List<U> l = pick(x -> x.reg && x != u && !u.friends.contains(x.uid) && !u.asks.contains(x.uid)
					&& !x.asks.contains(u.uid));
			return ok(fl(l, u, l.size()));
		}
		case "user/findUser": {
			String n = p("nickname");
			// Plain substring match, so an empty nickname lists every other registered user.
			List<U> l = pick(x -> x.reg && x != u && x.nick.contains(n));
			return ok(fl(l, u, l.size()));
		}
		case "user/getFriends":
			// num here is the count of pending requests, not of friends.
			return ok(fl(pick(x -> u.friends.contains(x.uid)), u, u.asks.size()));
		case "user/setUserInfo": {
			String n = p("nickname"), h = p("height"), w = p("weight"), g = p("gender");
			// All checks run before anything is stored, so a rejected request changes nothing.
			if (n.isEmpty())
				throw new Err("请填写昵称");
			if (!in(h, 100, 300))
				throw new Err("请填写正确的身高(100-300厘米)");
			if (!in(w, 20, 200))
				throw new Err("请填写正确的体重(20-200公斤)");
			if (!g.equals("1") && !g.equals("2"))
				throw new Err("请选择性别");
			String img = img("header");
			if (img != null)
				u.header = img;
			u.nick = n;
			u.height = h;
			u.weight = w;
			u.gender = g;
			u.reg = true;
			return ok(prof(u));
		}
		case "run/runningData": {
			R r = new R();
			// Commas are stripped as digit grouping (1,234.5 becomes 1234.5), then the value is
			// rounded to two decimals; a tiny run that rounds to 0 is rejected.
			r.km = r2(Double.parseDouble(p("mileage").replace(",", "")));
			r.secs = Long.parseLong(p("elapsedtime"));
			if (r.km <= 0 || r.secs < 0)
				throw new Err("跑步数据有误");
			r.did = runs.size() + 1;
			r.uid = u.uid;
			r.don = r2(r.km * PLEDGE);
			// Weight counts only if it parses within 0 to 1000, otherwise calories are 0. For
			// example, 60 kg over 5 km gives 375.
			r.cal = r2((in(u.weight, 0, 1000) ? Double.parseDouble(u.weight) : 0) * r.km * 1.25); // 体重×公里×1.25
			r.date = now();
			runs.add(r);
			return ok("太棒了！你刚刚跑了" + num(r.km) + "km，为公益捐出了" + num(r.don) + "元，继续加油！");
		}
		case "sina/saveSinaUser": {
			String id = p("sina_id");
			if (id.isEmpty())
				throw new Err("微博授权失败");
			U k = u;
			// If several users hold this Weibo id, the last one wins.
			for (U x : users)
				if (id.equals(x.weibo))
					k = x;
			if (k != u) // 已知的微博账号：这台设备回到它的用户
				clients.put(client, k);
			k.weibo = id;
			// A token is issued once and kept on later sign-ins; who then finds the user by it.
			if (k.token == null)
				k.token = UUID.randomUUID().toString().replace("-", "");
			return ok(prof(k));
		}
		case "user/confirmFriend": {
			U x = byId(p("fid"));
			// Only an existing request from fid can be confirmed.
			if (!u.asks.remove(x.uid))
				throw new Err("没有这个好友请求");
			// Also drops the reverse request when both users had asked each other.
			x.asks.remove(u.uid);
			u.friends.add(x.uid);
			x.friends.add(u.uid);
			return ok(m("fid", x.uid));
		}
		case "user/sendFriend": {
			U x = byId(p("fid"));
			if (x == u)
				throw new Err("不能添加自己为好友");
			if (u.friends.contains(x.uid))
				throw new Err("你们已经是好友了");
			// Repeated requests are harmless because asks is a set.
			x.asks.add(u.uid);
			return ok(m("fid", x.uid));
		}
		case "user/delFriend": {
			U x = byId(p("fid"));
			if (!u.friends.remove(x.uid))
				throw new Err("你们还不是好友");
			x.friends.remove(u.uid);
			Map<String, Object> r = m("isDel", "1", "fid", "" + x.uid);
			// The same map goes out under both result and data.
			return m("result", r, "data", r);
		}
		case "group/addMessage": {
			M g = new M();
			g.mid = msgs.size() + 1;
			g.uid = u.uid;
			g.msg = p("message");
			g.time = now();
			String pic = img("mess_pic");
			// A picture takes precedence; without one, did must name one of the caller's own runs.
			if (pic != null)
				g.pic = pic;
			else {
				for (R r : mine(u))
					if (p("did").equals("" + r.did))
						g.rec = r;
				if (g.rec == null)
					throw new Err("没有这条跑步记录");
			}
			msgs.add(g);
			return ok(msg(g, u));
		}
		case "group/messageList": {
			int mid = p("mid").isEmpty() ? 0 : Integer.parseInt(p("mid"));
			List<Object> d = new ArrayList<>();
			// Walks back from the newest message and stops at 10. mid acts as a cursor: mid=15
			// gives up to 10 visible messages with mid below 15. Only the caller's and friends'
			// messages are visible.
			for (int i = msgs.size() - 1; i >= 0 && d.size() < 10; i--) {
				M g = msgs.get(i);
				if ((mid == 0 || g.mid < mid) && (g.uid == u.uid || u.friends.contains(g.uid)))
					d.add(msg(g, u));
			}
			return ok(m("data", d));
		}
		case "user/donation": {
			// A decimal comma is accepted: 12,5 becomes 12.5 and is stored as 12.50.
			double pay = Double.parseDouble(p("pay").replace(',', '.'));
			if (pay < 1)
				throw new Err("捐款金额不能少于1元");
			// The order number is the current time to the second, followed by the running count of
			// orders.
			String no = fmt("yyyyMMddHHmmss", now()) + (orders.size() + 1);
			// Locale.ROOT keeps a point as the decimal separator.
			orders.put(no, String.format(Locale.ROOT, "%.2f", pay));
			return ok(m("orderNo", no, "url", host + "pay/" + no));
		}
		}
		throw new Err("接口不存在");
	}

	// 提问者：已发出的 token，否则是这个 client 的用户(第一次见到时新建、未注册)
	U who(String client) throws IOException {
		String t = p("token");
		for (U x : users)
			if (!t.isEmpty() && t.equals(x.token))
				return x;
		U u = clients.get(client);
		if (u == null) {
			u = new U();
			u.uid = users.size() + 1;
			u.nick = "跑友" + u.uid;
			users.add(u);
			clients.put(client, u);
		}
		return u;
	}

	// multipart 的文字部分在 files 里(临时文件)，值为 null
	String p(String k) throws IOException {
		String v = q.get(k), fn = f.get(k);
		if (v == null && fn != null && !fn.isEmpty()) // 空的部分没有临时文件(路径为 "")
			v = new String(Files.readAllBytes(Paths.get(fn)), StandardCharsets.UTF_8);
		// Never null: missing keys give an empty string and values are trimmed, so callers test
		// isEmpty. A query value wins over a multipart part.
		return v == null ? "" : v.trim();
	}

	String img(String k) throws IOException {
		String fn = f.get(k);
		if (fn == null || fn.isEmpty())
			return null;
		// Each call stores a new copy; the returned path is relative, and url adds host.
		imgs.add(Files.readAllBytes(Paths.get(fn)));
		return "img/" + (imgs.size() - 1);
	}

	U byId(String s) {
		// An empty or non-numeric fid throws NumberFormatException, which serve turns into the
		// generic error.
		int i = Integer.parseInt(s);
		if (i < 1 || i > users.size())
			throw new Err("用户不存在");
		return users.get(i - 1);
	}

	List<R> mine(U u) { // 新的在前
		List<R> l = new ArrayList<>();
		for (R r : runs)
			if (r.uid == u.uid)
				l.add(0, r);
		return l;
	}

	double[] tot(U u) { // 里程、捐款、秒、卡路里
		double[] t = new double[4];
		for (R r : runs)
			if (r.uid == u.uid) {
				t[0] += r.km;
				t[1] += r.don;
				t[2] += r.secs;
				t[3] += r.cal;
			}
		return t;
	}

	Map<String, Object> sum(List<R> l) {
		double km = 0, s = 0, best = 0;
		for (R r : l) {
			km += r.km;
			s += r.secs;
			// min_time is the lowest minutes per km among runs with time, and 0 if there are none;
			// 5 km in 1500 s gives 5.0.
			if (r.secs > 0 && (best == 0 || r.secs / 60.0 / r.km < best))
				best = r.secs / 60.0 / r.km;
		}
		return m("elapsedtime", (long) s, "mileage", km, "speed", speed(km, s), "min_time", best);
	}

	static double speed(double km, double secs) {
		// Result is in km/h, and 0 when there is no time; 5 km in 1800 s gives 10.
		return secs > 0 ? km * 3600 / secs : 0;
	}

	static int lv(double km) {
		// One level per 10 km: 9.99 km is level 1 and 10 km is level 2.
		return 1 + (int) (km / 10);
	}

	Map<String, Object> medal(double[] t) {
		Map<String, Object> r = m();
		String[] k = { "medal_mileage", "medal_donation", "medal_rate" };
		// Thresholds are 10 km, 10 yuan and 3600 s. Only medals reached appear, so the map may be
		// empty; every URL gets the same image from serve.
		double[] v = { t[0] / 10, t[1] / 10, t[2] / 3600 };
		for (int i = 0; i < 3; i++)
			if (v[i] >= 1)
				r.put(k[i], m("big", host + "medal/" + k[i] + "_big.png", "small", host + "medal/" + k[i] + "_small.png"));
		return r;
	}

	Map<String, Object> prof(U u) {
		double[] t = tot(u);
		// token is an empty string until the user signs in with Weibo.
		return m("nickname", u.nick, "token", u.token == null ? "" : u.token, "header", url(u.header), "height", u.height,
				"weight", u.weight, "gender", u.gender, "total_mileage", t[0], "total_donation", t[1],
				"total_elapsedtime", (long) t[2], "total_calorie", t[3]);
	}

	Map<String, Object> row(U u, int rank) {
		double[] t = tot(u);
		return m("rank", rank, "uid", u.uid, "nickname", u.nick, "header", url(u.header), "level", lv(t[0]),
				"total_mileage", t[0], "total_donation", t[1], "medal", medal(t));
	}

	// 好友类列表；status: 0 无关系，1 请求等待中，2 好友
	Map<String, Object> fl(List<U> l, U me, int num) {
		List<Object> d = new ArrayList<>();
		for (U x : l) {
			Map<String, Object> r = row(x, d.size() + 1);
			// Friendship outranks a pending request in either direction.
			r.put("status", me.friends.contains(x.uid) ? 2 : me.asks.contains(x.uid) || x.asks.contains(me.uid) ? 1 : 0);
			d.add(r);
		}
		return m("num", num, "data", d);
	}

	// 按总里程排名
	List<U> pick(Predicate<U> f) {
		List<U> l = new ArrayList<>();
		for (U x : users)
			if (f.test(x))
				l.add(x);
		// Highest total mileage first, ties broken by lower uid; totals are recomputed for every
		// comparison.
		l.sort(Comparator.comparingDouble((U x) -> -tot(x)[0]).thenComparingInt(x -> x.uid));
		return l;
	}

	List<U> all(U u) {
		return pick(x -> x.reg || x == u);
	}

	List<U> circle(U u) {
		return pick(x -> x == u || u.friends.contains(x.uid));
	}

	Map<String, Object> msg(M g, U me) {
		U a = users.get(g.uid - 1);
		// rank and friend_rank are relative to the viewer and are 0 when the author is not in that
		// list.
		Map<String, Object> r = m("mid", g.mid, "nickname", a.nick, "header", url(a.header), "level", lv(tot(a)[0]),
				"rank", all(me).indexOf(a) + 1, "friend_rank", circle(me).indexOf(a) + 1, "message", g.msg,
				"updatetime", fmt("yyyy-MM-dd HH:mm", g.time), "mess_pic", url(g.pic));
		if (g.rec != null)
			r.put("record", m("mileage", g.rec.km, "elapsedtime", g.rec.secs, "calorie", g.rec.cal, "date", g.rec.date));
		return r;
	}

	static Map<String, Object> tab(YearMonth y) {
		// val is ISO yyyy-MM, which run/stats parses back.
		return m("val", y.toString(), "title", y.getYear() + "年" + String.format("%02d", y.getMonthValue()) + "月");
	}

	String url(String path) {
		// Keeps empty paths empty, so a missing header or picture gives an empty string.
		return path.isEmpty() ? "" : host + path;
	}

	static boolean in(String s, double lo, double hi) {
		// Bounds are inclusive; text that does not parse counts as out of range.
		try {
			double d = Double.parseDouble(s);
			return d >= lo && d <= hi;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static String fmt(String p, long secs) {
		// Creates a new formatter per call, in the default zone and locale.
		return new SimpleDateFormat(p).format(new Date(secs * 1000));
	}

	static double r2(double d) {
		// For example, 3.456 becomes 3.46.
		return Math.round(d * 100) / 100.0;
	}

	static String num(double d) { // 最多两位小数
		// For example, 6.5 gives 6.5 and 5.0 gives 5, never in exponent form.
		return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		// Takes alternating keys and values, and keys must be Strings; insertion order is kept for
		// the JSON output.
		for (int i = 0; i < kv.length; i += 2)
			r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(Object r) {
		return m("result", r);
	}

	static String js(Object o) {
		StringBuilder b = new StringBuilder();
		if (o == null)
			return "null";
		if (o instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet())
				b.append(b.length() > 0 ? "," : "").append(js(e.getKey())).append(':').append(js(e.getValue()));
			return "{" + b + "}";
		}
		if (o instanceof List) {
			for (Object x : (List<?>) o)
				b.append(b.length() > 0 ? "," : "").append(js(x));
			return "[" + b + "]";
		}
		// Doubles go through num, so they show at most two decimals.
		if (o instanceof Double)
			return num((Double) o);
		if (o instanceof Number)
			return o.toString();
		// Everything else becomes a quoted string, with quotes and backslashes escaped and control
		// characters as four-digit unicode escapes.
		for (char c : o.toString().toCharArray())
			b.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : "" + c);
		return "\"" + b + "\"";
	}

	Response json(Object o) {
		// Always HTTP 200, errors included.
		return newFixedLengthResponse(Response.Status.OK, "application/json; charset=utf-8", js(o));
	}

	Response html(String title, String body) {
		return newFixedLengthResponse(Response.Status.OK, "text/html; charset=utf-8",
				"<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>");
	}

	Response bytes(String mime, byte[] b) {
		return newFixedLengthResponse(Response.Status.OK, mime, new ByteArrayInputStream(b), b.length);
	}
}
