/*
 * Formats, parses and compares wall-clock times as strings in the device's default zone. It
 * produces timestamps, relative labels such as "5分钟前", countdown text and refresh notices. Every
 * method builds its own SimpleDateFormat, so no formatter is shared between calls. The clock
 * checks chain together: timeIsIn and the fixed-slot checks call timeIsUp or timeIs, which attach
 * today's date prefix (built as in getCurrentDay) to a clock time and parse it back through
 * str2Long. The only shared state is lastRefreshTime, written by setLastRefreshTime and read by
 * getLastRefreshTime.
 */
package com.sytatro.hyg.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtil {

	public static String getGTMTime() {
		final int msInMin = 60 * 1000;
		final int minInHr = 60;
		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		TimeZone zone = dateFormat.getTimeZone();
		// Offset of the default zone at this instant, first in whole minutes, then in whole hours;
		// both go into the zone id built below.
		int Minutes = zone.getOffset(date.getTime()) / msInMin;
		int Hours = Minutes / minInHr;
		zone = TimeZone.getTimeZone("GMT Time" + ((Hours >= 0) ? "+" : "")
				+ Hours + ":" + Minutes);
		dateFormat.setTimeZone(zone);

		return dateFormat.format(date);

	}

	public static String long2Date(String dateFormat, Long millSec) {
		SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
		Date date = new Date(millSec);
		return sdf.format(date);
	}

	/**
	 * 将时间戳转为字符串
	 * 
	 * @param millSec
	 * @return
	 */
	public static String long2HHmm(long millSec) {

		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
		// DateFormat.format accepts a Number and reads it as epoch milliseconds, so the boxed
		// value formats like a Date.
		return sdf.format(new Long(millSec));
	}

	public static String getCurrentTimeFormat() {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date());
	}

	public static String getCurrentTimeFormat(String format) {

		SimpleDateFormat sDateFormat = new SimpleDateFormat(format);
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * 将 yyyy-MM-dd HH:mm:ss 格式的时间转为 M月dd日 H:mm 格式
	 * 
	 * @param time
	 *            传入的时间
	 * @return 转换后的时间
	 */
	public static String formatDate(String time) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		try {
			date = sdf.parse(time);
			// The output pattern is swapped in only after a successful parse; on a parse failure
			// the input string is returned as is.
			sdf = new SimpleDateFormat("M月dd日 H:mm");
		} catch (Exception e) {
			e.printStackTrace();
			return time;
		}
		return sdf.format(date);
	}

	/**
	 * 获得当前时间
	 * 
	 * @return 当前时间
	 */
	public static String getCurrentTimeNoFormat() {

		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		return sDateFormat.format(new java.util.Date());
	}

	/**
	 * Empty until setLastRefreshTime runs; getLastRefreshTime treats empty as never refreshed.
	 */
	private static String lastRefreshTime = "";

	public static void setLastRefreshTime() {
		lastRefreshTime = getCurrentTimeFormat();
	}

	public static String getLastRefreshTime() {
		// Before any refresh, the message shows the current time instead of a stored one.
		if (StringUtil.isEmpty(lastRefreshTime)) {
			return "当前时间为 @time"
					.replaceAll("@time", getCurrentTimeFormat());
		}
		return "上次刷新时间为 @time".replaceAll("@time", lastRefreshTime);
	}

	public static String getYestotayTime() {
		Calendar cal = Calendar.getInstance();// 使用日历类
		// Calendar.add rolls month and year as needed, so on the first of a month this gives the
		// last day of the previous month.
		cal.add(Calendar.DATE, -1);
		SimpleDateFormat ss = new SimpleDateFormat("yyyyMMdd");
		String yesterday = ss.format(cal.getTime());
		return yesterday;
	}

	/**
	 * 传进来的 时间 格式 为 14:00:00-16:00:00
	 * 
	 * @param timeSection
	 * @return
	 */
	public static boolean timeIsIn(String timeSection) {
		// Start and end are split at the first '-'. The result is true when now is at or past the
		// start and still before the end: at 15:00 "14:00:00-16:00:00" gives true, and at exactly
		// 16:00:00 it gives false. Input without '-' makes indexOf return -1, so substring throws.
		int divPos = timeSection.indexOf("-");
		return timeIsUp(timeSection.substring(0, divPos))
				&& (!timeIsUp(timeSection.substring(divPos + 1,
						timeSection.length())));

	}

	/**
	 * 传进来的时间格式 为 09：00:00
	 * 
	 * @param timeStr
	 * @return
	 */
	public static boolean timeIsUp(String timeStr) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = str2Long(df.format(new Date()));
		// Characters 0 to 10 of the formatted now are "yyyy-MM-dd " with the trailing space, so
		// appending "09:00:00" gives a full timestamp for today at 09:00. The result is true once
		// the current time reaches it.
		return time >= str2Long(df.format(new Date()).substring(0, 11)
				+ timeStr);

	}

	/**
	 * 获取当前日期 yyyy-MM-dd
	 * 
	 * @return
	 */
	public static String getCurrentDay() {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The substring keeps the trailing space after the day.
		return sdf.format(new Date()).substring(0, 11);

	}

	public static boolean timeIs(String timeStr) {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = str2Long(df.format(new Date()));
		// The formatted now carries no milliseconds, so this is true only during the one second
		// that matches timeStr.
		return time == str2Long(df.format(new Date()).substring(0, 11)
				+ timeStr);
	}

	/**
	 * 日期字符串转为时间戳
	 * 
	 * @return
	 */
	public static long str2Long(String dateStart) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long time = 0;
		try {
			time = format.parse(dateStart).getTime();

		} catch (Exception e) {
			e.printStackTrace();
			// On a parse failure this returns the current time instead of 0.
			time = System.currentTimeMillis();
		}
		return time;
	}

	public static boolean hasStartInThirty() {
		// True in the first half hour after 09:00, 15:00, 20:00 and midnight, with each start
		// inclusive and each end exclusive.
		return timeIsUp("09:00:00") && !timeIsUp("09:30:00") || timeIsUp("15:00:00")  && !timeIsUp("15:30:00") || timeIsUp("20:00:00") && !timeIsUp("20:30:00") || timeIsUp("00:00:00") && !timeIsUp("00:30:00");
	}
	public static boolean timeIsThirty(){
		// True only during the exact seconds 09:30:00, 15:30:00, 20:30:00 and 00:30:00.
		return timeIs("09:30:00") || timeIs("15:30:00") || timeIs("20:30:00") || timeIs("00:30:00");
	}
	public static String getTime(String time, int type) {

		SimpleDateFormat sdf = null;
		// type picks the input pattern: 0 with seconds, 1 without seconds, 2 the short slashed
		// form. Any other type leaves sdf null, so parse throws, the exception is printed and the
		// input comes back unchanged. The same happens for text that fails to parse.
		if (type == 0) {
			sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		} else if (type == 1) {
			sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
		} else if (type == 2) {
			sdf = new SimpleDateFormat("yy/MM/dd HH:mm");
		}
		try {

			Date date = sdf.parse(time);
			time = parseTime(time, date);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String parseTime(String time, Date date) {
		Date date2 = new Date();
		// Elapsed milliseconds from date to now; a future date gives a negative value and so lands
		// in the first branch.
		long dispatch = date2.getTime() - date.getTime();
		long onemin = 1 * 60 * 1000;
		long fivemin = 5 * 60 * 1000;
		long tenemin = 10 * 60 * 1000;
		long twentyemin = 20 * 60 * 1000;
		long half = 1 * 30 * 60 * 1000;
		long onehour = 1 * 60 * 60 * 1000;
		long twohour = 2 * 60 * 60 * 1000;
		long fivehour = 5 * 60 * 60 * 1000;
		long eighthour = 8 * 60 * 60 * 1000;
		long tenhour = 10 * 60 * 60 * 1000;
		long fifteenhour = 15 * 60 * 60 * 1000;
		long twentyhour = 20 * 60 * 60 * 1000;
		long oneday = 24 * 60 * 60 * 1000;
		if (dispatch < onemin) {
			time = "刚刚";
		} else if (dispatch >= onemin && dispatch < fivemin) {
			time = "1分钟前";
		} else if (dispatch >= fivemin && dispatch < tenemin) {
			time = "5分钟前";
		} else if (dispatch >= tenemin && dispatch < twentyemin) {
			time = "10分钟前";
		} else if (dispatch >= fivemin && dispatch < half) {
			time = "20分钟前";
		} else if (dispatch >= half && dispatch < onehour) {
			time = "半小时前";
		} else if (dispatch >= onehour && dispatch < twohour) {
			time = "1小时前";
		} else if (dispatch >= twohour && dispatch < fivehour) {
			time = "2小时前";
		} else if (dispatch >= fivehour && dispatch < eighthour) {
			time = "5小时前";
		} else if (dispatch >= eighthour && dispatch < tenhour) {
			time = "8小时前";
		} else if (dispatch >= tenhour && dispatch < fifteenhour) {
			time = "10小时前";
		} else if (dispatch >= fifteenhour && dispatch < twentyhour) {
			time = "15小时前";
		} else if (dispatch >= twentyhour && dispatch < oneday) {
			time = "20小时前";
		}
		// A gap of a day or more matches no branch, so the caller's original string is returned.
		return time;
	}

	public static String parsecountDownTimer(long ms, int len) {

		Integer ss = 1000;
		Integer mi = ss * 60;
		Integer hh = mi * 60;
		Integer dd = hh * 24;

		// Splits ms into whole days, hours, minutes and seconds; for example, 90061000 ms is 1
		// day, 1 hour, 1 minute and 1 second.
		Long day = ms / dd;
		Long hour = (ms - day * dd) / hh;
		Long minute = (ms - day * dd - hour * hh) / mi;
		Long second = (ms - day * dd - hour * hh - minute * mi) / ss;
		// 建立字符缓冲区
		StringBuffer sb = new StringBuffer();
		// len sets how many units, counting from days down, may print: len 4 gives "1天1时1分1秒" for
		// the example above and len 2 gives "1天1时". Days and hours are dropped when zero, while
		// minutes and seconds always print, so 59000 ms with len 4 gives "0分59秒".
		if (day > 0 && len > 0) {
			sb.append(day + "天");
		}
		if (hour > 0 && len > 1) {
			sb.append(hour + "时");
		}
		if (minute >= 0 && len > 2) {
			sb.append(minute + "分");
		}
		if (second >= 0 && len > 3) {
			sb.append(second + "秒");
		}
		return sb.toString();
	}

	/**
	 * 时间转换类 该方法主要是返回“昨天”“今天”以及系统时间显示规则
	 * 
	 * @param mills
	 * @param format
	 * @return 日期格式
	 * 
	 */
	public static String parseLong(long mills, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date date = new Date(mills);
		String todySDF = "HH:mm";
		String yesterDaySDF = "昨天";
		String otherSDF = format;
		Calendar dateCalendar = Calendar.getInstance();
		dateCalendar.setTime(date);
		String time;
		Date now = new Date();
		Calendar targetCalendar = Calendar.getInstance();
		targetCalendar.setTime(now);
		// Rolled back to midnight today; a time strictly after it is shown as HH:mm.
		targetCalendar.set(Calendar.HOUR_OF_DAY, 0);
		targetCalendar.set(Calendar.MINUTE, 0);
		targetCalendar.set(Calendar.SECOND, 0);
		targetCalendar.set(Calendar.MILLISECOND, 0);
		// 今天起始时间
		if (dateCalendar.after(targetCalendar)) {
			SimpleDateFormat sfd = new SimpleDateFormat(todySDF);
			time = sfd.format(date);
		} else {
			// Now midnight yesterday. Times after it print "昨天", since SimpleDateFormat copies
			// characters outside A–Z and a–z as literal text.
			targetCalendar.add(Calendar.DATE, -1);
			if (dateCalendar.after(targetCalendar)) {
				SimpleDateFormat sfd = new SimpleDateFormat(yesterDaySDF);
				time = sfd.format(date);
			} else {
				// Anything older uses the caller's format.
				SimpleDateFormat sfd = new SimpleDateFormat(otherSDF);
				time = sfd.format(date);
			}
		}
		return time;
	}
}
