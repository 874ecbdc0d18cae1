/* Stand-in for the Alibaba security (JAQ) SDK (not served by any registry): only the members this app calls.
 * Real, reversible work: AES/CBC/PKCS5Padding, key = first 16 bytes of SHA-256(UTF-8 app key), a random
 * 16-byte IV put before the cipher text, the whole as standard Base64 (java.util.Base64). The crypto sits in
 * static methods without android.* so a plain JVM (the stub shop server) can use this same class. */
package com.alibaba.wireless.security.jaq;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityCipher {

	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final int IV_LENGTH = 16;

	public SecurityCipher(Context context) {
	}

	public String encryptString(String input, String appKey) throws JAQException {
		return encryptWithKey(input, appKey);
	}

	public String decryptString(String input, String appKey) throws JAQException {
		return decryptWithKey(input, appKey);
	}

	public static String encryptWithKey(String input, String appKey) throws JAQException {
		try {
			byte[] iv = new byte[IV_LENGTH];
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, key(appKey), new IvParameterSpec(iv));
			byte[] body = cipher.doFinal(input.getBytes(StandardCharsets.UTF_8));
			byte[] out = new byte[IV_LENGTH + body.length];
			System.arraycopy(iv, 0, out, 0, IV_LENGTH);
			System.arraycopy(body, 0, out, IV_LENGTH, body.length);
			return Base64.getEncoder().encodeToString(out);
		} catch (Exception e) {
			throw new JAQException("encrypt failed", e);
		}
	}

	public static String decryptWithKey(String input, String appKey) throws JAQException {
		try {
			byte[] all = Base64.getDecoder().decode(input);
			if (all.length <= IV_LENGTH) {
				throw new IllegalArgumentException("cipher text too short");
			}
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, key(appKey), new IvParameterSpec(Arrays.copyOfRange(all, 0, IV_LENGTH)));
			byte[] plain = cipher.doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
			return new String(plain, StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new JAQException("decrypt failed", e);
		}
	}

	private static SecretKeySpec key(String appKey) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest(appKey.getBytes(StandardCharsets.UTF_8));
		return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
	}
}
