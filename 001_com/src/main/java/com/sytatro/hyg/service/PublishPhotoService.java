/*
 * Uploads a batch of photos one at a time and reports the result by broadcast. onStartCommand
 * stores each photo in PublishDB, or on a resend looks up the stored batch time, and then posts
 * the first photo. Each reply reaches the handler, which records it and posts the next photo, so
 * only one upload is in flight at a time. checkResult broadcasts progress after each reply. After
 * the last reply it broadcasts success and deletes the batch rows, or broadcasts failure with the
 * failed orders, and then stops the service.
 */
package com.sytatro.hyg.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.db.PublishDB;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.jbean.PublishResult;
import com.sytatro.hyg.util.StringUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PublishPhotoService extends Service {

	/**
	 * Counts replies the server accepted with errno 1; when this is below resultCount at the end,
	 * the failure broadcast is sent.
	 */
	private int successCount;

	/**
	 * Counts replies so far, good or bad; it is also the 0-based index of the next photo to post.
	 */
	private int resultCount;

	private int totalCount;

	/**
	 * Holds the 1-based orders of failed photos as strings; because it is a set, a photo marked
	 * twice is reported once.
	 */
	private Set<String> orders = new HashSet<String>();

	/**
	 * Handles one message per upload: what -1 means the upload itself failed, and otherwise obj
	 * holds the server's JSON reply. Counting first keeps the orders in step: with 3 photos the
	 * first reply makes resultCount 1, so photo 1 is judged and index 1 (order 2) is posted next.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			resultCount++;
			if (msg.what == -1) {
				markFailed(resultCount);
			} else {
				parseResult(msg.obj.toString());
			}
			try {
				// Posting the next photo only here chains the uploads, so each one starts after
				// the previous reply is handled.
				if (resultCount < bean.getList().size()) {
					new AsyncPost().postPhoto(
							URLConfig.getTransPath("PUBLISH_GOODS"), uid,
							"" + (resultCount + 1), time, total, content,
							bean.getList().get(resultCount).getPath(),
							JSON.toJSONString(bean.getList()
									.get(resultCount).getLabels()),
							handler, resultCount, goodsUrl);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private String goodsUrl;

	private String total;

	/**
	 * Batch key in seconds; it is sent with every photo and is used to find and delete the batch's
	 * rows.
	 */
	private String time;

	private String content;

	private LabelBean bean;

	private String uid;

	private PublishDB db;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	protected void parseResult(String string) {

		try {

			// The reply's own 1-based order picks the photo row, not resultCount.
			PublishResult result = JSON.parseObject(string, PublishResult.class);

			if (result.getErrno() == 1) {
				db.updateState("1", bean.getList().get(result.getData().getOrder() - 1).getPath());
				successCount++;
				checkResult();
			} else {
				markFailed(result.getData().getOrder());
			}

		} catch (Exception e) {
			e.printStackTrace();
			// An unparsable reply counts against the photo just answered.
			markFailed(resultCount);
		}

	}

	/** Records the photo with this 1-based order as failed, for the batch's failure report. */
	private void markFailed(int order) {
		orders.add("" + order);
		// Writes state -1 to the photo's row; checkResult then decides whether the batch is
		// finished.
		db.updateState("-1", bean.getList().get(order - 1).getPath());
		checkResult();
	}

	private void checkResult() {

		// The batch is finished only after every photo has had a reply; with 3 photos and 1
		// failure, the last reply sends failcount 3 - 2 = 1.
		if (resultCount == totalCount) {

			if (successCount != resultCount) {

				Intent intent = new Intent("com.sytatro.action.PUBLISH_FAILED");
				intent.putExtra("time", time);
				ArrayList<String> faillist = new ArrayList<String>();
				for (String str : orders) {
					faillist.add(str);
				}
				intent.putStringArrayListExtra("orders", faillist);
				intent.putExtra("failcount", totalCount - successCount);
				intent.putExtra("content", content);
				sendBroadcast(intent);
				stopSelf();
			} else {
				db.delete(time);
				Intent intent = new Intent("com.sytatro.action.PUBLISH_SUCCESS");
				sendBroadcast(intent);
				stopSelf();
			}
		} else {
			// Shows the number of the photo about to be posted, so after 1 of 3 replies the text
			// shows 2/3.
			Intent intent = new Intent("com.sytatro.action.PUBLISHING");
			intent.putExtra("progressmsg", "正在发布" + (resultCount + 1) + "/"
					+ totalCount);
			sendBroadcast(intent);
		}

	}

	@Override
	public void onCreate() {
		super.onCreate();

		db = new PublishDB(getApplicationContext());

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {

			bean = (LabelBean) intent.getSerializableExtra("publishdata");
			if (bean == null) {
				stopSelf();
				return super.onStartCommand(intent, flags, startId);
			}
			content = intent.getStringExtra("content");
			goodsUrl = intent.getStringExtra("goodsurl");
			if (StringUtil.isEmpty(goodsUrl)) {
				goodsUrl = "";
			}
			totalCount = bean.getList().size();
			// A new batch counts its own replies and failures from the start.
			successCount = 0;
			resultCount = 0;
			orders.clear();

			uid = HygApplication.getInstance().getSpUtil().getUserId();
			total = "" + bean.getList().size();

			boolean flag = intent.getBooleanExtra("addtodb", true);
			if (flag) {
				time = "" + System.currentTimeMillis() / 1000;
				addToDB();
			} else {
				// 是重发 从数据库中读取相关信息
				// The rows are found by the text they were stored with, which the photos carry,
				// as the text may have been edited since.
				time = db.getTime(bean.getList().get(0).getContent());
			}

			// Starts the chain with index 0, order 1; the handler posts the rest.
			try {
				new AsyncPost().postPhoto(
						URLConfig.getTransPath("PUBLISH_GOODS"), uid,
						"" + (resultCount + 1), time, total, content, bean
								.getList().get(resultCount).getPath(),
						JSON.toJSONString(bean.getList().get(resultCount)
								.getLabels()), handler, resultCount, goodsUrl);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void addToDB() {
		try {
			for (int i = 0; i < bean.getList().size(); i++) {
				// Each photo gets its own row under the batch time, with its 1-based order and the
				// batch size.
				db.add(bean.getList().get(i), uid, "" + (i + 1), time, total,
						content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
