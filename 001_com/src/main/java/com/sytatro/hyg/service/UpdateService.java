/*
 * Downloads an APK from the URL in the start intent and shows its progress in a custom
 * notification. When the download finishes, it launches the package installer only if the file's
 * signatures match the installed app's. The download callbacks only write download_precent and
 * send message codes to DownLoadHandler, which alone updates the notification views. The handler
 * cancels the notification and stops the service on both completion and failure.
 */
package com.sytatro.hyg.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.widget.RemoteViews;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.util.DeviceUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.FileCallBack;

import java.io.File;
import java.util.Arrays;

public class UpdateService extends Service {

	private NotificationManager nm;
	private Notification notification;

	/**
	 * One id is used for notify and cancel, so each update replaces the single download
	 * notification.
	 */
	private int notificationId = 10000;

	private RemoteViews views;

	/**
	 * Holds the last whole percent from the download callback; the handler reads it to draw the
	 * progress.
	 */
	private int download_precent = 0;

	private String url;

	private Handler mHandler;

	/**
	 * Holds the highest percent already reported; progress messages go out only when it rises,
	 * which gives at most one per percent.
	 */
	private int temp_pec = 0;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		try {
			if (intent != null) {

				// Only the first start sets up the download; later starts while nm is set leave
				// the running download alone.
				if (nm == null) {

					url = intent.getStringExtra("url");

					nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
					notification = new Notification();

					// 设置显示在手机最上边的状态栏的图标
					notification.icon = android.R.drawable.stat_sys_download;
					// 当当前的notification被放到状态栏上的时候，提示内容
					notification.tickerText = "正在下载";
					notification.defaults = Notification.DEFAULT_LIGHTS;

					// 更新下载界面
					views = new RemoteViews(getPackageName(),
							R.layout.update);
					notification.contentView = views;

					views.setTextViewText(R.id.appname, "惠品折");
					views.setImageViewResource(R.id.ivLogo,
							R.mipmap.hpz_luncher);

					// 设置你的操作事件
					PendingIntent pendingIntent = PendingIntent.getActivity(
							this, 0, new Intent(this, NewMainActivity.class), 0);
					notification.contentIntent = pendingIntent;
					nm.notify(notificationId, notification);

					// onStartCommand runs on the service's main thread, so this handler uses the
					// main looper.
					mHandler = new DownLoadHandler(Looper.myLooper(),
							UpdateService.this);

					// 1: show progress, 2: download finished, 99: download failed
					Message mes = mHandler.obtainMessage(1, 0);

					// The handler ignores obj and draws download_precent, which is still 0 here.
					mHandler.sendMessage(mes);

					downloadApk();
				}
			} else {
				stopSelf();
			}
		} catch (Exception e) {
			e.printStackTrace();
			stopSelf();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private void downloadApk() {

		OKHttpUtil.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory().getPath(),"hpz.apk") {
		    @Override
		    public void inProgress(float progress) {
				// Progress is a fraction: 0.374 gives 37, which is sent only if temp_pec is below
				// 37. Values above 100 are dropped.
				if ((int) (progress * 100) <= 100) {
					download_precent = (int) (progress * 100);
					if (temp_pec < download_precent) {
						mHandler.sendEmptyMessage(1);
						temp_pec = download_precent;
					}
				}
		    }

		    @Override
		    public void onError(Request request, Exception e) {
		        
				mHandler.sendEmptyMessage(99);
		    }

		    @Override
		    public void onResponse(File response) {
		        
				// This is an empty message, so no File reaches the handler; Instanll finds the
				// download by its fixed path.
				mHandler.sendEmptyMessage(2);
		    }
		});
		

	}

	private class DownLoadHandler extends Handler {

		private Context context;

		public DownLoadHandler(Looper mLooper, Context c) {
			super(mLooper);
			context = c;
		}

		@Override
		public void handleMessage(Message msg) {

			if (msg != null) {
				switch (msg.what) {
				case 1:
                    views.setTextViewText(R.id.tvProcess, "已下载"+download_precent+"%");
					views.setProgressBar(R.id.pbDownload, 100,
							download_precent, false);
					notification.contentView = views;
					nm.notify(notificationId, notification);
					break;
				case 2:
					download_precent = 0;
					// 取消下载通知
					nm.cancel(notificationId);
					// Removes the preference entry keyed by DeviceUtil.getVersion for this
					// context.
					HygApplication.getInstance().getSpUtil()
							.removeItem(DeviceUtil.getVersion(context));

					Instanll((File) msg.obj, context);

					// The service stops whether or not the installer was started.
					UpdateService.this.stopSelf();

					break;
				case 99:
					nm.cancel(notificationId);
					UpdateService.this.stopSelf();
					break;
				default:
					break;
				}
			}
		}

	}

	private void Instanll(File file, Context context) {

		File apkfile = new File(Environment.getExternalStorageDirectory(),
				"hpz.apk");

		// The installer starts only for an existing file whose package name and signatures match
		// this app; otherwise nothing happens.
		if (apkfile.exists() && hasSameSignature(apkfile, context)) {
			Intent i = new Intent(Intent.ACTION_VIEW);

			// A new task flag is required because the context is the service, not an activity.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
					"application/vnd.android.package-archive");
			context.startActivity(i);
		}

	}

	private boolean hasSameSignature(File apkfile, Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getPath(),
				PackageManager.GET_SIGNATURES);
		// A file with no readable archive, no signatures or another package name is rejected
		// before the installed package is queried.
		if (archive == null || archive.signatures == null
				|| archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Arrays.equals needs the same signatures in the same order, so an extra or missing
			// signature rejects the file.
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
