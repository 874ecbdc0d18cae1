/*
 * Dialog that collects up to three contact handles and submits them to the server. It opens itself
 * at construction and, 200 ms later, focuses the first field and forces the soft keyboard up.
 * Submit needs at least one non-empty field, encrypts a query string with SecurityUtil and sends
 * it as the data parameter. On errno 1 it closes, saves the three values through the app's SpUtil
 * and fires the dismiss callback. The close button hides the keyboard, cancels and fires the same
 * callback.
 */
package com.sytatro.hyg.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class PerfectUserInfoDialog extends Dialog implements View.OnClickListener {

	private ImageView iv_close_dialog;
	private EditText et_qq, et_wangwang, et_wechat;
	private TextView tv_submit;
	private InputMethodManager imm;

	private Context context;
	private OnDialogDismissCallBack onDialogDismissCallBack;

	public PerfectUserInfoDialog(Context context) {
		super(context, R.style.orderDialogTheme);
		this.context = context;
		init();
	}

	private void init() {
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_perfect_userinfo, null);
		LinearLayout ll_bg = (LinearLayout) view.findViewById(R.id.ll_bg);
		// Rounded white background built with the ShapeDrawable type from this package, with 8 dp
		// converted to pixels as its second argument.
		ll_bg.setBackgroundDrawable(new ShapeDrawable(Color.WHITE, DisplayUtil.dip2px(context, 8),
				1));
		iv_close_dialog = (ImageView) view.findViewById(R.id.iv_close_dialog);
		et_qq = (EditText) view.findViewById(R.id.et_qq);
		et_wechat = (EditText) view.findViewById(R.id.et_wechat);
		et_wangwang = (EditText) view.findViewById(R.id.et_wangwang);
		tv_submit = (TextView) view.findViewById(R.id.tv_submit);
		iv_close_dialog.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		setContentView(view);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		show();

		// Runs 200 ms after show on the constructing thread's looper, so the constructor must run
		// on a looper thread. Focus and the forced keyboard then apply to a dialog that is already
		// displayed.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				et_qq.requestFocus();
				imm.showSoftInput(et_qq, InputMethodManager.SHOW_FORCED);
			}
		}, 200);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_submit:
			postParams();
			break;

		case R.id.iv_close_dialog:
			// The keyboard is hidden with the field's window token before cancel, while the window
			// still exists.
			imm.hideSoftInputFromWindow(et_qq.getWindowToken(), 0);
			cancel();
			// The callback fires here and after a successful submit only. Cancels from back or an
			// outside touch do not reach it.
			if (onDialogDismissCallBack != null) {
				onDialogDismissCallBack.onDismiss();
			}
			break;
		}
	}

	private void postParams() {
		final String qq = et_qq.getText().toString();
		final String wechat = et_wechat.getText().toString();
		final String wangwang = et_wangwang.getText().toString();

		// All three empty means there is nothing to send. Any single non-empty field is enough,
		// and blank fields go out as empty values.
		if (TextUtils.isEmpty(qq) && TextUtils.isEmpty(wechat) && TextUtils.isEmpty(wangwang)) {
			ToastUtil.showCostumToast(context, "至少要填一项哦，亲~");
		} else {
			// Example: with only a wechat value w1 this gives aliwangwang=&wechat=w1&qq=& followed
			// by the suffix from StringUtil, and the whole string is then encrypted.
			String params = "aliwangwang=" + wangwang + "&wechat=" + wechat + "&qq=" + qq + "&" + StringUtil.getParamsSuffix();
			OKHttpUtil.get().url(URLConfig.POST_USER_CONTACT_INFO).addParams("data", SecurityUtil.getEncryptData(params)).build()
					.execute(new StringCallback() {
						@Override
						public void onError(Request request, Exception e) {
							ToastUtil.showCostumToast(context, "提交失败");
						}

						@Override
						public void onResponse(String response) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								// Only errno 1 counts as success. A missing errno defaults to 0
								// and is treated as failure, as is unparsable JSON below.
								if (jsonObject.optInt("errno", 0) == 1) {
									imm.hideSoftInputFromWindow(et_qq.getWindowToken(), 0);
									PerfectUserInfoDialog.this.cancel();
									// The stored values are the exact strings submitted, empty
									// ones included, so they overwrite any values saved earlier.
									HygApplication.getInstance().getSpUtil()
									.setUserQQ(qq);
									HygApplication.getInstance().getSpUtil()
									.setUserWeChat(wechat);
									HygApplication.getInstance().getSpUtil()
									.setUserAliWangwang(wangwang);
									if (onDialogDismissCallBack != null) {
										onDialogDismissCallBack.onDismiss();
									}
								} else {
									ToastUtil.showCostumToast(context, "提交失败");
								}
							} catch (JSONException e) {
								ToastUtil.showCostumToast(context, "提交失败");
							}
						}
					});
		}
	}

	public void setOnDialogDismissCallBack(OnDialogDismissCallBack onDialogDismissCallBack) {
		this.onDialogDismissCallBack = onDialogDismissCallBack;
	}

	public interface OnDialogDismissCallBack {
		void onDismiss();
	}
}
