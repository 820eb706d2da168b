/*
 * Holds the app's shared state in static fields reached through static getters and setters, so any
 * screen can read what another stored: film lists, cinema maps, the current city, pay types, bank
 * lists and seat bounds. A second group persists small items in the SharedPreferences files
 * "data", "user", "comment" and "tishi". Reads of the saved user compare the stored subscriber and
 * device IDs with the phone's current ones. It also keeps a list of open activities for lookup and
 * finishing, plus string helpers for dates, times and phone numbers. Each value is whatever a
 * caller last set, and many start null.
 */
package cn.com.elvaren.film.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import cn.com.elvaren.film.bean.AD;
import cn.com.elvaren.film.bean.Bank;
import cn.com.elvaren.film.bean.Cinema;
import cn.com.elvaren.film.bean.City;
import cn.com.elvaren.film.bean.Film;
import cn.com.elvaren.film.bean.Order;
import cn.com.elvaren.film.bean.PayType;
import cn.com.elvaren.film.bean.Recharge;
import cn.com.elvaren.film.bean.Show;
import cn.com.elvaren.film.bean.User;
import cn.com.elvaren.film.bean.Version;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DataUtil
{
	// The film.server system property points the app at another backend (127.0.0.1 here).
	public static String serviceAddress = System.getProperty("film.server", "203.0.113.10");
	
	/**
	 * Screen size defaults, kept until a caller overwrites them.
	 */
	public static int device_height = 800;
	public static int device_width = 480;
	public static String credit="";	//信用卡电影通渠道号
	public static String debit="";	//储备卡电影通渠道号
	public static boolean isFromCinema = false;
	/**
	 * Public, and also reached through getPayTypes and setPayTypes; both routes touch this same
	 * field.
	 */
	public static ArrayList<PayType> payTypes = null;
	
	private static ArrayList<Show> currCinemaShow;		//影院的放映时间
	private static ArrayList<Film> allFilms;
	private static boolean hasTehui = false;
	private static String strong="";
	private static ArrayList<String> allPayName = new ArrayList<String>();
	
	private static HashMap<String, ArrayList<Cinema>> cinemaMap = null;
	private static ArrayList<AD> adlist = null;
	private static ArrayList<Order> orderlist = null;
	private static ArrayList<Recharge> rechargelist = null;
	private static ArrayList<String> disctNames = null;	//地区
	private static ArrayList<String> keyList = null;
	/**
	 * Starts true while the other flags start false, so a screen that reads it before any set sees
	 * the hot-film case.
	 */
	private static boolean isFromHotFilm = true;
	private static boolean isTabChange = false;
	
	private static HashMap<String, ArrayList<Cinema>> filmCinemaMap = null;
	private static JSONArray allCinemas = null;
	
	private static String phoneNO = "";
	private static String location ;
	private static String cinemaName ;
	private static ArrayList<String> filmDisctNames = null;
	private static int maxRow;	//选座位的最大行(纵坐标)
	private static int maxColumn;	//选座位的最大列(横坐标)
	private static String payOrderId;
	
	/**
	 * Starts as an empty map, and allCityName as an empty list, so callers can fill them in place
	 * without calling a setter first.
	 */
	private static HashMap<String, City> allCities = new HashMap<String, City>();
	private static ArrayList<String> allCityName =  new ArrayList<String>();
	private static City currCity = null;	//当前选择的城市
	private static boolean isChangeCity = false;	//城市有没有发生变化
	private static ArrayList<Film> commingFilms;
	
	public static boolean isFirstUse = false;	//是否第一次使用该软件
	
	public static boolean isLogin = false;
	private static JSONObject currResp = null;
	private static JSONObject activity = null;
	private static JSONObject activityUser = null;
	private static ArrayList<Bank> myBanks;
	private static ArrayList<Bank> creditBanks;
	private static ArrayList<Bank> debitBanks;
	
	public static Version version;
	/**
	 * Callers register activities here; getActivityByName and clearActivity walk it in insertion
	 * order.
	 */
	public static List<Activity> activityList = new ArrayList<Activity>();
	private static int today;
	
	public static ArrayList<Show> getCurrCinemaShow()
	{
		return currCinemaShow;
	}
	public static void setCurrCinemaShow(ArrayList<Show> currCinemaShow)
	{
		DataUtil.currCinemaShow = currCinemaShow;
	}
	public static ArrayList<Film> getAllFilms()
	{
		return allFilms;
	}
	
	public static void setAllFilms(ArrayList<Film> allFilms)
	{
		DataUtil.allFilms = allFilms;
	}
	
	/**
	 * 根据电影ID在allFilms查询对应的电影
	 */
	public static Film getFilmById(String filmId){
		Film f = null;
		// allFilms must have been set first, or size() throws on a null list.
		ArrayList<Film> allFilm = getAllFilms();
		for(int i=0;i<allFilm.size();i++)
		{
			// Prints every film name it scans, not only the match.
			System.out.println(allFilm.get(i).getName());
			// A later match overwrites an earlier one, so the last film with this id wins; with no
			// match the result stays null.
			if(allFilm.get(i).getId().equals(filmId))
				f = allFilm.get(i);
		}
		return f;
	}
	public static int getMaxColumn()
	{
		return maxColumn;
	}
	public static void setMaxColumn(int maxColumn)
	{
		DataUtil.maxColumn = maxColumn;
	}
	public static int getMaxRow()
	{
		return maxRow;
	}
	public static void setMaxRow(int maxRow)
	{
		DataUtil.maxRow = maxRow;
	}

	public static ArrayList<String> getKeyList() {
		return keyList;
	}

	public static void setKeyList(ArrayList<String> keyList) {
		DataUtil.keyList = keyList;
	}
	
	/**
	 * 将字符串格式为yyyy-mm-dd hh:mm:ss转换为yyyy-mm-dd
	 */
	public static String getDateString(String datetime){
		// Keeps the text before the first space. With no space, indexOf returns -1 and substring
		// throws StringIndexOutOfBoundsException.
		return datetime.substring(0, datetime.indexOf(" "));
	}
	/**
	 * 时间hhmm转换为hh:mm
	 */
	public static String getTimeString(String time){
		// "1930" becomes "19:30"; fewer than four characters throws.
		return new StringBuilder(String.valueOf(time.substring(0,2))).append(":").append(time.substring(2,4)).toString();
	}
	public static HashMap<String, ArrayList<Cinema>> getCinemaMap() {
		return cinemaMap;
	}
	public static void setCinemaMap(HashMap<String, ArrayList<Cinema>> cinemaMap) {
		DataUtil.cinemaMap = cinemaMap;
	}
	public static ArrayList<String> getDisctNames() {
		return disctNames;
	}
	public static void setDisctNames(ArrayList<String> disctNames) {
		DataUtil.disctNames = disctNames;
	}
	public static boolean isFromHotFilm() {
		return isFromHotFilm;
	}
	public static void setFromHotFilm(boolean isFromHotFilm) {
		DataUtil.isFromHotFilm = isFromHotFilm;
	}
	public static HashMap<String, ArrayList<Cinema>> getFilmCinemaMap() {
		return filmCinemaMap;
	}
	public static void setFilmCinemaMap(
			HashMap<String, ArrayList<Cinema>> filmCinemaMap) {
		DataUtil.filmCinemaMap = filmCinemaMap;
	}
	public static ArrayList<String> getFilmDisctNames() {
		return filmDisctNames;
	}
	public static void setFilmDisctNames(ArrayList<String> filmDisctNames) {
		DataUtil.filmDisctNames = filmDisctNames;
	}
	public static boolean isTabChange() {
		return isTabChange;
	}
	public static void setTabChange(boolean isTabChange) {
		DataUtil.isTabChange = isTabChange;
	}
	public static String getPhoneNO() {
		return phoneNO;
	}
	public static void setPhoneNO(String phoneNO) {
		DataUtil.phoneNO = phoneNO;
	}
	public static String getLocation() {
		return location;
	}
	public static void setLocation(String location) {
		DataUtil.location = location;
	}
	public static String getCinemaName() {
		return cinemaName;
	}
	public static void setCinemaName(String cinemaName) {
		DataUtil.cinemaName = cinemaName;
	}
	public static HashMap<String, City> getAllCities() {
		return allCities;
	}
	public static void setAllCities(HashMap<String, City> allCities) {
		DataUtil.allCities = allCities;
	}
	public static JSONArray getAllCinemas() {
		return allCinemas;
	}
	public static void setAllCinemas(JSONArray allCinemas) {
		DataUtil.allCinemas = allCinemas;
	}
	public static ArrayList<String> getAllCityName() {
		return allCityName;
	}
	public static void setAllCityName(ArrayList<String> allCityName) {
		DataUtil.allCityName = allCityName;
	}
	public static City getCurrCity() {
		return currCity;
	}
	public static void setCurrCity(City currCity) {
		DataUtil.currCity = currCity;
	}
	public static boolean isChangeCity() {
		return isChangeCity;
	}
	public static void setChangeCity(boolean isChangeCity) {
		DataUtil.isChangeCity = isChangeCity;
	}
	public static City getSavedCity(Context cxt){
		// Mode 0 is Context.MODE_PRIVATE. The defaults apply until saveCity has stored a city, and
		// each call builds a new City.
		SharedPreferences sp = cxt.getSharedPreferences("data", 0);
		String cityId = sp.getString("cityId", "110000");
		String cityName = sp.getString("cityName", "北京");
		return new City(cityId, cityName);
	}
	public static void saveCity(City city,Context cxt){
		SharedPreferences.Editor sharedata = cxt.getSharedPreferences("data", 0).edit();
		sharedata.putString("cityId",city.getId());
		sharedata.putString("cityName", city.getName());
		// commit writes synchronously and reports success as a boolean, which is not checked here.
		sharedata.commit();
	}
	public static void saveUser(String phone,String password,boolean holdPassword,Context cxt,String account,String amount,String lastLogin,String vip_flag,String VALIDTIME){
		SharedPreferences.Editor sharedata = cxt.getSharedPreferences("user", 0).edit();
		sharedata.putString("phone",phone);
		sharedata.putString("account",account);
		sharedata.putString("amount",amount);
		sharedata.putString("lastLogin",lastLogin);
		sharedata.putString("vip_flag",vip_flag);
		// The password is kept only when holdPassword is true; otherwise it is stored blank, and
		// getUser then returns "".
		sharedata.putString("password", holdPassword ? password : "");
		sharedata.putBoolean("holdPassword", holdPassword);
		sharedata.putString("VALIDTIME", VALIDTIME);
		
		TelephonyManager tm =(TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
		// These IDs are what getUserPhone and getUser later compare with the phone's current ones,
		// so a SIM or device change hides the saved user.
		sharedata.putString("imsi", tm.getSubscriberId());
		sharedata.putString("uuid", tm.getDeviceId());
		
		sharedata.commit();
	}
	
	public static void saveComment(String jsonStr, Context cxt){
		SharedPreferences.Editor sharedata = cxt.getSharedPreferences("comment", 0).edit();
		sharedata.putString("films",jsonStr);
		sharedata.commit();
	}
	public static JSONArray getComment(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("comment", 0);
		// The "[]" default gives an empty array before any save, and stored text that fails to
		// parse also yields an empty array.
		String films = sp.getString("films", "[]");
		JSONArray array = null;
		try {
			array = new JSONArray(films);
		} catch (JSONException e) {
			e.printStackTrace();
			array = new JSONArray();
		}
		return array;
	}
	public static String getUserPhone(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("user", 0);
		String phone = sp.getString("phone", "");
		String imis = sp.getString("imsi", "");
		String uuid = sp.getString("uuid", "");
		
		TelephonyManager tm =(TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
		// A null subscriber ID is read as "". That matches the "" default getString returns when
		// saveUser stored null, since putString with null removes the key.
		String oldimis = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
		String olduuid = tm.getDeviceId();
		
		// Either ID differing clears the phone, so after a SIM swap this returns "".
		if(!imis.equals(oldimis) || !uuid.equals(olduuid)){
			phone = "";
		}
		return phone;
	}

	public static User getUser(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("user", 0);
		String phone = sp.getString("phone", "");
		String imis = sp.getString("imsi", "");
		String account = sp.getString("account", "");
		String amount = sp.getString("amount", "");
		String lastLogin = sp.getString("lastLogin", "");
		String vip_flag = sp.getString("vip_flag", "0");
		String uuid = sp.getString("uuid", "");
		String password = sp.getString("password", "");
		String VALIDTIME = sp.getString("VALIDTIME", "");
		boolean holdPassword = sp.getBoolean("holdPassword", false);
		
		TelephonyManager tm =(TelephonyManager)cxt.getSystemService(Context.TELEPHONY_SERVICE);
		String oldimis = tm.getSubscriberId() == null ? "" : tm.getSubscriberId();
		String olduuid = tm.getDeviceId();
		
		// Both IDs must match, or null comes back. When unset, vip_flag reads "0" and holdPassword
		// reads false.
		if(imis.equals(oldimis) && uuid.equals(olduuid)){
			return new User(phone,password,holdPassword,lastLogin,account,amount,uuid,imis,vip_flag,VALIDTIME);
		}else
			return null;
	}
	
	public static void saveAmmount(Context cxt,String ammount){
		SharedPreferences.Editor sharedata = cxt.getSharedPreferences("user", 0).edit();
		// Only the amount key changes; the editor writes into the existing "user" file, so the
		// other user keys stay.
		sharedata.putString("amount",ammount);
		sharedata.commit();
	}
	
	public static boolean isFirst(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("data", 0);
		// "admin" is a sentinel default, so this is true until saveCity has stored any cityId.
		String cityId = sp.getString("cityId", "admin");
		if("admin".equals(cityId)){
			return true;
		}
		return false;
	}
	public static Activity getActivityByName(String name){
		Activity ac = null;
		
		Iterator<Activity> iterator = activityList.iterator();
		while (iterator.hasNext()) {
			ac = iterator.next();
			
			// Matches on a substring of the fully qualified class name, so a short name can hit
			// another activity; the first match in list order wins.
			if(ac.getClass().getName().indexOf(name)>=0 ){
				return ac;
			}
		}
		
		return null;
	}
	public static void clearActivity(Context cxt){
		for(Activity ac : activityList){
			// Finishes every registered activity in list order.
			ac.finish();
		}
	}
	/**
	 * 验证手机号码
	 */	
	public static boolean checkPhone(String phone) {  
		// Accepts exactly 11 digits that start with 1; a country prefix, spaces or dashes fail,
		// and a null phone throws inside matcher.
		Pattern pattern = Pattern.compile("^1\\d{10}$");  
		Matcher matcher = pattern.matcher(phone);  

		return matcher.matches();
	} 
	public static ArrayList<PayType> getPayTypes() {
		return payTypes;
	}
	public static void setPayTypes(ArrayList<PayType> payTypes) {
		DataUtil.payTypes = payTypes;
	}
	public static ArrayList<String> getAllPayName() {
		return allPayName;
	}
	public static void setAllPayName(ArrayList<String> allPayName) {
		DataUtil.allPayName = allPayName;
	}
	public static boolean isIstishi(Context cxt){
		SharedPreferences sp = cxt.getSharedPreferences("tishi", 0);
		// Reads false until setIstishi has stored a value.
		return sp.getBoolean("tishi", false);
	}
	public static void setIstishi(Context cxt,boolean istishi){
		SharedPreferences.Editor sharedata = cxt.getSharedPreferences("tishi", 0).edit();
		sharedata.putBoolean("tishi",istishi);
		sharedata.commit();
	}
	public static boolean isHasTehui() {
		return hasTehui;
	}
	public static void setHasTehui(boolean hasTehui) {
		DataUtil.hasTehui = hasTehui;
	}
	public static String getStrong() {
		return strong;
	}
	public static void setStrong(String strong) {
		DataUtil.strong = strong;
	}
	public static ArrayList<AD> getAdlist() {
		return adlist;
	}
	public static void setAdlist(ArrayList<AD> adlist) {
		DataUtil.adlist = adlist;
	}
	public static boolean isLogin() {
		return isLogin;
	}
	public static void setLogin(boolean isLogin) {
		DataUtil.isLogin = isLogin;
	}
	public static JSONObject getCurrResp() {
		return currResp;
	}
	public static void setCurrResp(JSONObject currResp) {
		DataUtil.currResp = currResp;
	}
	public static ArrayList<Film> getCommingFilms() {
		return commingFilms;
	}
	public static void setCommingFilms(ArrayList<Film> commingFilms) {
		DataUtil.commingFilms = commingFilms;
	}
	public static ArrayList<Order> getOrderlist() {
		return orderlist;
	}
	public static void setOrderlist(ArrayList<Order> orderlist) {
		DataUtil.orderlist = orderlist;
	}
	public static ArrayList<Recharge> getRechargelist() {
		return rechargelist;
	}
	public static void setRechargelist(ArrayList<Recharge> rechargelist) {
		DataUtil.rechargelist = rechargelist;
	}
	public static ArrayList<Bank> getMyBanks() {
		return myBanks;
	}
	public static void setMyBanks(ArrayList<Bank> myBanks) {
		DataUtil.myBanks = myBanks;
	}
	public static ArrayList<Bank> getCreditBanks() {
		return creditBanks;
	}
	public static void setCreditBanks(ArrayList<Bank> creditBanks) {
		DataUtil.creditBanks = creditBanks;
	}
	public static ArrayList<Bank> getDebitBanks() {
		return debitBanks;
	}
	public static void setDebitBanks(ArrayList<Bank> debitBanks) {
		DataUtil.debitBanks = debitBanks;
	}
	
	public static JSONObject getActivity() {
		return activity;
	}
	public static void setActivity(JSONObject activity) {
		DataUtil.activity = activity;
	}
	public static JSONObject getActivityUser() {
		return activityUser;
	}
	public static void setActivityUser(JSONObject activityUser) {
		DataUtil.activityUser = activityUser;
	}
	public static int getToday() {
		return today;
	}
	public static void setToday(int today) {
		DataUtil.today = today;
	}
	public static String getPayOrderId() {
		return payOrderId;
	}
	public static void setPayOrderId(String payOrderId) {
		DataUtil.payOrderId = payOrderId;
	}
	
}
