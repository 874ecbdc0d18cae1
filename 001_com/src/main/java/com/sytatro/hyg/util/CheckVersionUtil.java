/*
 * Checks with the server whether a newer app build exists and shows the matching dialog.
 * checkversion posts the analytics channel as app_market to the CHECK_VRSION2 path. When
 * showDialog is true, it first shows a progress dialog and prepares a failure dialog from
 * dialog_net_off, which the async callbacks reuse. On a response, the installed version is
 * compared with the one in VersionJson through VersionTool.checkVersion. True opens a CustomDialog
 * that can start UpdateService with the download url; otherwise, in the visible mode only, an
 * up-to-date message is shown. With showDialog false, failures and the up-to-date case stay silent
 * because pd and dialog remain null.
 */
package com.sytatro.hyg.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.VersionJson;
import com.sytatro.hyg.service.UpdateService;
import com.sytatro.hyg.view.CustomDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;

import hpz.okhttp_utils.callback.StringCallback;

public class CheckVersionUtil {
	private  Context activity;
	private  ProgressDialog pd;
	private AlertDialog dialog;
	private AlertDialog.Builder builder;
	private View view;
	private Button btn;
	private TextView tv_msg;
	private boolean showDialog;

	public CheckVersionUtil(Context activity, boolean showDialog) {
		this.activity = activity;
		this.showDialog = showDialog;
	}

	public void checkversion() {
		String url = URLConfig.getTransPath("CHECK_VRSION2");
		final String CHANNEL_ID = AnalyticsConfig.getChannel(activity);

		// The builder is created in both modes, but only the visible mode builds dialogs from it:
		// the failure dialog here and the up-to-date dialog in onResponse.
		builder = new AlertDialog.Builder(activity);
		if (showDialog) {
			
			pd = new ProgressDialog(activity);
			pd.show();
			// Called after show so the custom layout replaces the content the dialog installs when
			// it is first created.
			pd.setContentView(R.layout.progress_dialog);
			
			
			// The failure view, its button and its message are kept in fields so both callbacks
			// can show or reuse them later.
			view = LayoutInflater.from(activity).inflate(R.layout.dialog_net_off, null);
			dialog = builder.create();
			btn = (Button) view.findViewById(R.id.dialog_btn_sure);
			tv_msg = (TextView) view.findViewById(R.id.tv_msg_content);
			tv_msg.setText("检查版本失败,可能网络状况不好,\n请稍后再试");
			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.cancel();
				}
			});
		}
		
		OKHttpUtil
			.post()
			.url(url)
			.addParams("data","{\"app_market\":\"" + CHANNEL_ID + "\"}")
		.build()
		.execute(new StringCallback() {
			@Override
			public void onError(Request request, Exception e) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				if (dialog != null) {
					dialog.show();
					dialog.setContentView(view);
				}
			}

			@Override
			public void onResponse(String response) {
				if (pd != null && pd.isShowing()) {
					pd.dismiss();
				}
				try {
					final VersionJson versionJson = JSON.parseObject(response, VersionJson.class);
					// A null versionJson here throws and falls to the catch below, which shows the
					// failure dialog in the visible mode.
					boolean haveNewVersion = VersionTool.checkVersion(DeviceUtil.getVersion(activity), versionJson.getVersion());
					if (haveNewVersion) {
						final CustomDialog dialog = new CustomDialog(activity);
						dialog.setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
							@Override
							public void onRightClick() {
								Intent intent = new Intent(activity, UpdateService.class);
								intent.putExtra("url", versionJson.getUrl());
								activity.startService(intent);
								dialog.cancel();
							}

							@Override
							public void onLeftClick() {
								dialog.cancel();
							}

							@Override
							public void onInflated() {
								dialog.setLeftText("以后再说");
								dialog.setRightText("立即更新");
								View update_View = LayoutInflater.from(activity).inflate(R.layout.dialog_update, null);
								TextView contentText = (TextView) update_View.findViewById(R.id.tv_update_msg);
								String str = "";
								if (!StringUtil.isEmpty(versionJson.getDesc())) {
									str = versionJson.getDesc();
								}
								try {
									// Turns escaped two-character backslash-n sequences from the
									// server description into real line breaks before display.
									while (str.contains("\\n")) {
										str = str.replace("\\n", "\n");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								contentText.setText("检测到新版本：" + versionJson.getVersion() + "\n" + "新版本功能：" + str + "\n" + "是否更新？");
								dialog.setCustomContentView(update_View);
							}
						});
						dialog.show();

					} else if (showDialog) {
						// A second dialog is built from the same builder around the shared view,
						// and the button listener is reassigned so it cancels this dialog rather
						// than the failure one.
						final AlertDialog dialog = builder.create();
						dialog.show();
						dialog.setContentView(view);
						btn.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.cancel();
							}
						});
						tv_msg.setText("当前版本已经是最新版本 : V" + DeviceUtil.getVersion(activity));
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Here dialog is the field, not the local CustomDialog or AlertDialog declared
					// inside the try, so the failure view appears only when showDialog was true.
					if (dialog != null) {
						dialog.show();
						dialog.setContentView(view);
					}
				}
			}
		});
		
	}
}
