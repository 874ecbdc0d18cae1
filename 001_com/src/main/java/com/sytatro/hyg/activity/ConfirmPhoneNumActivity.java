/*
 * Shows the stored phone number and lets the user ask for an SMS code, submit a received code, or
 * drop the pending sign-up and leave. Both requests post one form field, "data", holding a
 * hand-built JSON string, with a 10 second timeout and no retries. A blocking progress dialog
 * stays up until the reply arrives. Jackson turns the reply into a VerifyReturn, whose
 * ReturnDetail messages are joined for error text. A passed check writes the login fields to the
 * stored preferences, clears the waiting flag and opens UserCenterActivity.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ReturnDetail;
import com.sytatro.hyg.jbean.VerifyReturn;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;

public class ConfirmPhoneNumActivity extends NavActivity{
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HygApplication.getInstance().addActivity(this);	
		setContentView(R.layout.hyg_confirmphone);
		hideBoxAndUser();
		setFunBtnBack();
		setTitle("注册新用户");
		// Final so the submit listener can read whatever the field holds at click time.
		final EditText code = (EditText) findViewById(R.id.edit_code);
		TextView phone_number = (TextView) findViewById(R.id.phone_number);
		phone_number.setText(HygApplication.getInstance().getSpUtil().getUserPhone());
		Button getCode = (Button) findViewById(R.id.btn_getcode);
		getCode.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				requestCode();
			}
		});
		Button btn_re_reg = (Button) findViewById(R.id.btn_re_reg);
		btn_re_reg.setOnClickListener(new Button.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Clearing the waiting flag before finishing lets the register entry point open
				// RegisterActivity instead of this screen.
				HygApplication.getInstance().getSpUtil().setUserWaitingCode(false);
				ConfirmPhoneNumActivity.this.finish();
			}
		});

		Button submit = (Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getVerfiyRequest(code.getText().toString(),HygApplication.getInstance().getSpUtil().getUserPhone());
			}
		});
	}
	// 转义 JSON 字符串中的反斜杠和双引号
	private static String jsonEscape(String value) {
		// A null value stays null, and string concatenation then writes it as the text null, so a
		// missing phone is sent as {"mobile":"null"}.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled before quotes are escaped: a"b becomes a\"b. In the other order
		// the backslash added for the quote would be doubled too, giving a\\"b and ending the JSON
		// string early.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	private void requestCode() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		// (接口连接请求次数，超时时长循环)，
		client.setMaxRetriesAndTimeout(0, 10 * 1000);

		// The send-code endpoint comes from URLConfig by key; the verify call uses a different
		// key.
		String url = URLConfig.getTransPath("CONFIRMPHONE_SENDCODE");

		RequestParams params = new RequestParams();

		// With a stored phone of 123 the field becomes {"mobile":"123"}.
		params.put("data", "{\"mobile\":\"" + jsonEscape(HygApplication.getInstance()
				.getSpUtil().getUserPhone()) + "\"}");
		// Indeterminate and shown at once; both onFailure and onSuccess dismiss it before showing
		// any other dialog.
		final ProgressDialog pd = ProgressDialog.show(this,
				"正在提交请求,请稍后...", "请等待", true);
		// One builder serves every dialog in this request; later calls overwrite its message and
		// button before each create().
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		final AlertDialog dialog = builder.setMessage("数据发送失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
			}
		}).setCancelable(false).create();
		client.post(getBaseContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
					}

					// Network errors and non-success HTTP statuses end here and show the prebuilt
					// network-failure message, which does not close the screen.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						pd.dismiss();
						dialog.show();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
					}

					@Override
					public void onFinish() {
						super.onFinish();
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						Log.d("LogonActivity",
								"ConfirmPhoneNumActivity: onSuccess "
										+ new String(responseBody));
						pd.dismiss();
						try {
							ObjectMapper omapper = new ObjectMapper();
							// readValues streams values from the parser and next() takes only the
							// first, so anything after the first JSON object is ignored.
							VerifyReturn verifyReturn = omapper.readValues(
									new JsonFactory() 
									.createParser(new String(
									responseBody)),
									VerifyReturn.class).next();
							// When data is null no dialog appears at all, and the progress dialog
							// is already gone.
							if (verifyReturn.getData() != null) {
								ReturnDetail[] detail = verifyReturn.getData();
								String successMsg = "";
								// Each message gets a leading CRLF, so details "a" and "b" give
								// "\r\na\r\nb", placing every message on its own line under the
								// failure prefix.
								for (int i = 0; i < detail.length; i++) {
									ReturnDetail returnDetail = detail[i];
									successMsg += "\r\n"+returnDetail.getMsg();
								}
								
								// Success needs a non-null type and a state of exactly "ok". A
								// null state throws a NullPointerException, which the catch below
								// turns into the failure dialog.
								if (verifyReturn.getType() != null
										&& verifyReturn.getState()
												.equals("ok")) {
									final AlertDialog dialog = builder.setMessage("验证码已经通过短信发送给手机号："+HygApplication.getInstance()
											.getSpUtil().getUserPhone()+",请注意查收").setNeutralButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
										}
									}).setCancelable(false).create();
									dialog.show();
								} else {
									final AlertDialog dialog = builder.setMessage("验证码发送失败："+successMsg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
										}
									}).setCancelable(false).create();
									dialog.show();
								}
							}
						} catch (Exception e) {
							// The progress dialog has already been dismissed, so a reply that
							// can't be read is told as a failed send.
							e.printStackTrace();
							builder.setMessage("验证码发送失败").setNeutralButton("确定", null).setCancelable(false).create().show();
						}

					}
				});
	}
	/**
	 * Sends the typed code with the phone for checking; the code is sent as typed, even when
	 * empty.
	 */
	private void getVerfiyRequest(String code,String mobile) {
		// 提交验证码进行校验
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(10 * 1000);
		// (接口连接请求次数，超时时长循环)，
		client.setMaxRetriesAndTimeout(0, 10 * 1000);

		String url = URLConfig.getTransPath("CONFIRMPHONE_VERIFY");

		RequestParams params = new RequestParams();

		// Code 4567 for phone 123 gives {"mobile":"123","code":"4567"}.
		params.put("data", "{\"mobile\":\""+jsonEscape(mobile)+"\",\"code\":\""+jsonEscape(code)+"\"}");
		final ProgressDialog pd = ProgressDialog.show(this,
				"正在提交验证信息,请稍后...", "请等待", true);
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// Unlike the send-code failure, confirming this message finishes the activity.
		final AlertDialog dialog = builder.setMessage("数据加载失败,可能网络状况不好,请稍后再试。").setNeutralButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialoginterface, int i) {
				ConfirmPhoneNumActivity.this.finish();
			}
		}).setCancelable(false).create();
		
		client.post(getBaseContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before request is started
						super.onStart();
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onStart "
										+ ConfirmPhoneNumActivity.this.getApplicationContext());
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onStart "
										+ ConfirmPhoneNumActivity.this.getBaseContext());
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onStart ");
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onFailure and fragment is not visible!!! ");
						pd.dismiss();
						dialog.show();
					}

					@Override
					public void onProgress(int bytesWritten, int totalSize) {
						super.onProgress(bytesWritten, totalSize);
						// Integer division: 512 of 1024 bytes logs 0, and only a finished upload
						// logs 1.
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onProgress bytesWritten/ totalSize: "
										+ bytesWritten / totalSize);
					}

					@Override
					public void onFinish() {
						super.onFinish();
						Log.d("LogonActivity",
								"BFragment:AsyncHttpClient onFinish ");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {

						Log.d("LogonActivity",
								"ConfirmPhoneNumActivity: onSuccess "
										+ new String(responseBody));
						pd.dismiss();
						try {
							ObjectMapper omapper = new ObjectMapper();
							VerifyReturn verifyReturn = omapper.readValues(
									new JsonFactory() 
									.createParser(new String(
									responseBody)),
									VerifyReturn.class).next();
							if (verifyReturn.getData() != null) {
								// Final so the OK handler below can read the first detail after
								// this method returns.
								final ReturnDetail[] detail = verifyReturn.getData();
								String successMsg = "";
								for (int i = 0; i < detail.length; i++) {
									ReturnDetail returnDetail = detail[i];
									successMsg += "\r\n"+returnDetail.getMsg();
								}
								
								if (verifyReturn.getType() != null
										&& verifyReturn.getState()
												.equals("ok")) {
									// The saved state changes only when the user taps OK. It takes
									// the user id and nickname from the first detail, blanks the
									// head image and clears the waiting flag, then slides to
									// UserCenterActivity; this screen is not finished.
									final AlertDialog dialog = builder.setMessage("校验成功,欢迎使用惠品折！").setNeutralButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
											
											HygApplication.getInstance()
											.getSpUtil().setUserLogined(true);
											HygApplication.getInstance()
											.getSpUtil().setUserId(detail[0].getId());
											HygApplication.getInstance()
											.getSpUtil().setHeadImg("");
											HygApplication.getInstance()
											.getSpUtil().setNick(detail[0].getUsername());
											// 清空注册等待信息
											HygApplication.getInstance()
											.getSpUtil().setUserWaitingCode(false);
											//跳到个人中心
											Intent intent = new Intent();
											intent.setClass(ConfirmPhoneNumActivity.this.getBaseContext(), 
													UserCenterActivity.class);
											ConfirmPhoneNumActivity.this.startActivity(intent);
											overridePendingTransition(R.anim.in_from_right,
													R.anim.out_to_left);
										}
									}).setCancelable(false).create();
									dialog.show();
									
								} else {
									// A rejected code leaves the screen open so the user can type
									// another.
									final AlertDialog dialog = builder.setMessage("注册失败："+successMsg).setNeutralButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialoginterface, int i) {
										}
									}).setCancelable(false).create();
									dialog.show();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							// An unreadable reply reuses the network-failure dialog, so tapping OK
							// also closes the screen.
							dialog.show();
						}

					}
				});
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause below so Umeng analytics can match each visit's start
		// and end to this page name.
		MobclickAgent.onPageStart("ConfirmPhoneNumActivity");
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConfirmPhoneNumActivity");
		MobclickAgent.onPause(this);
	}
}
