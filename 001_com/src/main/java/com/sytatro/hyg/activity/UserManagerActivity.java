/*
 * Shows the accounts stored in UserDB as rows in account_list and lets the user switch to, delete
 * or add an account. Rows are built by setData, and six lists (users plus the per-row delete
 * icons, login buttons, check marks, progress bars and row views) stay index-aligned, so position
 * i in each refers to the same account. Tapping a row that is not the current user inserts the one
 * shared password field below it; its login button sends an encrypted login request whose response
 * moves the check mark to the new current user. The top-bar right button toggles an edit mode that
 * blocks row taps and shows delete icons, and returning from LoginActivity with result 708
 * rebuilds every row.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.UserDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Handles the three top-level controls wired in initAction; row and dialog clicks use their own
 * anonymous listeners.
 */
public class UserManagerActivity extends BaseActivity implements
		OnClickListener {

	private ImageView topbar_left_iv;
	private TextView topbar_name_tv;
	private TextView topbar_right_tv;
	private LinearLayout account_list;
	private RelativeLayout rl_add_account;
	private UserDB db;
	private List<User> users;
	/**
	 * del_icos, textViews, choosed, pros and views hold one entry per row in the same order as
	 * users; every add and remove touches all of them together so that an index found in one is
	 * valid in the others.
	 */
	private List<ImageView> del_icos;
	private List<TextView> textViews;
	private List<ImageView> choosed;
	private List<ProgressBar> pros;
	private List<View> views;
	/**
	 * Single password field shared by all rows; it is attached to account_list only while add is
	 * true.
	 */
	private EditText et_pwd;
	/**
	 * True while edit mode shows delete icons; row taps and the add-account row do nothing then.
	 */
	private boolean show_del;
	private boolean add;
	/**
	 * Set while a login request is pending, and blocks row taps until the response or error
	 * arrives.
	 */
	private boolean is_post;
	private InputMethodManager imm;
	private View view_divider;

	@Override
	public int getLayout() {
		return R.layout.activity_user_manager;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
		account_list = (LinearLayout) findViewById(R.id.account_list);
		rl_add_account = (RelativeLayout) findViewById(R.id.rl_add_account);
		view_divider = findViewById(R.id.view_divider);

		// Built in code instead of inflated so the same instance can be moved under whichever row
		// was tapped; the password input type masks typed characters.
		et_pwd = new EditText(UserManagerActivity.this);
		et_pwd.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				DisplayUtil.dip2px(UserManagerActivity.this, 48)));
		et_pwd.setPadding(DisplayUtil.dip2px(UserManagerActivity.this, 63), 0,
				0, 0);
		et_pwd.setGravity(Gravity.CENTER_VERTICAL);
		et_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		et_pwd.setBackgroundColor(Color.TRANSPARENT);
		et_pwd.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		et_pwd.setHint("请输入密码");
	}

	@Override
	public void initAction() {
		topbar_left_iv.setOnClickListener(this);
		topbar_right_tv.setOnClickListener(this);
		rl_add_account.setOnClickListener(this);
	}

	@Override
	public void getRequest() {

	}

	private void setData() {
		for (int i = 0; i < users.size(); i++) {
			final int j = i;
			final User user = users.get(i);
			final View view = LayoutInflater.from(UserManagerActivity.this)
					.inflate(R.layout.adapter_account_list, null);
			final ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
			SimpleDraweeView iv_header = (SimpleDraweeView) view.findViewById(R.id.iv_header);
			TextView tv_user_nick = (TextView) view.findViewById(R.id.tv_user_nick);
			TextView tv_user_phone = (TextView) view.findViewById(R.id.tv_user_phone);
			final ImageView iv_choosed = (ImageView) view.findViewById(R.id.iv_choosed);
			final TextView tv_login = (TextView) view.findViewById(R.id.tv_login);
			final ProgressBar pro_login = (ProgressBar) view.findViewById(R.id.pro_login);
			tv_user_nick.setText(users.get(i).getNick());
			String num = users.get(i).getBindmobile();
			// A mobile such as 13812345678 shows as 138****5678; a number shorter than 7
			// characters makes substring throw, and the catch then shows it unmasked.
			if (num != null) {
				try {
					if (!num.equals("")) {
						tv_user_phone.setText(num.substring(0, 3) + "****"
								+ num.substring(7));
					}
				} catch (Exception e) {
					tv_user_phone.setText(num);
				}

			}

			iv_header.setImageURI(Uri.parse(users.get(i).getHeaderimg()));
			tv_login.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(et_pwd.getText())) {
						ToastUtil.showCostumToast(UserManagerActivity.this,
								"请输入密码!");
					} else {

						// The position is looked up at click time rather than taken from the loop
						// index, since deletions shift later rows to lower positions.
						int k = textViews.indexOf(tv_login);
						login(user.getBindmobile(), et_pwd.getText()
								.toString(), k);
					}
				}

			});

			iv_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Deleting the logged-in account first asks for confirmation and logs out
						// through HygTool; any other account is removed at once.
						if (user.getUid().equals(
								HygApplication.getInstance().getSpUtil()
										.getUserId())) {
							final View dialogview = LayoutInflater.from(
									UserManagerActivity.this).inflate(
									R.layout.dialog_delete_account, null);
							final AlertDialog.Builder builder = new AlertDialog.Builder(
									UserManagerActivity.this);
							final AlertDialog dialog = builder.create();
							dialog.show();
							dialog.setContentView(dialogview);
							Button btn_cancel = (Button) dialogview
									.findViewById(R.id.dialog_btn_cancel);
							Button btn_sure = (Button) dialogview
									.findViewById(R.id.dialog_btn_sure);
							btn_cancel.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialog.cancel();
								}
							});
							btn_sure.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									HygTool.loginOut(UserManagerActivity.this);
									// Removal goes to the database, the container and every
									// parallel list so their indices stay aligned;
									// resetViewClickListener then rebinds row clicks because their
									// captured positions have shifted.
									db.deleteUser(user.getUid());
									account_list.removeView(view);
									del_icos.remove(iv_delete);
									textViews.remove(tv_login);
									choosed.remove(iv_choosed);
									pros.remove(pro_login);
									users.remove(user);
									views.remove(view);
									resetViewClickListener();
									dialog.cancel();
								}
							});
						} else {
							db.deleteUser(user.getUid());
							account_list.removeView(view);
							del_icos.remove(iv_delete);
							textViews.remove(tv_login);
							choosed.remove(iv_choosed);
							pros.remove(pro_login);
							views.remove(view);
							users.remove(user);
							resetViewClickListener();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
			// The check mark is visible only on the row whose uid equals the user id held by the
			// app's SpUtil.
			if (user.getUid().equals(
					HygApplication.getInstance().getSpUtil().getUserId())) {
				iv_choosed.setVisibility(View.VISIBLE);
			} else {
				iv_choosed.setVisibility(View.GONE);
			}
			del_icos.add(iv_delete);
			textViews.add(tv_login);
			choosed.add(iv_choosed);
			pros.add(pro_login);
			views.add(view);
			account_list.addView(view);
		}
		// Row click handlers are bound only after every row is in place, since each one captures
		// its final position.
		resetViewClickListener();
	}

	/**
	 * Mobile number of the latest login attempt; the response handlers use it to find that row
	 * again, since the request may finish after rows have moved.
	 */
	private String phoneNum = "";

	private void login(String phone, String pwd, int j) {
		try {

			is_post = true;
			phoneNum = phone;
			// The query string is encrypted by SecurityUtil and sent as the single data parameter
			// of a GET request.
			String params = "username=" + phone + "&password=" + pwd + "&"
					+ StringUtil.getParamsSuffix();
			OKHttpUtil
					.get()
					.url(URLConfig.LOGIN)
					.addParams("data", SecurityUtil.getEncryptData(params))
					.build().execute(new StringCallback() {

						// On error, is_post is cleared and the row's login button is restored.
						@Override
						public void onError(Request request, Exception e) {
							showLoginFailed();
						}

						@Override
						public void onResponse(String response) {
							try {
								is_post = false;
								JSONObject obj = new JSONObject(response);
								// A missing errno reads as 0 and so counts as a failure; only 1 is
								// success.
								int errno = obj.optInt("errno", 0);
								String errmsg = obj.optString("msg", "登录失败");
								if (errno == 1) {
									// 登录成功处理
									HygTool.loginOut(UserManagerActivity.this);
									account_list.removeView(et_pwd);
									HygTool.handleLoginData(
											UserManagerActivity.this, response,
											"sytatro");
									for (int i = 0; i < users.size(); i++) {
										if (users
												.get(i)
												.getUid()
												.equals(HygApplication
														.getInstance()
														.getSpUtil()
														.getUserId())) {
											// The matching row's mobile is saved as the user name
											// and its progress bar is hidden.
											spUtil.setUserName(users
													.get(i).getBindmobile());
											pros.get(i)
													.setVisibility(View.GONE);
											choosed.get(
													i)
													.setVisibility(
															View.VISIBLE);
										} else {
											choosed.get(i)
													.setVisibility(
															View.GONE);
										}
									}
									resetViewClickListener();
								} else {
									// 登录失败处理
									for (int i = 0; i < pros.size(); i++) {
										if (users.get(i).getBindmobile()
												.equals(phoneNum)) {
											pros.get(i)
													.setVisibility(View.GONE);
											textViews.get(
													i)
													.setVisibility(
															View.VISIBLE);
										}
									}
									AlertDialog dialog = new AlertDialog.Builder(
											UserManagerActivity.this)
											.setMessage(errmsg)
											.setNeutralButton(
													"确定",
													new DialogInterface.OnClickListener() {
														@Override
														public void onClick(
																DialogInterface dialoginterface,
																int i) {
														}
													}).setCancelable(false)
											.create();
									dialog.show();
								}
							} catch (Exception e) {
								// A response that is not valid JSON takes the same failure path as
								// a network error.
								showLoginFailed();
							}
						}
					});
			// The busy state is shown after the request is queued; with j = 2 only row 2 swaps its
			// login button for the progress bar, and j = -1 from indexOf changes no row.
			for (int i = 0; i < pros.size(); i++) {
				if (j == i) {
					pros.get(i).setVisibility(View.VISIBLE);
					textViews.get(i).setVisibility(View.GONE);
				}
			}
			imm.hideSoftInputFromWindow(et_pwd.getWindowToken(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Matches rows by phoneNum; TextUtils.equals lets a null mobile on either side compare without
	 * throwing. A toast then reports the failure.
	 */
	private void showLoginFailed() {
		is_post = false;
		for (int i = 0; i < pros.size(); i++) {
			if (TextUtils.equals(users.get(i).getBindmobile(), phoneNum)) {
				pros.get(i).setVisibility(View.GONE);
				textViews.get(i).setVisibility(View.VISIBLE);
			}
		}
		ToastUtil.showCostumToast(UserManagerActivity.this, "登录失败");
	}

	/**
	 * With no rows left, edit mode is ended and the divider hidden. Each other row then gets a
	 * fresh listener capturing its current position; the logged-in user's row gets none, so it
	 * cannot open the password field.
	 */
	private void resetViewClickListener() {
		if (views.size() == 0) {
			topbar_right_tv.setText("编辑");
			show_del = false;
			view_divider.setVisibility(View.GONE);
		}
		for (int i = 0; i < views.size(); i++) {
			final int j = i;
			if (!HygApplication.getInstance().getSpUtil().getUserId()
					.equals(users.get(i).getUid())) {
				views.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Ignored in edit mode or while a login is pending.
						if (!show_del && !is_post) {
							// The field is detached first because a View can have only one parent
							// and addView would otherwise throw.
							if (add) {
								account_list.removeView(et_pwd);
								add = false;
							}
							et_pwd.setText("");
							// With et_pwd just detached, row j sits at child index j, so index j+1
							// puts the field directly under it; tapping row 1 of three rows places
							// it at index 2.
							account_list.addView(et_pwd, j + 1);
							resetTextView(j);
							et_pwd.requestFocus();
							add = true;
						}
					}
				});
			} else {
				views.get(i).setOnClickListener(null);
			}

		}
	}

	/**
	 * Shows only row j's login button and hides the rest, so the row holding the password field is
	 * the only one offering login.
	 */
	private void resetTextView(int j) {
		for (int i = 0; i < views.size(); i++) {
			if (i == j) {
				textViews.get(i).setVisibility(View.VISIBLE);
			} else {
				textViews.get(i).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initData() {
		topbar_name_tv.setText("账户管理");
		topbar_right_tv.setVisibility(View.VISIBLE);
		topbar_right_tv.setText("编辑");

		imm = (InputMethodManager) getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		// The lists are created before setData runs because it appends to them; users is then
		// replaced by the database result.
		users = new ArrayList<User>();
		db = new UserDB(UserManagerActivity.this);
		del_icos = new ArrayList<ImageView>();
		views = new ArrayList<View>();
		textViews = new ArrayList<TextView>();
		choosed = new ArrayList<ImageView>();
		pros = new ArrayList<ProgressBar>();
		users = db.getUsers();
		// With no stored accounts only the divider is hidden and no rows are built.
		if (users.size() == 0) {
			view_divider.setVisibility(View.GONE);
		} else {
			setData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.topbar_left_iv :
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				finish();
				break;
			case R.id.rl_add_account :
				// Ignored in edit mode; the result comes back through onActivityResult.
				if (!show_del) {
					startForResultParallaxSwipeBackActivty(
							UserManagerActivity.this, new Intent(
									UserManagerActivity.this, LoginActivity.class),
							708);
				}
				break;
			case R.id.topbar_right_tv :
				imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
				try {
					// Any attached password field is detached before the mode changes.
					if (add) {
						account_list.removeView(et_pwd);
					}
					// Leaving edit mode hides the delete icons and restores the check mark only on
					// the logged-in user's row; entering it shows every delete icon and hides
					// check marks and login buttons.
					if (show_del) {
						for (int i = 0; i < del_icos.size(); i++) {
							del_icos.get(i).setVisibility(View.GONE);
							if (users
									.get(i)
									.getUid()
									.equals(HygApplication
											.getInstance()
											.getSpUtil()
											.getUserId())) {
								choosed.get(i)
										.setVisibility(View.VISIBLE);
							} else {
								choosed.get(i)
										.setVisibility(View.GONE);
							}
						}
						show_del = false;
						topbar_right_tv.setText("编辑");
					} else {
						for (int i = 0; i < del_icos.size(); i++) {
							del_icos.get(i).setVisibility(View.VISIBLE);
							choosed.get(i).setVisibility(View.GONE);
							textViews.get(i).setVisibility(View.GONE);
						}
						show_del = true;
						topbar_right_tv.setText("完成");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when an intent came back with result code 708, after clearing the app's sign
		// flag. All parallel lists and the container are emptied before setData, which appends
		// rows, so without the clearing every row would appear twice.
		if (data != null && resultCode == 708) {
			HygApplication.getInstance().setHasSign(false);
			users = db.getUsers();
			del_icos.clear();
			textViews.clear();
			choosed.clear();
			pros.clear();
			views.clear();
			account_list.removeAllViews();
			setData();
		}
	}

}
