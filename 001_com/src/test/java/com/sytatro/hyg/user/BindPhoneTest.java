/*
 * Checks binding a phone to an account that has none, using users added straight into the test
 * server's store. Logging in as such a user must set the user id but not the logged-in flag, and
 * must lead to BindPhoneActivity. That screen sends a code, accepts it together with a new
 * password, and then updates the store's mobile and password as well as the user kept on the
 * device. The pop-up variant in activity.pop must first refuse a ten-digit number and then a wrong
 * code, leaving mobile empty, before binding with the right code. Sent codes are read from the
 * store's codes map by phone number.
 */
package com.sytatro.hyg.user;

import static com.sytatro.hyg.user.RegisterTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import com.alibaba.fastjson.JSONObject;
import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.BindPhoneActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.shopserver.Json;
import com.sytatro.shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

	/**
	 * The server is kept to add users and to read the codes it has sent.
	 */
	private ShopServer server;
	private SharePreferenceUtil sp;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		sp = HygApplication.getInstance().getSpUtil();
	}

	/**
	 * Types text into the EditText with the given id on the given screen.
	 */
	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	private JSONObject userWithoutPhone(String uid, String name) {
		// Json.obj takes alternating keys and values; mobile is set to an empty string, giving a
		// user with no phone.
		JSONObject user = Json.obj("uid", uid, "username", name, "password", "abc123", "mobile", "", "nickname", "", "head_img", "", "role_type", 1);
		// The returned object is the one added to the store, and the tests read the server's later
		// changes from it.
		server.store().users.add(user);
		return user;
	}

	@Test
	public void loginWithoutPhoneGoesToBindingWhichBindsIt() throws Exception {
		// The username is a phone number, so this user can be entered on the login screen.
		final JSONObject user = userWithoutPhone("10050", "13900000050");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_phone, "13900000050");
		type(login, R.id.et_password, "abc123");
		login.findViewById(R.id.btn_login).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return sp.getUserId().equals("10050");
			}
		}));
		// The login sets the user id, but the user is not counted as logged in until a phone is
		// bound.
		assertFalse(sp.getUserLogined());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BindPhoneActivity.class.getName(), next.getComponent().getClassName());

		final BindPhoneActivity screen = Robolectric.buildActivity(BindPhoneActivity.class, next).setup().get();
		type(screen, R.id.et_phone, "13900000051");
		screen.findViewById(R.id.tv_get_code).performClick();
		waitDialog("验证码已经通过短信发送给手机号：13900000051");
		// The code is taken from the store after the sent-code dialog appears.
		type(screen, R.id.et_matcher_code, server.store().codes.get("13900000051"));
		type(screen, R.id.et_password, "bind5151");
		screen.findViewById(R.id.btn_bind).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
		assertEquals("绑定成功！", Ui.toast());
		assertEquals("13900000051", user.getString("mobile"));
		assertEquals("bind5151", user.getString("password"));
		assertTrue(sp.getUserLogined());
		// The locally kept user must now carry the newly bound mobile.
		assertEquals("13900000051", new UserDB(screen).getUsers().get(0).getBindmobile());
	}

	@Test
	public void popBindingRefusesBadPhoneAndWrongCodeThenBinds() throws Exception {
		final JSONObject user = userWithoutPhone("10060", "weibo_60");
		// The user id is set directly, with no login, as the pop-up screen expects a current user.
		sp.setUserId("10060");
		final com.sytatro.hyg.activity.pop.BindPhoneActivity screen =
				Robolectric.buildActivity(com.sytatro.hyg.activity.pop.BindPhoneActivity.class).setup().get();
		// A ten-digit number is typed, one digit short of the eleven used elsewhere.
		type(screen, R.id.phone_num_et, "1390000006");
		screen.findViewById(R.id.get_verify_code_btn).performClick();
		assertEquals("请输入正确手机号码！", Ui.toast());

		type(screen, R.id.phone_num_et, "13900000061");
		screen.findViewById(R.id.get_verify_code_btn).performClick();
		waitDialog("验证码已经通过短信发送给手机号：13900000061");
		String code = server.store().codes.get("13900000061");
		// The wrong code is chosen to differ from the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(screen, R.id.verify_code_et, code.equals("000000") ? "111111" : "000000");
		type(screen, R.id.account_pwd_et, "pop6161");
		screen.findViewById(R.id.bind_phone_confirm_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.toast().equals("验证码错误");
			}
		}));
		// The refused code must leave the stored mobile empty.
		assertEquals("", user.getString("mobile"));

		// Only the code is retyped; the password field still holds pop6161.
		type(screen, R.id.verify_code_et, code);
		screen.findViewById(R.id.bind_phone_confirm_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.isFinishing();
			}
		}));
		assertEquals("13900000061", user.getString("mobile"));
		assertTrue(sp.getUserLogined());
	}
}
