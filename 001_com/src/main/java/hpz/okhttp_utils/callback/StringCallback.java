/*
 * Reads the whole body as a string on the network thread and hands it to onResponse.
 */
package hpz.okhttp_utils.callback;

import com.squareup.okhttp.Response;

public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}
}
