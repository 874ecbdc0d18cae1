/*
 * Checks the register button in a sliding-menu screen's title bar and the phone-confirmation
 * screen it can lead to. With no saved phone the button opens RegisterActivity; once a phone is
 * saved in preferences it opens ConfirmPhoneNumActivity instead. That screen shows the saved
 * number and sends a code to it, and a wrong code is refused without signing in. The right code
 * signs in user 10001 with the phone as nickname and opens UserCenterActivity. Each dialog is
 * awaited with RegisterTest.waitDialog and dismissed with Ui.ok before the next step.
 */
package com.sytatro.hyg.user;

import static com.sytatro.hyg.user.RegisterTest.waitDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.ConfirmPhoneNumActivity;
import com.sytatro.hyg.activity.NavFragmentActivity;
import com.sytatro.hyg.activity.RegisterActivity;
import com.sytatro.hyg.activity.UserCenterActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ConfirmPhoneTest {

	private ShopServer server;
	private SharePreferenceUtil sp;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		sp = HygApplication.getInstance().getSpUtil();
	}

	/** The title bar's register button of a sliding-menu screen: to register, or to confirm a saved phone. */
	private Intent registerButton() {
		NavFragmentActivity nav = Robolectric.buildActivity(NavFragmentActivity.class).setup().get();
		// The title-bar layout is set as content so ivToRegisterBtn exists, and
		// addToRegisterBtn(nav) is called before the button is clicked.
		nav.setContentView(R.layout.hyg_title_bar);
		nav.addToRegisterBtn(nav);
		nav.findViewById(R.id.ivToRegisterBtn).performClick();
		// A new screen is built on each call, so the returned intent reflects the phone saved at
		// that moment.
		return shadowOf(nav).getNextStartedActivity();
	}

	@Test
	public void savedPhoneIsConfirmedWithItsCodeAndSignsIn() throws Exception {
		assertEquals(RegisterActivity.class.getName(), registerButton().getComponent().getClassName());
		// Saving a phone changes which screen the next button press opens.
		sp.setUserPhone("13800000001");
		Intent confirm = registerButton();
		assertEquals(ConfirmPhoneNumActivity.class.getName(), confirm.getComponent().getClassName());

		ConfirmPhoneNumActivity screen = Robolectric.buildActivity(ConfirmPhoneNumActivity.class, confirm).setup().get();
		assertEquals("注册新用户", ((TextView) screen.findViewById(R.id.hyg_main_ivTitleName)).getText().toString());
		assertEquals("13800000001", ((TextView) screen.findViewById(R.id.phone_number)).getText().toString());
		screen.findViewById(R.id.btn_getcode).performClick();
		Ui.ok(waitDialog("验证码已经通过短信发送给手机号：13800000001"));

		((EditText) screen.findViewById(R.id.edit_code)).setText("x" + server.store().codes.get("13800000001"));
		screen.findViewById(R.id.btn_submit).performClick();
		// The failure text separates its two parts with \r\n.
		Ui.ok(waitDialog("注册失败：\r\n验证码错误"));
		assertFalse(sp.getUserLogined());

		((EditText) screen.findViewById(R.id.edit_code)).setText(server.store().codes.get("13800000001"));
		screen.findViewById(R.id.btn_submit).performClick();
		Ui.ok(waitDialog("校验成功"));
		assertTrue(sp.getUserLogined());
		assertEquals("10001", sp.getUserId());
		// After confirmation, the nickname is the phone number itself.
		assertEquals("13800000001", sp.getNick());
		assertEquals(UserCenterActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}
}
