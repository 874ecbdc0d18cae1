/*
 * Signs in as 10001, opens the main screen on tab position "4" and reaches SettingActivity through
 * the left toolbar icon. On that screen it turns the sign-in reminder off and logs out. Both
 * changes are checked in SharePreferenceUtil, and the main screen's nickname label must return to
 * the login prompt.
 */
package com.sytatro.hyg.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.SettingActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.SharePreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	@Test
	public void reminderSwitchAndLogoutFromUserCentre() throws Exception {
		// The shared server is started before signIn so the sign-in can use it.
		TestServer.get();
		TestServer.signIn("10001");
		SharePreferenceUtil sp = HygApplication.getInstance().getSpUtil();
		NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class, new Intent().putExtra("position", "4")).setup().get();
		main.findViewById(R.id.iv_index_toolbar_left).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), open.getComponent().getClassName());

		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		View root = setting.findViewById(android.R.id.content);
		// Both the reminder checkbox and the logout entry are found by their visible text under
		// the content root, not by id.
		CheckBox remind = (CheckBox) TestServer.withText(root, "签到提醒");
		// The reminder is expected on at the start, so one click turns it off.
		assertTrue(remind.isChecked());
		remind.performClick();
		assertFalse(sp.getSignAlert());
		TestServer.withText(root, "退出登录").performClick();
		assertFalse(sp.getUserLogined());
		assertTrue(setting.isFinishing());
		// The main screen updates through posted work, so the main looper is idled before its
		// label is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("登录/注册", ((TextView) main.findViewById(R.id.tv_user_nick)).getText().toString());
	}
}
