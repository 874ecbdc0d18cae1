/* Stand-in for the Alibaba Baichuan trade and login SDK (not served by any registry): only the members this app calls. */
package com.alibaba.sdk.android.session;

import com.alibaba.sdk.android.session.model.Session;

public interface SessionListener {

	void onStateChanged(Session session);
}
