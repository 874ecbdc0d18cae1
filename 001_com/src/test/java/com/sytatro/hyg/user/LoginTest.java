/*
 * Drives LoginActivity the way a user does. typeAndLogin builds a new screen, types the phone and
 * password, and clicks login; logIn also waits for the screen to finish and is used by other test
 * classes to set up logged-in accounts. A correct login must finish with result code 708, set the
 * id, nickname and logged-in flag, keep the user in UserDB, and prefill the phone next time. A
 * wrong password keeps the screen open with a toast, and short or empty phones get a toast at
 * once. The third-party login buttons must leave the user signed out.
 */
package com.sytatro.hyg.user;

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

import android.widget.EditText;

import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private SharePreferenceUtil sp;

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		sp = HygApplication.getInstance().getSpUtil();
	}

	/** Logs in through the login screen, as the user does. */
	static void logIn(String phone, String password) throws Exception {
		// The screen is held in a final local so the anonymous Callable can check it.
		final LoginActivity login = typeAndLogin(phone, password);
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}));
	}

	private static LoginActivity typeAndLogin(String phone, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_phone)).setText(phone);
		((EditText) login.findViewById(R.id.et_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		// The screen is returned without waiting, so each caller decides what to wait for.
		return login;
	}

	@Test
	public void phoneAndPasswordLogInAndAreRemembered() throws Exception {
		final LoginActivity login = typeAndLogin("13800000002", "abc123");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		}));
		// The screen must finish with result code 708.
		assertEquals(708, shadowOf(login).getResultCode());
		assertTrue(sp.getUserLogined());
		assertEquals("10002", sp.getUserId());
		assertEquals("爱丽丝", sp.getNick());
		assertEquals("13800000002", new UserDB(login).getUsers().get(0).getBindmobile());
		// 下次打开登录页时带出上次的用户名
		assertEquals("13800000002", ((EditText) Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.et_phone)).getText().toString());
	}

	@Test
	public void wrongPasswordAndBadPhoneAreRefused() throws Exception {
		// The password differs from the seeded abc123 only in its last character.
		final LoginActivity login = typeAndLogin("13800000002", "abc124");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.toast().equals("用户名或密码错误");
			}
		}));
		assertFalse(login.isFinishing());
		assertFalse(sp.getUserLogined());

		// A ten-digit phone and an empty one are each refused with a toast checked straight after
		// the click, without waiting.
		typeAndLogin("1380000000", "abc123");
		assertEquals("请输入正确的手机号码", Ui.toast());
		typeAndLogin("", "abc123");
		assertEquals("请输入正确的手机号码", Ui.toast());
	}

	@Test
	public void outsideLoginsComeBackNotSignedIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_wechat_login).performClick();
		login.findViewById(R.id.iv_sina_login).performClick();
		// waitFor's result is not asserted here; the next line checks the toast directly.
		TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.toast().equals("授权错误");
			}
		});
		assertEquals("授权错误", Ui.toast());
		// No wait follows these two clicks; only the screen staying open and the user staying
		// signed out are checked.
		login.findViewById(R.id.iv_taobao_login).performClick();
		login.findViewById(R.id.iv_qq_login).performClick();
		assertFalse(login.isFinishing());
		assertFalse(sp.getUserLogined());
	}
}
