/* Stand-in for the WeChat open SDK (not served by any registry): only the members this app calls. */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);
}
