/*
 * Exercises the app-update path. The "versions" record in the test server's store that matches
 * app_market "*" is raised to 1.0.1, and the main screen must then show an update dialog with that
 * version and its description. Confirming the dialog must start UpdateService, which the test then
 * builds from that intent and runs. While downloading, the service must post notification 10000;
 * it must then write hpz.apk to external storage, clear the notification and stop itself. The
 * record's original version is put back in finally, so the edit does not outlast the test.
 */
package com.sytatro.hyg.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.service.UpdateService;
import com.sytatro.shopserver.Store;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	@Test
	public void aNewerServerVersionIsOfferedAndDownloadedWithItsProgress() throws Exception {
		final JSONObject release = Store.find(TestServer.get().store().list("versions"), "app_market", "*");
		String version = release.getString("version");
		// The store's record is edited in place; the original version string was read just before,
		// for the finally block.
		release.put("version", "1.0.1");
		try {
			NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					Dialog d = ShadowDialog.getLatestDialog();
					// Waiting for a dialog that contains tv_update_msg distinguishes the update
					// offer from any other dialog that may show.
					return d != null && d.isShowing() && d.findViewById(R.id.tv_update_msg) != null;
				}
			}));
			Dialog offer = ShadowDialog.getLatestDialog();
			// startsWith leaves room for more text after the description.
			assertTrue(((TextView) offer.findViewById(R.id.tv_update_msg)).getText().toString().startsWith("检测到新版本：1.0.1\n新版本功能：" + release.getString("desc")));
			offer.findViewById(R.id.dialog_right_tv).performClick();
			Intent start = shadowOf(main).getNextStartedService();
			assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());

			final File apk = new File(Environment.getExternalStorageDirectory(), "hpz.apk");
			// Any earlier file is deleted first, so its later existence shows this run's download.
			apk.delete();
			final NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
			UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
			// onStartCommand is called directly with the started intent and startId 1.
			service.onStartCommand(start, 0, 1);
			assertEquals("正在下载", shadowOf(nm).getNotification(10000).tickerText);
			assertTrue(TestServer.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					// The download counts as done only when the file exists and the progress
					// notification has been removed.
					return apk.exists() && shadowOf(nm).getNotification(10000) == null;
				}
			}));
			// The downloaded file must open as a zip archive and hold a version.json entry.
			assertTrue(new ZipFile(apk).getEntry("version.json") != null);
			assertTrue(shadowOf(service).isStoppedBySelf());
			// the package is not signed as the app is: no install prompt
			Intent started;
			// Every activity started so far is drained from the queue, and each one must have no
			// MIME type set.
			while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				assertNull(started.getType());
			}
		} finally {
			release.put("version", version);
		}
	}
}
