/*
 * Static string helpers: emptiness checks, URL query value extraction, masking and split logging
 * of long text, 万/亿 formatting of digit strings, price formatting, URL choice and number
 * extraction. getHeaderMap and getParamsSuffix are the helpers tied to app state: they read the
 * user id and role type through HygApplication's SharePreferenceUtil and device data through
 * DeviceUtil, and stamp each result with the current time in seconds.
 */
package com.sytatro.hyg.util;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.config.ContentConfig;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {
	
	/**
	 * 字符串空或者null判断
	 * @param str
	 * @return
	 */
	public static boolean isEmpty(String str){
		return str == null || str.length() == 0;
	}
	/**
	 * 根据字段 获取URL地址中相应字段的值
	 * @param field  字段名
	 * @param total  url地址
	 * @return
	 */
	public static String getFieldValue(String field, String total) {
		// field must appear in total and an '&' must follow its value, or an index of -1 reaches
		// substring and it throws. Example: field "id", total "a=1&id=42&b=2" gives rest
		// "id=42&b=2", then the text from offset 3 (past "id=") to the '&' at 5, "42".
		String rest = total.substring(total.indexOf(field), total.length());
		return rest.substring(field.length() + 1, rest.indexOf("&"));
	}

	/**
	 * 手机号码
	 * @param str
	 * @return
	 */
	public static String omitMiddle(String str) {
		// Strings shorter than 5 come back unchanged; lengths 5 and 6 keep two characters at each
		// end and 7 or more keep three, e.g. "13812345678" becomes "138...678".
		if (str.length() >= 5) {
			if (str.length() < 7) {
				str = omitDidit(2, str);
			} else {
				str = omitDidit(3, str);
			}
		}
		return str;
	}

	private static String omitDidit(int digit, String str) {
		return str.substring(0, digit) + "..." + str.substring(str.length() - digit, str.length());
	}

	/**
	 * 分段打印过长字符串
	 * @param TAG
	 * @param msg 需要打印的 字符
	 */
	public static void logTooLong(String TAG, String msg) {
		Logs.e(TAG, "length-->" + msg.length());
		// Splits into thirds, each later piece starting 10 characters early so text at the cuts
		// appears twice; length 300 logs [0,100), [90,200), [190,300). msg must be at least 30
		// characters, or segment - 10 is negative and substring throws.
		int segment = msg.length() / 3;
		Logs.e(TAG, msg.substring(0, segment));
		Logs.e(TAG, msg.substring(segment - 10, segment * 2));
		Logs.e(TAG, msg.substring(segment * 2 - 10, msg.length()));
	}
	
	/**
	 * 
	 * 数字转汉字描述
	 * 例如：
	 * 	1000 -> 1000
	 * 	10000 -> 1.00万
	 * 	12345 -> 1.23万
	 * 	123456-> 12.3万
	 * @param target
	 * @return
	 */
	public static String parseNum(String target) {
		// Lengths 5 to 10 are cut, not rounded, e.g. "12345678" gives "0.12亿"; an empty string or
		// one longer than 10 comes back unchanged.
		if (target.length() > 0 && target.length() <= 4) {
			return target;
		} else {
			if (target.length() == 5) {
				target = target.charAt(0) + "." + target.charAt(1) + target.charAt(2) + "万";
			} else if (target.length() == 6) {
				target = "" + target.charAt(0) + target.charAt(1) + "." + target.charAt(2) + "万";
			} else if (target.length() == 7) {
				target = target.substring(0, 3) + "万";
			} else if (target.length() == 8) {
				target = "0." + target.charAt(0) + target.charAt(1) + "亿";
			} else if (target.length() == 9) {
				target = target.charAt(0) + "." + target.charAt(1) + target.charAt(2) + "亿";
			} else if (target.length() == 10) {
				target = "" + target.charAt(0) + target.charAt(1) + "." + target.charAt(2) + "亿";
			}
		}
		return target;
	}

	/**
	 *设置金额格式
	 *
	 */
	public static String formatPrice(float amount)
	{
		String result="";
		// Always at least one integer digit and exactly two decimals, so 0.5f gives "0.50"; if
		// format throws, "" is returned.
		DecimalFormat df = new DecimalFormat("#0.00");
		double  d = amount;
		try
		{
			result = df.format(d);
		}
		catch (Exception e)
		{	    
		}
		return result;
	}

	public static String formatPrice(String price)
	{
		//需要 处理的对象
		String result = price;
		//处理的 结果
		
		if( StringUtil.isEmpty(price) ) {
			result = "";
		}
		else {
			// 1. 判断是否有小数点
			if( price.indexOf(".") > 0 ) {
				price = price.replaceAll("0+?$", "");//去掉后面无用的零
				result = price.replaceAll("[.]$", "");//如小数点后面全是零则去掉小数点
			}
		}
		return result;
	}

	public static String format(String str, int para){
		return String.format(str, para);
	}
	/**
	 * 获取请求头参数
	 * @return
	 */
	public static Map<String, String> getHeaderMap(){
		Map<String, String> headerMap = new HashMap<String, String>();
		// The clock is read once so tcode and the string passed to SecurityUtil.sign carry the
		// same seconds value.
		long currentTime = System.currentTimeMillis() / 1000;
		headerMap.put("acode", ContentConfig.API_VERSION);
		headerMap.put("tcode", String.valueOf(currentTime));
		headerMap.put("kcode", SecurityUtil.sign(HygApplication.getInstance(), 
				"acode=" + ContentConfig.API_VERSION + "&tcode=" + currentTime + "&scode=" + 
				HygApplication.getInstance().getSpUtil().getRoleType(), "UTF-8"));
		headerMap.put("scode", HygApplication.getInstance().getSpUtil().getRoleType() + "");
		// Device info here goes through SecurityUtil.encrypt, while getParamsSuffix appends it as
		// DeviceUtil returns it.
		headerMap.put("dcode", SecurityUtil.encrypt(HygApplication.getInstance(), DeviceUtil.getDeviceInfo(HygApplication.getInstance()), "UTF-8"));
		headerMap.put("dtype", "1");
		headerMap.put("udcode", SecurityUtil.encrypt(HygApplication.getInstance(), DeviceUtil.getUtDid(), "UTF-8"));
		return headerMap;
	}

	public static String getUrl(String android_url, String ios_url, String url) {
		// The first non-empty of android_url, ios_url and url wins, then the fixed fallback; ("",
		// "b", "c") returns "b".
		if (StringUtil.isEmpty(android_url)) {
			if (StringUtil.isEmpty(ios_url)) {
				if (StringUtil.isEmpty(url)) {
					url = "http://m.shop.example/app";
				}
			} else {
				url = ios_url;
			}
		} else {
			url = android_url;
		}
		return url;
	}

	public static SimpleDateFormat getSdf() {
		// A fresh instance each call, since SimpleDateFormat keeps mutable state and is not safe
		// to share across threads.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
	

	/******
	 * 拼接请求数据后缀
	 * @return
	 */
	public static String getParamsSuffix() {
		StringBuilder builder = new StringBuilder();
		// The result has no leading '?' or '&', so the caller supplies the separator.
		builder.append("ucode=" + HygApplication.getInstance().getSpUtil().getUserId())
				.append("&dcode=" + DeviceUtil.getDeviceInfo(HygApplication.getInstance()))
				.append("&scode=" + HygApplication.getInstance().getSpUtil().getRoleType())
				.append("&tcode=" + System.currentTimeMillis() / 1000);
		return builder.toString();
	}
	
	/*******
	 * 提取字符串中有效数字
	 * @param content
	 * @return
	 */
	public static String getNumbers(String content) {
		// First run of digits with an optional fraction, or "" if none: "v1.2.3" gives "1.2"; a
		// minus sign is never included.
		Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?");
		Matcher matcher = pattern.matcher(content);
		if(matcher.find()) {
			return matcher.group(0);
		}
		return "";
	}
	
}
