/*
 * Runs a password reset screen: the user enters a phone number, asks the server for a verification
 * code, then submits that code with a new password typed twice. onCreate wires two buttons, and
 * each one validates the form before calling its request method. getSendCodeRequest and
 * getResetPswRequest each build their own AsyncHttpClient with the same set of signed headers and
 * post one JSON string under the "data" parameter. Each shows a progress dialog while waiting and
 * reports the server reply in an alert. A successful reset closes the screen once its alert is
 * confirmed, and onResume and onPause report page views to MobclickAgent.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.RegisterReturn;
import com.sytatro.hyg.jbean.ResetReturn;
import com.sytatro.hyg.jbean.ReturnDetail;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.SecurityUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetPswActivity extends NavActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the application singleton; setContentView must run before the
		// findViewById calls below can find the fields.
		HygApplication.getInstance().addActivity(this);
		setContentView(R.layout.hyg_resetpsw);

		hideBoxAndUser();		
		setFunBtnBack();
		setTitle("重置密码");
		// The fields are final so the click listeners can read them; their text is read when a
		// button is pressed, not here.
		final EditText edit_phone=(EditText) findViewById(R.id.edit_phone);
		final EditText code=(EditText) findViewById(R.id.edit_code);
		final EditText password=(EditText) findViewById(R.id.edit_password);
		final EditText edit_repasswrod=(EditText) findViewById(R.id.edit_repasswrod);
		
		Button getCode=(Button) findViewById(R.id.btn_getcode);
		getCode.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only emptiness is checked before asking for a code, so any non-empty text, for
				// example "123", is sent as the mobile number.
				if(validityPhoneCheck(edit_phone)){
					getSendCodeRequest(edit_phone.getText().toString());
				}
			}
		});
		Button submit=(Button) findViewById(R.id.btn_submit);
		submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(validityCheck(password,edit_repasswrod,code,edit_phone)){
					// Arguments follow getResetPswRequest's order: code, password, repeated
					// password, phone.
					getResetPswRequest(code.getText().toString(),password.getText().toString(),edit_repasswrod.getText().toString(),edit_phone.getText().toString());
				}
				
				
			}
		});
		
	}
	
	/**
	 * Returns false and shows a non-cancelable alert when the phone field is empty; otherwise
	 * returns true and shows nothing.
	 */
	private boolean validityPhoneCheck(EditText edit_phone){
//		checkphone
		boolean valid=false;
		String edit_phone_str=edit_phone.getText().toString();		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(TextUtils.isEmpty(edit_phone_str)){
//			手机号码不能为空
			AlertDialog dialog = builder.setMessage("手机号码不能为空")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
		else{
			valid=true;
		}
		return valid;
		
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, with one alert for that failure:
	 * phone empty, code empty, password empty, length below 6, length above 16, repeat empty,
	 * repeat different. For example, a 5-character password gets the too-short alert even if the
	 * repeat also differs. Returns true only when every check passes.
	 */
	private boolean validityCheck(EditText password,EditText edit_repasswrod,EditText edit_code,EditText edit_phone){
//		checkphone
		boolean valid=false;
		String password_str=password.getText().toString();
		String repassword_str=edit_repasswrod.getText().toString();
		String edit_phone_str=edit_phone.getText().toString();
		String edit_code_str=edit_code.getText().toString();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		if(TextUtils.isEmpty(edit_phone_str)){
//			手机号码不能为空
			AlertDialog dialog = builder.setMessage("手机号码不能为空")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
//		verifycode
		else if(TextUtils.isEmpty(edit_code_str)){
//			验证码不能为空
			AlertDialog dialog = builder.setMessage("验证码不能为空")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
//		password
		else if(TextUtils.isEmpty(password_str)){
//			密码为空
			AlertDialog dialog = builder.setMessage("密码为空")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}

		else if(password_str.length()<6){
//			密码过短[最少6位]
			AlertDialog dialog = builder.setMessage("密码过短，请输入6-16个字符")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
		
		else if(password_str.length()>16){
//			密码过长
			AlertDialog dialog = builder.setMessage("密码过长，请输入6-16个字符")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
		
		else if(TextUtils.isEmpty(repassword_str)){
//			请输入确认密码
			AlertDialog dialog = builder.setMessage("请输入确认密码")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
		
		else if(!repassword_str.equals(password_str)){
//			不一致
			AlertDialog dialog = builder.setMessage("两次密码不一致")
					.setNeutralButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {	
						}
					}).setCancelable(false).create();
					dialog.show();
		}
		else{
			valid=true;
		}
		return valid;
		
	}

	private void getResetPswRequest(String code,String password,String repassword,String mobile) {

		AsyncHttpClient client=new AsyncHttpClient();
		//添加公共头部信息
		String currenttime = (System.currentTimeMillis() / 1000) + "";
		// The timestamp is whole seconds as text, for example 12345678 ms becomes "12345". The
		// same variable feeds the signed string and the tcode header, so both carry the same
		// value.
		client.addHeader("acode",ContentConfig.API_VERSION);
		// kcode is SecurityUtil.sign over "acode=...&tcode=...&scode=..." built from the same
		// version, time and role type sent in the other headers. Changing one of those headers
		// without changing this string makes them disagree.
		client.addHeader(
				"kcode",
				SecurityUtil.sign(this, "acode="+ContentConfig.API_VERSION+"&tcode="+currenttime+"&scode="+HygApplication.getInstance().getSpUtil().getRoleType(), "UTF-8")
		);
		client.addHeader("tcode",currenttime);
		client.addHeader("scode",HygApplication.getInstance().getSpUtil().getRoleType() + "");
		// dcode carries the device info passed through SecurityUtil.encrypt.
		client.addHeader("dcode", SecurityUtil.encrypt(this,DeviceUtil.getDeviceInfo(this),"UTF-8"));

		//设置超时时间
		client.setTimeout(5000);
		// Follows setTimeout and allows up to 5 retries, with 5000 ms as the retry setting.
		client.setMaxRetriesAndTimeout(5, 5000);
		
		String url=URLConfig.getTransPath("HPZ_RESETPWD");
		RequestParams params = new RequestParams();
		JSONObject jsonObject=new JSONObject();
		// All four values travel as one JSON string in the form field data. If a put throws, the
		// exception is only printed and the post still goes out without data.
		try {
			jsonObject.put("code", code);
			jsonObject.put("password", password);
			jsonObject.put("repassword", repassword);
			jsonObject.put("mobile", mobile);
			params.put("data", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Only the mobile number is logged; the code and passwords are left out of the log.
		Log.d("params", "{\"mobile\":\""+mobile+"\"}");
		
		// The indeterminate progress dialog stays up until onFailure or onSuccess dismisses it;
		// onFinish does not touch it.
		final ProgressDialog pd= ProgressDialog.show(this, "数据正在加载,请稍后...", "请等待", true);
				final AlertDialog.Builder builder= new AlertDialog.Builder(this);
				
				// Built before the request so onFailure only has to show it; its button just
				// closes the alert.
				final AlertDialog dialog= builder.setMessage("数据加载失败,可能网络状况不好,请稍后再试。")
				   				.setNeutralButton("确定",
				   						new DialogInterface.OnClickListener() {
				   								public void onClick(DialogInterface dialoginterface, int i) {
				   								
				   								}
				   						})
				   						.setCancelable(false)
				   						.create();
						client.post(getBaseContext(), url,params, new AsyncHttpResponseHandler(){
							@Override
					        public void onStart() { //开始加载
								super.onStart();								
					        }
							@Override
					        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								pd.dismiss();
								// Any failure callback, such as a timeout after the retries or an
								// error status, shows the same network message.
								dialog.show();
							}
							@Override
					        public void onProgress(int bytesWritten, int totalSize) { //加载中
								super.onProgress(bytesWritten, totalSize);
					        }

					        @Override
					        public void onFinish() {  //结束加载
								super.onFinish();
					        }
							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								pd.dismiss();
								try {
									// A parse error is caught, printed and reported with a
									// failure dialog.
									ResetReturn resetReturn = JSON.parseObject(new String(responseBody), ResetReturn.class);
									// If parsing yields null, this getMsg call throws and the
									// catch below shows the plain failure alert.
									String msg = resetReturn.getMsg();
				                    // Success needs a non-null type and a state of exactly "ok";
				                    // putting the literal first keeps a null state from throwing.
				                    // Any other reply appends msg to the failure text, and string
				                    // concatenation turns a null msg into "null".
				                    if(resetReturn.getType()!=null&&"ok".equals(resetReturn.getState())) {
										// Reuses the shared builder. The failure dialog above was
										// already created, so setting a new message here does not
										// change it. Confirming this alert calls finish and leaves
										// the screen.
										AlertDialog dialog = builder.setMessage("重置密码成功")
						   						.setNeutralButton("确定",
						   								new DialogInterface.OnClickListener() {
						   										public void onClick(DialogInterface dialoginterface, int i) {
						   												finish();
						   										}
						   								})
						   								.setCancelable(false)
						   								.create();
						   						dialog.show();
				                    	
				                    }else{
										AlertDialog dialog = builder.setMessage("重置密码失败："+msg)
												.setNeutralButton("确定",
														new DialogInterface.OnClickListener() {
															public void onClick(DialogInterface dialoginterface, int i) {

															}
														})
												.setCancelable(false)
												.create();
										dialog.show();
				                    }
														
									
								} catch (Exception e) {
									e.printStackTrace();
									// A null listener on the neutral button just closes the alert.
									builder.setMessage("重置密码失败").setNeutralButton("确定", null).setCancelable(false).create().show();
								}
							}	
				});
		
	
	}

	/**
	 * Asks the server to send a verification code to mobile with type "pwd". Its headers, timeouts
	 * and dialogs follow getResetPswRequest.
	 */
	private void getSendCodeRequest(String mobile) {

		AsyncHttpClient client=new AsyncHttpClient();
		//添加公共头部信息
		String currenttime = (System.currentTimeMillis() / 1000) + "";
		client.addHeader("acode",ContentConfig.API_VERSION);
		client.addHeader(
				"kcode",
				SecurityUtil.sign(this, "acode="+ContentConfig.API_VERSION+"&tcode="+currenttime+"&scode="+HygApplication.getInstance().getSpUtil().getRoleType(), "UTF-8")
		);
		client.addHeader("tcode",currenttime);
		client.addHeader("scode",HygApplication.getInstance().getSpUtil().getRoleType() + "");
		client.addHeader("dcode", SecurityUtil.encrypt(this,DeviceUtil.getDeviceInfo(this),"UTF-8"));

		//设置超时时间
		client.setTimeout(5000);
		client.setMaxRetriesAndTimeout(5, 5000);
		
		String url=URLConfig.getTransPath("GET_VERIFY_CODE");
		RequestParams params = new RequestParams();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("mobile", mobile);
			jsonObject.put("type", "pwd");	
			params.put("data", jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		final ProgressDialog pd= ProgressDialog.show(this, "数据正在加载,请稍后...", "请等待", true);
				final AlertDialog.Builder builder= new AlertDialog.Builder(this);
				
				// Unlike the reset request, confirming this network-failure alert calls finish and
				// closes the whole screen.
				final AlertDialog dialog= builder.setMessage("数据加载失败,可能网络状况不好,请稍后再试。")
				   				.setNeutralButton("确定",
				   						new DialogInterface.OnClickListener() {
				   								public void onClick(DialogInterface dialoginterface, int i) {
				   									finish();
				   								}
				   						})
				   						.setCancelable(false)
				   						.create();
						client.post(getBaseContext(), url,params, new AsyncHttpResponseHandler(){
							@Override
					        public void onStart() { //开始加载
								super.onStart();
			                    Log.d("LogonActivity","BFragment:AsyncHttpClient onStart "+getApplicationContext());
			                    Log.d("LogonActivity","BFragment:AsyncHttpClient onStart "+getBaseContext());
			                    Log.d("LogonActivity", "BFragment:AsyncHttpClient onStart ");
					        }

							@Override
					        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
								Log.d("LogonActivity", "BFragment:AsyncHttpClient onFailure and fragment is not visible!!! ");
								pd.dismiss();
								dialog.show();
							}
							@Override
					        public void onProgress(int bytesWritten, int totalSize) { //加载中
								super.onProgress(bytesWritten, totalSize);
					            Log.d("LogonActivity","BFragment:AsyncHttpClient onProgress bytesWritten/ totalSize: "+bytesWritten/totalSize);  
					        }

					        @Override
					        public void onFinish() {  //结束加载
								super.onFinish();
					            Log.d("LogonActivity","BFragment:AsyncHttpClient onFinish ");
					        }

							@Override
							public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
								// The raw response body is logged before it is parsed.
								Log.d("LogonActivity", "sendCodeActivity:onSuccess onSuccess "+new String(responseBody));
								pd.dismiss();
								try {
									// A null parse result skips every branch below, so only the
									// progress dialog is dismissed and no alert appears.
									RegisterReturn registerReturn = JSON.parseObject(new String(responseBody), RegisterReturn.class);
									// A missing data array only leaves the detail text empty.
									if(registerReturn!=null){
			                            Logs.d("LogonActivity","ResetPswActivity:AsyncHttpClient onsuccess"+registerReturn.getData());
			                            // Joins each detail msg with a CRLF before it, for example
			                            // messages a and b give "\r\na\r\nb".
			                            String successMsg = "";
			                            ReturnDetail detail[] = registerReturn.getData();
			                            for(int i=0;detail!=null&&i<detail.length;i++){
			                                ReturnDetail returnDetail = detail[i];
			                                successMsg += "\r\n"+returnDetail.getMsg();
			                            }
			                            // Uses the same success rule as the reset reply: a
			                            // non-null type and a state of "ok".
			                            if(registerReturn.getType()!=null&&"ok".equals(registerReturn.getState())) {
											AlertDialog dialog = builder.setMessage("验证码已发送")
													.setNeutralButton("确定",
															new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialoginterface, int i) {

																}
															})
													.setCancelable(false)
													.create();
											dialog.show();
			                            	
			                            }else{
				                            // Keeps the default text unless the first detail has a
				                            // non-empty msg. For example, data
				                            // [{msg:"X"},{msg:"Y"}] shows X, while an empty array
				                            // or an empty first msg keeps the default.
				                            String msg = "验证码发送失败";
				                            if(registerReturn.getData()!=null&&registerReturn.getData().length > 0
				                            		&&registerReturn.getData()[0].getMsg()!=null&&!"".equals(registerReturn.getData()[0].getMsg())){
					                            msg = registerReturn.getData()[0].getMsg();
				                            }
				                            
											AlertDialog dialog = builder.setMessage(msg)
													.setNeutralButton("确定",
															new DialogInterface.OnClickListener() {
																public void onClick(DialogInterface dialoginterface, int i) {
																	
																}
															})
													.setCancelable(false)
													.create();
											dialog.show();
			                            }
														
									}
								} catch (Exception e) {
									e.printStackTrace();
									// Reached for parse errors and any exception thrown while
									// building the alerts above.
									builder.setMessage("验证码发送失败").setNeutralButton("确定", null).setCancelable(false).create().show();
								}
							}	
				});
	
	}
	
	/**
	 * Page tracking uses the simple class name, here "ResetPswActivity", and onPause ends the page
	 * with that same name, so the start and end calls stay paired.
	 */
	@Override
	public void onResume() {
		super.onResume();
		String className = getClass().getSimpleName();
		MobclickAgent.onPageStart(className);
		MobclickAgent.onResume(this);
	}

	/**
	 * super.onPause runs before the analytics calls, matching the order in onResume.
	 */
	@Override
	public void onPause() {
		super.onPause();
		String className = getClass().getSimpleName();
		MobclickAgent.onPageEnd(className);
		MobclickAgent.onPause(this);
	}

}
