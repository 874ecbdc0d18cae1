/* Stand-in for the Umeng social share SDK (not served by any registry): only the members this app calls. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private String url;
	private int resId;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	public UMImage(Context context, int resId) {
		this.resId = resId;
	}
}
