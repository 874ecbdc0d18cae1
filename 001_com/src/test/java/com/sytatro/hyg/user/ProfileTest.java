/*
 * Drives the profile-editing flow under Robolectric against the shared TestServer, signed in as
 * seeded user 10002. It goes from the user centre to EditUserInfoActivity, then edits the
 * nickname, signature, Alipay account and role. Each change is checked on screen where a label
 * exists and in the store's user JSON, which the app's requests update in place. Because that JSON
 * is shared with other tests, the test writes the seeded values back at the end. The helpers build
 * each next screen from the Intent the previous one started, so they run in the order the screens
 * open.
 */
package com.sytatro.hyg.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.EditUserInfoActivity;
import com.sytatro.hyg.activity.UserCenterActivity;
import com.sytatro.hyg.activity.pop.BindAlipayActivity;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.shopserver.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

	private ShopServer server;
	private SharePreferenceUtil sp;
	/**
	 * The store's live user record: assertions read it directly to see what the app's requests
	 * wrote on the server side.
	 */
	private JSONObject alice;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		sp = HygApplication.getInstance().getSpUtil();
		// Later checks read this record's fields, so it is expected to be the account that the
		// login on the next line signs into.
		alice = server.store().user("10002");
		// Logging in here means every test starts signed in, which the user centre's profile row
		// needs.
		LoginTest.logIn("13800000002", "abc123");
	}

	private EditUserInfoActivity openProfile() throws Exception {
		// setup() runs create, start and resume. The profile row is polled for because it may only
		// appear after the screen's data has loaded.
		final UserCenterActivity center = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return center.findViewById(R.id.rl_user_center) != null;
			}
		}));
		// The click records an Intent rather than launching anything; getNextStartedActivity takes
		// that Intent off the queue, so each call consumes one.
		center.findViewById(R.id.rl_user_center).performClick();
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(EditUserInfoActivity.class.getName(), next.getComponent().getClassName());
		// The recorded Intent is passed in so the profile screen receives whatever extras the user
		// centre sent.
		return Robolectric.buildActivity(EditUserInfoActivity.class, next).setup().get();
	}

	/** Opens a row's edit dialog, types text and confirms. */
	private void edit(EditUserInfoActivity screen, int row, String text) {
		// The click opens a dialog, and getLatestDialog picks it up. Every row's dialog uses the
		// same et_nick input id, which is why this helper works for both nickname and signature.
		screen.findViewById(row).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_nick)).setText(text);
		dialog.findViewById(R.id.tv_confirm).performClick();
	}

	/**
	 * Same step as the end of openProfile, made generic: it checks that the started screen is the
	 * expected class before building it with the Intent's extras.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	@Test
	public void nicknameSignatureAlipayAndRoleAreSaved() throws Exception {
		final EditUserInfoActivity screen = openProfile();
		assertEquals("爱丽丝", ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString());
		// An empty nickname is refused locally with a toast, so nothing reaches the server.
		edit(screen, R.id.rl_nick, "");
		assertEquals("亲~~~ 请输入昵称！", Ui.toast());
		edit(screen, R.id.rl_nick, "小爱");
		// The label only changes after the server replies, so waitFor polls until it shows the new
		// nickname.
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) screen.findViewById(R.id.tv_nick)).getText().toString().equals("小爱");
			}
		}));
		assertEquals("小爱", alice.getString("nickname"));
		// The nickname is also written to the local UserDB; get(0) expects the signed-in user to
		// be the first stored row.
		assertEquals("小爱", new UserDB(screen).getUsers().get(0).getNick());

		// No signature label is checked, so the wait is on the server's signed field instead.
		edit(screen, R.id.rl_sign, "今天也要开心");
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "今天也要开心".equals(alice.getString("signed"));
			}
		}));

		// The Alipay screen takes the account twice, and both entries match here. The screen
		// finishing is the sign that the bind succeeded.
		screen.findViewById(R.id.rl_bind_ali).performClick();
		final Activity bind = next(screen, BindAlipayActivity.class);
		((EditText) bind.findViewById(R.id.bindalipay_once_edt)).setText("alice@pay.example");
		((EditText) bind.findViewById(R.id.bindalipay_again_edt)).setText("alice@pay.example");
		bind.findViewById(R.id.bindalipay_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return bind.isFinishing();
			}
		}));
		assertEquals("alice@pay.example", alice.getString("alipay_account"));

		screen.findViewById(R.id.rl_identity).performClick();
		final Activity role = next(screen, PrivateIdentityActivity.class);
		// The female row is tapped before its radio group is set. Choosing the third option is
		// expected to store role_type 2 on the server, as checked below.
		role.findViewById(R.id.famale_rl).performClick();
		((android.widget.RadioGroup) role.findViewById(R.id.famale_rg)).check(R.id.famale_rb_03);
		role.findViewById(R.id.private_identity_confirm_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return role.isFinishing();
			}
		}));
		assertEquals(2, alice.getIntValue("role_type"));
		assertEquals("设置成功！", Ui.toast());

		// Puts the shared record back to its seeded state so later tests on the same server see
		// the original profile.
		alice.put("nickname", "爱丽丝");
		alice.put("role_type", 1);
		alice.remove("alipay_account");
		alice.remove("signed");
	}
}
