/*
 * Sends form POSTs, either one data field or a multipart photo upload with its text fields,
 * replying through the same handler relay as AsyncGet.
 */
package com.sytatro.hyg.async;

import android.content.Context;
import android.os.Handler;

import java.io.File;

/**
 * 异步 POST：data 以表单字段 data 提交，结果同 AsyncGet 发给 handler，失败时 what=-1。
 */
public class AsyncPost {

	/** 最后两个开关所有调用处都传 false，这里不用 */
	public void postRequest(Context context, String url, String data, Handler handler, int code,
			boolean flag1, boolean flag2) {
		OKHttpUtil.post().url(url).addParams("data", data).build()
				.execute(AsyncGet.toHandler(handler, code, -1));
	}

	/**
	 * 发布晒单的一张图片（order 从 1 开始），图片以 Filedata 上传。
	 */
	public void postPhoto(String url, String uid, String order, String time, String total,
			String content, String path, String labels, Handler handler, int code, String goodsUrl) {
		File file = new File(path);
		// The file part takes the last path segment as its name: /a/b/c.jpg uploads as c.jpg, next
		// to uid, order, time, total, content, labels and goods_url.
		OKHttpUtil.post().url(url).addParams("uid", uid).addParams("order", order)
				.addParams("time", time).addParams("total", total).addParams("content", content)
				.addParams("labels", labels).addParams("goods_url", goodsUrl)
				.addFile("Filedata", file.getName(), file).build()
				.execute(AsyncGet.toHandler(handler, code, -1));
	}
}
