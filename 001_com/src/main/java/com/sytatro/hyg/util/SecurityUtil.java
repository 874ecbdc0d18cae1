/*
 * Signs and encrypts request strings with the Alibaba JAQ security SDK, wrapping values in URL
 * encoding before and after. getEncryptData joins a string with its signature as a k parameter and
 * encrypts the result, all in UTF-8.
 */
package com.sytatro.hyg.util;

import android.content.Context;

import com.alibaba.wireless.security.jaq.JAQException;
import com.alibaba.wireless.security.jaq.SecurityCipher;
import com.alibaba.wireless.security.jaq.SecuritySignature;
import com.sytatro.hyg.app.HygApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class SecurityUtil {

	/**
	 * The context argument is not used; the SDK object is built from the application instance. Any
	 * encoding or SDK failure yields an empty string.
	 */
	public static String sign(Context context, String str, String charset) {
		SecuritySignature signature = new SecuritySignature(HygApplication.getInstance());
		try {
			return signature.sign(URLEncoder.encode(str, charset), "YOUR_JAQ_APP_KEY");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JAQException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String encrypt(Context context, String str, String charset) {
		SecurityCipher encryption = new SecurityCipher(HygApplication.getInstance());
		try {
			// URL-encodes the input, encrypts it, then URL-encodes the cipher text so it can
			// travel as a parameter.
			return URLEncoder.encode(encryption.encryptString(URLEncoder.encode(str, charset), "YOUR_JAQ_APP_KEY"), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JAQException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String decrypt(Context context, String str, String charset) {
		SecurityCipher encryption = new SecurityCipher(context);

		try {
			// Undoes encrypt step by step in reverse order. Unlike the other two methods, it
			// builds the cipher from the context passed in.
			return URLDecoder.decode(encryption.decryptString(URLDecoder.decode(str, charset), "YOUR_JAQ_APP_KEY"), charset);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JAQException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getEncryptData(String str) {
		HygApplication application = HygApplication.getInstance();
		return encrypt(application, str + "&k=" + sign(application, str, "UTF-8"), "UTF-8");
	}
}
