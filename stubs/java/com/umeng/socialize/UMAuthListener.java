/* Stand-in for the Umeng social share SDK (not served by any registry): only the members this app calls. */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public interface UMAuthListener {

	void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data);

	void onError(SHARE_MEDIA platform, int action, Throwable t);

	void onCancel(SHARE_MEDIA platform, int action);
}
