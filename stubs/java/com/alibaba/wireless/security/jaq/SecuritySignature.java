/* Stand-in for the Alibaba security (JAQ) SDK (not served by any registry): only the members this app calls.
 * Real work: HMAC-SHA1 of the UTF-8 input keyed with the UTF-8 app key, as lower-case hex. The work sits in a
 * static method without android.* so a plain JVM (the stub shop server) can use this same class. */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SecuritySignature {

	public SecuritySignature(Context context) {
	}

	public String sign(String input, String appKey) throws JAQException {
		return signWithKey(input, appKey);
	}

	public static String signWithKey(String input, String appKey) throws JAQException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(appKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			byte[] digest = mac.doFinal(input.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new JAQException("sign failed", e);
		}
	}
}
