/*
 * Static helpers for the user session and related services. They launch a QQ group join link, end
 * a session by clearing the saved profile and cookies, and parse a login response into preferences
 * and the local user table. They also load a theme APK from external storage, report Taobao orders
 * and account bindings to the server, and turn a deep-link URI into a product to open. All state
 * lives in the HygApplication singleton and its SpUtil preferences, and handleLoginData saves the
 * theme name before calling setAppTheme, which reads it back. Login and logout both send the
 * "com.sytatro.action.update_user_info" broadcast so that open screens refresh.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.db.UserDB;
import com.sytatro.hyg.activity.BindPhoneActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.LoginData;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.User;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.json.JSONObject;

public class HygTool {

       /**
     * 调用加入QQ群的功能
     * 
     * @param context
     * @param key
     *            对应该群的 加群id
     * @return 操作是否成功
     */
    public static boolean joinQQGroup(Context context, String key) {
        // The group key is appended to the end of the already percent-encoded url value as it is,
        // with no further encoding.
        Intent localIntent = new Intent();
        localIntent
                .setData(Uri
                        .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                                + key));
        boolean flag = true;
        try {
            // If no installed app handles this scheme, startActivity throws, the catch shows the
            // toast, and the method returns false; otherwise flag stays true.
            context.startActivity(localIntent);
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            ToastUtil.showCostumToast(context,"你的手机尚未安装QQ或QQ版本过低");
            flag = false;
        }
        return flag;
    }

    /**
     * 用户退出
     *
     */
    public static void loginOut(Activity activity) {

        HygApplication.getInstance().clear();

        // The profile fields are reset to empty and the coin and coupon totals to "0", but the
        // login platform is not reset, so the branch below still sees the platform of the session
        // being ended.
        HygApplication.getInstance().getSpUtil().setUserLogined(false);
        HygApplication.getInstance().setHasSign(false);
        HygApplication.getInstance().getSpUtil().setUserId("");
        HygApplication.getInstance().getSpUtil().setHeadImg("");
        HygApplication.getInstance().getSpUtil().setNick("");
        HygApplication.getInstance().getSpUtil().setUserSignature("");
        HygApplication.getInstance().getSpUtil().setUserWeChat("");
        HygApplication.getInstance().getSpUtil().setUserAliWangwang("");
        HygApplication.getInstance().getSpUtil().setUserQQ("");
        HygApplication.getInstance().getSpUtil().setUserPhone("");
        HygApplication.getInstance().setTotalcoin("0");
        HygApplication.getInstance().setTotalCoupons("0");
        //清楚cookies
        CookieSyncManager.createInstance(activity);
        // CookieSyncManager.createInstance must run before CookieSyncManager.getInstance, which
        // throws IllegalStateException if no instance exists; the removal drops every WebView
        // cookie, not just this app's login cookies.
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
        // 视登录的平台决定,是授权和取消授权
        if (HygApplication.getInstance().getSpUtil().getLoginPlatform().equals("qq")) {
            // qq登录，执行取消授权
            UMDeleteOauth(activity, SHARE_MEDIA.QQ);
        } else if (HygApplication.getInstance().getSpUtil().getLoginPlatform().equals("sinaweibo")) {
            // 新浪微博登录，执行取消授权
            UMDeleteOauth(activity, SHARE_MEDIA.SINA);
        } else if (HygApplication.getInstance().getSpUtil().getLoginPlatform().equals("WeChat")) {
            // TODO：微信登录的,TODO 后期完成
        } else if (HygApplication.getInstance().getSpUtil().getLoginPlatform().equals("taobao")) {
           // The taobao platform branch and the session-changed check below are independent, so a
           // taobao login whose session-changed flag is set reaches ALiBaiChuanUtil.logout twice.
           ALiBaiChuanUtil.logout(activity);
        }
        if(HygApplication.getInstance().getSpUtil().getTaoBaoSessionChanged()){
            //如果是淘宝用户，logout
            ALiBaiChuanUtil.logout(activity);
        }
        // Sent last, so receivers that re-read preferences already see the cleared values.
        Intent updateUserInfoIntent = new Intent("com.sytatro.action.update_user_info");
        activity.sendBroadcast(updateUserInfoIntent);

    }

    private static void UMDeleteOauth(Activity activity, SHARE_MEDIA platfrom) {
        UMShareAPI mShareAPI = UMShareAPI.get(activity);
        // The null listener means the outcome of revoking the authorization is not reported to
        // anyone.
        mShareAPI.deleteOauth(activity, platfrom, null);
    }

    /**
     * 处理登录结果
     * @param result
     */
    public static void handleLoginData(final Activity activity, String result, String platForm) {
        // Any failure in this block, such as malformed JSON or a missing "data" object, lands in
        // the catch at the end and shows the generic failure toast.
        try {
            JSONObject json = new JSONObject(result);
            // A missing errno defaults to 0, so only an explicit 1 counts as success; msg defaults
            // to the generic failure text and is shown on every failure path below.
            int errno = json.optInt("errno", 0);
            String msg = json.optString("msg", "登录失败");
            //请求成功
            if (errno == 1) {
                JSONObject data = json.getJSONObject("data");
                LoginData loginData = JSON.parseObject(data.toString(), LoginData.class);
                //确保返回的人员信息和签到信息能正常获取到才进行下一步
                if (loginData.getPerson_info() != null && loginData.getSign_info() != null) {
                    // These fields are saved before the phone check, so they persist even when the
                    // user is sent to the binding screen and stays marked as not logged in.
                    HygApplication.getInstance().getSpUtil().setUserId(loginData.getPerson_info().getId());
                    HygApplication.getInstance().getSpUtil().setLoginPlatform(platForm);
                    HygApplication.getInstance().getSpUtil().setHeadImg(loginData.getPerson_info().getProfile_url());
                    HygApplication.getInstance().setTotalcoin(loginData.getSign_info().getTotal_coin() + "");
                    HygApplication.getInstance().setTotalCoupons(loginData.getSign_info().getTotal_coupon() + "");
                    // An empty or null nick falls back to the username here, while the local DB
                    // record below falls back only on null, so an empty nick is saved there as
                    // empty.
                    HygApplication.getInstance().getSpUtil().setNick(StringUtil.isEmpty(loginData.getPerson_info().getNick()) ? loginData.getPerson_info().getUsername() : loginData.getPerson_info().getNick());
                    HygApplication.getInstance().getSpUtil().setAlipayAccount(loginData.getPerson_info().getAlipay_account());
                    //检测手机号码，没有则绑定手机号码， 如果手机号码位数不对，那么表示错误，没有具体值，走重新绑定界面
                    if (StringUtil.isEmpty(loginData.getPerson_info().getPhone_num()) || !StringUtil.isEmpty(loginData.getPerson_info().getPhone_num()) && loginData.getPerson_info().getPhone_num().length() < 11) {
                        // 用户未绑定手机，需要绑定手机号
                        HygApplication.getInstance().getSpUtil().setUserLogined(false);
                        // Taken when the phone number is empty or shorter than 11 characters (a
                        // 7-character value goes here, an 11-character one does not); this
                        // activity is replaced by the binding screen instead of returning a login
                        // result.
                        activity.startActivity(new Intent(activity, BindPhoneActivity.class));
                        activity.finish();
                    } else {
                        //用户已经绑定手机
                        HygApplication.getInstance().getSpUtil().setUserLogined(true);
                        HygApplication.getInstance().getSpUtil().setUserName(loginData.getPerson_info().getUsername());
                        HygApplication.getInstance().getSpUtil().setUserSignature(loginData.getPerson_info().getSigned());
                        HygApplication.getInstance().getSpUtil().setUserQQ(loginData.getPerson_info().getQq());
                        HygApplication.getInstance().getSpUtil().setUserAliWangwang(loginData.getPerson_info().getAliwangwang());
                        HygApplication.getInstance().getSpUtil().setUserWeChat(loginData.getPerson_info().getWechat());
                        // Role 0 leaves the stored role and sex unchanged. Roles 1, 2 and 6 store
                        // sex false, and any other nonzero role stores true.
                        if (loginData.getPerson_info().getRole() != 0) {
                            HygApplication.getInstance().getSpUtil().setRoleType(loginData.getPerson_info().getRole());
                            // 根据角色类型完善性别，并设置app主题
                            if (loginData.getPerson_info().getRole() == 1
                                    || loginData.getPerson_info().getRole() == 2
                                    || loginData.getPerson_info().getRole() == 6) {
                                HygApplication.getInstance().getSpUtil().setUserSex(false);
                            } else {
                                HygApplication.getInstance().getSpUtil().setUserSex(true);
                            }
                        }
                        // The sex is read back from preferences, so with role 0 the value from an
                        // earlier session or the default picks the theme; setAppTheme may still
                        // replace this choice with the female theme.
                        if (HygApplication.getInstance().getSpUtil().getUserSex()) {
                            HygApplication.getInstance().getSpUtil().setUsedTheme("HpzTheme_male");
                        } else {
                            HygApplication.getInstance().getSpUtil().setUsedTheme("HpzTheme_female");
                        }
                        //加载主题
                        setAppTheme();
                        //本地保存用户信息
                        UserDB userDB = new UserDB(activity);
                        User user = new User();
                        user.setAlipaynum(loginData.getPerson_info().getAlipay_account());
                        user.setBindmobile(loginData.getPerson_info().getPhone_num());
                        user.setHeaderimg(loginData.getPerson_info().getProfile_url());
                        user.setNick(loginData.getPerson_info().getNick() == null ? loginData.getPerson_info().getUsername() : loginData.getPerson_info().getNick());
                        user.setUid(loginData.getPerson_info().getId());
                        // The user record combines the phone number, Alipay account, avatar, nick
                        // and id from the same person_info used for the preferences above.
                        userDB.addUser(user);
                        try {
                            //发送广播，更新界面
                            Intent updateUserInfoIntent = new Intent();
                            updateUserInfoIntent.setAction("com.sytatro.action.update_user_info");
                            // The try with an empty catch keeps a failed broadcast from blocking
                            // the result and finish() that follow.
                            activity.sendBroadcast(updateUserInfoIntent);
                        } catch (Exception e) {
                        }
                        Intent intent = new Intent();
                        intent.putExtra("login", true);
                        // The activity that started this one for a result receives code 708 and
                        // the extra "login" set to true.
                        activity.setResult(708, intent);
                        activity.finish();
                    }
                } else {
                    //提示错误信息
                    AlertDialog alertDialog = new AlertDialog.Builder(activity)
                            .setMessage(msg)
                            .setNeutralButton("确定", new DialogInterface.OnClickListener() {
                                // The listener does nothing; the dialog still closes when the
                                // button is pressed, and because it is not cancelable, that button
                                // is the only way to close it.
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setCancelable(false)
                            .create();
                    // Reached when errno is 1 but person_info or sign_info is missing; the
                    // server's msg is shown and nothing is stored.
                    alertDialog.show();
                }
            } else {
                //登录失败
                ToastUtil.showCostumToast(activity, msg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.showCostumToast(activity, "登录失败");
        }

    }
    /**
     * 设置应用主题
     */
    public static void setAppTheme() {
        //判断远程主题是否已关闭
        if (!HygApplication.getInstance().getSpUtil().getRemoteAppThemeEnable()) {
            // When remote themes are disabled, the female theme is forced, overriding the
            // sex-based choice made at login.
            HygApplication.getInstance().getSpUtil().setUsedTheme("HpzTheme_female");
        }
        if (HygApplication.getInstance().getSpUtil().getUsedTheme() == null || HygApplication.getInstance().getSpUtil().getUsedTheme().equals("")) {
            // A null or empty theme name returns without loading anything, leaving the current
            // theme resources on the application as they are.
            return;
        }
        //加载主题
        ThemeManager.getThemeManager(HygApplication.getInstance()).loadThemeAsync(Environment.getExternalStorageDirectory() + "/sytatro/themes/" + HygApplication.getInstance().getSpUtil().getUsedTheme() + ".apk", new ThemeManager.LoadThemeCallback() {

            // The theme file path is built from the theme name, so "HpzTheme_male" loads <external
            // storage>/sytatro/themes/HpzTheme_male.apk.
            @Override
            public void loadStart() {

            }

            @Override
            public void loadSuccess() {
                // On success the resources are read from the ThemeManager singleton's field and
                // stored on the application before the update_theme broadcast, so receivers can
                // read them right away.
                Resources appResourse = ThemeManager.getThemeManager(HygApplication.getInstance()).resources;
                HygApplication.getInstance().setThemeResourse(appResourse);
                //发送广播，更新界面
                Intent updateThemeIntent = new Intent();
                updateThemeIntent.setAction("com.sytatro.action.update_theme");
                HygApplication.getInstance().sendBroadcast(updateThemeIntent);
            }

            @Override
            public void loadFailed() {
                // On failure the theme resources are set to null on the application, and no
                // broadcast is sent.
                HygApplication.getInstance().setThemeResourse(null);
            }
        });
    }

    //TODO 以下淘宝平台相关工具方法
    /**
     * 淘宝下单，回馈数据给服务器
     * @param orderNum 淘宝订单号
     */
    public static void pushTaoBaoOrder(long orderNum){
        String taobaoaccount = "";
        // taobaoaccount stays empty unless a session exists and isLogin is TRUE;
        // Boolean.TRUE.equals also treats a null isLogin as not logged in.
        if(AlibabaSDK.getService(LoginService.class).getSession() != null && Boolean.TRUE.equals(AlibabaSDK.getService(LoginService.class).getSession().isLogin())){
            taobaoaccount = AlibabaSDK.getService(LoginService.class).getSession().getUserId();
        }

        // Values are joined into one query-style string without URL encoding and then encrypted
        // into the single "data" parameter. tcode is Unix time in seconds, so 1700000000123 ms
        // becomes 1700000000.
        String params = "dcode=" + DeviceUtil.getDeviceInfo(HygApplication.getInstance())
                                   + "&ucode=" + HygApplication.getInstance().getSpUtil().getUserId()
                                   + "&item_id=" + HygApplication.getInstance().getClickItemId()
                                     + "&pid=" + HygApplication.getInstance().getClickPid()
                                     + "&order_id=" + orderNum
                                     + "&taobaoaccount=" + taobaoaccount
                                     + "&tcode=" + System.currentTimeMillis() / 1000;

        // execute(null) passes no callback, so the server's response and any request error are not
        // handled here.
        OKHttpUtil.get()
                .url(URLConfig.PUSH_TAOBAO_ORDER)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(null);
    }

    /**
     * 保存淘宝用户uid到服务器
     * @param uid 淘宝uid
     */
    public static void bindTaoBaoUid(String uid){
        // Uses the same scheme as pushTaoBaoOrder: a plain parameter string with a seconds
        // timestamp, encrypted into one "data" parameter.
        String params = "taobaoaccount=" + uid
                      + "&ucode=" + HygApplication.getInstance().getSpUtil().getUserId()
                      + "&dcode=" + DeviceUtil.getDeviceInfo(HygApplication.getInstance())
                      + "&tcode=" + System.currentTimeMillis()/1000;

        OKHttpUtil.get()
                .url(URLConfig.BIND_TAOBAO_UID)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(null);
    }

    /**
     * 根据URI跳转到详情
     * @param uri
     */
    public static void toUIByScheme(ParallaxSwipeBackActivity activity, Uri uri){
        // A null URI does nothing. Query parameters that are absent come back as null and are set
        // on the product as they are.
        if(uri != null){
            try{
                //被调起时，跳转淘宝
                String id = uri.getQueryParameter("id");
                String mix_id = uri.getQueryParameter("mix_id");
                String item_id = uri.getQueryParameter("item_id");
                String event_type = uri.getQueryParameter("event_type");
                String request_type = uri.getQueryParameter("request_type");
                String title = uri.getQueryParameter("title");
                String detail_url_android = uri.getQueryParameter("detail_url_android");
                String detail_url = uri.getQueryParameter("detail_url");
                String pic_url = uri.getQueryParameter("pic_url");
                NewProduct newProduct = new NewProduct();
                newProduct.setId(id);
                newProduct.setMix_id(mix_id);
                newProduct.setItem_id(item_id);
                if(!StringUtil.isEmpty(event_type)){
                    // A non-numeric value such as "abc" makes parseInt throw; the empty catch then
                    // swallows it, so no page is opened and nothing is shown.
                    newProduct.setEvent_type(Integer.parseInt(event_type));
                }
                if(!StringUtil.isEmpty(request_type)){
                    newProduct.setRequest_type(Integer.parseInt(request_type));
                }
                newProduct.setTitle(title);
                newProduct.setDetail_url_android(detail_url_android);
                newProduct.setDetail_url(detail_url);
                newProduct.setPic_url(pic_url);
                // The product built from the URI is handed to ALiBaiChuanUtil.toUIByEventType
                // along with the activity and false, and that call decides which page to open.
                ALiBaiChuanUtil.toUIByEventType(activity, newProduct,false);
            }catch (Exception e){
            }
        }
    }

    /**
     * Wraps an HTML body fragment in a full page whose viewport meta and image style scale images
     * down to the screen width. bodyHTML is inserted as it is, with no escaping.
     */
    private String getHtmlData(String bodyHTML) {
        String head = "<head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\"> "
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head>";
        return "<html>" + head + "<body>" + bodyHTML + "</body></html>";
    }
}
