/*
 * Checks how two screens behave while the shadow ConnectivityManager reports no active network.
 * Each screen must show its noweb_ll panel, and its goSetting_btn must open the wireless settings
 * while the network is missing. In the first test the network is restored and the same button is
 * pressed again, after which the goods list must fill and the progress panel must hide. In the
 * second test the connectivity broadcast alone must let the page finish loading. Each test saves
 * the active NetworkInfo before clearing it, so that it can be put back.
 */
package com.sytatro.hyg.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;

import com.sytatro.hyg.R;
import com.sytatro.hyg.TestServer;
import com.sytatro.hyg.activity.CatalogueWithPagerActivity;
import com.sytatro.hyg.activity.NextForecastActivity;

import me.maxwin.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class NoNetworkTest {

	@Test
	public void aScreenWithoutNetworkShowsItAndRetriesWhenTheNetworkIsBack() throws Exception {
		TestServer.get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The active network is kept before it is cleared, so it can be handed back to the shadow
		// later.
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CatalogueWithPagerActivity.class)
				.putExtra("sn", "2").putExtra("title", "鞋包").putExtra("request_type", 7);
		final Activity list = Robolectric.buildActivity(CatalogueWithPagerActivity.class, intent).setup().get();
		final XListView goods = (XListView) list.findViewById(R.id.x_listview);
		// Idling the main looper runs the tasks the screen posted, so the panel's visibility is
		// settled before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.findViewById(R.id.noweb_ll).isShown());
		// The list counts as loaded only with more than two entries; at most two here means no
		// goods arrived.
		assertFalse(goods.getCount() > 2);

		// still no network: the button opens the network settings
		list.findViewById(R.id.goSetting_btn).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

		// If there was no saved network, a connected Wi-Fi NetworkInfo is built in its place, so
		// the screen sees a network either way.
		shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// With the network back, the same button is expected to reload the list instead of opening
		// the settings.
		list.findViewById(R.id.goSetting_btn).performClick();
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Both conditions must hold together: goods beyond the first two entries, and the
				// progress panel hidden.
				return goods.getCount() > 2 && !list.findViewById(R.id.progress_rl).isShown();
			}
		}));
	}

	@Test
	public void aFragmentWithoutNetworkReloadsWhenTheNetworkComesBack() throws Exception {
		TestServer.get();
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		final Activity next = Robolectric.buildActivity(NextForecastActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(next.findViewById(R.id.noweb_ll).isShown());
		next.findViewById(R.id.goSetting_btn).performClick();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(next).getNextStartedActivity().getAction());

		// the network comes back: NetworkReceiver hears it and the page loads again
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// The broadcast is sent explicitly after the shadow's network info is changed.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(TestServer.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the hidden progress panel is checked here, taken as the sign that the
				// reload finished.
				return !next.findViewById(R.id.progress_rl).isShown();
			}
		}));
	}
}
