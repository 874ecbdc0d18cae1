/*
 * Tests the share screens using one Intent that carries the item name, post id, type and detail
 * URL. On SocialActivityNew, tapping QQ and WeChat leaves the post's server-side share count
 * unchanged and keeps the screen open. On SocialActivity, copy puts the detail URL on the
 * clipboard and tapping the content area closes it. WBShareActivity finishes as soon as it is set
 * up.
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

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.WBShareActivity;
import com.sytatro.hyg.activity.pop.SocialActivity;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	@Test
	public void copyLinkWorksAndStandInShareCountsNothing() throws Exception {
		Store store = TestServer.get().store();
		TestServer.signIn("10001");
		// The post's totalshare is saved as a string so it can be compared unchanged after the
		// taps.
		JSONObject post = Store.find(store.list("posts"), "id", "1");
		String shares = post.getString("totalshare");
		Intent intent = new Intent().putExtra("item_name", "春日碎花裙穿搭").putExtra("pid", "1").putExtra("type", "1")
				.putExtra("detail_url", TestServer.get().root() + "/html/news?id=1");

		SocialActivityNew share = Robolectric.buildActivity(SocialActivityNew.class, intent).setup().get();
		share.findViewById(R.id.social_qq_img).performClick();
		share.findViewById(R.id.social_wx_img).performClick();
		// Idling runs any work the taps posted before the share count is compared.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shares, post.getString("totalshare"));
		assertFalse(share.isFinishing());

		SocialActivity old = Robolectric.buildActivity(SocialActivity.class, intent).setup().get();
		old.findViewById(R.id.social_copy_img).performClick();
		ClipboardManager clip = (ClipboardManager) old.getSystemService(Context.CLIPBOARD_SERVICE);
		// The first clip item must hold exactly the detail URL from the Intent.
		assertEquals(intent.getStringExtra("detail_url"), clip.getPrimaryClip().getItemAt(0).getText().toString());
		old.findViewById(R.id.social_content_rl).performClick();
		assertTrue(old.isFinishing());

		assertTrue(Robolectric.buildActivity(WBShareActivity.class).setup().get().isFinishing());
	}
}
