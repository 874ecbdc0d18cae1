/*
 * Shows the signed-in user's profile (avatar, nickname, phone, role label, bound payment account,
 * signature and the qq, wechat and aliwangwang contact fields) and lets the user edit them.
 * initData reads each value from the spUtil preferences, and onResume reruns it, so the screen is
 * refilled every time it comes to the front. The text rows share one EditInfoDialog. Every row
 * click resets the dialog's title, input field and button callback. A confirmed edit goes to the
 * server, and only a success response updates the stored preference and the on-screen text. The
 * avatar is changed through a chain of startActivityForResult calls handled in onActivityResult,
 * which passes this activity to ImageTools as the completion callback onComplet.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.UserDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.BindAlipayActivity;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.FileUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.EditInfoDialog;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改个人信息
 */
public class EditUserInfoActivity extends BaseActivity implements
        View.OnClickListener, OnCompeletCallBack {

    private ImageView topbar_left_iv;
    private RelativeLayout rl_header;
    private RelativeLayout rl_nick;
    private RelativeLayout rl_bind_phone;
    private RelativeLayout rl_identity;
    private RelativeLayout rl_bind_ali;
    private RelativeLayout rl_address_manager;
    private TextView tv_nick;
    private TextView tv_phone;
    private TextView tv_identity;
    private TextView tv_alipy_num;
    private RelativeLayout rl_wangwang;
    private TextView tv_wangwang;

    private RelativeLayout rl_sign;
    private TextView tv_sign;

    private RelativeLayout rl_qq;
    private TextView tv_qq;
    private RelativeLayout rl_wechat;
    private TextView tv_wechat;

    private SimpleDraweeView img_header;
    /**
     * These request codes route onActivityResult. TAKE_PICTURE and CHOOSE_PICTURE handle an
     * uncropped image directly. CROP sends the picked or captured image to the crop screen, and
     * CROP_PICTURE receives the cropped result. rl_header always passes isCrop true, so this
     * screen's own clicks only reach CROP and CROP_PICTURE.
     */
    private static final int TAKE_PICTURE = 0;
    private static final int CHOOSE_PICTURE = 1;
    private static final int CROP = 2;
    private static final int CROP_PICTURE = 3;

    /**
     * The nick, signature, qq, wechat and aliwangwang rows all reuse this one dialog. Each click
     * installs a new OnDialogBtnClickCallBack, so the buttons act for whichever row was opened
     * last.
     */
    private EditInfoDialog editInfoDialog;
    /**
     * The local user table gets the new nickname and avatar path after a successful change.
     * initData creates a new instance each time it runs.
     */
    private UserDB db;

    private View view_divider1;
    private View view_divider2;
    private View view_bottom;
    private InputMethodManager imm;

    /**
     * Used only to delay the keyboard request until a freshly shown dialog has had time to attach
     * its window.
     */
    private Handler handler = new Handler();
    /**
     * Focuses the dialog's main text field and forces the soft keyboard up. It is posted 100 ms
     * after show(). The null checks skip everything if the dialog or its field is missing. The qq
     * row uses its own Runnable because it edits a separate field.
     */
    private Runnable showImm = new Runnable() {
        @Override
        public void run() {
            if (editInfoDialog != null && editInfoDialog.getEditText() != null) {
                editInfoDialog.getEditText().requestFocus();
                imm.showSoftInput(editInfoDialog.getEditText(), InputMethodManager.SHOW_FORCED);
            }
        }
    };

    /**
     * Divides both sides in the uncropped paths. For example, a 4000x3000 photo is zoomed to
     * 800x600.
     */
    private static final int SCALE = 5;

    @Override
    public int getLayout() {
        return R.layout.activity_edit_userinfo;
    }

    @Override
    public void initUI() {
        this.rl_header = (RelativeLayout) this.findViewById(R.id.rl_header);
        this.rl_nick = (RelativeLayout) this.findViewById(R.id.rl_nick);
        this.rl_bind_phone = (RelativeLayout) this
                .findViewById(R.id.rl_bind_phone);
        this.rl_identity = (RelativeLayout) this.findViewById(R.id.rl_identity);
        this.rl_bind_ali = (RelativeLayout) this.findViewById(R.id.rl_bind_ali);
        this.rl_address_manager = (RelativeLayout) this
                .findViewById(R.id.rl_address_manager);

        this.img_header = (SimpleDraweeView) this.findViewById(R.id.img_header);
        this.tv_nick = (TextView) this.findViewById(R.id.tv_nick);
        this.tv_phone = (TextView) this.findViewById(R.id.tv_phone);
        this.tv_identity = (TextView) this.findViewById(R.id.tv_identity);
        this.tv_alipy_num = (TextView) this.findViewById(R.id.tv_alipy_num);
        this.topbar_left_iv = (ImageView) this.findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) this.findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("个人信息");

        this.view_divider1 = this.findViewById(R.id.view_divider1);
        this.view_divider2 = this.findViewById(R.id.view_divider2);
        this.view_bottom = this.findViewById(R.id.view_bottom);
        view_divider1.setBackgroundColor(getResources().getColor(R.color.f5));
        view_divider2.setBackgroundColor(getResources().getColor(R.color.f5));
        view_bottom.setBackgroundColor(getResources().getColor(R.color.f5));

        this.rl_sign = (RelativeLayout) this.findViewById(R.id.rl_sign);
        this.tv_sign = (TextView) this.findViewById(R.id.tv_sign);
        this.rl_qq = (RelativeLayout) this.findViewById(R.id.rl_qq);
        this.tv_qq = (TextView) this.findViewById(R.id.tv_qq);
        this.rl_wechat = (RelativeLayout) this.findViewById(R.id.rl_wechat);
        this.tv_wechat = (TextView) this.findViewById(R.id.tv_wechat);
        this.rl_wangwang = (RelativeLayout) this.findViewById(R.id.rl_wangwang);
        this.tv_wangwang = (TextView) this.findViewById(R.id.tv_wangwang);

        // Created once here, before any click can reach onClick, which relies on it being non-null
        // for every editing row.
        editInfoDialog = new EditInfoDialog(this);
    }

    @Override
    public void initAction() {
        // All rows and the back icon share this activity as their listener, and onClick dispatches
        // on the view id.
        this.rl_header.setOnClickListener(this);
        this.rl_nick.setOnClickListener(this);
        this.rl_bind_phone.setOnClickListener(this);
        this.rl_identity.setOnClickListener(this);
        this.rl_bind_ali.setOnClickListener(this);
        this.rl_address_manager.setOnClickListener(this);
        topbar_left_iv.setOnClickListener(this);

        this.rl_sign.setOnClickListener(this);
        this.rl_qq.setOnClickListener(this);
        this.rl_wechat.setOnClickListener(this);
        this.rl_wangwang.setOnClickListener(this);
    }

    @Override
    public void getRequest() {
        // The role label is set from the stored role type before the nickname is handled.
        getRoleInfo();
        String nick = spUtil.getNick();
        if (!StringUtil.isEmpty(nick)) {
            // An all-digit nickname is masked. The first third and the last third (integer
            // division) stay visible, with four stars between them. For example, "13812345678" has
            // length 11, so substring(0, 3) gives "138" and substring(7) gives "5678", which shows
            // "138****5678". Any exception falls back to the plain nickname.
            if (isNumeric(nick)) {
                try {
                    tv_nick.setText(nick.substring(0, nick.length() / 3) + "****" + nick.substring(nick.length() * 2 / 3, nick.length()));
                } catch (Exception e) {
                    tv_nick.setText(spUtil.getNick());
                }
            } else {
                tv_nick.setText(spUtil.getNick());
            }
        }
    }

    /**
     * Fills every view from spUtil. onResume calls it on each return, so values changed on other
     * screens appear. It ends with getRequest for the role label and the masked nickname.
     */
    @Override
    public void initData() {
        db = new UserDB(this);
        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The placeholder depends on the stored sex flag: true uses avatar_loading and false uses
        // student_famale. The placeholder stays visible until the stored head image loads, or
        // permanently when none is stored.
        if (spUtil.getUserSex()) {
            img_header.getHierarchy().setPlaceholderImage(R.mipmap.avatar_loading);
        } else {
            img_header.getHierarchy().setPlaceholderImage(R.mipmap.student_famale);
        }

        if (!StringUtil.isEmpty(spUtil.getHeadImg())) {
            img_header.setImageURI(Uri.parse(spUtil.getHeadImg()));
        }
        // The phone is shown as its first 3 characters, four stars, then everything from index 7.
        // For example, "13812345678" becomes "138****5678". A value shorter than 7 characters
        // makes substring throw. The exception is caught and printed, and tv_phone keeps whatever
        // it showed before.
        try {
            String phone = spUtil.getUserName();
            if (phone != null && !phone.equals(""))
                tv_phone.setText(phone.substring(0, 3) + "****" + phone.substring(7));
        } catch (Exception e) {
            e.printStackTrace();
        }
        String aliaccount = spUtil.getAlipayAccount();
        tv_alipy_num.setText(formatString(aliaccount));

        // These four values are shown exactly as stored, without masking.
        tv_sign.setText(spUtil.getUserSignature());
        tv_qq.setText(spUtil.getUserQQ());
        tv_wechat.setText(spUtil.getUserWeChat());
        tv_wangwang.setText(spUtil.getUserAliWangwang());
        //显示角色和昵称
        getRequest();
    }

    private String formatString(String aliaccount) {
        try {
            if (aliaccount != null && !aliaccount.equals(""))
                if (aliaccount.contains("@")) {
                    String[] temp = aliaccount.split("@");
                    int len = temp[0].length() - temp[0].length() / 2;
                    StringBuilder reg = new StringBuilder();
                    for (int i = 0; i < len; i++) {
                        reg.append("*");
                    }
                    return temp[0].substring(0, temp[0].length() / 2) + reg.toString() + "@" + temp[1];
                } else {
                    return aliaccount.substring(0, 3) + "****" + aliaccount.substring(7);
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The text cases share one pattern. Each configures the shared dialog, shows it, and posts
        // the keyboard request 100 ms later. It then installs callbacks where the left button
        // hides the keyboard and cancels, and the right button validates the entry and saves it.
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            // 设置头像
            case R.id.rl_header:
                //第二个参数表示是否直接裁剪
                showPicturePicker(EditUserInfoActivity.this, true);
                break;
            // 设置昵称
            case R.id.rl_nick:

                // For the nickname, the hint word is hidden and the text is centred. The field is
                // prefilled with the stored nickname, or with "" when none is stored.
                editInfoDialog.setTv_title("编辑昵称");
                editInfoDialog.showNickEdittext();
                editInfoDialog.setEt_ContentHint("请输入昵称");
                editInfoDialog.hideHintWord();
                editInfoDialog.setGravityCenter();
                String nick = spUtil.getNick();
                if (StringUtil.isEmpty(nick)) {
                    nick = "";
                }
                editInfoDialog.setEt_Content(nick);
                editInfoDialog.show();
                handler.postDelayed(showImm, 100);

                editInfoDialog
                        .setOnDialogBtnClickCallBack(new EditInfoDialog.OnDialogBtnClickCallBack() {

                            @Override
                            public void onLeftClick() {
                                imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                                editInfoDialog.cancel();
                            }

                            @Override
                            public void onRightClick() {
                                try {
                                    JSONObject jsonObject = new JSONObject();
                                    String nick = EditUserInfoActivity.this.editInfoDialog
                                            .getEt_Content();
                                    // An empty entry only shows a toast, and the dialog stays
                                    // open.
                                    if (!StringUtil.isEmpty(nick)) {
                                        jsonObject.put("uid", spUtil.getUserId());
                                        jsonObject.put("nick", nick);
                                        // This condition reduces to: the stored nickname is
                                        // non-null and equals the entry. In that case the dialog
                                        // just closes and no request is sent.
                                        if (spUtil.getNick() != null && (spUtil.getNick() == null || spUtil.getNick().equals(nick))) {
                                            imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                                            editInfoDialog.cancel();
                                            return;
                                        }
                                        // Sends the JSON {uid, nick} unencrypted as the "data"
                                        // field of a POST to the RENAME path. The signature and
                                        // contact edits use an encrypted GET query instead.
                                        OKHttpUtil.post()
                                                .url(URLConfig.getTransPath("RENAME"))
                                                .addParams("data", jsonObject.toString())
                                                .build()
                                                .execute(new StringCallback() {
                                                    @Override
                                                    public void onError(Request request, Exception e) {
                                                        ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                                                    }

                                                    @Override
                                                    public void onResponse(String s) {
                                                        try {
                                                            JSONObject jsonObject = new JSONObject(s);
                                                            // Success means state "ok". The nickname that is
                                                            // saved, displayed and written to UserDB is the one
                                                            // the server returns in "nick", not the typed text.
                                                            // The broadcast lets other receivers of
                                                            // update_user_info refresh.
                                                            if (jsonObject != null && jsonObject.optString("state", "").equals("ok")) {
                                                                ToastUtil.showCostumToast(EditUserInfoActivity.this, jsonObject.optString("msg", ""));
                                                                spUtil.setNick(jsonObject.optString("nick", ""));
                                                                tv_nick.setText(spUtil.getNick());
                                                                db.updateUserByNick(spUtil.getNick());

                                                                Intent intent = new Intent();
                                                                intent.setAction("com.sytatro.action.update_user_info");
                                                                sendBroadcast(intent);
                                                                imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                                                                editInfoDialog.cancel();
                                                            } else {
                                                                ToastUtil.showCostumToast(EditUserInfoActivity.this, jsonObject.optString("msg", "修改失败"));
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                            ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                                                        }
                                                    }
                                                });
                                    } else {
                                        ToastUtil
                                                .showCostumToast(
                                                        EditUserInfoActivity.this,
                                                        "亲~~~ 请输入昵称！");
                                    }
                                } catch (Exception e) {
                                    // A JSONException from building the request body is only
                                    // printed; the dialog stays as it is.
                                    e.printStackTrace();
                                }
                            }
                        });
                break;
            // 身份认证
            case R.id.rl_identity:
                // Records an analytics event under the "person center" id with value "2". The
                // payment-binding row records the same id with value "5".
                HashMap<String, String> identityParams = new HashMap<>();
                identityParams.put("person center", "2");
                MobclickAgent.onEvent(this, "person center", identityParams);

                Intent intent = new Intent(EditUserInfoActivity.this,
                        PrivateIdentityActivity.class);
                startActivity(intent);
                break;

            case R.id.rl_sign:
                // The signature is prefilled from the on-screen text, with the hint word shown and
                // left-aligned text. Unlike the contact rows, there is no empty check before
                // saving.
                editInfoDialog.setTv_title("编辑个性签名");
                editInfoDialog.showNickEdittext();
                editInfoDialog.setEt_ContentHint("请输入个性签名");
                editInfoDialog.setEt_Content(tv_sign.getText().toString());
                editInfoDialog.showHintWord();
                editInfoDialog.setGravityLeft();
                editInfoDialog.show();

                handler.postDelayed(showImm, 100);

                editInfoDialog.setOnDialogBtnClickCallBack(new EditInfoDialog.OnDialogBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                        imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                        editInfoDialog.cancel();
                    }

                    @Override
                    public void onRightClick() {

                        // Builds a signed=value&suffix string from the raw text, encrypts all of
                        // it with SecurityUtil, and sends it as the "data" query parameter.
                        String params = "signed=" + editInfoDialog.getEt_Content() + "&" + StringUtil.getParamsSuffix();

                        OKHttpUtil.get().url(URLConfig.POST_SIGNATURE).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject o = new JSONObject(response);

                                    // Success means errno 1. Any other errno, or a body that fails
                                    // to parse, shows the failure toast and leaves the dialog
                                    // open.
                                    if (o.optInt("errno", 0) == 1) {
                                        ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改成功");
                                        // The response carries no value back, so the typed text is
                                        // what gets stored and shown.
                                        spUtil.setUserSignature(editInfoDialog.getEt_Content());
                                        tv_sign.setText(editInfoDialog.getEt_Content());

                                        Intent intent = new Intent();
                                        intent.setAction("com.sytatro.action.update_user_info");
                                        sendBroadcast(intent);
                                        imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                                        editInfoDialog.cancel();
                                    } else {
                                        ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                                    }
                                } catch (JSONException e) {
                                    ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                                }
                            }
                        });

                    }
                });
                break;
            // 绑定支付宝
            case R.id.rl_bind_ali:
                // An empty stored account records the event and opens the binding screen. A
                // non-empty one shows the masked account in an info dialog. Both checks read the
                // same stored value.
                if (StringUtil.isEmpty(spUtil.getAlipayAccount())) {
                    HashMap<String, String> alipayParams = new HashMap<>();
                    alipayParams.put("person center", "5");
                    MobclickAgent.onEvent(this, "person center", alipayParams);

                    startActivity(new Intent(EditUserInfoActivity.this,
                            BindAlipayActivity.class));

                }
                if (!StringUtil.isEmpty(spUtil.getAlipayAccount())) {
                    showBindAlipayAlart(spUtil.getAlipayAccount());
                }
                break;
            // 收货地址
            case R.id.rl_address_manager:
                Intent addressIntent = new Intent(EditUserInfoActivity.this,
                        ChooseAddressActivity.class);
                // "itemclick" false is passed to the address list.
                addressIntent.putExtra("itemclick", false);
                startParallaxSwipeBackActivty(EditUserInfoActivity.this,
                        addressIntent);
                break;
            case R.id.rl_qq:
                editInfoDialog.setTv_title("编辑QQ号");
                // The qq row switches the dialog to its separate number field (showQQEdittext,
                // setEt_qq_Content). The keyboard Runnable and the callbacks therefore work on
                // getQQEditText instead of the main field that showImm targets.
                editInfoDialog.showQQEdittext();
                editInfoDialog.setEt_qq_Content(tv_qq.getText().toString());
                editInfoDialog.hideHintWord();
                editInfoDialog.setGravityCenter();
                editInfoDialog.show();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (editInfoDialog != null && editInfoDialog.getQQEditText() != null) {
                            editInfoDialog.getQQEditText().requestFocus();
                            imm.showSoftInput(editInfoDialog.getQQEditText(), InputMethodManager.SHOW_FORCED);
                        }
                    }
                }, 100);
                editInfoDialog.setOnDialogBtnClickCallBack(new EditInfoDialog.OnDialogBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                        imm.hideSoftInputFromWindow(editInfoDialog.getQQEditText().getWindowToken(), 0); //强制隐藏键盘
                        editInfoDialog.cancel();
                    }

                    @Override
                    public void onRightClick() {
                        // An empty entry keeps the dialog open with a toast. Otherwise the
                        // keyboard is hidden and the dialog closed before postParams runs, so the
                        // outcome is reported only by toast.
                        if (TextUtils.isEmpty(editInfoDialog.getQQEditContent())) {
                            ToastUtil.showCostumToast(EditUserInfoActivity.this, "不能为空");
                        } else {
                            imm.hideSoftInputFromWindow(editInfoDialog.getQQEditText().getWindowToken(), 0); //强制隐藏键盘
                            editInfoDialog.cancel();
                            postParams("qq", editInfoDialog.getQQEditContent());
                        }
                    }
                });
                break;
            case R.id.rl_wechat:
                editInfoDialog.setTv_title("编辑微信号");
                // The wechat row uses the main text field, so showImm and getEditText apply as
                // they do for the nickname.
                editInfoDialog.showNickEdittext();
                editInfoDialog.setEt_ContentHint("请输入微信号");
                editInfoDialog.setEt_Content(tv_wechat.getText().toString());
                editInfoDialog.hideHintWord();
                editInfoDialog.setGravityCenter();
                editInfoDialog.show();
                handler.postDelayed(showImm, 100);
                editInfoDialog.setOnDialogBtnClickCallBack(new EditInfoDialog.OnDialogBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                        imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                        editInfoDialog.cancel();
                    }

                    @Override
                    public void onRightClick() {
                        if (TextUtils.isEmpty(editInfoDialog.getEt_Content())) {
                            ToastUtil.showCostumToast(EditUserInfoActivity.this, "不能为空");
                        } else {
                            imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                            editInfoDialog.cancel();
                            postParams("wechat", editInfoDialog.getEt_Content());
                        }
                    }
                });
                break;
            case R.id.rl_wangwang:
                editInfoDialog.setTv_title("编辑旺旺号");
                // The aliwangwang row follows the same main-field pattern as the wechat row,
                // saving under the key "aliwangwang".
                editInfoDialog.showNickEdittext();
                editInfoDialog.setEt_ContentHint("请输入旺旺号");
                editInfoDialog.setEt_Content(tv_wangwang.getText().toString());
                editInfoDialog.hideHintWord();
                editInfoDialog.setGravityCenter();
                editInfoDialog.show();
                handler.postDelayed(showImm, 100);
                editInfoDialog.setOnDialogBtnClickCallBack(new EditInfoDialog.OnDialogBtnClickCallBack() {
                    @Override
                    public void onLeftClick() {
                        imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                        editInfoDialog.cancel();
                    }

                    @Override
                    public void onRightClick() {
                        if (TextUtils.isEmpty(editInfoDialog.getEt_Content())) {
                            ToastUtil.showCostumToast(EditUserInfoActivity.this, "不能为空");
                        } else {
                            imm.hideSoftInputFromWindow(editInfoDialog.getEditText().getWindowToken(), 0); //强制隐藏键盘
                            editInfoDialog.cancel();
                            postParams("aliwangwang", editInfoDialog.getEt_Content());
                        }
                    }
                });

                break;
            default:
                break;
        }
    }


    /**
     * Saves one contact field with the same encrypted-GET scheme as the signature, sent to
     * POST_USER_CONTACT_INFO. On errno 1, the value goes into the application's spUtil and the
     * matching TextView. Unlike the nickname and signature, no broadcast is sent and UserDB is not
     * touched.
     */
    private void postParams(final String key, final String value) {
        String params = key + "=" + value + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.get().url(URLConfig.POST_USER_CONTACT_INFO).addParams("data", SecurityUtil.getEncryptData(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject o = new JSONObject(response);

                    if (o.optInt("errno", 0) == 1) {
                        ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改成功");
                        if (key.equals("qq")) {
                            HygApplication.getInstance().getSpUtil().setUserQQ(value);
                            tv_qq.setText(value);
                        } else if (key.equals("wechat")) {
                            HygApplication.getInstance().getSpUtil().setUserWeChat(value);
                            tv_wechat.setText(value);
                        } else
                        {
                            tv_wangwang.setText(value);
                            HygApplication.getInstance().getSpUtil().setUserAliWangwang(value);

                        }
                    } else {
                        ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                    }
                } catch (JSONException e) {
                    ToastUtil.showCostumToast(EditUserInfoActivity.this, "修改失败");
                }
            }
        });
    }


    /**
     * 拿到用户角色的选择
     **/
    private void getRoleInfo() {
        // Reads the stored role type and hands it to setRoleContent.
        int role_index = spUtil.getRoleType();
        setRoleContent(role_index);
    }

    /**
     * 设置相关的显示数据
     **/
    private void setRoleContent(int role_index) {
        // Maps role types 1 to 6 to a label, with 5 and 6 sharing one label. Any other value,
        // including an unset one, leaves tv_identity's text unchanged.
        if (role_index == 1) {
            tv_identity.setText("靓女");
        } else if (role_index == 2) {
            tv_identity.setText("辣妈");
        } else if (role_index == 3) {
            tv_identity.setText("帅哥");
        } else if (role_index == 4) {
            tv_identity.setText("奶爸");
        } else if (role_index == 5) {
            tv_identity.setText("学生");
        } else if (role_index == 6) {
            tv_identity.setText("学生");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refilling on resume shows profile values changed while another screen, such as identity
        // or binding, was on top.
        this.initData();
    }


    /**
     * 绑定支付宝提示弹框
     */
    private void showBindAlipayAlart(String alipayInfo) {
        // 宽高
        WindowManager manager = getWindowManager();
        // The dialog width is the display width minus the exist_margin_warp integer resource. The
        // height wraps its content.
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();

        final AlertDialog alert = new AlertDialog.Builder(this).create();
        // The dialog is shown before setLayout and setContentView below run on its window, so the
        // inflated alipay_tip_alart view replaces the standard AlertDialog content.
        alert.show();
        // 创建自定义View
        View alipay_info_v = getLayoutInflater().inflate(
                R.layout.alipay_tip_alart, null);
        ImageView alipayinfo_close_iv = (ImageView) alipay_info_v
                .findViewById(R.id.alipayinfo_close_iv);
        // The close icon and the confirm text both only cancel the dialog. Nothing is changed by
        // it.
        alipayinfo_close_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        TextView alipayinfo_confirm_tv = (TextView) alipay_info_v
                .findViewById(R.id.alipayinfo_confirm_tv);
        alipayinfo_confirm_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        TextView alartinfo_tv = (TextView) alipay_info_v
                .findViewById(R.id.alartinfo_tv);
        // Uses the same masking as the payment row on the main screen.
        alartinfo_tv.setText(formatString(alipayInfo));

        Window window = alert.getWindow();
        window.setLayout(
                width - getResources().getInteger(R.integer.exist_margin_warp),
                WindowManager.LayoutParams.WRAP_CONTENT);
        // 自定义布局
        window.setContentView(alipay_info_v);
    }


    /**
     * 显示照片来源的选择
     */
    private void showPicturePicker(Context context, final boolean isCrop) {
        // Item 0 is the camera and item 1 is the album. The negative button only dismisses the
        // picker.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("头像来源");
        builder.setNegativeButton("取消", null);
        builder.setItems(new String[]{"拍照", "相册"},
                new DialogInterface.OnClickListener() {
                    // Holds the request code chosen for the current click. It is set in each
                    // branch before startActivityForResult.
                    int REQUEST_CODE;

                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                // 跳转到照相界面，拍到的相片保存到外部存储
                                String fileName;
                                Intent openCameraIntent = new Intent(
                                        MediaStore.ACTION_IMAGE_CAPTURE);
                                // With cropping, the previous temp photo named under tempName is
                                // deleted first. A new name (the current time in milliseconds plus
                                // ".jpg") is saved in the "temp" preferences, so the CROP branch
                                // can rebuild the file Uri when the camera returns.
                                if (isCrop) {
                                    REQUEST_CODE = CROP;
                                    SharedPreferences sharedPreferences = getSharedPreferences("temp", MODE_PRIVATE);
                                    //删除原有的图片，避免照相的时候原来的图片会散在那儿
                                    ImageTools.deletePhotoAtPathAndName(Environment
                                                    .getExternalStorageDirectory().getAbsolutePath(),
                                            sharedPreferences.getString("tempName", ""));
                                    fileName = String.valueOf(System.currentTimeMillis()) + ".jpg";
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    editor.putString("tempName", fileName);
                                    editor.apply();
                                } else {
                                    // Without cropping, the fixed name image.jpg is used, which is
                                    // the same file TAKE_PICTURE reads back.
                                    REQUEST_CODE = TAKE_PICTURE;
                                    fileName = "image.jpg";
                                }
                                // EXTRA_OUTPUT asks the camera to write the full-size photo to
                                // this file in the external storage root.
                                Uri imageUri = Uri.fromFile(new File(Environment
                                        .getExternalStorageDirectory(), fileName));
                                // 更改系统默认存储路径
                                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                        imageUri);
                                startActivityForResult(openCameraIntent, REQUEST_CODE);
                                break;
                            case 1:
                                // 跳转到相册界面并选择相片
                                Intent openAlbumIntent = new Intent(
                                        Intent.ACTION_GET_CONTENT);
                                // Picks from the images collection, with CROP when cropping and
                                // CHOOSE_PICTURE otherwise.
                                openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                                if (isCrop) {
                                    REQUEST_CODE = CROP;
                                } else {
                                    REQUEST_CODE = CHOOSE_PICTURE;
                                }
                                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                                startActivityForResult(openAlbumIntent, REQUEST_CODE);
                                break;
                        }
                    }
                });
        builder.create().show();
    }

    /**
     * 拍照、选取照片、裁剪图片返回后执行此方法
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. A cancelled camera, album or crop screen leaves the avatar
        // unchanged.
        if (resultCode == RESULT_OK) { // 当返回结果为OK时
            switch (requestCode) {
                // 当请求代码为TAKE_PICTURE时（即拍照时）
                case TAKE_PICTURE:
                    //拿到拍照后的照片的路径名称
                    String path = Environment.getExternalStorageDirectory()
                            + "/image.jpg";
                    //将照片转换成缩略图
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    // 调用
                    Bitmap newBitmap = ImageTools.zoomBitmap(bitmap,
                            bitmap.getWidth() / SCALE, bitmap.getHeight() / SCALE);
                    // The full-size bitmap is recycled after the zoomed copy is made. The copy is
                    // then saved with this activity as the completion callback.
                    bitmap.recycle();
                    ImageTools.savePhotoToSDCard(newBitmap, Environment
                            .getExternalStorageDirectory().getAbsolutePath(), this, this);
                    break;
                // 当请求代码为CHOOSE_PICTURE时（即选择相片时）
                case CHOOSE_PICTURE:
                    // Decodes the picked image through the content resolver and recycles it after
                    // the zoom call. An IOException is only printed.
                    ContentResolver resolver = getContentResolver();
                    // 照片的原始资源地址
                    Uri originalUri = data.getData();
                    try {
                        // 使用ContentProvider通过URI获取原始图片
                        Bitmap photo = MediaStore.Images.Media.getBitmap(resolver,
                                originalUri);
                        if (photo != null) {
                            // 调用ImageTools的zoomBitmap方法对Bitmap进行缩放
                            ImageTools.zoomBitmap(photo,
                                    photo.getWidth() / SCALE, photo.getHeight() / SCALE);
                            // 释放原始图片占用的内存，防止out of memory异常发生
                            photo.recycle();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;
                case CROP:
                    Uri uri;
                    // The album returns the picked Uri in data. Otherwise the Uri is rebuilt from
                    // the file name the camera branch stored under tempName. Either way, the image
                    // goes to a 300x300 crop that returns with CROP_PICTURE.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                    } else {
                        SharedPreferences sharedPreferences = getSharedPreferences("temp", MODE_PRIVATE);
                        String fileName = sharedPreferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
                    }
                    cropImage(uri, 300, 300, CROP_PICTURE);
                    break;
                case CROP_PICTURE:
                    // Decodes the file path of the returned Uri first. If there is no Uri or it
                    // does not decode, it falls back to the "data" bitmap extra, which cropImage
                    // requests with return-data. If both fail, nothing is saved.
                    Bitmap photo = null;
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            if (photo != null) {
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }
                        }
                    }
                    if (photo != null) {
                        ImageTools.savePhotoToSDCard(photo, Environment.getExternalStorageDirectory().
                                getAbsolutePath(), this, this);
                    }
                    break;
            }
        }
    }

    /**
     * 裁剪图片方法实现
     */
    private void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // The extras ask for a square crop: aspect 1:1, scaled to outputX by outputY, as JPEG,
        // with face detection off. A NumberFormatException from FileUtil.getPath is printed, and
        // the original Uri is used instead.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // From API 19 the picker can return document URIs. These are turned into a plain file path
        // here, and the crop Intent receives a file Uri; one that gives no path is passed on as is.
        String url = null;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                url = FileUtil.getPath(this, uri);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (url != null) {
            intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
        } else {
            intent.setDataAndType(uri, "image/*");
        }
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("outputFormat", "JPEG");// 图片格式
        intent.putExtra("noFaceDetection", true);// 取消人脸识别
        intent.putExtra("return-data", true);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Receives the saved file path. It shows the path as the avatar, writes it to UserDB and
     * records the change_avator event.
     */
    @Override
    public void onComplet(String imageFilePath) {
        MobclickAgent.onEvent(this, "change_avator");
        img_header.setImageURI(Uri.parse(imageFilePath));
        db.updateUserByHeader(imageFilePath);
    }

    //判断字符串是否全是数字
    private boolean isNumeric(String str) {
        // Matches only digits. "[0-9]*" also matches the empty string, which is why getRequest
        // checks for an empty nickname before calling this.
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}
