/*
 * Builds the "user center" screen: a pull-to-zoom scroll view holding a profile header,
 * order-status shortcuts with count badges, coin and coupon totals, and a menu grid. initView
 * inflates and wires the views, initAction registers the click listener and scroll callback, and
 * initData creates the badges and starts the network loads, so the three must run in that order.
 * Login state, nickname, signature, sex and head image come from spUtil, while coin and coupon
 * totals and the sign flag are cached on HygApplication between calls. Other code can push counts
 * in through the public badge setters, and onResume re-applies the toolbar alpha last reported by
 * the scroll view.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.CouponsActivity;
import com.sytatro.hyg.activity.EditUserInfoActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.MsgTypeListActivity;
import com.sytatro.hyg.activity.MyOrderActivity;
import com.sytatro.hyg.activity.MyScoreActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.SettingActivity;
import com.sytatro.hyg.adapter.UserCenterGridAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.EventBean;
import com.sytatro.hyg.jbean.SignInfo;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.BadgeView;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.pulltozoomview.PullToZoomScrollViewEx;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * A single listener instance serves every clickable view; onClick dispatches on the view id.
 */
public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Opens the full order list (tab 0); the five tv_order_* views below open tabs 1 to 5, and
     * each of them carries a badge.
     */
    private RelativeLayout rl_to_order;
    private TextView tv_order_pay;

    private TextView tv_order_send;

    private TextView tv_order_receive;

    private TextView tv_order_comment;

    private TextView tv_order_service;

    /**
     * Shows the coin total, either from HygApplication's cache or from the sign-info response.
     */
    private TextView tv_huibi_num;

    /**
     * Shows the coupon count with the "张" suffix appended; it is reset to "0张" on error or when
     * logged out.
     */
    private TextView tv_coupons_num;
    private RelativeLayout rl_user_center;
    /**
     * Hosts the header, the zoom image and the content view; it is also given the toolbar views so
     * it can act on them while scrolling.
     */
    private PullToZoomScrollViewEx index_pulltozoom;
    private Toolbar index_toolbar;
    private ImageView iv_index_toolbar_left;
    private ImageView iv_index_toolbar_right;
    private SimpleDraweeView iv_user_header;
    private TextView tv_index_toolbar_center;
    private TextView tv_user_nick;
    private ImageView iv_user_sex;
    private TextView tv_user_sign;
    /**
     * Cast from getActivity() in initView, so the fragment only works inside NewMainActivity; any
     * other host throws ClassCastException there.
     */
    private NewMainActivity activity;
    private LinearLayout ll_huibi;

    private LinearLayout ll_coupons;
    /**
     * Zoom image behind the header; setProBg fills it with the user's head image, and the
     * logged-out branch of getRequest resets it.
     */
    private SimpleDraweeView img;
    /**
     * Created in initContainerView; getUserCenterLayout replaces its default items when the server
     * returns an enabled event with at least one item.
     */
    private UserCenterGridAdapter adapter;

    /**
     * The six badges stay null until initData runs, which is why every count setter checks for
     * null first.
     */
    private BadgeView payBadge;
    private BadgeView sendBadge;
    private BadgeView receiveBadge;
    private BadgeView commentBadge;
    private BadgeView serviceBadge;
    private BadgeView newmsgBadge;

    /**
     * 顶部TopBar的透明度
     */
    private int topBarAlpha;


    /**
     * Layout resource the base class inflates into mianView, which initView then searches.
     */
    @Override
    public int getMianLayout() {
        return R.layout.fragment_user_center;
    }

    /**
     * Sets up the toolbar as the action bar, sizes the zoom header, and attaches the header, zoom
     * image and content views to the pull-to-zoom container.
     */
    @Override
    public void initView() {

        index_pulltozoom = (PullToZoomScrollViewEx) mianView.findViewById(R.id.index_pulltozoom);
        index_toolbar = (Toolbar) mianView.findViewById(R.id.index_toolbar);
        // Removes the toolbar's default content insets so the custom left, center and right views
        // can sit flush with its edges.
        index_toolbar.setContentInsetsRelative(0, 0);
        // An empty title keeps the action bar from drawing text; tv_index_toolbar_center is used
        // for the title instead.
        index_toolbar.setTitle("");
        // activity has to be assigned here, before initContainerView, because the grid adapter is
        // constructed with it.
        activity= (NewMainActivity)getActivity();
        activity.setSupportActionBar(index_toolbar);
        // On API 19 and above, the toolbar is padded down by the status bar height and grows by
        // the same amount, so its 48dp content sits below the status bar; for example, if dip2px
        // gives 144 and the status bar is 72, the height becomes 216.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            index_toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(activity), 0, 0);
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) index_toolbar.getLayoutParams();
            params1.height = DisplayUtil.dip2px(activity,48)+DisplayUtil.getStatusBarHeight(activity);
            index_toolbar.setLayoutParams(params1);
        }else {
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) index_toolbar.getLayoutParams();
            params1.height = DisplayUtil.dip2px(activity,48);
            index_toolbar.setLayoutParams(params1);
        }
        iv_index_toolbar_left = (ImageView) mianView.findViewById(R.id.iv_index_toolbar_left);
        iv_index_toolbar_right = (ImageView) mianView.findViewById(R.id.iv_index_toolbar_right);
        tv_index_toolbar_center = (TextView) mianView.findViewById(R.id.tv_index_toolbar_center);


        //默认是8.5/16的比例，可以自己修改比例
        LinearLayout.LayoutParams headerParams = new LinearLayout.LayoutParams(HygApplication.getInstance().width,
                (int) ((HygApplication.getInstance().width/16.0f)*8.5f));
        index_pulltozoom.setHeaderLayoutParams(headerParams);

        // Passes the toolbar and its three child views to the scroll view; the fifth argument is
        // null.
        index_pulltozoom.setToobarViews(index_toolbar,iv_index_toolbar_left,iv_index_toolbar_right,tv_index_toolbar_center,null);

        // Inflating with a null parent means the layout_* attributes on the XML root are not
        // applied; the scroll view supplies the layout instead.
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.index_usercenter_header, null);
        initHeaderView(header);
        index_pulltozoom.setHeaderView(header);

        // The zoom view is built in code with MATCH_PARENT size, a default placeholder and
        // FOCUS_CROP scaling, so the image fills the zoom area and is cropped rather than
        // stretched.
        img=new SimpleDraweeView(getActivity());
        img.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        img.getHierarchy().setPlaceholderImage(R.mipmap.main_img_deault);//设置默认图
        img.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
        img.setFocusable(true);
        img.setFocusableInTouchMode(true);
        img.requestFocus();
        index_pulltozoom.setZoomView(img);

        // Content below the header: order shortcuts, coin and coupon rows, and the menu grid.
        View container = LayoutInflater.from(getActivity()).inflate(R.layout.index_usercenter_content, null);
        initContainerView(container);
        index_pulltozoom.setScrollContentView(container);
    }

    /**
     * Caches the header's child views; rl_user_center becomes the click target that opens profile
     * editing or login.
     */
    private void initHeaderView(View header) {
        rl_user_center=(RelativeLayout) header.findViewById(R.id.rl_user_center);
        iv_user_header = (SimpleDraweeView) header.findViewById(R.id.iv_user_header);
        tv_user_nick = (TextView) header.findViewById(R.id.tv_user_nick);
        iv_user_sex = (ImageView) header.findViewById(R.id.iv_user_sex);
        tv_user_sign = (TextView) header.findViewById(R.id.tv_user_sign);
    }

    /**
     * Caches the content views and attaches a new UserCenterGridAdapter to the grid; this relies
     * on activity being set earlier in initView.
     */
    private void initContainerView(View container) {
        rl_to_order = (RelativeLayout) container.findViewById(R.id.rl_to_order);
        tv_order_pay = (TextView) container.findViewById(R.id.tv_order_pay);
        tv_order_send = (TextView) container.findViewById(R.id.tv_order_send);
        tv_order_receive = (TextView) container.findViewById(R.id.tv_order_receive);
        tv_order_comment = (TextView) container.findViewById(R.id.tv_order_comment);
        tv_order_service = (TextView) container.findViewById(R.id.tv_order_service);
        ll_huibi = (LinearLayout) container.findViewById(R.id.ll_huibi);
        ll_coupons = (LinearLayout) container.findViewById(R.id.ll_coupons);
        tv_huibi_num = (TextView) container.findViewById(R.id.tv_huibi_num);
        tv_coupons_num = (TextView) container.findViewById(R.id.tv_coupons_num);
        GridViewInScrollView gridView_menus= (GridViewInScrollView) container.findViewById(R.id.gridView_menus);
        gridView_menus.setShowDivider(true);
        adapter=new UserCenterGridAdapter(activity);
        gridView_menus.setAdapter(adapter);
    }


    /**
     * Every view used here is looked up in initView, so this must run after it or the
     * setOnClickListener calls throw NullPointerException.
     */
    @Override
    public void initAction() {
        iv_index_toolbar_left.setOnClickListener(this);
        iv_index_toolbar_right.setOnClickListener(this);
        rl_user_center.setOnClickListener(this);
        rl_to_order.setOnClickListener(this);
        tv_order_pay.setOnClickListener(this);
        tv_order_send.setOnClickListener(this);
        tv_order_receive.setOnClickListener(this);
        tv_order_comment.setOnClickListener(this);
        tv_order_service.setOnClickListener(this);

        ll_huibi.setOnClickListener(this);
        ll_coupons.setOnClickListener(this);

        // onScrollChange is left empty. setAlpha only records the latest alpha; this fragment
        // applies it to its toolbar only in onResume.
        index_pulltozoom.setOnScrollChangeCallBack(new PullToZoomScrollViewEx.OnScrollChangeCallBack() {
            @Override
            public void onScrollChange(int l, int t, int oldl, int oldt) {

            }

            @Override
            public void setAlpha(int alpha) {
                topBarAlpha=alpha;
            }
        });

    }

    /**
     * Creates one badge per order-status view and one for the message icon, then fills the header
     * and starts both requests.
     */
    @Override
    public void initData() {

        // Every badge is styled the same way and attached to its target view, then hidden; the
        // count setters show it only for counts above zero.
        payBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        payBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        payBadge.setBadgeMargin(5, 5, 10, 0);
        payBadge.setHideOnNull(false);
        payBadge.setTargetView(tv_order_pay);
        payBadge.hide();


        sendBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        sendBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        sendBadge.setBadgeMargin(5, 5, 10, 0);
        sendBadge.setHideOnNull(false);
        sendBadge.setTargetView(tv_order_send);
        sendBadge.hide();


        receiveBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        receiveBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        receiveBadge.setBadgeMargin(5, 5, 10, 0);
        receiveBadge.setHideOnNull(false);
        receiveBadge.setTargetView(tv_order_receive);
        receiveBadge.hide();


        commentBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        commentBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        commentBadge.setBadgeMargin(5, 5, 10, 0);
        commentBadge.setHideOnNull(false);
        commentBadge.setTargetView(tv_order_comment);
        commentBadge.hide();


        serviceBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        serviceBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        serviceBadge.setBadgeMargin(5, 5, 10, 0);
        serviceBadge.setHideOnNull(false);
        serviceBadge.setTargetView(tv_order_service);
        serviceBadge.hide();


        // The message badge is attached to the toolbar's right icon and uses a top margin of 10
        // instead of 5.
        newmsgBadge = new BadgeView(activity, BadgeView.BadgeType.ROUNDRECT,10);
        newmsgBadge.setBackground(10, getResources().getColor(R.color.txtColor_Red));
        newmsgBadge.setBadgeMargin(5, 10, 10, 0);
        newmsgBadge.setHideOnNull(false);
        newmsgBadge.setTargetView(iv_index_toolbar_right);
        newmsgBadge.hide();

        //默认头像
        setDefultHeader();
        // Runs after setDefultHeader, so the placeholder and sex icon are already in place;
        // getRequest then overwrites the nickname, signature and totals from stored or fetched
        // data.
        getUserCenterLayout();
        getRequest();
    }
    /**
     * Shows the sex icon only when logged in, and picks the sex icon and avatar placeholder from
     * getUserSex (true gives the male icon and avatar_loading); the placeholder stays visible
     * until an image URI is set.
     */
    public void setDefultHeader(){

        //设置性别显示
        if (spUtil.getUserLogined()) {
            iv_user_sex.setVisibility(View.VISIBLE);
        } else {
            iv_user_sex.setVisibility(View.GONE);
        }

        if (spUtil.getUserSex()) {
            iv_user_sex.setImageResource(R.mipmap.icon_sex_man);
            iv_user_header.getHierarchy().setPlaceholderImage(R.mipmap.avatar_loading);//设置默认图
        } else {
            iv_user_sex.setImageResource(R.mipmap.icon_sex_female);
            iv_user_header.getHierarchy().setPlaceholderImage(R.mipmap.student_famale);//设置默认图
        }
    }

    /**
     * Requests the menu configuration, with the params suffix encrypted into the single "data"
     * parameter. Errors are ignored, so the grid keeps its default items.
     */
    private void getUserCenterLayout() {
        OKHttpUtil.get().url(URLConfig.GET_USER_CENTER)
                .addParams("data", SecurityUtil.getEncryptData(StringUtil.getParamsSuffix()))
                .build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                try {

                    EventBean bean = JSON.parseObject(response, EventBean.class);

                    // Items are replaced only when errmo is 1, event_info is present, is_enable is
                    // 1 and the item list is non-empty. Any exception, including a null data
                    // object or a parse failure, is swallowed and leaves the grid as it was.
                    if (bean.getErrmo()==1) {
                        //判断活动是否可用
                        if(bean.getData().getEvent_info()!=null&&bean.getData().getEvent_info().getIs_enable()==1&&bean.getData().getEvent_info().getItems().size()>0){
                            // setDefault(false) is called before setItems so the adapter stops
                            // using its built-in entries once the server items arrive.
                            adapter.setDefault(false);
                            adapter.setItems(bean.getData().getEvent_info().getItems());
                        }
                    }
                }catch (Exception e){

                }
            }
        });
    }

    /**
     * Refreshes the header and totals from the stored login state; it can be called again later to
     * bring the screen up to date.
     */
    @Override
    public void getRequest() {
        if(spUtil.getUserLogined()){
            iv_user_sex.setVisibility(View.VISIBLE);
            // Falls back to a fixed message when no signature is stored.
            tv_user_sign.setText(TextUtils.isEmpty(spUtil.getUserSignature())?"你很懒，什么都没留下~":spUtil.getUserSignature());
            String nick=spUtil.getNick();
            // An all-digit nickname is masked by keeping its first and last thirds: "13812345678"
            // (length 11) keeps substring(0,3) "138" and substring(7,11) "5678", giving
            // "138****5678". An empty nickname also counts as numeric and becomes "****".
            if(isNumeric(nick)) {
                try {
                    tv_user_nick.setText(nick.substring(0, nick.length() / 3) + "****" + nick.substring(nick.length() * 2 / 3, nick.length()));
                } catch (Exception e) {
                    tv_user_nick.setText(spUtil.getNick());
                }
            }else{
                tv_user_nick.setText(spUtil.getNick());
            }
            // The head image is loaded only when a URL is stored; otherwise the placeholder chosen
            // in setDefultHeader stays.
            if(!StringUtil.isEmpty(spUtil.getHeadImg())){
                iv_user_header.setImageURI(Uri.parse(spUtil.getHeadImg()));
            }

            if (spUtil.getUserSex()) {
                iv_user_sex.setImageResource(R.mipmap.icon_sex_man);
            } else {
                iv_user_sex.setImageResource(R.mipmap.icon_sex_female);
            }

            // Once HygApplication reports hasSign, the cached totals are shown without a request;
            // until then every call goes to the network.
            if(HygApplication.getInstance().getHasSign()){
                tv_huibi_num.setText(HygApplication.getInstance().getTotalcoin());
                tv_coupons_num.setText(HygApplication.getInstance().getTotalCoupons()+"张");
            }else{
                // The query is "type=0&" plus the common suffix, encrypted as a whole into "data".
                String str = "type=0&"+StringUtil.getParamsSuffix();
                OKHttpUtil.get()
                        .url(URLConfig.GET_SIGN_INFO)
                        .addParams("data", SecurityUtil.getEncryptData(str))
                        .build()
                        .execute(new StringCallback() {
                            // On a network failure both totals show zero, and the cache and sign
                            // flag are left unchanged.
                            @Override
                            public void onError(Request request, Exception e) {
                                tv_huibi_num.setText("0");
                                tv_coupons_num.setText("0张");
                            }

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    // optInt defaults to 0, so a missing errno is treated the same
                                    // as a failed response.
                                    int errno = obj.optInt("errno", 0);
                                    if (errno == 1) {
                                        // getJSONObject throws when "data" or "sign_info" is
                                        // missing; the catch below swallows this, so the views
                                        // keep their previous text.
                                        JSONObject jsonObject = obj.getJSONObject("data");
                                        if (jsonObject != null) {
                                            SignInfo info = JSON.parseObject(jsonObject.getJSONObject("sign_info").toString(), SignInfo.class);
                                            tv_huibi_num.setText(info.getTotal_coin() + "");
                                            tv_coupons_num.setText(info.getTotal_coupon() + "张");
                                            // Totals are stored as strings on HygApplication so
                                            // the cached branch above can display them directly.
                                            HygApplication.getInstance().setTotalcoin(info.getTotal_coin() + "");
                                            HygApplication.getInstance().setTotalCoupons(info.getTotal_coupon() + "");
                                            // The cached flag mirrors is_sign; only a true value
                                            // lets later calls skip this request.
                                            if (info.is_sign()) {
                                                HygApplication.getInstance().setHasSign(true);
                                            } else {
                                                HygApplication.getInstance().setHasSign(false);
                                            }
                                        }
                                    }
                                } catch (Exception e) {

                                }

                            }
                        });
            }
        }else{
            iv_user_sex.setVisibility(View.GONE);
            tv_user_sign.setText("");
            if (spUtil.getUserSex()) {
                iv_user_header.setImageURI(Uri.parse("res://com.sytatro.hyg/2130903052"));
            } else {
                iv_user_header.setImageURI(Uri.parse("res://com.sytatro.hyg/2130903280"));
            }
            img.setImageURI(Uri.parse("res://com.sytatro.hyg/2130903218"));
            tv_user_nick.setText("登录/注册");
            tv_huibi_num.setText("0");
            tv_coupons_num.setText("0张");
        }
    }

    /**
     * Matches only strings made entirely of ASCII digits, including the empty string; the pattern
     * is compiled on every call.
     */
    private boolean isNumeric(String str){
        Pattern pattern = Pattern.compile("[0-9]*");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }

    /**
     * Each branch logs an analytics event, then opens its screen. Most targets require login and
     * open LoginActivity instead when logged out; the settings icon opens without that check.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Settings is reached without a login check and is tagged "1" in the "user_center"
            // event.
            case R.id.iv_index_toolbar_left:
                Map<String, String> map = new HashMap<>();
                map.put("user_center", "1");
                MobclickAgent.onEvent(activity, "user_center", map);
                activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), SettingActivity.class));
                break;
            // The message icon logs "index_message" with no parameters, unlike the other entries.
            case R.id.iv_index_toolbar_right:
                //消息入口点击
                MobclickAgent.onEvent(activity,"index_message");

                if (spUtil.getUserLogined()) {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), MsgTypeListActivity.class));
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // All order entries share event value "2" and differ only in the currentItem tab: 0
            // for the full list, then 1 to 5 for pay, send, receive, comment and service.
            case R.id.rl_to_order:
                Map<String, String> map1 = new HashMap<>();
                map1.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map1);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 0);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_pay:
                Map<String, String> map2 = new HashMap<>();
                map2.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map2);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 1);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_send:
                Map<String, String> map3 = new HashMap<>();
                map3.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map3);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 2);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_receive:
                Map<String, String> map4 = new HashMap<>();
                map4.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map4);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 3);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_comment:
                Map<String, String> map5 = new HashMap<>();
                map5.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map5);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 4);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.tv_order_service:
                Map<String, String> map6 = new HashMap<>();
                map6.put("user_center", "2");
                MobclickAgent.onEvent(activity, "user_center", map6);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyOrderActivity.class);
                    intent.putExtra("currentItem", 5);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Coins open MyScoreActivity with type 2 and log event value "4".
            case R.id.ll_huibi:
                Map<String, String> map8 = new HashMap<>();
                map8.put("user_center", "4");
                MobclickAgent.onEvent(activity, "user_center", map8);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), MyScoreActivity.class);
                    intent.putExtra("type", 2);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            // Coupons log event value "5"; activity and getActivity() are the same object here, so
            // the two forms of the login intent are equivalent.
            case R.id.ll_coupons:
                Map<String,String> map7=new HashMap<>();
                map7.put("user_center","5");
                MobclickAgent.onEvent(activity,"user_center",map7);
                if (spUtil.getUserLogined()) {
                    Intent intent = new Intent(getActivity(), CouponsActivity.class);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                } else {
                    activity.startParallaxSwipeBackActivty(activity,new Intent(activity, LoginActivity.class));
                }
                break;
            // The header row logs no event; it opens profile editing when logged in.
            case R.id.rl_user_center:
                if(spUtil.getUserLogined()){
                    Intent intent = new Intent(getActivity(), EditUserInfoActivity.class);
                    activity.startParallaxSwipeBackActivty(activity, intent);
                }else{
                    activity.startParallaxSwipeBackActivty(activity, new Intent(getActivity(), LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing until initData has created the badge, so counts delivered earlier are dropped;
     * a count of zero or below hides the badge.
     */
    public void setPayOrderNum(int num){
        if(payBadge!=null){
            if(num>0){
                payBadge.setBadgeCount(num);
                payBadge.show();
            }else{
                payBadge.hide();
            }
        }
    }

    /**
     * Same rule for the send badge, which is attached to tv_order_send.
     */
    public void setSendOrderNum(int num){
        if(sendBadge!=null){
            if(num>0){
                sendBadge.setBadgeCount(num);
                sendBadge.show();
            }else{
                sendBadge.hide();
            }
        }
    }

    /**
     * Same rule for the receive badge on tv_order_receive.
     */
    public void setReceiveOrderNum(int num){
        if(receiveBadge!=null){
            if(num>0){
                receiveBadge.setBadgeCount(num);
                receiveBadge.show();
            }else{
                receiveBadge.hide();
            }
        }
    }

    /**
     * Same rule for the comment badge on tv_order_comment.
     */
    public void setCommentOrderNum(int num){
        if(commentBadge!=null){
            if(num>0){
                commentBadge.setBadgeCount(num);
                commentBadge.show();
            }else{
                commentBadge.hide();
            }
        }
    }

    /**
     * Same rule for the service badge on tv_order_service.
     */
    public void setServiceOrderNum(int num){
        if(serviceBadge!=null){
            if(num>0){
                serviceBadge.setBadgeCount(num);
                serviceBadge.show();
            }else{
                serviceBadge.hide();
            }
        }
    }

    /**
     * Controls the badge on the toolbar's message icon; like the other setters, it drops counts
     * that arrive before initData.
     */
    public void setNewMsgNum(int num) {
        if(newmsgBadge!=null){
            if(num>0){
                newmsgBadge.setBadgeCount(num);
                newmsgBadge.show();
            }else{
                newmsgBadge.hide();
            }
        }
    }
    /**
     * Re-fetches spUtil from the application when it is null, then shows the stored head image in
     * both the zoom view and the avatar. Both views come from initView, so this must be called
     * after it; when no URL is stored, nothing changes.
     */
    public void setProBg(){
        if(spUtil==null){
            spUtil=HygApplication.getInstance().getSpUtil();
        }
        if(!StringUtil.isEmpty(spUtil.getHeadImg())){
            img.setImageURI(Uri.parse(spUtil.getHeadImg()));
            iv_user_header.setImageURI(Uri.parse(spUtil.getHeadImg()));
        }
    }

    /**
     * Restores the toolbar look from the last alpha reported by the scroll view. topBarAlpha
     * starts at 0, so before any scroll the background is transparent and the white icons are
     * used.
     */
    @Override
    public void onResume() {
        super.onResume();
        //渐变TopBar
        Drawable drawable = index_toolbar
                .getBackground();
        drawable.setAlpha(topBarAlpha);
        // Any non-zero alpha switches to dark text and icons; zero keeps the white set for the
        // transparent bar over the header image.
        if(topBarAlpha>0){
            tv_index_toolbar_center.setTextColor(getResources().getColor(R.color.accountTxtcolor));
            iv_index_toolbar_left.setImageResource(R.mipmap.icon_setting_black);
            iv_index_toolbar_right.setImageResource(R.mipmap.icon_message_black);
        }else{
            tv_index_toolbar_center.setTextColor(getResources().getColor(R.color.white));
            iv_index_toolbar_left.setImageResource(R.mipmap.icon_setting_white);
            iv_index_toolbar_right.setImageResource(R.mipmap.icon_message);
        }

    }
}
