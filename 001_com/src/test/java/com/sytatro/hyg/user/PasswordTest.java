/*
 * Checks two password-reset paths against the test server's store. From the login screen's
 * forgot-password link, FindPasswordActivity takes a phone and opens FindPwdActivity, which must
 * report the code as sent. The stored code and a new password then reset the account and lead back
 * to LoginActivity. ResetPswActivity must refuse an empty phone, an unregistered phone and a wrong
 * code, leaving the password unchanged, before it accepts the right code. Each test writes the
 * seeded password back into the store at its end, so later logins with it still work.
 */
package com.sytatro.hyg.user;

import static com.sytatro.hyg.user.RegisterTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.FindPasswordActivity;
import com.sytatro.hyg.activity.FindPwdActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.ResetPswActivity;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	/**
	 * The server is kept to read sent codes and stored passwords and to restore passwords.
	 */
	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/**
	 * Finds the store's user whose mobile matches and returns its current password.
	 */
	private String password(String phone) {
		return Store.find(server.store().users, "mobile", phone).getString("password");
	}

	@Test
	public void forgottenPasswordIsResetWithTheCodeSentToThePhone() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		Intent first = shadowOf(login).getNextStartedActivity();
		FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, first).setup().get();
		type(find, R.id.et_phone, "13800000001");
		find.findViewById(R.id.btn_next).performClick();
		Intent second = shadowOf(find).getNextStartedActivity();
		assertEquals(FindPwdActivity.class.getName(), second.getComponent().getClassName());

		final FindPwdActivity screen = Robolectric.buildActivity(FindPwdActivity.class, second).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The code is sent when the screen opens, so the test waits for the label that
				// names the phone.
				return ((TextView) screen.findViewById(R.id.tv_phone)).getText().toString().equals("验证码已发送至13800000001");
			}
		}));
		type(screen, R.id.et_matcher_code, server.store().codes.get("13800000001"));
		type(screen, R.id.et_password, "newpass1");
		screen.findViewById(R.id.btn_submit).performClick();
		Ui.ok(waitDialog("重置密码成功"));
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertEquals("newpass1", password("13800000001"));
		// User 10001, the account behind 13800000001 in these tests, gets its seeded password
		// back.
		Store.find(server.store().users, "uid", "10001").put("password", "123456");
	}

	@Test
	public void resetScreenChecksPhoneCodeAndRegisteredNumber() throws Exception {
		ResetPswActivity screen = Robolectric.buildActivity(ResetPswActivity.class).setup().get();
		assertEquals("重置密码", ((TextView) screen.findViewById(R.id.hyg_main_ivTitleName)).getText().toString());
		screen.findViewById(R.id.btn_getcode).performClick();
		// An empty phone is refused before any code is sent.
		Ui.ok(waitDialog("手机号码不能为空"));

		type(screen, R.id.edit_phone, "13912349999");
		screen.findViewById(R.id.btn_getcode).performClick();
		Ui.ok(waitDialog("该手机号未注册"));

		type(screen, R.id.edit_phone, "13800000002");
		screen.findViewById(R.id.btn_getcode).performClick();
		Ui.ok(waitDialog("验证码已发送"));
		String code = server.store().codes.get("13800000002");
		// The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(screen, R.id.edit_code, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.edit_password, "zzz999");
		// Both password fields match, so the code is the only thing wrong.
		type(screen, R.id.edit_repasswrod, "zzz999");
		screen.findViewById(R.id.btn_submit).performClick();
		Ui.ok(waitDialog("重置密码失败：验证码错误"));
		// The refused attempt must leave the seeded password in place.
		assertEquals("abc123", password("13800000002"));

		type(screen, R.id.edit_code, code);
		screen.findViewById(R.id.btn_submit).performClick();
		Ui.ok(waitDialog("重置密码成功"));
		// On success the reset screen finishes.
		assertTrue(screen.isFinishing());
		assertEquals("zzz999", password("13800000002"));
		// User 10002 gets abc123 back for the tests that log in with it.
		Store.find(server.store().users, "uid", "10002").put("password", "abc123");
	}
}
