/*
 * Drives the personal account screen: it binds the layout's rows and labels, sends each tap to a
 * destination activity (routing signed-out users to login on gated rows), and shows sign-in
 * status, points and a feature switch fetched from the server. One Handler is the meeting point
 * for results: sign info arrives as what 1, a settings array as what 3, a nickname reply as what 5
 * and a points refresh as what 4. Each of them updates views on the thread that owns the handler.
 * initView must run before initAction and getRequest, because both use the views it looks up.
 * onResume calls getRequest, so login state, role, avatar and sign status are re-read each time
 * the screen returns. Cached totals and the signed flag live on the application singleton, which
 * lets signInfo skip the network once a signed state has been recorded.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.UserDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fasterxml.jackson.core.JsonFactory;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.CouponsActivity;
import com.sytatro.hyg.activity.EditUserInfoActivity;
import com.sytatro.hyg.activity.IntegralExchangeNewActivity;
import com.sytatro.hyg.activity.IntergralTreasureActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.MyCollectionsActivity;
import com.sytatro.hyg.activity.MyOrderActivity;
import com.sytatro.hyg.activity.OtherWebActivity;
import com.sytatro.hyg.activity.RegisterActivity;
import com.sytatro.hyg.activity.SettingActivity;
import com.sytatro.hyg.activity.ShopCartActivity;
import com.sytatro.hyg.activity.SignInActivity;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.IdentityName;
import com.sytatro.hyg.jbean.User;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountFragment extends BaseFragment implements View.OnClickListener,
        OnCompeletCallBack {
    private LinearLayout setting_ll, user_info_ll;
    private SimpleDraweeView account_avatar_iv;

    private RelativeLayout account_shoppingcar_rl, account_transport_rl;
    private RelativeLayout account_sign_rl, account_exchange_rl;
    private RelativeLayout account_my_collections, account_jfb_rl;
    private RelativeLayout account_order_rl, account_identity_rl, account_coupons_rl;
    private TextView sign_status_tv, points_num_tv;
    private LinearLayout user_login_ll, myaccount_content_ll;
    private TextView account_login_tv, account_register_tv;
    private TextView identity_name_tv;
    private RelativeLayout nick_edt_ll;
    private TextView nick_tv, account_jfb_tv;
    private TextView nick_edt_commit_tv, nick_edt_cancle_tv;
    private EditText nick_edt;
    private LinearLayout ll_user_center;
    private String TAG = getClass().getSimpleName();
    /**
     * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
     * that creates the fragment. Any parse or view failure inside is caught and printed, so a
     * malformed reply leaves the screen as it was instead of crashing.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    // ========== Sign ==========
                    case 1:
                        // The payload is the raw sign-info body that signInfo requested under what
                        // 1; parsing and every label update happen in handleSignInfo.
                        handleSignInfo(msg.obj.toString());
                        break;

                    case 4:// 签到
                        // Reads no payload and repaints the points line from the totals cached on
                        // the application object, so whoever posts what 4 must update those totals
                        // first.
                        points_num_tv.setText("惠品折积分(" + HygApplication.getInstance().getTotalCredit()
                                + ")" + "惠币(" + HygApplication.getInstance().getTotalcoin() + ")");
                        break;

                    case 3:
                        // Expects an array with at least four objects and reads only the element
                        // at index 3, whose value field defaults to off. A shorter array throws,
                        // the catch below swallows it, and isjfbOpen keeps its previous value.
                        JSONArray jsonArray = new JSONArray(msg.obj.toString());
                        // Off greys the row label. Any value other than off or on changes nothing,
                        // and the on branch sets no colour.
                        if (jsonArray.getJSONObject(3).optString("value", "off").equals("off")) {
                            isjfbOpen = false;
                            account_jfb_tv.setTextColor(activity.getResources().getColor(R.color.txtColor_Gray));
                        } else if (jsonArray.getJSONObject(3).optString("value", "off").equals("on")) {
                            isjfbOpen = true;
                            // Persists the on state in preferences; the off branch leaves this
                            // stored flag as it is.
                            spUtil.setShowIntergralTreasure(true);
                        }
                        break;
                    case 5:
                        Logs.e(TAG, msg.obj.toString());
                        // Only a state of ok closes the nickname editor, shows the server's msg
                        // and stores the returned nick; any other state leaves the editor open and
                        // shows no message.
                        JSONObject jsonObject = new JSONObject(msg.obj.toString());
                        if (jsonObject.optString("state", "").equals("ok")) {
                            nick_edt.clearFocus();
                            nick_edt_ll.setVisibility(View.GONE);
                            ToastUtil.showCostumToast(getActivity(),
                                    jsonObject.optString("msg", ""));
                            spUtil.setNick(jsonObject.optString("nick", ""));
                            // Reads the nick back from storage so the label shows exactly what was
                            // saved, which is an empty string when the reply had no nick field.
                            nick_tv.setText(spUtil.getNick());
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Created only in initData when the user is logged in, so it stays null for a signed-out
     * session.
     */
    private UserDB db;
    /**
     * Shared by several click branches; each one assigns it right before starting the activity, so
     * no stale target is reused.
     */
    private Intent intent;
    /**
     * Set only by the what 3 reply. It stays false until that reply arrives, so an early tap on
     * that row shows the unavailable toast.
     */
    private boolean isjfbOpen;

    @Override
    public int getMianLayout() {
        return R.layout.myaccount_layout;
    }

    @Override
    public void initView() {
        account_sign_rl = (RelativeLayout) mianView.findViewById(R.id.account_sign_rl);
        account_exchange_rl = (RelativeLayout) mianView.findViewById(R.id.account_exchange_rl);
        account_my_collections = (RelativeLayout) mianView.findViewById(R.id.account_my_collections);
        account_jfb_rl = (RelativeLayout) mianView.findViewById(R.id.account_jfb_rl);
        account_jfb_tv = (TextView) mianView.findViewById(R.id.account_jfb_tv);
        account_order_rl = (RelativeLayout) mianView.findViewById(R.id.account_order_rl);
        account_shoppingcar_rl = (RelativeLayout) mianView.findViewById(R.id.account_shoppingcar_rl);
        account_transport_rl = (RelativeLayout) mianView.findViewById(R.id.account_transport_rl);
        sign_status_tv = (TextView) mianView.findViewById(R.id.sign_status_tv);
        points_num_tv = (TextView) mianView.findViewById(R.id.points_num_tv);
        account_avatar_iv = (SimpleDraweeView) mianView.findViewById(R.id.account_avatar_iv);
        account_identity_rl = (RelativeLayout) mianView.findViewById(R.id.account_identity_rl);
        identity_name_tv = (TextView) mianView.findViewById(R.id.identity_name_tv);
        nick_tv = (TextView) mianView.findViewById(R.id.nick_tv);
        user_info_ll = (LinearLayout) mianView.findViewById(R.id.user_info_ll);
        user_login_ll = (LinearLayout) mianView.findViewById(R.id.user_login_ll);
        setting_ll = (LinearLayout) mianView.findViewById(R.id.setting_ll);
        account_login_tv = (TextView) mianView.findViewById(R.id.account_login_tv);
        account_register_tv = (TextView) mianView.findViewById(R.id.account_register_tv);
        myaccount_content_ll = (LinearLayout) mianView.findViewById(R.id.myaccount_content_ll);
        ll_user_center = (LinearLayout) mianView.findViewById(R.id.ll_user_center);
        account_coupons_rl = (RelativeLayout) mianView.findViewById(R.id.account_coupons_rl);
        // 沉浸式状态栏下为顶部留出状态栏高度
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_user_center.getLayoutParams();
            params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
            ll_user_center.setLayoutParams(params);
        }
    }

    @Override
    public void initAction() {
        account_sign_rl.setOnClickListener(this);
        account_identity_rl.setOnClickListener(this);
        account_exchange_rl.setOnClickListener(this);
        account_my_collections.setOnClickListener(this);
        account_jfb_rl.setOnClickListener(this);
        account_order_rl.setOnClickListener(this);
        account_shoppingcar_rl.setOnClickListener(this);
        account_transport_rl.setOnClickListener(this);
        account_login_tv.setOnClickListener(this);
        account_register_tv.setOnClickListener(this);
        setting_ll.setOnClickListener(this);
        // onClick has no case for this id, so taps here reach the default branch and do nothing.
        myaccount_content_ll.setOnClickListener(this);
        ll_user_center.setOnClickListener(this);
        account_coupons_rl.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Registers this handler on the application singleton, so any code holding that reference
        // can post to it, including what 4.
        HygApplication.getInstance().setmHandler(handler);
        if (spUtil.getUserLogined()) {
            // Copies the logged-in profile from preferences into the local user database each time
            // initData runs; UserDB decides what addUser does with an existing uid.
            db = new UserDB(activity);
            User user = new User();
            user.setAlipaynum(spUtil.getAlipayAccount());
            user.setBindmobile(spUtil.getUserName());
            user.setHeaderimg(spUtil.getHeadImg());
            user.setNick(spUtil.getNick());
            user.setUid(spUtil.getUserId());
            db.addUser(user);
        }
    }

    @Override
    public void getRequest() {
        try {
            // The role label is refreshed first, whatever the login state, because it only reads
            // stored preferences.
            getRoleInfo();
            if (spUtil.getUserLogined()) {
                // Either answers from the cache or starts a network request whose reply comes back
                // as what 1.
                signInfo();
                String nick = spUtil.getNick();
                // A null or empty stored nick leaves whatever the label already shows.
                if (nick != null && !nick.equals(""))
                    nick_tv.setText(nick);

                user_login_ll.setVisibility(View.GONE);
                user_info_ll.setVisibility(View.VISIBLE);
            } else {
                user_login_ll.setVisibility(View.VISIBLE);
                user_info_ll.setVisibility(View.GONE);
                sign_status_tv.setText("未签到");
            }
            // The avatar falls back to a placeholder when no head image is stored, whether or not
            // the user is logged in.
            if (!StringUtil.isEmpty(spUtil.getHeadImg())) {
                account_avatar_iv.setImageURI(Uri.parse(spUtil.getHeadImg()));
            } else {
                account_avatar_iv.setImageResource(R.mipmap.avatar_loading);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Sits outside the try so the settings request is still sent if anything above throws.
        getJFBSetting();
    }

    private void getRoleInfo() {
        // Maps the stored role code to a label; any code outside 1 to 6, including 0, leaves the
        // previous label untouched.
        int type = spUtil.getRoleType();

        if (type == 1) {
            identity_name_tv.setText("靓女");
        } else if (type == 2) {
            identity_name_tv.setText("辣妈");
        } else if (type == 3) {
            identity_name_tv.setText("帅哥");
        } else if (type == 4) {
            identity_name_tv.setText("奶爸");

        } else if (type == 5) {
            identity_name_tv.setText("学生");

        } else if (type == 6) {
            identity_name_tv.setText("学生");
        }
    }

    @Override
    public void onClick(View v) {
        // The rows for sign-in, points treasure, orders, coupons, cart and the user header check
        // login first and open LoginActivity for signed-out users. Settings, identity, exchange,
        // collections and logistics open directly.
        switch (v.getId()) {
        // 设置
            case R.id.setting_ll:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.ll_user_center:
                if (spUtil.getUserLogined()) {
                    startActivity(new Intent(getActivity(), EditUserInfoActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.account_login_tv:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.account_register_tv:
                startActivity(new Intent(getActivity(), RegisterActivity.class));
                break;
            // 签到
            case R.id.account_sign_rl:
                if (spUtil.getUserLogined()) {
                    intent = new Intent(activity, SignInActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.account_identity_rl:
                startActivity(new Intent(getActivity(), PrivateIdentityActivity.class));
                break;

            // 积分换购
            case R.id.account_exchange_rl:
                HashMap<String, String> map3 = new HashMap<String, String>();
                // Records an analytics event under the person center key with value 3 to mark
                // which row was tapped; the logistics row below uses 8.
                map3.put("person center", "3");
                MobclickAgent.onEvent(getActivity(), "person center", map3);
                intent = new Intent(getActivity(), IntegralExchangeNewActivity.class);
                startActivity(intent);
                break;

            case R.id.account_my_collections:
                startActivity(new Intent(getActivity(), MyCollectionsActivity.class));
                break;

            // 积分宝
            case R.id.account_jfb_rl:
                if (spUtil.getUserLogined()) {
                    // isjfbOpen comes from the what 3 settings reply; while it is false the user
                    // sees a toast instead of the activity.
                    if (isjfbOpen) {
                        intent = new Intent(getActivity(), IntergralTreasureActivity.class);
                        startActivity(intent);
                    } else {
                        ToastUtil.showCostumToast(activity, "没钱了，不能任性了！\n亲下次再来！");
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;

            // 订单
            case R.id.account_order_rl:
                if (spUtil.getUserLogined()) {
                    intent = new Intent(getActivity(), MyOrderActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
                break;
            // 红包
            case R.id.account_coupons_rl:

                // Stays null when the application's coupon flag is anything other than 1, so only
                // the toast appears and no activity starts.
                Intent intent2 = null;
                if (spUtil.getUserLogined()) {
                    if (HygApplication.getInstance().getIsCouponsOpen() == 1) {
                        intent2 = new Intent(getActivity(), CouponsActivity.class);
                    } else {
                        ToastUtil.showCostumToast(getActivity(), "功能正在完善中，敬请期待！");
                    }
                } else {
                    intent2 = new Intent(getActivity(), LoginActivity.class);
                }
                if (null != intent2)
                    startActivity(intent2);
                break;

            // 查看物流
            case R.id.account_transport_rl:
                HashMap<String, String> map8 = new HashMap<String, String>();
                map8.put("person center", "8");
                MobclickAgent.onEvent(getActivity(), "person center", map8);
                // Opens a fixed web page in the in-app web activity, passing the title and url as
                // extras.
                intent = new Intent(getActivity(), OtherWebActivity.class);
                intent.putExtra("title", "查看物流");
                intent.putExtra("url", "http://h5.m.taobao.com/awp/base/cart.htm#!/awp/base/cart.htm");
                startActivity(intent);
                break;

            // 购物车
            case R.id.account_shoppingcar_rl:
                // This local declaration shadows the intent field, so this branch leaves the
                // field's last value unchanged.
                Intent intent;
                if (spUtil.getUserLogined()) {
                    intent = new Intent(activity, ShopCartActivity.class);
                } else {
                    intent = new Intent(activity, LoginActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 签到
    public void signIn() {
        // Signed-out users go to login instead of posting. The reply is addressed as what 0 on the
        // shared handler, whose switch sends it to the default branch.
        if (spUtil.getUserLogined()) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("uid", spUtil.getUserId());
                // The body is a JSON object holding only the stored uid, built with JSONObject so
                // the value is escaped.
                new AsyncPost().postRequest(activity, URLConfig.getTransPath("SIGN_IN"), obj.toString(), handler, 0, false,
                        false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            activity.startActivity(new Intent(activity, LoginActivity.class));
        }
    }

    // 签到详情
    private void signInfo() {
        // Once the application has recorded a completed sign-in, the cached totals are shown and
        // no request is made. The flag lives on the application object, so it outlasts this
        // fragment.
        if (HygApplication.getInstance().getHasSign()) {
            sign_status_tv.setText("已签到");
            points_num_tv.setText("惠品折积分（" + HygApplication.getInstance().getTotalCredit() + "）惠币（"
                    + HygApplication.getInstance().getTotalcoin() + "）");
        } else {
            // Builds a one-field uid JSON by hand, URL-encodes it and substitutes it for every
            // @data placeholder in the configured path. Encoded text contains no dollar sign or
            // backslash, so replaceAll inserts it literally.
            String databody = URLEncoder.encode("{\"uid\":\"" + spUtil.getUserId() + "\"}");
            new AsyncGet().getRequest(
                    activity,
                    handler,
                    1,
                    URLConfig.getTransPath("SIGN_INFO").replaceAll("@data", databody));

        }
    }

    /**
     * Reads the first IdentityName from the reply with the base class's mapper. A missing
     * totalcredit becomes 0 before it is shown and cached, while totalcoin is shown and cached as
     * given.
     */
    private void handleSignInfo(String result) {

        try {
            IdentityName identityName = mapper.readValues(new JsonFactory().createParser(result),
                    IdentityName.class).next();
            String totalCredit = identityName.getTotalcredit();
            if (totalCredit == null) {
                totalCredit = "0";
            }
            points_num_tv.setText("惠品折积分（" + totalCredit + "）惠币（" + identityName.getTotalcoin() + "）");
            HygApplication.getInstance().setTotalCredit(totalCredit);
            HygApplication.getInstance().setTotalcoin(identityName.getTotalcoin());
            // State 2 clears the signed flag, and the label ends up showing +num because the
            // second setText replaces the first. State 1 marks the day as signed, so later
            // signInfo calls skip the network. State -1 shows the not-logged-in label and resets
            // the points line. Any other state updates only the totals.
            if (identityName.getState() == 2) {
                sign_status_tv.setText("未签到");
                sign_status_tv.setText("+" + identityName.getNum());
                HygApplication.getInstance().setHasSign(false);
            } else if (identityName.getState() == 1) {
                HygApplication.getInstance().setHasSign(true);
                sign_status_tv.setText("已签到");
            } else if (identityName.getState() == -1) {
                sign_status_tv.setText("未登录");
                points_num_tv.setText("惠品折积分（0）");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void getJFBSetting() {
        // The reply arrives as what 3, where element 3 of the returned array sets isjfbOpen.
        new AsyncGet().getRequest(activity, handler, 3, URLConfig.getTransPath("JFB_SETTING"));
    }

    @Override
    public void onComplet(String url) {
        // Callback for a finished avatar change: it records an analytics event and shows the new
        // image from the given URL string.
        MobclickAgent.onEvent(getActivity(), "change_avator");
        Logs.e(TAG, url);
        account_avatar_iv.setImageURI(Uri.parse(url));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the nick before getRequest, which sets it again only when it is non-empty, so a
        // stored empty string still clears the label here.
        if (spUtil.getNick() != null)
            nick_tv.setText(spUtil.getNick());
        getRequest();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pairs page-start and page-end analytics calls with the fragment's visibility in a pager,
        // keyed by the class's simple name.
        if (isVisibleToUser) {
            MobclickAgent.onPageStart(getClass().getSimpleName());
        } else {
            MobclickAgent.onPageEnd(getClass().getSimpleName());

        }
    }
}
