/*
 * Tests the feedback screen signed in as 10001. A complaint with no text is refused by the screen
 * itself. Another type with no text passes the screen's check and is refused by the server. Real
 * text and a contact are then sent and stored. dialogText reads the latest alert dialog's message
 * only while it is showing, so a dismissed dialog reads as empty. That is why each check dismisses
 * its dialog: otherwise waitDialog could match an older one.
 */
package com.sytatro.hyg.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.SuggestActivity;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class SuggestActivityTest {

	private static String dialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null || !dialog.isShowing() ? "" : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
	}

	private static boolean waitDialog(final String text) throws Exception {
		return TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().equals(text);
			}
		});
	}

	@Test
	public void sendsFeedbackAndEmptyTextIsRefused() throws Exception {
		Store store = TestServer.get().store();
		TestServer.signIn("10001");
		// The store's suggestion count is saved to show that the refused sends add nothing.
		int before = store.suggestions.size();
		SuggestActivity screen = Robolectric.buildActivity(SuggestActivity.class).setup().get();
		EditText content = (EditText) screen.findViewById(R.id.editText);

		// 投诉 needs text and contact: the screen refuses an empty text itself.
		((RadioButton) screen.findViewById(R.id.suggest_cb_07)).setChecked(true);
		screen.findViewById(R.id.topbar_right_tv).performClick();
		// Read without waiting because the screen's own check shows its dialog synchronously.
		assertEquals("反馈内容不能为空", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();

		// Other types pass the screen's check: the server refuses the empty text.
		((RadioButton) screen.findViewById(R.id.suggest_cb_01)).setChecked(true);
		screen.findViewById(R.id.topbar_right_tv).performClick();
		// The server's refusal comes back asynchronously, so this one is polled for.
		assertTrue(waitDialog("意见反馈失败：反馈内容不能为空"));
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		assertEquals(before, store.suggestions.size());

		content.setText("希望增加夜间模式");
		((EditText) screen.findViewById(R.id.contact_edit)).setText("13800000001");
		screen.findViewById(R.id.topbar_right_tv).performClick();
		assertTrue(waitDialog("意见反馈成功"));
		// The new suggestion is the last one appended to the store's list.
		JSONObject sent = store.suggestions.get(store.suggestions.size() - 1);
		assertEquals("希望增加夜间模式", sent.getString("content"));
		assertEquals("10001", sent.getString("uid"));
		assertEquals(2, sent.getIntValue("type"));
	}
}
