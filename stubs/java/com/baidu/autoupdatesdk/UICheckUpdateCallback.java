/* Stand-in for the Baidu auto-update SDK (not served by any registry): only the members this app calls. */
package com.baidu.autoupdatesdk;

public interface UICheckUpdateCallback {

	void onCheckComplete();
}
