/*
 * Date helpers over SimpleDateFormat and Calendar. The formatters turn a Date into "yyyy-MM-dd",
 * "HH:mm" or a caller's pattern, using the current time when given null. The getters pull year,
 * month or day through a Calendar. strToDateLong parses full timestamps and falls back to the
 * current time, and isAfterToday builds on it.
 */
package cn.com.elvaren.film.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	/**
	 * A single shared instance, used by getNowTime.
	 */
	public static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String getNowTime(){
		return timeFormat.format(new Date());
	}
	/**
	 * 格式化日期
	 */
	public static String formatDateByFormat(Date date, String format) {
	     String result = "";
	     // A null date returns "" instead of the current time; only the wrappers below substitute
	     // now.
	     if (date != null) {
	        try {
	           SimpleDateFormat sdf = new SimpleDateFormat(format);
	              result = sdf.format(date);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	     }
	     return result;
	}
	/**
	 * 格式化日期
	 * @param date  默认当前时间
	 * @return yyyy-MM-dd
	 */
	public static String formatDate(Date date){
		if (date == null) {
			date = new Date();
		}
		return formatDateByFormat(date, "yyyy-MM-dd");
	}
	
	/**
	 * 格式化日期成  HH:mm
	 * 
	 * @param date 默认取当前时间
	 * @return HH:mm 
	 */
	public static String formatTime(Date date){
		if (date == null) {
			date = new Date();
		}
		return formatDateByFormat(date, "HH:mm");
	}

	public static int getYear(Date date) {
		if (date == null) {
			date = new Date();
		} 
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}
	
	public static int getMonth(Date date) {
		if (date == null) {
			date = new Date();
		}
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		// Calendar.MONTH counts from 0, so January's 0 is returned as 1.
		return c.get(Calendar.MONTH) + 1;
	}
	
	/**
	 * 月中的第几天
	 */
	public static int getDayOfMonth(Date date){
		if (date == null) {
			date = new Date();
		}
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(date);
		return c.get(Calendar.DAY_OF_MONTH);
	}
	
	/**
	 * 取得当前时间日期字符串 yyyy-MM-dd
	 */
	public static String getToday() {
		Date today = new Date();
		return formatDate(today);
	}

	/**
	 * 取得明天的日期字符串
	 */
	public static String getTomorrow() {
		Date currentDate = new Date();
		// Adds a fixed 86,400,000 ms, that is 24*60*60*1000.
		long timeLong = currentDate.getTime() + (24 * 60 * 60 * 1000);
		Date tomorrow = new Date(timeLong);
		return formatDate(tomorrow);
	}

	public static Date strToDateLong(String strDate) {
		Date strtodate=null;
		try{
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ParsePosition pos = new ParsePosition(0);
			// parse with a ParsePosition returns null on failure instead of throwing, and ignores
			// any text after the matched pattern.
			strtodate = formatter.parse(strDate, pos);
		}catch (Exception e) {
			strtodate = new Date();
		}
		// Any input that fails to parse yields the current time.
		return strtodate == null ? new Date() : strtodate;
	}
	/**
	 * 判断指定日期(当天零点)是否在当前时间之后
	 */
	public static boolean isAfterToday(String date){
		// Appends midnight, so today's date gives false because its midnight has passed, and
		// tomorrow's gives true. Input that fails to parse falls back to a time taken before now
		// below, so it also gives false.
		Date time = strToDateLong(new StringBuilder(String.valueOf(date)).append(" 00:00:00").toString());
		Date now = new Date();
		return time.getTime() > now.getTime();
	}
	
}
