/*
 * Wraps every HTTP call the client makes to the film service. Each static method builds a GET URL
 * on port 8080 of DataUtil.serviceAddress, sends it with HttpUtil.executeGet and parses the JSON
 * reply with org.json. The result is either returned as beans or pushed into DataUtil's shared
 * static state. A null reply or any exception is swallowed after printing the stack trace, so
 * callers get an empty list, null, false or a default message instead of an exception. Most
 * account and payment calls store the whole reply with DataUtil.setCurrResp before testing RESCODE
 * against "0000", so the caller can read the server's details afterwards. getAddress rewrites
 * serviceAddress, so later calls reach whatever host it returned.
 */
package cn.com.elvaren.film.util;

import android.content.Context;

import cn.com.elvaren.film.bean.AD;
import cn.com.elvaren.film.bean.Bank;
import cn.com.elvaren.film.bean.Certificate;
import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.bean.Comment;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.bean.Order;
import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.bean.Price;
import cn.com.elvaren.film.bean.Recharge;
import cn.com.elvaren.film.bean.Seat;
import cn.com.elvaren.film.bean.Show;
import cn.com.elvaren.film.bean.Version;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds no state of its own; every method waits for the HTTP reply before it returns, and shared
 * results live in DataUtil and FileUtil.
 */
public class ApiUtil {

	/**
	 * Returns cinemas for cityId, grouped by JSONUtil.getCinemaByCityId. With assignCity true it
	 * always goes to the network and caches a non-null reply. Otherwise it reads
	 * FileUtil.getCinema first and fetches only when the cache returns "000". With no reply or a
	 * parse error, the empty map created up front is returned.
	 */
	public static HashMap<String, ArrayList<Cinema>> getCinemaList(Context cxt,
			boolean assignCity, String cityId) {
		HashMap<String, ArrayList<Cinema>> hashMap = new HashMap<String, ArrayList<Cinema>>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=ci&cityId=" + cityId;

			String res = null;
			if (assignCity) {
				res = HttpUtil.executeGet(cxt, url);
				if (res != null) {
					FileUtil.saveCinema(res);
				}
			} else {
				res = FileUtil.getCinema();
				// "000" is the only cached value that triggers a network fetch here; any other
				// cached text is parsed as it stands.
				if ("000".equals(res)) {
					res = HttpUtil.executeGet(cxt, url);
				}
				// Saves whatever res holds at this point, whether it came from the cache or from
				// the network.
				FileUtil.saveCinema(res);
			}

			if (res != null) {
				JSONArray array = new JSONArray(res);
				// getCinemaByCityId receives only cityId, not this array, so setAllCinemas runs
				// first to make the shared cinema list current before grouping.
				DataUtil.setAllCinemas(array);
				hashMap = JSONUtil.getCinemaByCityId(cityId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Same flow as getCinemaList against the ci2 endpoint, with the URL and raw reply logged. Both
	 * methods read and write through the same FileUtil.getCinema and saveCinema calls.
	 */
	public static HashMap<String, ArrayList<Cinema>> getCinemaList2(
			Context cxt, boolean assignCity, String cityId) {
		HashMap<String, ArrayList<Cinema>> hashMap = new HashMap<String, ArrayList<Cinema>>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=ci2&cityId=" + cityId;
			LogUtil.i("getCinemaList2 url  " + url);
			String res = null;
			if (assignCity) {
				res = HttpUtil.executeGet(cxt, url);
				if (res != null) {
					FileUtil.saveCinema(res);
				}
			} else {
				res = FileUtil.getCinema();
				if ("000".equals(res)) {
					res = HttpUtil.executeGet(cxt, url);
				}
				FileUtil.saveCinema(res);
			}
			LogUtil.i("getCinemaList2 res  " + res);
			if (res != null) {
				JSONArray array = new JSONArray(res);
				DataUtil.setAllCinemas(array);
				hashMap = JSONUtil.getCinemaByCityId(cityId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hashMap;
	}

	/**
	 * Returns the shows of one cinema on the date given in time, each with a Film and a Price
	 * built from the same flat JSON object. An exception on any element stops the loop, and the
	 * shows gathered so far are returned.
	 */
	public static ArrayList<Show> getShows(Context cxt, String cinemaId,
			String time) {
		ArrayList<Show> shows = new ArrayList<Show>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=show&cinemaId=" + cinemaId
					+ "&showDate=" + time;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONArray jsarr = new JSONArray(res);
				Date now = new Date();
				for (int i = 0; i < jsarr.length(); i++) {
					JSONObject s = (JSONObject) jsarr.get(i);
					Show show = new Show();
					show.setHallName(s.getString("hallName"));
					show.setShowSeqNo(s.getString("showSeqNo"));
					show.setShowDate(s.getString("showDate"));
					show.setShowTime(s.getString("showTime"));

					Film film = new Film(s.getString("filmId"),
							s.getString("filmName"),
							s.getString("filmLanguage"),
							s.getString("filmTime"));

					show.setFilm(film);
					Price price = new Price(s.getString("salePrice"),
							s.getString("vipPrice"),
							s.getString("cinemaPrice"));
					show.setPrice(price);

					// filmTime is parsed with DateUtil.strToDateLong and compared with the moment
					// parsing began. 1000 * (30 * 66) is 1,980,000 ms, so a show is kept only if
					// that time lies more than 33 minutes ahead: 40 minutes ahead passes, 30 does
					// not.
					Date t1 = DateUtil.strToDateLong(s.getString("filmTime"));
					if (t1.getTime() - now.getTime() > 1000 * (30 * 66)) {
						shows.add(show);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return shows;
	}

	/**
	 * Loads the current city's films, version info and promotion data in one request, so
	 * DataUtil.getCurrCity() must be set before the call. The reply must carry eazversion, films
	 * and tehui. A missing key throws and skips everything after it, though films and ads already
	 * collected are still stored below.
	 */
	public static ArrayList<Film> getAllFilms(Context cxt) {
		ArrayList<Film> films = new ArrayList<Film>();
		ArrayList<AD> ads = new ArrayList<AD>();
		try {

			String url = "http://"
					+ DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=hot&cityId="
					+ DataUtil.getCurrCity().getId();
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				LogUtil.i("getAllFilms res", res);
				JSONObject obj = new JSONObject(res);

				// 版本信息
				JSONObject version = obj.getJSONObject("eazversion");
				// DataUtil.version is overwritten on every parsed reply, before any film is read.
				DataUtil.version = new Version(version.getString("verNo"),
						version.getString("verIntro"), version.getString("url"),
						version.getString("pubDate"));

				JSONArray arr = obj.getJSONArray("films");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = (JSONObject) arr.get(i);
					// Keeps only films whose yc_time DateUtil.isAfterToday reports as not after
					// today; the rest are left out of this list.
					if (!DateUtil.isAfterToday(o.getString("yc_time"))) {
						Film film = new Film();
						film.setId(o.getString("filmID"));
						film.setName(o.getString("filmName"));
						film.setDuration(o.getString("duration"));
						film.setDirector(o.getString("director"));
						film.setDescription(o.getString("description"));
						film.setArea(o.getString("area"));
						film.setMainPerformer(o.getString("mainPerformer"));
						film.setYc_time(o.getString("yc_time"));
						film.setWebPoster(o.getString("webPoster"));
						film.setWebPoster2(o.getString("webPoster2"));
						films.add(film);
					}

				}
				JSONObject tehui = obj.getJSONObject("tehui");
				String show = tehui.getString("showLabel");
				// A showLabel of "0" turns the flag on; any other value, including an empty one,
				// turns it off.
				if ("0".equals(show)) {
					DataUtil.setHasTehui(true);
				} else {
					DataUtil.setHasTehui(false);
				}
				DataUtil.setStrong(tehui.getString("strongLabel"));
				// Each actList entry becomes one AD. The seven strings are passed in the order the
				// AD constructor takes them, and a missing key throws for the whole list.
				JSONArray actList = tehui.getJSONArray("actList");
				for (int i = 0; i < actList.length(); i++) {
					JSONObject opr = (JSONObject) actList.get(i);
					String actMethod = opr.getString("actMethod");
					String picurl = opr.getString("picUrl");
					String actCode = opr.getString("actCode");
					String actName = opr.getString("actName");
					String returnUrl = opr.getString("returnUrl");
					String wapUrl = opr.getString("wapUrl");
					String actLabel = opr.getString("actLabel");
					ads.add(new AD(actMethod, picurl, actCode, actName,
							returnUrl, wapUrl, actLabel));
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed or empty fetch leaves the film list already stored in DataUtil untouched. The
		// ad list is always replaced, possibly with an empty one.
		if (films.size() > 0) {
			DataUtil.setAllFilms(films);
		}
		DataUtil.setAdlist(ads);
		return films;
	}

	/**
	 * Builds the seat map for one show, keyed "rowNum_columnNum": row 3, column 12 gets "3_12". It
	 * also tracks the largest row and column numbers and the keys in reply order, storing them in
	 * DataUtil only after the whole array parses. Returns null when no reply arrives; if a seat
	 * fails to parse, the partly filled map is returned and the DataUtil grid values are not
	 * updated.
	 */
	public static HashMap<String, Seat> getAllSeat(Context cxt, String showSeqNo) {
		HashMap<String, Seat> seats = null;
		int columnNum = 0;
		int rowNum = 0;
		ArrayList<String> keys = new ArrayList<String>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=seat&showSeqNo=" + showSeqNo;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				seats = new HashMap<String, Seat>();
				// 所有座位信息
				JSONArray arr = new JSONArray(res);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = arr.getJSONObject(i);
					Seat seat = new Seat();
					seat.setCinemaId(obj.getString("cinemaID"));

					seat.setColumnId(obj.getString("columnId"));

					seat.setColumnNum(obj.getString("columnNum"));
					// columnNum and rowNum must be integer strings; a non-numeric value throws
					// NumberFormatException, which the outer catch absorbs.
					int currColumn = Integer.parseInt(obj
							.getString("columnNum"));
					// Keeps a running maximum: column numbers 5, 12, 8 leave 12. Because it starts
					// from 0, an empty seat array stores 0 for both dimensions.
					if (columnNum <= currColumn) {
						columnNum = currColumn;
					}

					seat.setDamagedFlag(obj.getString("damagedFlag"));
					seat.setRowId(obj.getString("rowId"));
					seat.setRowNum(obj.getString("rowNum"));
					int currRowNum = Integer.parseInt(obj.getString("rowNum"));
					if (rowNum <= currRowNum) {
						rowNum = currRowNum;
					}

					seat.setStatusType(obj.getString("statusType"));
					String key = (seat.getRowNum() + "_"
							+ seat.getColumnNum());
					seats.put(key, seat);
					// keys records reply order, which the HashMap does not keep. A repeated key is
					// appended again, while the map holds only the last seat for it.
					keys.add(key);
				}
				DataUtil.setMaxColumn(columnNum);
				DataUtil.setMaxRow(rowNum);
				DataUtil.setKeyList(keys);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seats;
	}

	/**
	 * Groups the cinemas showing filmID by district name. It stores the map and the district order
	 * in DataUtil even when the fetch fails, leaving both empty in that case. The city id in the
	 * URL comes from DataUtil.getCurrCity().
	 */
	public static HashMap<String, ArrayList<Cinema>> getCinemaListByFilm(
			Context cxt, String filmID, String cityID, String showDate) {
		HashMap<String, ArrayList<Cinema>> hashMap = new HashMap<String, ArrayList<Cinema>>();
		ArrayList<String> disctNameList = new ArrayList<String>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=cibyfilm&filmId=" + filmID
					+ "&cityId=" + DataUtil.getCurrCity().getId();
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONArray array = new JSONArray(res);
				int length = array.length();
				for (int i = 0; i < length; i++) {
					JSONObject cinema = array.getJSONObject(i);
					String disctName = cinema.getString("districtName");
					// disctNameList records each district the first time it appears, giving the
					// display order the map lacks. The empty list is created in the same step, so
					// the get below never returns null.
					if (!disctNameList.contains(disctName)) {
						disctNameList.add(disctName);
						hashMap.put(disctName, new ArrayList<Cinema>());
					}
					// The constructor with showCount is used only when the entry has that key;
					// otherwise the five-argument constructor is used.
					if (cinema.has("showCount")) {
						hashMap.get(disctName).add(
								new Cinema(cinema.getString("cinemaName"),
										cinema.getString("cinemaId"), cinema
												.getString("address"), disctName,
										cinema.getString("cinemaType"),
										cinema.getString("showCount")));
					} else {
						hashMap.get(disctName).add(
								new Cinema(cinema.getString("cinemaName"),
										cinema.getString("cinemaId"), cinema
												.getString("address"), disctName,
										cinema.getString("cinemaType")));
					}

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		DataUtil.setFilmCinemaMap(hashMap);
		DataUtil.setFilmDisctNames(disctNameList);
		return hashMap;
	}

	// 锁定座位接口
	public static JSONObject lockTicket(Context cxt, String seatList,
			String ShowSeqNo, String phone) {
		JSONObject o = null;

		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=lock&seatList="
					+ URLEncoder.encode(seatList) + "&showSeqNo=" + ShowSeqNo
					+ "&mobile=" + phone;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				o = new JSONObject(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	// 生成一个八位的随机数
	public static int getRendom() {
		double d = Math.random();
		// Math.random() lies in [0, 1), so floor(d * 100000000) gives a whole number from 0 to
		// 99,999,999, which fits in an int.
		double t = Math.floor(d * 100000000);
		int m = (int) t;
		// Values under 9,999,999 are redrawn by recursion, so the result lies between 9,999,999
		// and 99,999,999. For example, d = 0.04 gives 4,000,000 and is redrawn, while d = 0.5
		// gives 50,000,000 and is returned. About one draw in ten recurses.
		if (m < 9999999) {
			m = getRendom();
		}
		return m;
	}

	/**
	 * 生成订单接口
	 */

	public static JSONObject genOrder(Context cxt, String phoneNO, int seatNum,
			int payMoney, String message, String orderId) {
		JSONObject o = null;
		// txnAmount is payMoney plus 500 for every seat: payMoney 3000 with seatNum 2 sends 4000.
		int pay = payMoney + seatNum * 500;
		try {
			// message is URL-encoded twice: a space becomes "+" and then "%2B", so a single decode
			// still yields "+".
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/genorder?phoneNo=" + phoneNO
					+ "&goodscount=" + seatNum + "&txnAmount=" + pay
					+ "&message=" + URLEncoder.encode(URLEncoder.encode(message))
					+ "&orderId=" + orderId;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				o = new JSONObject(res);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 软音通支付接口
	 */

	public static String ivr_pay(Context cxt, String orderId, String pinNo,
			String account) {
		String response = "请求失败，请稍后重试";
		try {
			String random = DESUtils.getHexStr(48);

			// Both encrypt calls share the one string generated above, and that string goes out in
			// the URL alongside them.
			String data = DESUtils.encrypt(account, random);

			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/rytpay?p=rytpay&orderId=" + orderId
					+ "&pidNo=" + DESUtils.encrypt(pinNo, random) + "&account="
					+ data + "&random=" + random;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				response = o.getString("result");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * Returns true only when the reply's result equals "success". text is URL-encoded twice, like
	 * the order message, and phone is inserted as given.
	 */
	public static boolean feedback(Context cxt, String text, String phone) {
		String url = "http://"
				+ DataUtil.serviceAddress
				+ ":8080/mobilefilm/user?p=savefeedback&phoneNo="
				+ phone
				+ "&content=" + URLEncoder.encode(URLEncoder.encode(text));
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				String r = o.getString("result");
				if (r.equals("success")) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Asks the current host for an ip and replaces DataUtil.serviceAddress with it, so every later
	 * call in this class is sent to the new host. Returns true whenever a reply parses and carries
	 * ip, without checking the value. On failure the address stays as it was.
	 */
	public static boolean getAddress(Context cxt) {
		String url = "http://" + DataUtil.serviceAddress + ":8080/mobilefilm/ip";
		try {
			String res = HttpUtil.executeGet(cxt, url);
			LogUtil.i("getAddress-->" + res);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.serviceAddress = o.getString("ip");
				return true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Posts a rating for filmId, with text sent as commentType without encoding. On a "success"
	 * result, filmId is appended to the JSON array DataUtil keeps locally and saved back. The
	 * local list grows by one entry per success, so rating the same film twice repeats its id.
	 */
	public static boolean comment(Context cxt, String text, String phone,
			String filmId) {
		String url = "http://"
				+ DataUtil.serviceAddress
				+ ":8080/mobilefilm/user?p=savecomment&phoneNo="
				+ phone
				+ "&filmId=" + filmId + "&commentType=" + text;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				String r = o.getString("result");
				if (r.equals("success")) {
					// 通过Server效验，存储本地
					JSONArray arr = DataUtil.getComment(cxt);
					arr.put(filmId);
					DataUtil.saveComment(arr.toString(), cxt);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取电影的评论情况
	 */
	public static ArrayList<Comment> getComment(Context cxt, String filmId) {
		// Returns one Comment per entry of the reply's comment array. commentCount is read with
		// getInt, so a non-numeric count throws and leaves only the entries built before it.
		ArrayList<Comment> comments = new ArrayList<Comment>();
		String url = "http://"
				+ DataUtil.serviceAddress
				+ ":8080/mobilefilm/user?p=getcomment&filmId="
				+ filmId;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				JSONArray comment = o.getJSONArray("comment");
				for (int i = 0; i < comment.length(); i++) {
					JSONObject obj = comment.getJSONObject(i);
					comments.add(new Comment(obj.getString("commentName"), obj
							.getInt("commentCount"), obj
							.getString("commentType")));
				}

				return comments;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return comments;
	}

	/**
	 * 获取订单的历史情况
	 */
	public static ArrayList<Order> getOrderHis(Context cxt, String phone) {
		// Lowercase-key history call that returns Order beans directly, unlike the three-argument
		// getOrderHis, which stores its results in DataUtil.
		ArrayList<Order> history = new ArrayList<Order>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=record&phoneNo=" + phone;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				JSONArray his = o.getJSONArray("order");
				for (int i = 0; i < his.length(); i++) {
					JSONObject obj = his.getJSONObject(i);
					history.add(new Order(obj.getString("filmName"), obj
							.getString("cinemaName"), obj.getString("dealTime"),
							obj.getString("price")));
				}

				return history;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return history;
	}

	/**
	 * 获取支付的方式
	 */
	public static ArrayList<PayType> getPayType(Context cxt) {
		// Replaces DataUtil.payTypes and the stored pay names on every call, even when the fetch
		// fails and both lists are empty. The two lists stay index-aligned because each entry adds
		// to both.
		ArrayList<PayType> payList = new ArrayList<PayType>();
		ArrayList<String> payName = new ArrayList<String>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/about?p=paymethod";
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONArray pays = new JSONArray(res);
				for (int i = 0; i < pays.length(); i++) {
					JSONObject obj = pays.getJSONObject(i);
					payList.add(new PayType(obj.getString("payType"), obj
							.getString("payName")));
					payName.add(obj.getString("payName"));
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		DataUtil.payTypes = payList;
		DataUtil.setAllPayName(payName);
		return payList;
	}

	/**
	 * Builds two newline-terminated lists of bank names, so banks A and B give "A\nB\n". Both are
	 * stored in DataUtil only after both arrays parse; on failure the previous strings remain.
	 */
	public static void getBank(Context cxt) {
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/about?p=ivrbank";

		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				JSONArray c = o.getJSONArray("credit");
				JSONArray d = o.getJSONArray("debit");
				String credit = "";
				for (int i = 0; i < c.length(); i++) {
					JSONObject obj = c.getJSONObject(i);
					credit = credit + obj.getString("bankName") + "\n";
				}
				String debit = "";
				for (int i = 0; i < d.length(); i++) {
					JSONObject obj = d.getJSONObject(i);
					debit = debit + obj.getString("bankName") + "\n";
				}
				DataUtil.credit = credit;
				DataUtil.debit = debit;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 启动任务的接口
	 */
	public static String startTask(Context cxt, String url) {
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject obj = new JSONObject(res);
				return obj.getString("msg");
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return "参与活动失败，请稍候";
	}

	/**
	 * Sends phone and the URL-encoded password, and stores the reply with setCurrResp before
	 * RESCODE is checked, so failure details stay readable. On "0000" it saves the user with
	 * DataUtil.saveUser, along with the password and autoLogin choice. The saved data is the
	 * account number, amount and validity from ACCOUNTINFO, plus the last login time and VIP flag
	 * from the top level.
	 */
	public static boolean login(Context cxt, String phone, String password,
			boolean autoLogin) {
		// 登录
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/user1.1.0?p=login&PHONENO=" + phone
				+ "&PASSWORD=" + URLEncoder.encode(password);
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 登录成功
					JSONObject account = o.getJSONObject("ACCOUNTINFO");
					String account_no = account.getString("ACCOUNTNO");
					String account_money = account.getString("AMOUNT");
					String last_login = o.getString("LASTTIME");
					String vip_flag = o.getString("VIPFLAG");
					String v = account.getString("VALIDTIME");
					DataUtil.saveUser(phone, password, autoLogin, cxt,
							account_no, account_money, last_login, vip_flag, v);
					return true;
				} else {
					// 登录失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Boolean getFirstPassword(Context cxt, String phone, String type) {
		// 请求服务端给用户发送短信验证码
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/user1.1.0?p=msgcode&PHONENO=" + phone;
		// TYPE is appended only when type is not null, so null sends the plain request.
		if (type != null) {
			url += ("&TYPE=" + type);
		}
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;
				} else {
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Registers with phone, URL-encoded password and msgcode. On "0000" it stores the user with
	 * autoLogin false, an empty last-login time and a fixed validity text, since only the account
	 * number, amount and VIP flag are read from this reply.
	 */
	public static boolean register(Context cxt, String phone, String password,
			String msgcode) {
		// 注册接口
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/user1.1.0?p=register&PHONENO=" + phone
				+ "&PASSWORD=" + URLEncoder.encode(password) + "&MSGCODE=" + msgcode;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 注册成功，保存用户信息
					JSONObject account = o.getJSONObject("ACCOUNTINFO");
					String account_no = account.getString("ACCOUNTNO");
					String account_money = account.getString("AMOUNT");
					String vip_flag = o.getString("VIPFLAG");
					DataUtil.saveUser(phone, password, false, cxt, account_no,
							account_money, "", vip_flag, "未知");
					return true;
				} else {
					// 注册失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Sets new_pwd as the login password when msg_code is accepted. result stays false unless
	 * RESCODE is "0000", including when no reply arrives.
	 */
	public static boolean resetPassword(Context cxt, String phone,
			String new_pwd, String msg_code) {
		// 重置密码
		boolean result = false;// 默认失败
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/user1.1.0?p=" + "uploginpwdbymsgcode&"
				+ "PHONENO=" + phone + "&" + "PASSWORD" + "=" + URLEncoder.encode(new_pwd) + "&"
				+ "MSGCODE" + "=" + msg_code;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				// 获取请求信息
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				// 成功还是失败
				if ("0000".equals(RESCODE)) {
					result = true;
				} else {
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Both passwords are URL-encoded and p_type is sent as PASSWORDTYPE. Returns true only on
	 * RESCODE "0000".
	 */
	public static boolean changePassword(Context cxt, String phone,
			String old_pwd, String new_pwd, String p_type) {
		// 修改密码
		boolean result = false;
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=uppasswordbytype&PHONENO="
				+ phone + "&OLDPASSWORD=" + URLEncoder.encode(old_pwd) + "&NEWPASSWORD=" + URLEncoder.encode(new_pwd)
				+ "&PASSWORDTYPE=" + p_type;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					result = true;
				} else {
					// 失败
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends mQuit_id and mQuit_ans as the question id and answer. Returns true only on "0000", and
	 * the full reply stays available through setCurrResp either way.
	 */
	public static boolean changeQuestion(Context cxt, String phone,
			String mQuit_id, String mQuit_ans) {
		// 修改支付密码的验证问题
		boolean result = false;
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=savaquestion&PHONENO=" + phone
				+ "&PSWDQUESTION=" + mQuit_id + "&PSWDANSWER=" + mQuit_ans;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					result = true;
				} else {
					// 失败
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the question id and answer. A true result means RESCODE was "0000"; this method reads
	 * nothing else, so anything the server returned is reachable only through the stored
	 * setCurrResp reply.
	 */
	public static boolean getPassword(Context cxt, String phone, String a_id,
			String ans) {
		// 验证问题，并且获取密码
		// 获取支付密码：验证问题
		boolean result = false;
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=getzfpassword&PHONENO=" + phone
				+ "&PSWDQUESTION=" + a_id + "&PSWDANSWER=" + ans;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					result = true;
				} else {
					// 失败
					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Sends the same sendmsg request as reSendMSM with the parameters in a different order.
	 * Returns true only on "0000".
	 */
	public static boolean reloadMessage(Context cxt, String phone, String orderId) {
		// 小票的重新发送
		boolean result = false;
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=sendmsg&PHONENO=" + phone
				+ "&ORDERID=" + orderId;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功

					result = true;
				} else {
					// 失败

					result = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Parses ticket orders when type is "0" and recharge records otherwise, storing them with
	 * setOrderlist or setRechargelist. Returns true for any parsed reply, even when RESCODE is not
	 * "0000" and nothing is stored; false means no reply or an exception.
	 */
	public static boolean getOrderHis(Context cxt, String phone, String type) {
		// 查询交易记录
		// type 为 "0" 时查询购票记录，否则查询充值记录
		ArrayList<Order> history = new ArrayList<Order>();
		ArrayList<Recharge> recharge = new ArrayList<Recharge>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=getInfo&PHONENO=" + phone
				+ "&TYPE=" + type;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					if ("0".equals(type)) {
						// FILMINFO is required and throws if absent. DEALTIME, TICKETPRICE,
						// TICKETCOUNT, ORDERID and RESENDCOUNT are each optional, and a missing
						// one leaves its Order field unset.
						JSONArray his = o.getJSONArray("DEALINFO");
						for (int i = 0; i < his.length(); i++) {
							JSONObject obj = his.getJSONObject(i);
							String filmInfo = obj.getString("FILMINFO");
							Order order = new Order();
							order.setFilmName(filmInfo);
							if (obj.has("DEALTIME")) {
								order.setTime(obj.getString("DEALTIME"));
							}
							if (obj.has("TICKETPRICE")) {
								order.setPrice(obj.getString("TICKETPRICE"));
							}
							if (obj.has("TICKETCOUNT")) {
								// TICKETCOUNT and ORDERID are read as ints and turned back into
								// strings, so a numeric string such as "0012" comes back as "12",
								// and a non-numeric value throws.
								order.setTicketNum(String.valueOf(obj
										.getInt("TICKETCOUNT")));
							}
							if (obj.has("ORDERID")) {
								order.setOrderId(String.valueOf(obj
										.getInt("ORDERID")));
							}
							if (obj.has("RESENDCOUNT")) {
								order.setRepeatCount(obj.getString("RESENDCOUNT"));
							}
							history.add(order);
						}
						DataUtil.setOrderlist(history);
					} else {
						// Each recharge entry needs all five keys; a missing one throws, and
						// setRechargelist is then skipped.
						JSONArray his = o.getJSONArray("RECHARGEINFO");
						for (int i = 0; i < his.length(); i++) {
							JSONObject obj = his.getJSONObject(i);
							recharge.add(new Recharge(obj.getString("SERNO"),
									obj.getString("RECHARGETIME"), obj
											.getString("AMOUNT"), obj
											.getString("STATUS"), obj
											.getString("PAYTYPENAME")));
						}
						DataUtil.setRechargelist(recharge);
					}

					return true;
				} else {
					// 失败

					return true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Loads the user's bound cards, rewrites each display name with a masked card number and
	 * stores the list with setMyBanks. Returns true for any parsed reply, including a non-"0000"
	 * code that stores nothing.
	 */
	public static boolean getMyBank(Context cxt, String phone) {
		// 获取银行卡信息
		ArrayList<Bank> myBanks = new ArrayList<Bank>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=getbank&PHONENO=" + phone;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					JSONArray banks = o.getJSONArray("BANKINFO");
					for (int i = 0; i < banks.length(); i++) {
						JSONObject obj = banks.getJSONObject(i);
						Bank b;
						if (obj.has("BANKLOGO")) {
							b = new Bank(obj.getString("BANKNAME"),
									obj.getString("BANKTYPE"),
									String.valueOf(obj.getInt("BANKBINDID")),
									obj.getString("BANKCARD"),
									obj.getString("BANKLOGO"));
						} else {
							b = new Bank(obj.getString("BANKNAME"),
									obj.getString("BANKTYPE"),
									String.valueOf(obj.getInt("BANKBINDID")),
									obj.getString("BANKCARD"));
						}
						// Appends four asterisks and the last four card characters: name "Bank"
						// with card "6222001234567890" becomes "Bank****7890". A card shorter than
						// four characters makes substring throw, so the list is not stored and
						// false is returned.
						int length = b.getBankCard().length();
						String card = b.getBankCard().substring(length - 4);
						b.setBankName(b.getBankName() + "****" + card);
						myBanks.add(b);
					}
					DataUtil.setMyBanks(myBanks);
					return true;
				} else {
					// 失败
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;

	}

	/**
	 * Fills the debit and credit bank lists from the DEBIT and CREDIT arrays, with an empty card
	 * field. The logo constructor is used only when BANKLOGO exists. Both lists are stored only
	 * after both arrays parse.
	 */
	public static boolean getIVRBank(Context cxt) {
		// 获取IVR的银行卡列表，
		ArrayList<Bank> creditBanks = new ArrayList<Bank>();
		ArrayList<Bank> debitBanks = new ArrayList<Bank>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/account?p=ivrbank";
		try {
			String res = HttpUtil.executeGet(cxt, url);

			if (res != null) {
				JSONObject o = new JSONObject(res);
				JSONArray arr1 = o.getJSONArray("DEBIT");
				JSONArray arr2 = o.getJSONArray("CREDIT");
				for (int i = 0; i < arr1.length(); i++) {
					JSONObject obj = arr1.getJSONObject(i);
					if (obj.has("BANKLOGO")) {
						debitBanks.add(new Bank(obj.getString("BANKNAME"), obj
								.getString("BANKTYPE"), String.valueOf(obj
								.getInt("BANKID")), "", obj
								.getString("BANKLOGO")));
					} else {
						debitBanks.add(new Bank(obj.getString("BANKNAME"), obj
								.getString("BANKTYPE"), String.valueOf(obj
								.getInt("BANKID")), ""));
					}
				}
				for (int i = 0; i < arr2.length(); i++) {
					JSONObject obj = arr2.getJSONObject(i);
					if (obj.has("BANKLOGO")) {
						creditBanks.add(new Bank(obj.getString("BANKNAME"), obj
								.getString("BANKTYPE"), String.valueOf(obj
								.getInt("BANKID")), "", obj
								.getString("BANKLOGO")));
					} else {
						creditBanks.add(new Bank(obj.getString("BANKNAME"), obj
								.getString("BANKTYPE"), obj.getString("BANKID"),
								""));
					}

				}
				DataUtil.setCreditBanks(creditBanks);
				DataUtil.setDebitBanks(debitBanks);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Reads the same Film fields as getAllFilms, but with uppercase keys and no date filter. The
	 * stored coming-film list is replaced only when at least one film parsed.
	 */
	public static ArrayList<Film> getComingFilms(Context cxt) {
		ArrayList<Film> films = new ArrayList<Film>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=comingfilm";
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				JSONArray arr = o.getJSONArray("COMINGFILM");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject obj = (JSONObject) arr.get(i);
					Film film = new Film();
					film.setId(obj.getString("FILMID"));
					film.setName(obj.getString("FILMNAME"));
					film.setDuration(obj.getString("DURATION"));
					film.setDirector(obj.getString("DIRECTOR"));
					film.setDescription(obj.getString("DESCRIPTION"));
					film.setArea(obj.getString("AREA"));
					film.setMainPerformer(obj.getString("MAINPERFORMER"));
					film.setYc_time(obj.getString("YC_TIME"));
					film.setWebPoster(obj.getString("WEBPOSTER"));
					film.setWebPoster2(obj.getString("WEBPOSTER2"));
					films.add(film);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (films.size() > 0) {
			DataUtil.setCommingFilms(films);
		}
		return films;
	}

	/**
	 * Reads PAYTYPE, PAYNAME and SUPPORT for each method. Unlike getPayType, it replaces
	 * DataUtil.payTypes and the names only on RESCODE "0000".
	 */
	public static boolean getPayTypes(Context cxt) {
		// 获取所有支付方式
		ArrayList<PayType> payList = new ArrayList<PayType>();
		ArrayList<String> payName = new ArrayList<String>();
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/pay?p=getpay";
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				// Two display labels are rewritten in the raw reply text before parsing, so every
				// PAYNAME read below already carries the replacement wording. replaceAll treats
				// each first argument as a regular expression; these contain no special characters
				// and match as written.
				res = res.replaceAll("翼影账户", "电影账户");
				res = res.replaceAll("翼影电影卡", "水星电影卡");
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					JSONArray pays = o.getJSONArray("PAYMETHOD");
					for (int i = 0; i < pays.length(); i++) {
						JSONObject obj = pays.getJSONObject(i);
						payList.add(new PayType(obj.getString("PAYTYPE"), obj
								.getString("PAYNAME"), obj.getString("SUPPORT")));
						payName.add(obj.getString("PAYNAME"));
					}
					DataUtil.payTypes = payList;
					DataUtil.setAllPayName(payName);
					return true;
				} else {
					// 失败

					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	/**
	 * Pays orderId with the card number and URL-encoded payment password. The phone is taken from
	 * DataUtil.getUserPhone(cxt), not from a parameter. Returns true only on "0000".
	 */
	public static boolean yiYingPay(Context cxt, String orderId,
			String cardNumber, String zfpassword, String payType) {
		// 翼影支付。
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/pay?p=buyticket&FILMCARDNO=" + cardNumber
				+ "&PHONENO=" + DataUtil.getUserPhone(cxt)
				+ "&ORDERID=" + orderId + "&PASSWORD=" + URLEncoder.encode(zfpassword)
				+ "&PAYTYPE=" + payType;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);

				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;

	}

	// 根据活动ID，查询活动信息
	public static JSONObject getAct(Context cxt, String actId) {
		String url = "http://"
				+ DataUtil.serviceAddress
				+ ":8080/mobilefilm/privateServlet?method=QryAct&ACTID="
				+ actId;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject object = new JSONObject(res);
				DataUtil.setCurrResp(object);
				DataUtil.setActivity(object);
				String code = object.getString("RESCODE");
				if ("0000".equals(code)) {
					return object;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	// 验证用户传入的验证码
	public static boolean getActivityUser(Context cxt, String phoneNo,
			String actId, String code) {
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/privateServlet?method=QryUser&ACTID="
				+ actId + "&USERPHONE=" + phoneNo + "&VCODE=" + code;
		try {
			String res = HttpUtil.executeGet(cxt, url);

			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				DataUtil.setActivityUser(o);
				String result = o.getString("RESCODE");
				if ("0000".equals(result)) {
					// 成功
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Builds the activity seat map with the same "row_column" keys and DataUtil grid values as
	 * getAllSeat, but from uppercase fields inside SEATINFO. Returns null when there is no reply
	 * or RESCODE is not "0000".
	 */
	public static HashMap<String, Seat> getSeatByActId(Context cxt, String actId) {
		HashMap<String, Seat> seats = null;
		int columnNum = 0;
		int rowNum = 0;
		ArrayList<String> keys = new ArrayList<String>();
		String url = "http://"
				+ DataUtil.serviceAddress
				+ ":8080/mobilefilm/privateServlet?method=QrySeat&ACTID="
				+ actId;
		try {
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String result = o.getString("RESCODE");
				if ("0000".equals(result)) {
					// 成功
					seats = new HashMap<String, Seat>();
					// 所有座位信息
					JSONArray arr = o.getJSONArray("SEATINFO");

					for (int i = 0; i < arr.length(); i++) {
						JSONObject obj = arr.getJSONObject(i);
						Seat seat = new Seat();
						seat.setSeatId(obj.getString("SEATID"));
						// COLUMNNAME fills columnId and COLUMNID fills the numeric columnNum, and
						// ROWNAME and ROWID do the same for rows. The key therefore uses the
						// numeric ids: ROWID 2 and COLUMNID 7 give "2_7".
						seat.setColumnId(obj.getString("COLUMNNAME"));
						seat.setColumnNum(obj.getString("COLUMNID"));
						int currColumn = Integer.parseInt(obj
								.getString("COLUMNID"));
						if (columnNum <= currColumn) {
							columnNum = currColumn;
						}

						seat.setDamagedFlag(obj.getString("DAMAGESTATE"));
						seat.setRowId(obj.getString("ROWNAME"));
						seat.setRowNum(obj.getString("ROWID"));
						int currRowNum = Integer.parseInt(obj
								.getString("ROWID"));
						if (rowNum <= currRowNum) {
							rowNum = currRowNum;
						}

						seat.setStatusType(obj.getString("STATE"));
						String key = (seat.getRowNum() + "_" + seat
								.getColumnNum());
						seats.put(key, seat);
						keys.add(key);
					}
					DataUtil.setMaxColumn(columnNum);
					DataUtil.setMaxRow(rowNum);
					DataUtil.setKeyList(keys);

				} else {
					// 失败
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return seats;
	}

	/**
	 * Tops up the account. When bingType is "1", the card number and ID card are encrypted with
	 * the string from DESUtils.getHexStr(48), which is also sent as RANDOM; otherwise both go out
	 * empty. bankId is sent as both BANKID and BANKBINDID.
	 */
	public static boolean rechargePay(Context cxt, String payType,
			String bingType, String phoneNo, int ammount, String bankId,
			String bankCard, String IDCard, String userName, String cardAddress) {

		try {
			String random = DESUtils.getHexStr(48);
			String enAccount = "";
			String enIDCard = "";
			if ("1".equals(bingType)) {
				enAccount = DESUtils.encrypt(bankCard, random);
				enIDCard = DESUtils.encrypt(IDCard, random);
			}

			String url = "http://"
					+ DataUtil.serviceAddress
					+ ":8080/mobilefilm/pay?p=recharge&RANDOM="
					+ random
					+ "&PAYTYPE="
					+ payType
					+ "&BINDTYPE="
					+ bingType
					+ "&PHONENO="
					+ phoneNo
					+ "&AMOUNT="
					+ ammount
					+ "&BANKID="
					+ bankId
					+ "&BANKCARDNO="
					+ enAccount
					+ "&IDENTITYCARD="
					+ enIDCard
					+ "&BANKBINDID="
					+ bankId;
			// Only the ivr_credit type adds the cardholder name and card place, each URL-encoded
			// twice. A null payType throws here, and the method returns false.
			if (payType.equals("ivr_credit")) {
				url += "&PAYUSER="
						+ URLEncoder.encode(URLEncoder.encode(userName))
						+ "&PAYCARDPLACE="
						+ URLEncoder.encode(URLEncoder.encode(cardAddress));
			}
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Tops up from the card in filmCard with the URL-encoded password. amount is sent as the whole
	 * number given, and the result is true only on "0000".
	 */
	public static boolean rechargeByYiYingCard(Context cxt, String payType,
			String filmCard, String phoneNo, String password, int amount) {
		try {
			String url = "http://"
					+ DataUtil.serviceAddress
					+ ":8080/mobilefilm/pay?p=recharge&PAYTYPE="
					+ payType
					+ "&PHONENO="
					+ phoneNo
					+ "&FILMCARD=" + filmCard + "&PASSWORD=" + URLEncoder.encode(password)
					+ "&AMOUNT=" + amount;

			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	// 电影卡充值接口
	public static boolean rechargeByCard(Context cxt, String payType,
			String phoneNo, String password) {
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/pay?p=recharge" + "&PAYTYPE="
					+ payType + "&PHONENO=" + phoneNo + "&PASSWORD="
					+ URLEncoder.encode(password);

			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Pays orderId with the same encryption and ivr_credit handling as rechargePay. The one
	 * difference is that the card and ID fields default to the literal text "null" when bingType
	 * is not "1".
	 */
	public static boolean buyTicket(Context cxt, String orderId,
			String payType, String bingType, String bankId, String bankCard,
			String IDCard, String userName, String cardAddress) {
		// 购票支付
		try {
			String random = DESUtils.getHexStr(48);
			String enAccount = "null";
			String enIDCard = "null";
			if ("1".equals(bingType)) {
				enAccount = DESUtils.encrypt(bankCard, random);
				enIDCard = DESUtils.encrypt(IDCard, random);
			}
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/pay?p=buyticket&ORDERID=" + orderId
					+ "&RANDOM=" + random + "&PAYTYPE=" + payType
					+ "&BINDTYPE=" + bingType
					+ "&BANKID=" + bankId
					+ "&BANKCARDNO=" + enAccount + "&IDENTITYCARD=" + enIDCard
					+ "&BANKBINDID=" + bankId;

			if (payType.equals("ivr_credit")) {
				url += "&PAYUSER="
						+ URLEncoder.encode(URLEncoder.encode(userName))
						+ "&PAYCARDPLACE="
						+ URLEncoder.encode(URLEncoder.encode(cardAddress));
			}

			String res = HttpUtil.executeGet(cxt, url);

			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					// 成功
					return true;

				} else {
					// 失败
					return false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 补发验证码接口
	 */
	public static boolean reSendCode(Context cxt, String actId, String userPhone) {

		try {

			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/privateServlet?method=ReSendCode"
					+ "&ACTID=" + actId + "&USERPHONE=" + userPhone;

			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 票的锁定接口
	 */
	public static boolean chooseFreeSeat(Context cxt, String actId,
			String userPhone, String seatId) {
		try {
			String url = "http://"
					+ DataUtil.serviceAddress
					+ ":8080/mobilefilm/privateServlet?method=ChooseSeat"
					+ "&ACTID=" + actId + "&USERPHONE=" + userPhone + "&SEATID="
					+ URLEncoder.encode(seatId);
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Requests a verification code for actId. Only RESCODE is read, and the rest stays in the
	 * stored reply.
	 */
	public static boolean getFreeCode(Context cxt, String userPhone,
			String actId) {
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/privateServlet?method=GetVCode"
					+ "&USERPHONE=" + userPhone + "&ACTID=" + actId;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Refreshes the saved balance from ACCOUNTINFO.AMOUNT through DataUtil.saveAmmount. On any
	 * failure the saved amount is left as it was.
	 */
	public static boolean getAmmnout(Context cxt, String userPhone) {

		try {
			String url = "http://"
					+ DataUtil.serviceAddress
					+ ":8080/mobilefilm/account?p=getamount"
					+ "&PHONENO=" + userPhone;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					JSONObject accountinfo = o.getJSONObject("ACCOUNTINFO");
					String amount = accountinfo.getString("AMOUNT");
					DataUtil.saveAmmount(cxt, amount);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 重发短信接口
	 */
	public static boolean reSendMSM(Context cxt, String orderId,
			String userPhone) {
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/account?p=sendmsg" + "&ORDERID="
					+ orderId + "&PHONENO=" + userPhone;
			String res = HttpUtil.executeGet(cxt, url);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 支付宝支付校验接口
	 */
	public static String aliCheck(Context cxt, String orderId, int amount) {
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/alipay?&ORDERID=" + orderId;
			String res = HttpUtil.executeGet(cxt, url);
			LogUtil.i("ali --->" + res);
			if (res != null) {
				JSONObject o = new JSONObject(res);
				DataUtil.setCurrResp(o);
				String RESCODE = o.getString("RESCODE");
				if ("0000".equals(RESCODE)) {
					LogUtil.i(URLDecoder.decode(o.getString("TRADERESULT")));
					return o.getString("TRADERESULT");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 获取当前影院可选券列表接口
	 */
	public static ArrayList<Certificate> getCerList(Context cxt,
			String cinemaId, String ver) {
		ArrayList<Certificate> cers = new ArrayList<Certificate>();
		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=getCerType&cinemaId=" + cinemaId;
			if (ver != null) {
				url += "&ver=" + ver;
			}

			String res = HttpUtil.executeGet(cxt, url);
			LogUtil.i("getCerList --->" + res);
			if (res != null) {
				JSONArray arr = new JSONArray(res);
				for (int i = 0; i < arr.length(); i++) {
					JSONObject o = arr.getJSONObject(i);
					Certificate cer = new Certificate();

					if (o.has("cinemaId")) {
						cer.setCinemaId(o.getString("cinemaId"));
					}
					if (o.has("cerId")) {
						cer.setCerId(o.getString("cerId"));
					}
					if (o.has("ver")) {
						cer.setVer(o.getString("ver"));
					}
					if (o.has("certificateName")) {
						cer.setCertificateName(o
								.getString("certificateName"));
					}
					if (o.has("price")) {
						cer.setPrice(o.getString("price"));
					}

					if (o.has("ticketCount")) {
						cer.setTicketCount(o.getString("ticketCount"));
					}

					cers.add(cer);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cers;
	}

	/**
	 * 券订单生成接口
	 */
	public static JSONObject genCerOrder(Context cxt, String phoneNO,
			String ticketCount, String cerId, String cinemaId) {
		JSONObject o = null;

		try {
			String url = "http://" + DataUtil.serviceAddress
					+ ":8080/mobilefilm/film?p=getCerOrder&phoneNo=" + phoneNO
					+ "&ticketCount=" + ticketCount + "&cerId=" + cerId
					+ "&cinemaId=" + cinemaId;

			LogUtil.i("url---------------->" + url);
			String res = HttpUtil.executeGet(cxt, url);

			o = new JSONObject(res);

			LogUtil.i("res---------------->" + res);
			DataUtil.setCurrResp(o);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return o;
	}

	/**
	 * 获取城市列表
	 */
	public static void getCitys(Context cxt, boolean assignCity) {
		String url = "http://" + DataUtil.serviceAddress
				+ ":8080/mobilefilm/film?p=city";
		LogUtil.i("url ", url);
		try {
			String res = null;
			if (assignCity) {
				res = HttpUtil.executeGet(cxt, url);
				FileUtil.saveCity(res);
			} else {
				res = FileUtil.getCity();
				if ("000".equals(res)) {
					res = HttpUtil.executeGet(cxt, url);
				}
				FileUtil.saveCity(res);
			}

			LogUtil.i("res", res);
			JSONArray citys = new JSONArray(res);
			HashMap<String, City> allCities = DataUtil.getAllCities();
			for (int i = 0; i < citys.length(); i++) {
				JSONObject o = citys.getJSONObject(i);
				// Removes every 市 character from the name, so "X市" becomes "X". The stripped name
				// is both the map key and the City name, so two entries that differ only by that
				// character count as one.
				String cityName = o.getString("cityName").replace("市", "");
				// A name already in the map is skipped, so this path never adds a duplicate to the
				// name list.
				if (allCities.get(cityName) == null) {
					allCities.put(cityName,
							new City(o.getString("cityId"), cityName));
					DataUtil.getAllCityName().add(cityName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
