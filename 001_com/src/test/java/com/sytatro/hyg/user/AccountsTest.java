/*
 * Checks the kept-accounts list of UserManagerActivity, filled by two logins through
 * LoginTest.logIn. Each row shows a nickname and a masked phone. Clicking a row inserts an
 * EditText for the password right after it, and the row's tv_login then logs that row's account
 * in. One test shows that a wrong password leaves the current user unchanged and that the right
 * one switches to 10001, then deletes a row in edit mode. The other deletes the current row after
 * confirming and logs in from the row that moves up. The accounts kept on the device are read back
 * through UserDB.
 */
package com.sytatro.hyg.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.UserDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.UserManagerActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.SharePreferenceUtil;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	/**
	 * The app's preferences are read after each step to see which user is current and whether they
	 * are logged in.
	 */
	private SharePreferenceUtil sp;

	@Before
	public void setUp() throws Exception {
		TestServer.get();
		sp = HygApplication.getInstance().getSpUtil();
	}

	/**
	 * Each call builds a new screen, so the rows reflect the accounts as they stand at that
	 * moment.
	 */
	private UserManagerActivity openAccounts() {
		// Nothing in the app opens the account list (README), so it is started on its own.
		return Robolectric.buildActivity(UserManagerActivity.class).setup().get();
	}

	@Test
	public void keptAccountsSwitchAndDelete() throws Exception {
		LoginTest.logIn("13800000001", "123456");
		LoginTest.logIn("13800000002", "abc123");
		UserManagerActivity accounts = openAccounts();
		LinearLayout list = (LinearLayout) accounts.findViewById(R.id.account_list);
		// Two different logins give two rows.
		assertEquals(2, list.getChildCount());
		// 新登录的在前：第二行是 test，点它输入密码再登录
		assertEquals("测试用户", ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_nick)).getText().toString());
		// The phone is masked to its first three and last four digits, e.g. 13800000001 shows as
		// 138****0001.
		assertEquals("138****0001", ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_phone)).getText().toString());
		list.getChildAt(1).performClick();
		((EditText) list.getChildAt(2)).setText("bad");
		list.getChildAt(1).findViewById(R.id.tv_login).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Ui.dialog("用户名或密码错误") != null;
			}
		}));
		// After the refused password, the current user is still 10002 from the latest login.
		assertEquals("10002", sp.getUserId());
		((EditText) list.getChildAt(2)).setText("123456");
		list.getChildAt(1).findViewById(R.id.tv_login).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// 10001 is the account of 13800000001, which logged in first.
				return sp.getUserId().equals("10001");
			}
		}));
		assertTrue(sp.getUserLogined());

		// 编辑：删掉不是当前的 alice
		accounts = openAccounts();
		list = (LinearLayout) accounts.findViewById(R.id.account_list);
		// The top-bar button puts the list in edit mode, where the delete icons are clicked.
		accounts.findViewById(R.id.topbar_right_tv).performClick();
		list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// This row is not the current user, so it goes without a confirmation dialog.
		assertEquals(1, list.getChildCount());
		List<User> kept = new UserDB(accounts).getUsers();
		assertEquals(1, kept.size());
		assertEquals("10001", kept.get(0).getUid());
	}

	@Test
	public void aRowLeftAfterADeleteLogsInItsOwnAccount() throws Exception {
		LoginTest.logIn("13800000001", "123456");
		LoginTest.logIn("13800000002", "abc123");
		UserManagerActivity accounts = openAccounts();
		LinearLayout list = (LinearLayout) accounts.findViewById(R.id.account_list);
		// 删掉第一行（当前的 alice，要确认），剩下的 test 移到第一行
		accounts.findViewById(R.id.topbar_right_tv).performClick();
		list.getChildAt(0).findViewById(R.id.iv_delete).performClick();
		// Deleting the current user's row asks for confirmation, accepted here with the dialog's
		// sure button.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_sure).performClick();
		accounts.findViewById(R.id.topbar_right_tv).performClick();
		// Only one row remains, and it must be the other account.
		assertEquals(1, list.getChildCount());
		assertEquals("测试用户", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_nick)).getText().toString());
		// 用剩下这一行登录：登的是这一行的账户
		list.getChildAt(0).performClick();
		((EditText) list.getChildAt(1)).setText("123456");
		// With one row left, its password field is at index 1.
		list.getChildAt(0).findViewById(R.id.tv_login).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Logging in from the moved row must sign in 10001, the account that row shows,
				// not the deleted one.
				return sp.getUserId().equals("10001");
			}
		}));
		assertTrue(sp.getUserLogined());
	}
}
