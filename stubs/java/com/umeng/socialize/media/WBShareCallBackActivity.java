/* Stand-in for the Umeng social share SDK (not served by any registry): only the members this app calls.
 * The Weibo share callback page; with no Weibo app here there is no share result to take, so it closes. */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
