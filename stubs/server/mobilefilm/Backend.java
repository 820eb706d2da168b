// A small working replacement for the app's backend ("mobilefilm"), which can't be had here:
// its data (read from stubs/server/mobilefilm-data.txt) and the calls the app makes, done for
// real on that data: accounts, balances, seats, orders, vouchers, recharges, activities. SMS is
// a stand-in that prints and keeps each message; bank cards, Alipay and the IVR call are billing
// stand-ins that answer unpaid unless a test's own call said the next answer is paid.
package mobilefilm;

import static mobilefilm.Json.map;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Backend {
	static final String BASE = "http://" + MobileFilmServer.HOST + ":" + MobileFilmServer.PORT + "/mobilefilm/";
	/** Locked seats are held this long for payment. */
	static final long HOLD_MS = 15 * 60 * 1000L;
	/** Ticket messages may be sent again this many times. */
	static final int RESENDS = 3;

	static class Cinema {
		String id, cityId, district, name, address, type;
	}

	static class Film {
		String id, name, duration, director, area, performers, filmClass, description;
		int ycDays;
	}

	static class Hall {
		String id, cinemaId, name;
		int rows, cols;
		Set<String> sold, damaged;
	}

	static class Plan {
		String cinemaId, hallId, filmId, language, sale, vip, cinemaPrice;
		String[] todayOffsets, tomorrowTimes;
	}

	static class Show {
		String seqNo, date;
		Date time;
		Plan plan;
		Set<String> sold = new HashSet<>();
		Map<String, Order> held = new HashMap<>();
	}

	static class Cer {
		String cinemaId, cerId, ver, name, price, ticketCount;
	}

	static class Act {
		String id, filmId, cinemaId, hallName, describe, showTime;
		int rows, cols, seatCount, showDays, loseDays;
		Set<String> taken, damaged;
		Map<String, String> codes = new HashMap<>();
		Set<String> verified = new HashSet<>();
		Map<String, String> chosen = new HashMap<>();
		Map<String, String> invites = new HashMap<>();
		Map<String, Integer> resends = new HashMap<>();
	}

	static class Bank {
		String kind, id, name, type, logo;
	}

	static class Card {
		String no, password;
		long balance;
	}

	static class Account {
		String phone, loginPwd, payPwd, vip, accountNo, validTime, lastLogin, question, answer;
		long amount;
		List<Order> deals = new ArrayList<>();
		List<Map<String, Object>> recharges = new ArrayList<>();
		List<Map<String, Object>> cards = new ArrayList<>();
	}

	static class Order {
		int id;
		String phone, info, code, status = "held", dealTime;
		long money, created;
		int count, resends;
		Show show;
		List<String> seats;
		Cer cer;
	}

	String verNo, verIntro, verUrl, verDate, showLabel = "0", strongLabel = "1";
	final Map<String, String> cities = new LinkedHashMap<>();
	final Map<String, Cinema> cinemas = new LinkedHashMap<>();
	final Map<String, Film> films = new LinkedHashMap<>();
	final Map<String, Hall> halls = new HashMap<>();
	final List<Plan> plans = new ArrayList<>();
	final Map<String, List<Show>> showsByDate = new HashMap<>();
	final Map<String, Show> shows = new HashMap<>();
	final List<Cer> cers = new ArrayList<>();
	final List<Map<String, Object>> offers = new ArrayList<>();
	final Map<String, Act> acts = new HashMap<>();
	final List<Map<String, Object>> payTypes = new ArrayList<>();
	final List<Bank> banks = new ArrayList<>();
	final Map<String, Card> filmCards = new HashMap<>();
	final Map<String, Long> rechargeCards = new HashMap<>();
	final Set<String> usedRechargeCards = new HashSet<>();
	final Map<String, Account> accounts = new HashMap<>();
	final Map<String, Order> orders = new HashMap<>();
	final Map<String, String> msgCodes = new HashMap<>();
	final Map<String, int[]> comments = new HashMap<>();
	final Set<String> rated = new HashSet<>();
	final Set<String> taskDone = new HashSet<>();
	final Map<String, List<String>> sms = new HashMap<>();
	final Map<String, List<String>> feedback = new HashMap<>();
	final Set<String> paidNext = new HashSet<>();
	final SecureRandom random = new SecureRandom();
	int showSeq = 200000, orderSeq = 10000, accountSeq = 100, serial = 0, bindSeq = 900;

	Backend(Path dataFile) throws IOException {
		for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] f = line.replace("{base}", BASE).split("\\|", -1);
			switch (f[0]) {
			case "version":
				verNo = f[1];
				verIntro = f[2];
				verUrl = f[3];
				verDate = f[4];
				break;
			case "city":
				cities.put(f[1], f[2]);
				break;
			case "cinema": {
				Cinema c = new Cinema();
				c.id = f[1];
				c.cityId = f[2];
				c.district = f[3];
				c.name = f[4];
				c.address = f[5];
				c.type = f[6];
				cinemas.put(c.id, c);
				break;
			}
			case "film": {
				Film m = new Film();
				m.id = f[1];
				m.name = f[2];
				m.duration = f[3];
				m.director = f[4];
				m.area = f[5];
				m.performers = f[6];
				m.ycDays = Integer.parseInt(f[7]);
				m.filmClass = f[8];
				m.description = f[9];
				films.put(m.id, m);
				break;
			}
			case "hall": {
				Hall h = new Hall();
				h.id = f[1];
				h.cinemaId = f[2];
				h.name = f[3];
				h.rows = Integer.parseInt(f[4]);
				h.cols = Integer.parseInt(f[5]);
				h.sold = seatSet(f[6]);
				h.damaged = seatSet(f[7]);
				halls.put(h.id, h);
				break;
			}
			case "show": {
				Plan p = new Plan();
				p.cinemaId = f[1];
				p.hallId = f[2];
				p.filmId = f[3];
				p.language = f[4];
				p.sale = f[5];
				p.vip = f[6];
				p.cinemaPrice = f[7];
				p.todayOffsets = f[8].split(",");
				p.tomorrowTimes = f[9].split(",");
				plans.add(p);
				break;
			}
			case "cer": {
				Cer c = new Cer();
				c.cinemaId = f[1];
				c.cerId = f[2];
				c.ver = f[3];
				c.name = f[4];
				c.price = f[5];
				c.ticketCount = f[6];
				cers.add(c);
				break;
			}
			case "tehui":
				showLabel = f[1];
				strongLabel = f[2];
				break;
			case "offer":
				offers.add(map("actMethod", f[1], "picUrl", img(f[5]), "actCode", f[2], "actName", f[3],
						"returnUrl", f[6], "wapUrl", f[7], "actLabel", f[4]));
				break;
			case "act": {
				Act a = new Act();
				a.id = f[1];
				a.filmId = f[2];
				a.cinemaId = f[3];
				a.hallName = f[4];
				a.describe = f[5];
				a.rows = Integer.parseInt(f[6]);
				a.cols = Integer.parseInt(f[7]);
				a.taken = seatSet(f[8]);
				a.damaged = seatSet(f[9]);
				a.seatCount = Integer.parseInt(f[10]);
				a.showDays = Integer.parseInt(f[11]);
				a.showTime = f[12];
				a.loseDays = Integer.parseInt(f[13]);
				acts.put(a.id, a);
				break;
			}
			case "paytype":
				payTypes.add(map("PAYTYPE", f[1], "PAYNAME", f[2], "SUPPORT", f[3]));
				break;
			case "bank": {
				Bank b = new Bank();
				b.kind = f[1];
				b.id = f[2];
				b.name = f[3];
				b.type = f[4];
				b.logo = f[5];
				banks.add(b);
				break;
			}
			case "filmcard": {
				Card c = new Card();
				c.no = f[1];
				c.password = f[2];
				c.balance = Long.parseLong(f[3]);
				filmCards.put(c.no, c);
				break;
			}
			case "rechargecard":
				rechargeCards.put(f[1], Long.parseLong(f[2]));
				break;
			case "account": {
				Account a = new Account();
				a.phone = f[1];
				a.loginPwd = f[2];
				a.payPwd = f[3];
				a.amount = Long.parseLong(f[4]);
				a.vip = f[5];
				a.accountNo = f[6];
				a.validTime = f[7];
				accounts.put(a.phone, a);
				break;
			}
			case "boundcard":
				bindCard(accounts.get(f[1]), Integer.parseInt(f[2]), bank(f[3]), f[4]);
				break;
			default:
				throw new IOException("unknown record: " + line);
			}
		}
	}

	// ---- helpers ----

	static Set<String> seatSet(String s) {
		Set<String> set = new HashSet<>();
		for (String x : s.trim().split("\\s+")) {
			if (!x.isEmpty()) {
				set.add(x);
			}
		}
		return set;
	}

	static String img(String name) {
		return name.isEmpty() ? "" : BASE + "img/" + name + ".png";
	}

	static String date(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd").format(d);
	}

	static String dateTime(Date d) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d);
	}

	static String daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return date(c.getTime());
	}

	/** Fen as yuan with two decimals, as the screens show balances and deal prices. */
	static String yuan(long fen) {
		return String.format("%d.%02d", fen / 100, fen % 100);
	}

	static String seatName(String seat) {
		String[] rc = seat.split(":");
		return rc[0] + "排" + rc[1] + "座";
	}

	static Map<String, Object> resp(String code, String msg, Object... more) {
		Map<String, Object> m = map("RESCODE", code, "RESMSG", msg);
		m.putAll(map(more));
		return m;
	}

	static long parseMoney(String s) {
		try {
			return Long.parseLong(s);
		} catch (Exception e) {
			return -1;
		}
	}

	static boolean isPhone(String s) {
		return s != null && s.matches("1\\d{10}");
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	void sendSms(String phone, String text) {
		System.out.println("SMS to " + phone + ": " + text);
		sms.computeIfAbsent(phone, k -> new ArrayList<>()).add(text);
	}

	Bank bank(String id) {
		for (Bank b : banks) {
			if (b.id.equals(id)) {
				return b;
			}
		}
		return null;
	}

	void bindCard(Account a, int bindId, Bank b, String cardNo) {
		a.cards.add(map("BANKNAME", b.name, "BANKTYPE", b.type, "BANKBINDID", bindId, "BANKCARD", cardNo,
				"BANKLOGO", img(b.logo)));
	}

	/** Unpaid orders past their hold give their seats back. */
	void expire() {
		long now = System.currentTimeMillis();
		for (Order o : orders.values()) {
			if ("held".equals(o.status) && now - o.created > HOLD_MS) {
				o.status = "expired";
				if (o.show != null) {
					o.show.held.values().removeIf(x -> x == o);
				}
			}
		}
	}

	// ---- film ----

	List<Show> showsOn(String day) {
		List<Show> list = showsByDate.get(day);
		if (list != null) {
			return list;
		}
		list = new ArrayList<>();
		String today = date(new Date());
		for (Plan p : plans) {
			List<Date> times = new ArrayList<>();
			if (day.equals(today)) {
				// Today's shows lie ahead of now, on the next 5 minutes.
				for (String off : p.todayOffsets) {
					long t = System.currentTimeMillis() + Long.parseLong(off.trim()) * 60000L;
					t = (t / 300000L + 1) * 300000L;
					times.add(new Date(t));
				}
			} else if (day.compareTo(today) > 0) {
				for (String hm : p.tomorrowTimes) {
					try {
						times.add(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(day + " " + hm.trim()));
					} catch (Exception e) {
						// a bad time in the data: no show
					}
				}
			}
			for (Date t : times) {
				Show s = new Show();
				s.seqNo = String.valueOf(++showSeq);
				s.date = day;
				s.time = t;
				s.plan = p;
				s.sold.addAll(halls.get(p.hallId).sold);
				list.add(s);
				shows.put(s.seqNo, s);
			}
		}
		list.sort((a, b) -> a.time.compareTo(b.time));
		showsByDate.put(day, list);
		return list;
	}

	/** Shows still to come today (more than 33 minutes ahead, as the app lists them). */
	int showCount(String cinemaId, String filmId) {
		int n = 0;
		long limit = System.currentTimeMillis() + 33 * 60000L;
		for (Show s : showsOn(date(new Date()))) {
			if (s.plan.cinemaId.equals(cinemaId) && (filmId == null || s.plan.filmId.equals(filmId))
					&& s.time.getTime() > limit) {
				n++;
			}
		}
		return n;
	}

	Map<String, Object> filmFacts(Film m, boolean upper) {
		String[] k = { "filmID", "filmName", "duration", "director", "description", "area", "mainPerformer",
				"yc_time", "webPoster", "webPoster2" };
		Object[] v = { m.id, m.name, m.duration, m.director, m.description, m.area, m.performers,
				daysFromToday(m.ycDays), img("poster_" + m.id), img("poster2_" + m.id) };
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < k.length; i++) {
			r.put(upper ? k[i].toUpperCase() : k[i], v[i]);
		}
		return r;
	}

	Object film(Map<String, String> q) {
		String p = q.getOrDefault("p", "");
		switch (p) {
		case "city": {
			List<Object> l = new ArrayList<>();
			cities.forEach((id, name) -> l.add(map("cityId", id, "cityName", name)));
			return l;
		}
		case "ci":
		case "ci2": {
			List<Object> l = new ArrayList<>();
			for (Cinema c : cinemas.values()) {
				if (c.cityId.equals(q.get("cityId"))) {
					Map<String, Object> m = map("cityId", c.cityId, "cityName", cities.get(c.cityId),
							"districtName", c.district, "cinemaName", c.name, "cinemaId", c.id, "address", c.address,
							"cinemaType", c.type);
					if (!"1".equals(c.type)) {
						m.put("showCount", showCount(c.id, null));
					}
					l.add(m);
				}
			}
			return l;
		}
		case "hot": {
			List<Object> l = new ArrayList<>();
			for (Film m : films.values()) {
				if (m.ycDays <= 0) {
					l.add(filmFacts(m, false));
				}
			}
			return map("eazversion", map("verNo", verNo, "verIntro", verIntro, "url", verUrl, "pubDate", verDate),
					"films", l, "tehui", map("showLabel", showLabel, "strongLabel", strongLabel, "actList", offers));
		}
		case "comingfilm": {
			List<Object> l = new ArrayList<>();
			for (Film m : films.values()) {
				if (m.ycDays > 0) {
					l.add(filmFacts(m, true));
				}
			}
			return map("COMINGFILM", l);
		}
		case "show": {
			List<Object> l = new ArrayList<>();
			String day = q.getOrDefault("showDate", "");
			if (!day.matches("\\d{4}-\\d{2}-\\d{2}")) {
				return l;
			}
			for (Show s : showsOn(day)) {
				Plan pl = s.plan;
				if (pl.cinemaId.equals(q.get("cinemaId"))) {
					l.add(map("hallName", halls.get(pl.hallId).name, "showSeqNo", s.seqNo, "showDate", s.date,
							"showTime", new SimpleDateFormat("HH:mm").format(s.time), "filmId", pl.filmId,
							"filmName", films.get(pl.filmId).name, "filmLanguage", pl.language,
							"filmTime", dateTime(s.time), "salePrice", pl.sale, "vipPrice", pl.vip,
							"cinemaPrice", pl.cinemaPrice));
				}
			}
			return l;
		}
		case "cibyfilm": {
			List<Object> l = new ArrayList<>();
			for (Cinema c : cinemas.values()) {
				boolean shows = false;
				for (Plan pl : plans) {
					shows |= pl.cinemaId.equals(c.id) && pl.filmId.equals(q.get("filmId"));
				}
				if (shows && c.cityId.equals(q.get("cityId"))) {
					l.add(map("districtName", c.district, "cinemaName", c.name, "cinemaId", c.id, "address",
							c.address, "cinemaType", c.type, "showCount", showCount(c.id, q.get("filmId"))));
				}
			}
			return l;
		}
		case "seat": {
			Show s = shows.get(q.get("showSeqNo"));
			List<Object> l = new ArrayList<>();
			if (s == null) {
				return l;
			}
			Hall h = halls.get(s.plan.hallId);
			for (int r = 1; r <= h.rows; r++) {
				for (int c = 1; c <= h.cols; c++) {
					String key = r + ":" + c;
					boolean damaged = h.damaged.contains(key);
					boolean free = !damaged && !s.sold.contains(key) && !s.held.containsKey(key);
					l.add(map("cinemaID", h.cinemaId, "columnId", String.valueOf(c), "columnNum", String.valueOf(c),
							"damagedFlag", damaged ? "1" : "0", "rowId", String.valueOf(r), "rowNum",
							String.valueOf(r), "statusType", free ? "0" : "1"));
				}
			}
			return l;
		}
		case "lock":
			return lock(q);
		case "getCerType": {
			List<Object> l = new ArrayList<>();
			for (Cer c : cers) {
				if (c.cinemaId.equals(q.get("cinemaId")) && (q.get("ver") == null || c.ver.equals(q.get("ver")))) {
					l.add(map("cinemaId", c.cinemaId, "cerId", c.cerId, "ver", c.ver, "certificateName", c.name,
							"price", c.price, "ticketCount", c.ticketCount));
				}
			}
			return l;
		}
		case "getCerOrder":
			return cerOrder(q);
		default:
			return null;
		}
	}

	Object lock(Map<String, String> q) {
		Show s = shows.get(q.get("showSeqNo"));
		String list = q.getOrDefault("seatList", "");
		String phone = q.get("mobile");
		if (s == null) {
			return map("result", "1", "msg", "场次不存在");
		}
		if (s.time.getTime() < System.currentTimeMillis()) {
			return map("result", "2", "msg", "场次已开始");
		}
		if (!isPhone(phone)) {
			return map("result", "3", "msg", "手机号码有误");
		}
		Hall h = halls.get(s.plan.hallId);
		List<String> seats = new ArrayList<>(new LinkedHashSet<>(Arrays.asList(list.split("\\|"))));
		if (list.isEmpty() || seats.size() > 5) {
			return map("result", "4", "msg", "请选择1到5个座位");
		}
		for (String key : seats) {
			String[] rc = key.split(":");
			boolean inHall = rc.length == 2 && rc[0].matches("\\d+") && rc[1].matches("\\d+")
					&& Integer.parseInt(rc[0]) >= 1 && Integer.parseInt(rc[0]) <= h.rows
					&& Integer.parseInt(rc[1]) >= 1 && Integer.parseInt(rc[1]) <= h.cols;
			if (!inHall || h.damaged.contains(key) || s.sold.contains(key) || s.held.containsKey(key)) {
				return map("result", "5", "msg", "座位已被占用");
			}
		}
		Account a = accounts.get(phone);
		long price = Long.parseLong(a != null && !"0".equals(a.vip) ? s.plan.vip : s.plan.sale);
		Order o = newOrder(phone, price * seats.size(), seats.size());
		o.show = s;
		o.seats = seats;
		List<String> names = new ArrayList<>();
		for (String key : seats) {
			s.held.put(key, o);
			names.add(seatName(key));
		}
		o.info = films.get(s.plan.filmId).name + " " + cinemas.get(s.plan.cinemaId).name + " " + h.name + " "
				+ new SimpleDateFormat("yyyy-MM-dd HH:mm").format(s.time) + " " + String.join(",", names);
		return map("result", "0", "orderId", String.valueOf(o.id), "payMoney", String.valueOf(o.money));
	}

	Object cerOrder(Map<String, String> q) {
		Cer cer = null;
		for (Cer c : cers) {
			if (c.cerId.equals(q.get("cerId")) && c.cinemaId.equals(q.get("cinemaId"))) {
				cer = c;
			}
		}
		long count = parseMoney(q.get("ticketCount"));
		if (cer == null) {
			return map("result", "1", "msg", "兑换券不存在");
		}
		if (count < 1 || count > 10) {
			return map("result", "2", "msg", "购买数量须为1到10张");
		}
		if (!isPhone(q.get("phoneNo"))) {
			return map("result", "3", "msg", "手机号码有误");
		}
		Order o = newOrder(q.get("phoneNo"), Long.parseLong(cer.price) * count, (int) count);
		o.cer = cer;
		o.info = cinemas.get(cer.cinemaId).name + " " + cer.name + " " + count + "张";
		return map("result", "0", "orderId", String.valueOf(o.id), "payMoney", String.valueOf(o.money));
	}

	Order newOrder(String phone, long money, int count) {
		Order o = new Order();
		o.id = ++orderSeq;
		o.phone = phone;
		o.money = money;
		o.count = count;
		o.created = System.currentTimeMillis();
		orders.put(String.valueOf(o.id), o);
		return o;
	}

	/** The order is paid: seats sold, the deal recorded for the payer, the ticket sent by SMS. */
	void settle(Order o, String payer) {
		o.status = "paid";
		o.dealTime = dateTime(new Date());
		if (o.show != null) {
			for (String key : o.seats) {
				o.show.held.remove(key);
				o.show.sold.add(key);
			}
		}
		Account a = accounts.get(payer);
		if (a == null) {
			a = accounts.get(o.phone);
		}
		if (a != null) {
			a.deals.add(o);
		}
		o.code = (o.show != null ? "取票码" : "兑换码") + digits(8);
		sendSms(o.phone, "订单" + o.id + "支付成功：" + o.info + "，" + o.code + "。");
	}

	Object genOrder(Map<String, String> q) {
		Order o = orders.get(q.get("orderId"));
		if (o == null || !"held".equals(o.status)) {
			return map("RESPONSECODE", "000001", "RESPONSEMSG", "订单不存在或已处理");
		}
		long count = parseMoney(q.get("goodscount"));
		String amount = q.get("txnAmount");
		if (count != o.count || parseMoney(amount) != o.money + 500 * count) {
			return map("RESPONSECODE", "000002", "RESPONSEMSG", "订单金额不符");
		}
		String bestPayOrder = "BP" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.id;
		String partner = "0000000001";
		String sig;
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest((partner + o.id + bestPayOrder + amount)
					.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02X", b));
			}
			sig = sb.toString();
		} catch (Exception e) {
			sig = "";
		}
		return map("RESPONSECODE", "000000", "PARTNERID", partner, "PARTNERNAME", "电影票", "PARTNERORDERID",
				String.valueOf(o.id), "ORDERID", bestPayOrder, "TXNAMOUNT", amount, "RATING", "0", "GOODSNAME",
				q.getOrDefault("message", ""), "GOODSCOUNT", String.valueOf(count), "SIG", sig);
	}

	// ---- user: ratings, feedback, offer task ----

	Object user(Map<String, String> q) {
		switch (q.getOrDefault("p", "")) {
		case "getcomment": {
			int[] c = comments.getOrDefault(q.get("filmId"), new int[3]);
			return map("comment", List.of(map("commentName", "超赞", "commentCount", c[0], "commentType", "0"),
					map("commentName", "赞", "commentCount", c[1], "commentType", "1"),
					map("commentName", "一般", "commentCount", c[2], "commentType", "2")));
		}
		case "savecomment": {
			String type = q.getOrDefault("commentType", "");
			String film = q.getOrDefault("filmId", "");
			if (!films.containsKey(film) || !type.matches("[012]")) {
				return map("result", "fail", "msg", "评价有误");
			}
			if (!rated.add(q.getOrDefault("phoneNo", "") + "|" + film)) {
				return map("result", "fail", "msg", "您已经评价过该影片");
			}
			comments.computeIfAbsent(film, k -> new int[3])[Integer.parseInt(type)]++;
			return map("result", "success");
		}
		case "savefeedback":
			System.out.println("Feedback from " + q.get("phoneNo") + ": " + q.get("content"));
			feedback.computeIfAbsent(q.getOrDefault("phoneNo", ""), k -> new ArrayList<>()).add(q.getOrDefault("content", ""));
			return map("result", "success");
		default:
			return null;
		}
	}

	Object task(Map<String, String> q) {
		String phone = q.getOrDefault("phone", "");
		if (!accounts.containsKey(phone)) {
			return map("msg", "请先登录再参与活动");
		}
		if (!taskDone.add(q.get("actCode") + "|" + phone)) {
			return map("msg", "您已经参与过该活动");
		}
		return map("msg", "参与活动成功，感谢您的支持");
	}

	// ---- user1.1.0: sign-up and login ----

	Object user110(Map<String, String> q) {
		String phone = q.get("PHONENO");
		Account a = accounts.get(phone);
		switch (q.getOrDefault("p", "")) {
		case "msgcode": {
			String type = q.getOrDefault("TYPE", "");
			if (!isPhone(phone)) {
				return resp("0001", "请输入正确的手机号码");
			}
			if ("register".equals(type) && a != null) {
				return resp("0002", "该手机号已注册");
			}
			if (!"register".equals(type) && a == null) {
				return resp("0003", "该手机号尚未注册");
			}
			String code = digits(6);
			msgCodes.put(phone + "|" + type, code);
			sendSms(phone, "您的验证码是" + code + "，请勿告诉他人。");
			return resp("0000", "验证码已发送");
		}
		case "register": {
			String pwd = q.getOrDefault("PASSWORD", "");
			if (!isPhone(phone)) {
				return resp("0001", "请输入正确的手机号码");
			}
			if (a != null) {
				return resp("0002", "该手机号已注册");
			}
			String code = msgCodes.get(phone + "|register");
			if (code == null || !code.equals(q.get("MSGCODE"))) {
				return resp("0004", "验证码错误");
			}
			if (pwd.isEmpty()) {
				return resp("0005", "密码不能为空");
			}
			msgCodes.remove(phone + "|register");
			a = new Account();
			a.phone = phone;
			a.loginPwd = pwd;
			a.payPwd = digits(6);
			a.vip = "0";
			a.accountNo = String.valueOf(6000000000L + ++accountSeq);
			a.validTime = daysFromToday(365);
			accounts.put(phone, a);
			sendSms(phone, "您的电影账户" + a.accountNo + "已开通，初始支付密码为" + a.payPwd + "，请及时修改。");
			return resp("0000", "注册成功，初始支付密码为" + a.payPwd + "，已短信发送到您的手机", "VIPFLAG", a.vip,
					"ACCOUNTINFO", map("ACCOUNTNO", a.accountNo, "AMOUNT", yuan(a.amount), "VALIDTIME", a.validTime));
		}
		case "login": {
			if (a == null) {
				return resp("0006", "用户不存在");
			}
			if (!a.loginPwd.equals(q.get("PASSWORD"))) {
				return resp("0007", "密码错误");
			}
			String now = dateTime(new Date());
			String last = a.lastLogin == null ? now : a.lastLogin;
			a.lastLogin = now;
			return resp("0000", "登录成功", "LASTTIME", last, "VIPFLAG", a.vip, "ACCOUNTINFO",
					map("ACCOUNTNO", a.accountNo, "AMOUNT", yuan(a.amount), "VALIDTIME", a.validTime));
		}
		case "uploginpwdbymsgcode": {
			String pwd = q.getOrDefault("PASSWORD", "");
			if (a == null) {
				return resp("0003", "该手机号尚未注册");
			}
			String code = msgCodes.get(phone + "|uploginpwdbymsgcode");
			if (code == null || !code.equals(q.get("MSGCODE"))) {
				return resp("0004", "验证码错误");
			}
			if (pwd.isEmpty()) {
				return resp("0005", "密码不能为空");
			}
			msgCodes.remove(phone + "|uploginpwdbymsgcode");
			a.loginPwd = pwd;
			return resp("0000", "登录密码已重置");
		}
		default:
			return null;
		}
	}

	// ---- account ----

	Object account(Map<String, String> q) {
		String p = q.getOrDefault("p", "");
		if ("ivrbank".equals(p)) {
			List<Object> debit = new ArrayList<>(), credit = new ArrayList<>();
			for (Bank b : banks) {
				("DEBIT".equals(b.kind) ? debit : credit).add(map("BANKNAME", b.name, "BANKTYPE", b.type, "BANKID",
						Integer.parseInt(b.id), "BANKLOGO", img(b.logo)));
			}
			return resp("0000", "查询成功", "DEBIT", debit, "CREDIT", credit);
		}
		if ("record".equals(p)) {
			List<Object> l = new ArrayList<>();
			Account a = accounts.get(q.get("phoneNo"));
			for (Order o : a == null ? List.<Order>of() : a.deals) {
				l.add(map("filmName", o.info, "cinemaName",
						cinemas.get(o.show != null ? o.show.plan.cinemaId : o.cer.cinemaId).name, "dealTime",
						o.dealTime, "price", yuan(o.money)));
			}
			return map("order", l);
		}
		Account a = accounts.get(q.get("PHONENO"));
		if (a == null) {
			return resp("0006", "用户不存在");
		}
		switch (p) {
		case "uppasswordbytype": {
			boolean pay = "1".equals(q.get("PASSWORDTYPE"));
			String pwd = q.getOrDefault("NEWPASSWORD", "");
			if (!(pay ? a.payPwd : a.loginPwd).equals(q.get("OLDPASSWORD"))) {
				return resp("0009", "原密码错误");
			}
			if (pwd.isEmpty()) {
				return resp("0005", "密码不能为空");
			}
			if (pay) {
				a.payPwd = pwd;
			} else {
				a.loginPwd = pwd;
			}
			return resp("0000", pay ? "支付密码修改成功" : "登录密码修改成功");
		}
		case "savaquestion": {
			String question = q.getOrDefault("PSWDQUESTION", "");
			String answer = q.getOrDefault("PSWDANSWER", "");
			if (!question.matches("\\d+") || answer.isEmpty()) {
				return resp("0010", "请选择问题并填写答案");
			}
			a.question = question;
			a.answer = answer;
			return resp("0000", "密码提示问题设置成功");
		}
		case "getzfpassword": {
			if (a.question == null) {
				return resp("0011", "您尚未设置密码提示问题");
			}
			if (!a.question.equals(q.get("PSWDQUESTION")) || !a.answer.equals(q.get("PSWDANSWER"))) {
				return resp("0008", "密码提示问题或答案错误");
			}
			sendSms(a.phone, "您的电影账户支付密码为" + a.payPwd + "，请妥善保管。");
			return resp("0000", "支付密码已通过短信发送到您的手机");
		}
		case "getamount":
			return resp("0000", "查询成功", "ACCOUNTINFO", map("ACCOUNTNO", a.accountNo, "AMOUNT", yuan(a.amount)));
		case "getInfo": {
			if ("0".equals(q.get("TYPE"))) {
				List<Object> l = new ArrayList<>();
				for (Order o : a.deals) {
					l.add(map("FILMINFO", o.info, "DEALTIME", o.dealTime, "TICKETPRICE", yuan(o.money), "TICKETCOUNT",
							o.count, "ORDERID", o.id, "RESENDCOUNT", String.valueOf(o.resends)));
				}
				return resp("0000", "查询成功", "DEALINFO", l);
			}
			return resp("0000", "查询成功", "RECHARGEINFO", a.recharges);
		}
		case "sendmsg": {
			for (Order o : a.deals) {
				if (String.valueOf(o.id).equals(q.get("ORDERID"))) {
					if (o.resends >= RESENDS) {
						return resp("0012", "已超出三次重发");
					}
					o.resends++;
					sendSms(o.phone, "订单" + o.id + "：" + o.info + "，" + o.code + "。");
					return resp("0000", "短信已重新发送");
				}
			}
			return resp("0013", "订单不存在");
		}
		case "getbank":
			return resp("0000", "查询成功", "BANKINFO", a.cards);
		default:
			return null;
		}
	}

	// ---- pay ----

	Object pay(Map<String, String> q) {
		String p = q.getOrDefault("p", "");
		String type = q.getOrDefault("PAYTYPE", "");
		if ("getpay".equals(p)) {
			return resp("0000", "查询成功", "PAYMETHOD", payTypes);
		}
		if ("buyticket".equals(p)) {
			Order o = orders.get(q.get("ORDERID"));
			if (o == null) {
				return resp("0020", "订单不存在");
			}
			if (!"held".equals(o.status)) {
				return resp("0021", "paid".equals(o.status) ? "订单已支付" : "订单已过期，请重新下单");
			}
			switch (type) {
			case "yiying": {
				Account a = accounts.get(q.get("PHONENO"));
				if (a == null || !a.accountNo.equals(q.get("FILMCARDNO"))) {
					return resp("0031", "电影账户不存在");
				}
				if (!a.payPwd.equals(q.get("PASSWORD"))) {
					return resp("0032", "支付密码错误");
				}
				if (a.amount < o.money) {
					return resp("0033", "账户余额不足，请先充值");
				}
				a.amount -= o.money;
				settle(o, a.phone);
				return resp("0000", "支付成功，请注意查收短信");
			}
			case "filmcard": {
				Card c = filmCards.get(q.get("FILMCARDNO"));
				if (c == null || !c.password.equals(q.get("PASSWORD"))) {
					return resp("0034", "电影卡卡号或密码错误");
				}
				if (c.balance < o.money) {
					return resp("0035", "电影卡余额不足");
				}
				c.balance -= o.money;
				settle(o, q.get("PHONENO"));
				return resp("0000", "支付成功，请注意查收短信");
			}
			case "ivr_debit":
			case "ivr_credit": {
				Object unpaid = bank(type, q, accounts.get(o.phone));
				if (unpaid != null) {
					return unpaid;
				}
				settle(o, o.phone);
				return resp("0000", "支付成功，请注意查收短信");
			}
			default:
				return resp("0036", "不支持的支付方式");
			}
		}
		if ("recharge".equals(p)) {
			Account a = accounts.get(q.get("PHONENO"));
			if (a == null) {
				return resp("0006", "用户不存在");
			}
			long amount;
			String name;
			switch (type) {
			case "filmcard": {
				Card c = filmCards.get(q.get("FILMCARD"));
				amount = parseMoney(q.get("AMOUNT"));
				if (c == null || !c.password.equals(q.get("PASSWORD"))) {
					return resp("0034", "电影卡卡号或密码错误");
				}
				if (amount <= 0) {
					return resp("0037", "充值金额有误");
				}
				if (c.balance < amount) {
					return resp("0035", "电影卡余额不足");
				}
				c.balance -= amount;
				name = "电影卡";
				break;
			}
			case "rechargecard": {
				String secret = q.getOrDefault("PASSWORD", "");
				if (!rechargeCards.containsKey(secret)) {
					return resp("0038", "充值卡密码错误");
				}
				if (!usedRechargeCards.add(secret)) {
					return resp("0039", "该充值卡已使用");
				}
				amount = rechargeCards.get(secret);
				name = "充值卡";
				break;
			}
			case "ivr_debit":
			case "ivr_credit": {
				amount = parseMoney(q.get("AMOUNT"));
				if (amount <= 0) {
					return resp("0037", "充值金额有误");
				}
				Object unpaid = bank(type, q, a);
				if (unpaid != null) {
					return unpaid;
				}
				name = "ivr_debit".equals(type) ? "储蓄卡" : "信用卡";
				break;
			}
			default:
				return resp("0036", "不支持的充值方式");
			}
			a.amount += amount;
			a.recharges.add(map("SERNO", "CZ" + new SimpleDateFormat("yyyyMMdd").format(new Date())
					+ String.format("%04d", ++serial), "RECHARGETIME", dateTime(new Date()), "AMOUNT", yuan(amount),
					"STATUS", "成功", "PAYTYPENAME", name));
			return resp("0000", "充值成功，充值金额" + yuan(amount) + "元，账户余额" + yuan(a.amount) + "元");
		}
		return null;
	}

	/**
	 * The bank's billing stand-in: null when paid (only after a test's control call), else the
	 * unpaid answer. A paid payment with a new card (BINDTYPE 1) binds the card to the user.
	 */
	Object bank(String type, Map<String, String> q, Account a) {
		if (!paidNext.remove(type)) {
			return resp("0050", "银行未确认支付，订单未完成");
		}
		Bank b = bank(q.get("BANKID"));
		if ("1".equals(q.get("BINDTYPE")) && a != null && b != null) {
			try {
				bindCard(a, ++bindSeq, b, decrypt(q.get("BANKCARDNO"), q.get("RANDOM")));
			} catch (Exception e) {
				return resp("0051", "银行卡信息有误");
			}
		}
		return null;
	}

	/** The protocol's 3DES (as the app's DESUtils): the 48-hex-digit key, hex data. */
	static String decrypt(String hex, String key) throws Exception {
		Cipher c = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(hexBytes(key), "DESede"));
		return new String(c.doFinal(hexBytes(hex)), StandardCharsets.UTF_8);
	}

	static byte[] hexBytes(String hex) {
		byte[] b = new byte[hex.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	Object alipay(Map<String, String> q) {
		Order o = orders.get(q.get("ORDERID"));
		if (o == null || !"held".equals(o.status)) {
			return resp("0020", "订单不存在或已处理");
		}
		if (!paidNext.remove("alipay")) {
			return resp("0050", "支付宝未确认支付，订单未完成");
		}
		settle(o, o.phone);
		String info = "partner=\"0000000001\"&out_trade_no=\"" + o.id + "\"&subject=\"电影票\"&total_fee=\""
				+ yuan(o.money) + "\"&result=\"success\"";
		return resp("0000", "支付成功", "TRADERESULT", java.net.URLEncoder.encode(info, StandardCharsets.UTF_8));
	}

	Object rytpay(Map<String, String> q) {
		Order o = orders.get(q.get("orderId"));
		if (o == null || !"held".equals(o.status)) {
			return map("result", "订单不存在或已处理");
		}
		if (!paidNext.remove("rytpay")) {
			return map("result", "银行未确认支付，订单未完成");
		}
		settle(o, o.phone);
		return map("result", "支付成功，请注意查收短信");
	}

	Object about(Map<String, String> q) {
		if ("paymethod".equals(q.get("p"))) {
			List<Object> l = new ArrayList<>();
			for (Map<String, Object> t : payTypes) {
				l.add(map("payType", t.get("PAYTYPE"), "payName", t.get("PAYNAME")));
			}
			return l;
		}
		if ("ivrbank".equals(q.get("p"))) {
			List<Object> debit = new ArrayList<>(), credit = new ArrayList<>();
			for (Bank b : banks) {
				("DEBIT".equals(b.kind) ? debit : credit).add(map("bankName", b.name));
			}
			return map("credit", credit, "debit", debit);
		}
		return null;
	}

	// ---- privateServlet: free-ticket activities ----

	Object activity(Map<String, String> q) {
		Act a = acts.get(q.get("ACTID"));
		if (a == null) {
			return resp("0060", "活动不存在");
		}
		String phone = q.getOrDefault("USERPHONE", "");
		switch (q.getOrDefault("method", "")) {
		case "QryAct": {
			Film m = films.get(a.filmId);
			Cinema c = cinemas.get(a.cinemaId);
			return resp("0000", "查询成功", "ACT_ID", a.id, "ACT_DESCRIBE", a.describe, "FILM_NAME", m.name,
					"ACT_STARTTIME", daysFromToday(0), "ACT_LOSETIME", daysFromToday(a.loseDays), "CINEMA_NAME",
					c.name, "HALL_NAME", a.hallName, "CINEMA_ADDRESS", c.address, "SHOW_FILMTIME",
					daysFromToday(a.showDays) + " " + a.showTime, "FILM_WEBPOSTER", img("poster_" + m.id),
					"FILM_AREA", m.area, "FILM_DESCRIPTION", m.description, "FILM_DIRECTOR", m.director,
					"FILM_DURATION", m.duration, "FILM_FILMCLASS", m.filmClass, "FILM_YCTIME",
					daysFromToday(m.ycDays), "FILM_MAINPERFORMER", m.performers);
		}
		case "GetVCode": {
			if (!isPhone(phone)) {
				return resp("0001", "请输入正确的手机号码");
			}
			String code = digits(6);
			a.codes.put(phone, code);
			sendSms(phone, "您参加活动的验证码是" + code + "。");
			return resp("0000", "验证码已发送");
		}
		case "QryUser": {
			String code = a.codes.get(phone);
			if (code == null || !code.equals(q.get("VCODE"))) {
				return resp("0061", "验证码有误");
			}
			a.verified.add(phone);
			String seats = a.chosen.get(phone);
			return resp("0000", "验证成功", "SEATCOUNT", String.valueOf(a.seatCount), "HISTORY",
					seats == null ? "0" : "1", "USERPHONE", phone, "SEATNAME", seats == null ? "" : seats);
		}
		case "QrySeat": {
			List<Object> l = new ArrayList<>();
			for (int r = 1; r <= a.rows; r++) {
				for (int c = 1; c <= a.cols; c++) {
					String key = r + ":" + c;
					l.add(map("SEATID", String.valueOf(r * 100 + c), "COLUMNNAME", String.valueOf(c), "COLUMNID",
							String.valueOf(c), "DAMAGESTATE", a.damaged.contains(key) ? "1" : "0", "ROWNAME",
							String.valueOf(r), "ROWID", String.valueOf(r), "STATE",
							a.damaged.contains(key) || a.taken.contains(key) ? "1" : "0"));
				}
			}
			return resp("0000", "查询成功", "SEATINFO", l);
		}
		case "ChooseSeat": {
			if (!a.verified.contains(phone)) {
				return resp("0062", "请先验证手机号码");
			}
			if (a.chosen.containsKey(phone)) {
				return resp("0063", "您已经选过座位");
			}
			List<String> keys = new ArrayList<>();
			for (String id : new LinkedHashSet<>(Arrays.asList(q.getOrDefault("SEATID", "").split("\\|")))) {
				String key = id.matches("\\d{3,}") ? Integer.parseInt(id) / 100 + ":" + Integer.parseInt(id) % 100 : "";
				String[] rc = key.split(":");
				if (key.isEmpty() || Integer.parseInt(rc[0]) > a.rows || Integer.parseInt(rc[1]) < 1
						|| Integer.parseInt(rc[1]) > a.cols || a.taken.contains(key) || a.damaged.contains(key)) {
					return resp("0064", "座位已被占用，请重新选择");
				}
				keys.add(key);
			}
			if (keys.isEmpty() || keys.size() > a.seatCount) {
				return resp("0065", "请选择1到" + a.seatCount + "个座位");
			}
			List<String> names = new ArrayList<>();
			for (String key : keys) {
				a.taken.add(key);
				names.add(seatName(key));
			}
			String seats = String.join(",", names);
			a.chosen.put(phone, seats);
			a.invites.put(phone, digits(8));
			sendSms(phone, "您已成功报名" + films.get(a.filmId).name + "活动，座位" + seats + "，入场邀请码"
					+ a.invites.get(phone) + "。");
			return resp("0000", "选座成功", "SEATNAME", seats);
		}
		case "ReSendCode": {
			if (!a.chosen.containsKey(phone)) {
				return resp("0066", "您尚未报名该活动");
			}
			int n = a.resends.getOrDefault(phone, 0);
			if (n >= RESENDS) {
				return resp("0000", "您已经超出发送最大次数", "CANRESEND", "0");
			}
			a.resends.put(phone, n + 1);
			sendSms(phone, "您的座位" + a.chosen.get(phone) + "，入场邀请码" + a.invites.get(phone) + "。");
			return resp("0000", "邀请码已重新发送", "CANRESEND", "1");
		}
		default:
			return null;
		}
	}
}
