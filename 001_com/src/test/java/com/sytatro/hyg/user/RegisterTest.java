/*
 * Tests registration, which starts from LoginActivity's register button. The first test requests
 * an SMS code and reads it straight from the server store's codes map. It then registers and
 * checks the success dialog, the stored user, the signed-in preferences and that the code was used
 * up, then logs out and signs in again with the new account. The second test checks the refusals
 * for a wrong code, an already registered phone and a malformed phone. waitDialog is
 * package-visible so other tests in this package can wait for message dialogs the same way.
 */
package com.sytatro.hyg.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.RegisterActivity;
import com.sytatro.hyg.activity.SettingActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.shopserver.ShopServer;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	private ShopServer server;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
	}

	/**
	 * Registration is reached the way a user reaches it: build the login screen, tap register,
	 * then build RegisterActivity from the recorded Intent.
	 */
	private RegisterActivity open() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btn_register).performClick();
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
	}

	private void type(RegisterActivity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	static AlertDialog waitDialog(final String text) throws Exception {
		assertTrue(text, TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.dialog(text) != null;
			}
		}));
		return Ui.dialog(text);
	}

	@Test
	public void codeThenAccountRegistersAndSignsIn() throws Exception {
		final String phone = "13912340001";
		RegisterActivity screen = open();
		type(screen, R.id.et_phone, phone);
		screen.findViewById(R.id.tv_get_code).performClick();
		waitDialog("验证码已经通过短信发送给手机号：" + phone);
		// The code is taken from the server's store, where the code request put it under the phone
		// number.
		type(screen, R.id.et_matcher_code, server.store().codes.get(phone));
		type(screen, R.id.et_password, "pass1234");
		screen.findViewById(R.id.btn_register).performClick();
		// Ui.ok presses the neutral button and idles the main looper, so the screen's posted
		// finish has run before isFinishing is checked.
		Ui.ok(waitDialog("注册成功"));
		assertTrue(screen.isFinishing());

		JSONObject user = Store.find(server.store().users, "mobile", phone);
		assertEquals("pass1234", user.getString("password"));
		assertTrue(HygApplication.getInstance().getSpUtil().getUserLogined());
		assertEquals(user.getString("uid"), HygApplication.getInstance().getSpUtil().getUserId());
		// A successful registration removes the code, so the same code cannot be used twice.
		assertNull(server.store().codes.get(phone));

		// 退出后用新账户重新登录
		Ui.withText(Robolectric.buildActivity(SettingActivity.class).setup().get(), "退出登录").performClick();
		assertFalse(HygApplication.getInstance().getSpUtil().getUserLogined());
		LoginTest.logIn(phone, "pass1234");
		assertEquals(user.getString("uid"), HygApplication.getInstance().getSpUtil().getUserId());
		assertTrue(HygApplication.getInstance().getSpUtil().getUserLogined());
	}

	@Test
	public void wrongCodeTakenPhoneAndBadPhoneAreRefused() throws Exception {
		final String phone = "13912340002";
		RegisterActivity screen = open();
		type(screen, R.id.et_phone, phone);
		screen.findViewById(R.id.tv_get_code).performClick();
		waitDialog("验证码已经通过短信发送给手机号");
		String code = server.store().codes.get(phone);
		// Picks a code that cannot equal the real one: if the server issued 000000, 111111 is
		// sent; otherwise 000000 is sent.
		type(screen, R.id.et_matcher_code, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.et_password, "pass1234");
		screen.findViewById(R.id.btn_register).performClick();
		waitDialog("验证码错误");
		assertFalse(screen.isFinishing());
		// The refused registration must leave no user with this phone in the store.
		assertNull(Store.find(server.store().users, "mobile", phone));

		RegisterActivity again = open();
		// This phone already belongs to a seeded account, so the server refuses to send a code.
		type(again, R.id.et_phone, "13800000001");
		again.findViewById(R.id.tv_get_code).performClick();
		waitDialog("验证码发送失败：该手机号已注册");

		RegisterActivity bad = open();
		// The number fails the screen's own phone check, and the toast is read at once because no
		// request is made.
		type(bad, R.id.et_phone, "12800000001");
		bad.findViewById(R.id.tv_get_code).performClick();
		assertEquals("请输入手机号码", Ui.toast());
		assertNotNull(code);
	}
}
