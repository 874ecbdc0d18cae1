/*
 * Runs the app's five-tab home screen, where a ViewPager of five fragments is kept in step with a
 * RadioGroup of badge buttons. The cart page (index 3) can only be reached after login; otherwise
 * the screen falls back to the previous tab and opens LoginActivity. onCreate sets up the views,
 * then the data and listeners, then the reminder alarms, and then looks up a clipboard command. A
 * delayed handler message fetches a popup ad about five seconds later. Channel, ad and clipboard
 * popups all go through showNewUserGiftDialog, which records clicks per type in
 * SharePreferenceUtil so that popup stays hidden afterwards. onResume polls counts for badges and
 * fragments, a receiver refreshes fragments on broadcasts, and onActivityResult routes result
 * codes to the cart or discovery fragment.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.AlibabaSDK;
import com.alibaba.sdk.android.login.LoginService;
import com.alibaba.sdk.android.session.SessionListener;
import com.alibaba.sdk.android.session.model.Session;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.db.SetClockDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.PrivateIdentityActivity;
import com.sytatro.hyg.adapter.ViewPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.FragmentListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.fragment.DiscoveryFragment;
import com.sytatro.hyg.fragment.NewMainIndexFragmentv3;
import com.sytatro.hyg.fragment.PPTFragment;
import com.sytatro.hyg.fragment.ShopCartFragment;
import com.sytatro.hyg.fragment.UserCenterFragment;
import com.sytatro.hyg.jbean.CommandBean;
import com.sytatro.hyg.jbean.MainAdBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.NoticeBean;
import com.sytatro.hyg.jbean.NoticeData;
import com.sytatro.hyg.service.MyAlarmManager;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.CheckVersionUtil;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.BadgeRadioButton;
import com.sytatro.hyg.view.CustomDialog;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 首页
 */
public class NewMainActivity extends ParallaxSwipeBackActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener, FragmentListener {

    /**
     * Reminder times for the four alarms. Index i pairs with alarm id i + 1 in resetAlarm. Each
     * string is appended to today's "yyyy-MM-dd " prefix and parsed, so every entry must stay in
     * HH:mm:ss form.
     */
    private final String[] strtime = {"09:00:00", "15:00:00", "20:00:00", "24:00:00"};
    private ViewPager main_viewPager;
    private RadioGroup mainRadioGroup;
    private BadgeRadioButton rdoMainOne;
    private BadgeRadioButton rdoMainTwo;
    private BadgeRadioButton rdoMainThree;
    private BadgeRadioButton rdoMainFour;
    private BadgeRadioButton rdoMainFive;
    private ShopCartFragment shopCartFragment;
    private NewMainIndexFragmentv3 newMainIndexFragmentv3;
    private DiscoveryFragment discoveryFragment;
    private UserCenterFragment userCenterFragment;
    private PPTFragment pptFragment_new;
    /**
     * Preferences helper taken from the application when the activity object is built. Every
     * persisted flag used here goes through it: popup URLs and click flags, alarm switches, login,
     * role and the last discovery time.
     */
    private final SharePreferenceUtil spUtil = HygApplication.getInstance().getSpUtil();
    /**
     * Lazy-load flags for pages 1, 2 and 3. onPageSelected calls the page fragment's getRequest
     * only on the first visit, and the receiver reloads the cart only once this flag shows it was
     * loaded before.
     */
    private boolean hasSelectedItem1 = false;
    private boolean hasSelectedItem2 = false;
    private boolean hasSelectedItem3 = false;
    /**
     * Index of the last page the user was allowed onto. When the cart is chosen without login,
     * this page and its button are restored instead of staying on index 3.
     */
    private int currentItem = 0;
    /**
     * One parameter map reused for every MobclickAgent event. It is cleared before each event so
     * keys from one event never carry into the next.
     */
    private Map<String, String> clickMap = new HashMap<String, String>();
    //是否有新消息
    private boolean hasNewMsg;

    /**
     * initView must run before initData, because initData attaches the adapter and listeners to
     * the views initView looks up. resetAlarm reschedules the enabled reminders on every creation
     * of this screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setPanelSlideable(true);// 侧滑
        DisplayUtil.setDarkMode(this, true);

        // The channel activity popup is shown only if it has a picture URL that differs from the
        // last one stored. That URL is stored only when the picture is tapped (type 1), so a popup
        // closed with the close icon appears again on the next creation.
        if (HygApplication.getInstance().getChannelActivity() != null && !StringUtil.isEmpty(HygApplication.getInstance().getChannelActivity().getPic_url())) {
            NewProduct item = HygApplication.getInstance().getChannelActivity();
            // 判断是否需要弹挫显示
            if (!spUtil.getLastChannelActivityPic().equals(item.getPic_url())) {
                showNewUserGiftDialog(item, 1);
            }
        }

        // Builds whose analytics channel is "baidu", "m91" or "hiapk" use the BDAutoUpdateSDK
        // update UI with an empty completion callback. Every other channel uses CheckVersionUtil
        // instead.
        if (AnalyticsConfig.getChannel(this).equals("baidu") || AnalyticsConfig.getChannel(this).equals("m91") || AnalyticsConfig.getChannel(this).equals("hiapk")) {
            BDAutoUpdateSDK.uiUpdateAction(this, new UICheckUpdateCallback() {
                @Override
                public void onCheckComplete() {
                }
            });
        } else {
            new CheckVersionUtil(this, false).checkversion();
        }

        initView();
        initData();
        resetAlarm();

        // 解析剪贴板口令
        getCommandData();

        // 检测角色身份
        if (spUtil.getRoleType() == -1) {
            // The identity screen gets the extra cancelable=false. It is started on every creation
            // as long as the stored role type is still -1.
            Intent intent = new Intent(this, PrivateIdentityActivity.class);
            intent.putExtra("cancelable", false);
            startActivity(intent);
        }

        addTaoBaoSessionListener();
    }

    /**
     * 显示渠道弹挫
     *
     * @param item
     * @param type 1:渠道活动 2：首页弹窗广告 0：口令活动
     */
    private void showNewUserGiftDialog(final NewProduct item, final int type) {
        // Builds a cancelable dialog around the item's picture. The close icon only cancels it.
        // Tapping the picture cancels it, records the click for its type, then opens the item
        // through ALiBaiChuanUtil.toUIByEventType with false as the last argument.
        final Dialog dialog = new Dialog(this, R.style.Dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_main_activity, null);
        ResizableImageView img = (ResizableImageView) view.findViewById(R.id.img_activity);
        // The picture loads through ImageLoader with the hyg_loading placeholder and the options
        // ImageUtil returns.
        ImageLoader.getInstance().displayImage(item.getPic_url(), img, ImageUtil.getImageOptions(R.drawable.hyg_loading, false));
        ImageView iv_close = (ImageView) view.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();

                // Type 1 saves the picture URL, so onCreate's comparison hides this channel popup
                // from then on. Type 2 marks the ad clicked, so getMainADS skips it while its URL
                // is unchanged. Type 0 (a clipboard activity) stores nothing.
                if (type == 1) {
                    spUtil.setLastChannelActivityPic(item.getPic_url());
                } else if (type == 2) {
                    spUtil.setMainADSClicked(true);
                }

                ALiBaiChuanUtil.toUIByEventType(NewMainActivity.this, item, false);
            }
        });
        dialog.setContentView(view);
        // Back presses and outside touches cancel like the close icon, without recording a click.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * 获取剪贴版口令
     */
    private void getCommandData() {
        // code stays empty when there is no clip or reading it throws; in that case no request is
        // sent.
        String code = "";

        try {
            // On API 11 and later, the text of the primary clip's first item is read, then the
            // clipboard is replaced with an empty plain-text clip so the same command is not
            // parsed again. If that first item has no text, getText() is null and the exception is
            // swallowed, leaving code empty.
            if (Build.VERSION.SDK_INT >= 11) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard.hasPrimaryClip()) {
                    code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                    ClipData text = ClipData.newPlainText("text", "");
                    clipboard.setPrimaryClip(text);
                }
            } else {
                // Older releases use the text-only clipboard service, which is read and then
                // cleared in the same way.
                android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboardManager.getText() != null) {
                    code = clipboardManager.getText().toString();
                    clipboardManager.setText("");
                }
            }
        } catch (Exception e) {
        }

        if (!StringUtil.isEmpty(code)) {
            // The clipboard text and StringUtil's common suffix are joined into one query string,
            // encrypted whole by SecurityUtil, and sent as the single "data" parameter.
            String params = "code=" + code + "&" + StringUtil.getParamsSuffix();

            // Network errors are ignored. Only a response with errno 1 and item info leads to a
            // dialog: type 1 with a product shows showProductDialog, and type 2 with an item shows
            // the activity popup as type 0.
            OKHttpUtil.get().url(URLConfig.PARSE_COMMAND).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
                @Override
                public void onError(Request request, Exception e) {
                }

                @Override
                public void onResponse(String response) {
                    try {
                        CommandBean bean = JSON.parseObject(response, CommandBean.class);
                        // getData() is used without a null check, so a missing data section throws
                        // into the catch below and no dialog appears.
                        if (bean.getErrno() == 1 && bean.getData().getItem_info() != null) {
                            if (bean.getData().getItem_info().getType() == 1 && bean.getData().getItem_info().getProduct() != null) {
                                //口令为商品
                                showProductDialog(bean.getData().getItem_info().getProduct());
                            } else if (bean.getData().getItem_info().getType() == 2 && bean.getData().getItem_info().getItem() != null) {
                                //口令为活动
                                showNewUserGiftDialog(bean.getData().getItem_info().getItem(), 0);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void showProductDialog(final NewProduct product) {
        // The dialog's content is built only in the onInflated callback. The left button just
        // closes the dialog. The right button closes it and opens the product with true as the
        // last argument to toUIByEventType.
        final CustomDialog dialog = new CustomDialog(this);

        dialog.setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onLeftClick() {
                dialog.cancel();
            }

            @Override
            public void onRightClick() {
                dialog.cancel();
                ALiBaiChuanUtil.toUIByEventType(NewMainActivity.this, product, true);
            }

            @Override
            public void onInflated() {
                try {
                    View view = getLayoutInflater().inflate(R.layout.layout_command_dialog, null);

                    SimpleDraweeView iv_dialog_product_pic = (SimpleDraweeView) view.findViewById(R.id.iv_dialog_product_pic);
                    TextView tv_product_title = (TextView) view.findViewById(R.id.tv_product_title);
                    TextView tv_hint_word = (TextView) view.findViewById(R.id.tv_hint_word);
                    TextView tv_product_cprice = (TextView) view.findViewById(R.id.tv_product_cprice);
                    TextView tv_product_oprice = (TextView) view.findViewById(R.id.tv_product_oprice);

                    // The picture is set only when a URL exists; title, hint and both prices are
                    // set in every case.
                    if (!StringUtil.isEmpty(product.getPic_url())) {
                        iv_dialog_product_pic.setImageURI(Uri.parse(product.getPic_url()));
                    }

                    tv_product_title.setText(product.getTitle());
                    tv_hint_word.setText(product.getHint_word());
                    // Prices are shown with a yen sign and formatted by StringUtil.formatPrice.
                    // The original price gets the strike-through and anti-alias flags in one
                    // setFlags call, because setFlags replaces all flags the paint had before.
                    tv_product_cprice.setText("¥" + StringUtil.formatPrice(product.getC_price()));
                    tv_product_oprice.getPaint().setAntiAlias(true);
                    tv_product_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_product_oprice.setText("¥" + StringUtil.formatPrice(product.getO_price()));

                    dialog.setCustomContentView(view);
                    dialog.setRightText("立即查看");
                } catch (Exception e) {
                    // Any failure while building the content, such as a missing view, cancels the
                    // dialog.
                    dialog.cancel();
                }
            }
        });

        dialog.show();
    }

    /**
     * Each session change stores whether the session has a user, true or false. In both cases it
     * then passes the session's user id to HygTool.bindTaoBaoUid.
     */
    private void addTaoBaoSessionListener() {
        LoginService loginService = AlibabaSDK.getService(LoginService.class);
        loginService.setSessionListener(new SessionListener() {
            @Override
            public void onStateChanged(Session session) {
                if (session.getUser() == null) {
                    spUtil.setTaoBaoSessionChanged(false);
                } else {
                    spUtil.setTaoBaoSessionChanged(true);
                }

                HygTool.bindTaoBaoUid(session.getUserId());
            }
        });
    }

    /**
     * The four alarm switches are handled the same way. If enabled, the alarm with id 1 to 4 is
     * cancelled and added again for today's time minus three minutes. If disabled, its entry is
     * removed from SetClockDB by the matching time string.
     */
    private void resetAlarm() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SetClockDB setClockDB = new SetClockDB(this);
        // 09:00:00
        if (spUtil.getALARM9()) {
            MyAlarmManager.cancleAlarm(this, 1);
            // Worked example: format(new Date()) gives "yyyy-MM-dd HH:mm:ss", and substring(0, 11)
            // keeps the date and its trailing space. Appending "09:00:00" gives today at 09:00.
            // Subtracting 3 * 60 * 1000 = 180000 ms gives 08:57 in epoch milliseconds.
            MyAlarmManager.addAlarm(this, getDifferentTime(df.format(new Date()).substring(0, 11) + strtime[0]) - 3 * 60 * 1000, 1);
        } else {
            // A disabled reminder's entry is deleted using the same HH:mm:ss string that serves as
            // its alarm time.
            setClockDB.deleteClockByTime(strtime[0]);
        }
        // 15:00:00
        if (spUtil.getALARM15()) {
            MyAlarmManager.cancleAlarm(this, 2);
            MyAlarmManager.addAlarm(this, getDifferentTime(df.format(new Date()).substring(0, 11) + strtime[1]) - 3 * 60 * 1000, 2);
        } else {
            setClockDB.deleteClockByTime(strtime[1]);
        }
        // 20:00:00
        if (spUtil.getALARM20()) {
            MyAlarmManager.cancleAlarm(this, 3);
            MyAlarmManager.addAlarm(this, getDifferentTime(df.format(new Date()).substring(0, 11) + strtime[2]) - 3 * 60 * 1000, 3);
        } else {
            setClockDB.deleteClockByTime(strtime[2]);
        }
        // 24:00:00
        if (spUtil.getALARM24()) {
            MyAlarmManager.cancleAlarm(this, 4);
            // "24:00:00" is parsed by a SimpleDateFormat that is lenient by default, which rolls
            // hour 24 over to 00:00 of the next day. This alarm therefore targets 23:57 today.
            MyAlarmManager.addAlarm(this, getDifferentTime(df.format(new Date()).substring(0, 11) + strtime[3]) - 3 * 60 * 1000, 4);
        } else {
            setClockDB.deleteClockByTime(strtime[3]);
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" string in the device's default time zone and returns its
     * epoch milliseconds. A parse failure is only printed.
     */
    @SuppressLint("SimpleDateFormat")
    private long getDifferentTime(String dateStart) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date d1 = null;
        try {
            d1 = format.parse(dateStart);
        } catch (Exception e) {
            e.printStackTrace();
        }
        assert d1 != null;
        return d1.getTime();

    }

    /**
     * Looks up the pager, the RadioGroup and the five tab buttons. It must run before initData,
     * initAppTheme and the callbacks, which all use these fields.
     */
    private void initView() {
        main_viewPager = (ViewPager) findViewById(R.id.main_viewPager);
        mainRadioGroup = (RadioGroup) findViewById(R.id.mainRadioGroup);
        rdoMainOne = (BadgeRadioButton) findViewById(R.id.rdoMainOne);
        rdoMainTwo = (BadgeRadioButton) findViewById(R.id.rdoMainTwo);
        rdoMainThree = (BadgeRadioButton) findViewById(R.id.rdoMainThree);
        rdoMainFour = (BadgeRadioButton) findViewById(R.id.rdoMainFour);
        rdoMainFive = (BadgeRadioButton) findViewById(R.id.rdoMainFive);
    }

    /**
     * The order of the fragment list fixes the page indices used throughout: 0 the index page, 1
     * PPTFragment, 2 discovery, 3 shopping cart, 4 user center.
     */
    private void initData() {
        main_viewPager.addOnPageChangeListener(this);
        ArrayList<Fragment> fragmentsList = new ArrayList<Fragment>();
        newMainIndexFragmentv3 = new NewMainIndexFragmentv3();
        shopCartFragment = new ShopCartFragment();
        pptFragment_new = new PPTFragment();
        discoveryFragment = new DiscoveryFragment();
        userCenterFragment = new UserCenterFragment();
        fragmentsList.add(newMainIndexFragmentv3);
        fragmentsList.add(pptFragment_new);
        fragmentsList.add(discoveryFragment);
        fragmentsList.add(shopCartFragment);
        fragmentsList.add(userCenterFragment);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentsList);
        main_viewPager.setAdapter(viewPagerAdapter);
        // With five pages, an offscreen limit of 4 keeps every page's fragment alive. The
        // fragments the receiver, onResume and onActivityResult call into therefore stay created
        // whichever tab is showing.
        main_viewPager.setOffscreenPageLimit(4);
        main_viewPager.setCurrentItem(0);
        mainRadioGroup.setOnCheckedChangeListener(this);

        //注册广播接收
        IntentFilter fileter = new IntentFilter();
        // Every action below is delivered to receiver; the registration is undone in onDestroy.
        fileter.addAction("com.sytatro.action.change_roletype");
        fileter.addAction("com.sytatro.action.update_user_info");
        fileter.addAction("com.sytatro.action.update_shopcart");
        fileter.addAction("com.sytatro.action.update_theme");
        fileter.addAction("com.sytatro.action.update_activity_bmp");
        registerReceiver(receiver, fileter);
        // Message 99 makes the handler call getMainADS five seconds later. onDestroy removes it so
        // it cannot fire after the activity is gone.
        handler.sendEmptyMessageDelayed(99, 5000);

        // A launch intent can select a page with a "position" string extra parsed as an int. For
        // example, "3" asks for the cart page, and onPageSelected still applies its login check.
        Intent intent = getIntent();
        if (intent.hasExtra("position")) {
            main_viewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("position")));
        }
        // A scheme URI can arrive either as a "uri" extra or as the intent data; both are handed
        // to HygTool.toUIByScheme.
        if (intent.hasExtra("uri")) {
            HygTool.toUIByScheme(this, Uri.parse(intent.getStringExtra("uri")));
        }

        HygTool.toUIByScheme(this, intent.getData());
    }

    /**
     * Maps the checked button to its page and logs its analytics events. Scrolling is animated
     * only when the target is at most one page from the current one. For example, going from page
     * 4 to page 2 gives |4 - 2| = 2, so the pager jumps without animation.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        clickMap.clear();
        switch (checkedId) {
            case R.id.rdoMainOne:
                currentItem = 0;
                clickMap.put("position", "1");
                MobclickAgent.onEvent(this, "block10", clickMap);
                // For page 0 the distance is just the current index, so only a move from page 0 or
                // 1 animates.
                main_viewPager.setCurrentItem(0, Math.abs(main_viewPager.getCurrentItem()) >= 2 ? false : true);
                break;
            case R.id.rdoMainTwo:
                currentItem = 1;
                clickMap.put("brand_banner", "5");
                MobclickAgent.onEvent(this, "brand_banner", clickMap);
                clickMap.clear();
                clickMap.put("position", "2");
                MobclickAgent.onEvent(this, "block10", clickMap);
                main_viewPager.setCurrentItem(1, Math.abs(main_viewPager.getCurrentItem() - 1) >= 2 ? false : true);
                break;
            case R.id.rdoMainThree:
                currentItem = 2;
                clickMap.put("index_discovery", "2");
                MobclickAgent.onEvent(this, "index_discovery", clickMap);
                clickMap.clear();
                clickMap.put("position", "3");
                MobclickAgent.onEvent(this, "block10", clickMap);
                main_viewPager.setCurrentItem(2, Math.abs(main_viewPager.getCurrentItem() - 2) >= 2 ? false : true);
                break;
            case R.id.rdoMainFour:
                clickMap.put("shop_cart", "1");
                MobclickAgent.onEvent(this, "shop_cart", clickMap);
                clickMap.clear();
                clickMap.put("position", "4");
                MobclickAgent.onEvent(this, "block10", clickMap);
                // Without login, the cart button is unchecked and the button for currentItem is
                // checked again before LoginActivity opens. currentItem and the pager are left as
                // they were.
                if (spUtil.getUserLogined()) {
                    currentItem = 3;
                    main_viewPager.setCurrentItem(3, Math.abs(main_viewPager.getCurrentItem() - 3) >= 2 ? false : true);
                } else {
                    rdoMainFour.setChecked(false);
                    if (currentItem == 0) {
                        rdoMainOne.setChecked(true);
                    } else if (currentItem == 1) {
                        rdoMainTwo.setChecked(true);
                    } else if (currentItem == 2) {
                        rdoMainThree.setChecked(true);
                    } else if (currentItem == 4) {
                        rdoMainFive.setChecked(true);
                    }
                    startParallaxSwipeBackActivty(this, new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.rdoMainFive:
                currentItem = 4;
                clickMap.put("position", "5");
                MobclickAgent.onEvent(this, "block10", clickMap);
                main_viewPager.setCurrentItem(4, Math.abs(main_viewPager.getCurrentItem() - 4) >= 2 ? false : true);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    /**
     * Called when the pager settles on a page, whether by swipe or by setCurrentItem. It checks
     * the matching button, records currentItem, and loads the page's data on its first visit.
     */
    @Override
    public void onPageSelected(int arg0) {
        switch (arg0) {
            case 0:
                currentItem = 0;
                rdoMainOne.setChecked(true);
                break;
            case 1:
                currentItem = 1;
                rdoMainTwo.setChecked(true);
                if (!hasSelectedItem1) {
                    hasSelectedItem1 = true;
                    pptFragment_new.getRequest();
                }
                break;
            case 2:
                currentItem = 2;
                rdoMainThree.setChecked(true);
                if (!hasSelectedItem2) {
                    hasSelectedItem2 = true;
                    discoveryFragment.getRequest();
                } else if (hasNewMsg) {
                    discoveryFragment.onRefresh();
                    hasNewMsg = false;
                }
                break;
            case 3:
                // Swiping onto the cart without login sends the pager back to currentItem, which
                // still holds the previous page, and opens LoginActivity.
                if (spUtil.getUserLogined()) {
                    currentItem = 3;
                    rdoMainFour.setChecked(true);
                    if (!hasSelectedItem3) {
                        shopCartFragment.getRequest();
                        hasSelectedItem3 = true;
                    }
                } else {
                    main_viewPager.setCurrentItem(currentItem);
                    startParallaxSwipeBackActivty(this, new Intent(this, LoginActivity.class));
                }
                break;
            case 4:
                currentItem = 4;
                rdoMainFive.setChecked(true);
                break;
        }
    }

    /**
     * Exit confirmation. The right button clears and exits the application object, finishes this
     * activity, and ends the process with System.exit(0). The left button only closes the dialog.
     */
    private void showExistAlart() {
        final CustomDialog dialog = new CustomDialog(this);

        dialog.setOnBtnClickListener(new CustomDialog.OnBtnClickListener() {
            @Override
            public void onRightClick() {
                dialog.cancel();
                HygApplication.getInstance().clear();
                HygApplication.getInstance().exit();
                NewMainActivity.this.finish();
                System.exit(0);
            }

            @Override
            public void onLeftClick() {
                dialog.cancel();
            }

            @Override
            public void onInflated() {
                View exist_View = getLayoutInflater().inflate(R.layout.layout_exit_dialog, null);
                dialog.setCustomContentView(exist_View);
            }
        });

        dialog.show();
    }

    // 清除点点
    public void clearRadioDot() {
        // Removes the discovery dot and stores the current time in seconds. onResume sends this
        // value as the discovery parameter when it polls for new messages.
        rdoMainThree.clearBadge();
        spUtil.setLastDisCoveryUpdateTime(System.currentTimeMillis() / 1000);
    }

    /**
     * On any page other than 0, back returns to page 0. Only on page 0 does it show the exit
     * confirmation.
     */
    @Override
    public void onBackPressed() {
        if (main_viewPager.getCurrentItem() != 0) {
            main_viewPager.setCurrentItem(0);
        } else {
            showExistAlart();
        }
    }

    /**
     * Dispatches on resultCode, not requestCode, and ignores a null data intent. Code 20 updates
     * the cart fragment; codes 100, 101, 102, 500 and 501 update the discovery fragment.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String isliked, commentnum, likednum, sharenum, msg, attrinfo, attrinfo_name, img, cprice, attr_id;
        String is_associated;
        int num, quantity;
        if (data == null)
            return;
        switch (resultCode) {
            // 刷新购物车
            case 20:
                // Each missing extra leaves an empty string or 0 in its slot before everything is
                // passed to updateData. Nothing happens if the cart fragment was never created.
                try {
                    if (shopCartFragment != null) {
                        attrinfo = "";
                        if (data.hasExtra("attrinfo"))
                            attrinfo = data.getStringExtra("attrinfo");

                        attrinfo_name = "";
                        if (data.hasExtra("attrinfo_name"))
                            attrinfo_name = data.getStringExtra("attrinfo_name");

                        img = "";
                        if (data.hasExtra("img"))
                            img = data.getStringExtra("img");

                        num = 0;
                        if (data.hasExtra("num"))
                            num = data.getIntExtra("num", 1);

                        cprice = "";
                        if (data.hasExtra("cprice"))
                            cprice = data.getStringExtra("cprice");

                        quantity = 0;
                        if (data.hasExtra("quantity"))
                            quantity = data.getIntExtra("quantity", 0);

                        attr_id = "";
                        if (data.hasExtra("attr_id"))
                            attr_id = data.getStringExtra("attr_id");
                        shopCartFragment.updateData(attrinfo, attrinfo_name, img, num, cprice, quantity, attr_id);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The comment count passed on is the larger of "total" and "d_totalcomment". For
            // example, with "3" and "5", parseInt compares 3 < 5 and "5" goes to updateComNum.
            // Non-numeric text throws NumberFormatException, which is caught and leaves the
            // fragment unchanged.
            case 100:// 刷新评论数
                try {
                    isliked = data.getExtras().getString("total");
                    String d_total = "";
                    if (data.hasExtra("d_totalcomment")) {
                        d_total = data.getStringExtra("d_totalcomment");
                    }
                    if (!d_total.equals("")) {
                        if (Integer.parseInt(isliked) < Integer.parseInt(d_total)) {
                            isliked = d_total;
                        }
                    }
                    discoveryFragment.updateComNum(isliked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Applies the same larger-of-two rule as code 100 and passes the result to the same
            // updateComNum.
            case 101:// 刷新专辑评论数
                try {
                    isliked = data.getExtras().getString("total");
                    String d_total = "";
                    if (data.hasExtra("d_totalcomment")) {
                        d_total = data.getStringExtra("d_totalcomment");
                    }
                    if (!d_total.equals("")) {
                        if (Integer.parseInt(isliked) < Integer.parseInt(d_total)) {
                            isliked = d_total;
                        }
                    }
                    discoveryFragment.updateComNum(isliked);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The share count uses the same larger-of-two rule with "tatolcount" and
            // "d_totalshare". The "msg" extra is shown as a toast before the fragment is updated.
            case 102:// 刷新分享数
                try {
                    String tatolcount = data.getExtras().getString("tatolcount");
                    msg = data.getStringExtra("msg");
                    String d_share = "";
                    if (data.hasExtra("d_totalshare")) {
                        d_share = data.getStringExtra("d_totalshare");
                    }
                    if (!d_share.equals("")) {
                        if (Integer.parseInt(tatolcount) < Integer.parseInt(d_share)) {
                            tatolcount = d_share;
                        }
                    }
                    ToastUtil.showCostumToast(getApplicationContext(), msg);
                    discoveryFragment.updateShareNum(tatolcount);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // A missing count extra stays empty, and the literal string "null" becomes "0". Then
            // all four values go to updateNum together.
            case 500:// 刷新点赞、评论、分享数
                try {
                    isliked = "";
                    if (data.hasExtra("is_liked"))
                        isliked = data.getStringExtra("is_liked");
                    if (isliked.equals("null")) {
                        isliked = "0";
                    }

                    commentnum = "";
                    if (data.hasExtra("totalcomment"))
                        commentnum = data.getStringExtra("totalcomment");
                    if (commentnum.equals("null")) {
                        commentnum = "0";
                    }

                    likednum = "";
                    if (data.hasExtra("totalliked"))
                        likednum = data.getStringExtra("totalliked");
                    if (likednum.equals("null")) {
                        likednum = "0";
                    }

                    sharenum = "";
                    if (data.hasExtra("totalshare"))
                        sharenum = data.getStringExtra("totalshare");
                    if (sharenum.equals("null")) {
                        sharenum = "0";
                    }
                    discoveryFragment.updateNum(isliked, commentnum, likednum, sharenum);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // is_associated defaults to "0" and refresh to false when the extras are absent.
            case 501:
                try {
                    is_associated = "0";
                    if (data.hasExtra("is_associated"))
                        is_associated = data.getStringExtra("is_associated");

                    boolean refresh = false;
                    if (data.hasExtra("refresh"))
                        refresh = data.getBooleanExtra("refresh", false);

                    discoveryFragment.updateIsassociated(is_associated, refresh);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * FragmentListener callback from the fragments. Id 1 scrolls smoothly to page 1. Id 2 and the
     * discovery view id jump to page 2 without animation. Any other id does nothing.
     */
    @Override
    public void onClickListener(int currentId, boolean smothScorll) {
        switch (currentId) {
            case 1:
                main_viewPager.setCurrentItem(1, true);
                break;
            case 2:
            case R.id.ll_index_discovery:
                main_viewPager.setCurrentItem(2, false);
                break;
            default:
                break;
        }
    }

    /**
     * The parameters are uid ("0" when no user id is stored), ucode, device info from DeviceUtil
     * and the current Unix time in seconds. They are encrypted into one "data" parameter.
     */
    private void getMainADS() {
        String params = new StringBuilder().append("uid=").append(spUtil.getUserId() == null ? "0" : spUtil.getUserId()).append("&ucode=").append(spUtil.getUserId()).append("&dcode=")
                .append(DeviceUtil.getDeviceInfo(this)).append("&tcode=").append(System.currentTimeMillis() / 1000).toString();

        // Popup rule: a disabled activity shows nothing. A picture URL equal to the stored one is
        // shown only if it has not been clicked. A new URL is stored, its clicked flag is reset,
        // and it is shown. Tapping the picture in that type 2 popup sets the flag.
        OKHttpUtil.post().url(URLConfig.INDEX_POP_AD).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(String response) {
                try {
                    MainAdBean bean = JSON.parseObject(response, MainAdBean.class);
                    if (bean.getErrno() == 1 && bean.getData() != null) {
                        // getActivity_info() and getItem() are used without null checks. If either
                        // part is missing the call throws into the catch and no popup appears.
                        if (bean.getData().getActivity_info().getIs_enable() == 1) {
                            if (HygApplication.getInstance().getSpUtil().getLastMainADSUrl().equals(bean.getData().getActivity_info().getItem().getPic_url())) {
                                // 相同的地址，判断是否点击过，如果点击过，不显示
                                if (!HygApplication.getInstance().getSpUtil().getMainADSClicked()) {
                                    showNewUserGiftDialog(bean.getData().getActivity_info().getItem(), 2);
                                }
                            } else {
                                // 不同的地址，本地保存
                                HygApplication.getInstance().getSpUtil().setLastMainADSUrl(bean.getData().getActivity_info().getItem().getPic_url());
                                HygApplication.getInstance().getSpUtil().setMainADSClicked(false);

                                showNewUserGiftDialog(bean.getData().getActivity_info().getItem(), 2);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Runs on every return to this screen. It reapplies the theme, calls clearProductActivity on
     * the application, keeps the soft keyboard hidden, then polls the server for message and order
     * counts.
     */
    @Override
    protected void onResume() {
        super.onResume();

        initAppTheme();

        HygApplication.getInstance().clearProductActivity();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // The discovery value is the seconds timestamp last stored by clearRadioDot.
        String params = "discovery=" + spUtil.getLastDisCoveryUpdateTime() + "&" + StringUtil.getParamsSuffix();

        OKHttpUtil.post().url(URLConfig.GET_NEW_MSG).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
            }

            // hasNewMsg is reset first, so it ends true only when this poll found discovery items
            // while page 2 was not showing. The cart dot is set here and cleared by the
            // update_user_info broadcast. Each number below falls back to 0 when its section is
            // missing or not positive.
            @Override
            public void onResponse(String response) {
                try {
                    hasNewMsg = false;

                    NoticeBean bean = JSON.parseObject(response, NoticeBean.class);
                    if (bean.getErrno() == 1) {
                        NoticeData data = bean.getData();
                        // The discovery dot is skipped while page 2 is showing; in that case
                        // hasNewMsg also stays false.
                        if (data.getDiscovery().getCount() > 0 && main_viewPager.getCurrentItem() != 2) {
                            //有新发现消息
                            hasNewMsg = true;
                            rdoMainThree.setBadge(BadgeRadioButton.Badge.DOT_ONLY);
                        }
                        if (data.getShop_box_info() != null && data.getShop_box_info().getCount() > 0)
                            rdoMainFour.setBadge(BadgeRadioButton.Badge.DOT_ONLY);

                        //统计没有阅读信息
                        if (data.getNews_info() != null && data.getNews_info().getCount() > 0) {
                            // The unread message count goes to both the index fragment and the
                            // user center fragment. Passing 0 resets both.
                            newMainIndexFragmentv3.setNewMsgNum(data.getNews_info().getCount());
                            userCenterFragment.setNewMsgNum(data.getNews_info().getCount());
                        } else {
                            newMainIndexFragmentv3.setNewMsgNum(0);
                            userCenterFragment.setNewMsgNum(0);
                        }

                        //服务订单
                        if (data.getService_order() != null && data.getService_order().getCount() > 0)
                            userCenterFragment.setServiceOrderNum(data.getService_order().getCount());
                        else
                            userCenterFragment.setServiceOrderNum(0);

                        //待付款订单
                        if (data.getWait_pay_order() != null && data.getWait_pay_order().getCount() > 0)
                            userCenterFragment.setPayOrderNum(data.getWait_pay_order().getCount());
                        else
                            userCenterFragment.setPayOrderNum(0);

                        //代发货订单
                        if (data.getWait_send_order() != null && data.getWait_send_order().getCount() > 0)
                            userCenterFragment.setSendOrderNum(data.getWait_send_order().getCount());
                        else
                            userCenterFragment.setSendOrderNum(0);

                        //待收货订单
                        if (data.getWait_receiving_order() != null && data.getWait_receiving_order().getCount() > 0)
                            userCenterFragment.setReceiveOrderNum(data.getWait_receiving_order().getCount());
                        else
                            userCenterFragment.setReceiveOrderNum(0);

                        //待评论订单
                        if (data.getWait_comment_order() != null && data.getWait_comment_order().getCount() > 0)
                            userCenterFragment.setCommentOrderNum(data.getWait_comment_order().getCount());
                        else
                            userCenterFragment.setCommentOrderNum(0);

                        // setProBg is called whenever a profile section is present, with no
                        // further check.
                        if (data.getProfile_info() != null)
                            userCenterFragment.setProBg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles the actions registered in initData and calls fragments that initData created; any
     * exception is swallowed. update_activity_bmp is registered but has no branch, so it does
     * nothing.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context arg0, Intent intent) {
            try {
                if (intent != null && intent.getAction() != null) {
                    if (intent.getAction().equals("com.sytatro.action.change_roletype")) {
                        // 角色改变
                        newMainIndexFragmentv3.onComplet("");
                        // A role change resets the index fragment through onComplet("") and
                        // restores the user center's default header.
                        userCenterFragment.setDefultHeader();
                    } else if (intent.getAction().equals("com.sytatro.action.update_user_info")) {
                        newMainIndexFragmentv3.onComplet("");
                        // 更新个人信息（用户登陆成功）
                        userCenterFragment.getRequest();

                        // After a user update the cart dot is cleared. The cart reloads only if it
                        // was opened before; otherwise its first visit loads it.
                        rdoMainFour.clearBadge();
                        if (hasSelectedItem3) {
                            shopCartFragment.getRequest();
                        }
                    } else if (intent.getAction().equals("com.sytatro.action.update_shopcart")) {
                        // 更新购物车
                        shopCartFragment.getRequest();
                    } else if (intent.getAction().equals("com.sytatro.action.update_theme")) {
                        initAppTheme();
                    }
                }
            } catch (Exception e) {
            }
        }
    };

    /**
     * 更新主题
     */
    private void initAppTheme() {
        // When the application supplies theme Resources, the tab icons, optional labels and text
        // color come from the theme package; otherwise the app's own resources are restored.
        // Calling this after a theme change therefore works in both directions.
        try {
            if (HygApplication.getInstance().getThemeResources() != null) {
                // 主题需要重新设置
                Resources resources = HygApplication.getInstance().getThemeResources();

                // Theme resources come from a separate package named "com.sytatro." plus the
                // lowercased theme name. getIdentifier returns 0 for a missing name, and
                // getDrawable or getColorStateList then throws. The catch at the end then leaves
                // any buttons not yet restyled as they were.
                int one = resources.getIdentifier("rdo_selector_01", "drawable", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                int two = resources.getIdentifier("rdo_selector_02", "drawable", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                int three = resources.getIdentifier("rdo_selector_03", "drawable", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                int four = resources.getIdentifier("rdo_selector_04", "drawable", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                int five = resources.getIdentifier("rdo_selector_05", "drawable", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());

                rdoMainOne.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(one), null, null);
                rdoMainTwo.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(two), null, null);
                rdoMainThree.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(three), null, null);
                rdoMainFour.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(four), null, null);
                rdoMainFive.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(five), null, null);

                //动态设置文案
                int tone = resources.getIdentifier("index_rdo_01", "string", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                // Labels are optional in a theme. They are replaced only when index_rdo_01 exists,
                // and the other four names are then looked up without a check.
                if (tone != 0) {
                    int ttwo = resources.getIdentifier("index_rdo_02", "string", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                    int tthree = resources.getIdentifier("index_rdo_03", "string", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                    int tfour = resources.getIdentifier("index_rdo_04", "string", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                    int tfive = resources.getIdentifier("index_rdo_05", "string", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());

                    rdoMainOne.setText(resources.getString(tone));
                    rdoMainTwo.setText(resources.getString(ttwo));
                    rdoMainThree.setText(resources.getString(tthree));
                    rdoMainFour.setText(resources.getString(tfour));
                    rdoMainFive.setText(resources.getString(tfive));
                }

                // tab_text_color is looked up without a check. If it is missing, getColorStateList
                // throws and the catch leaves the text colors unchanged.
                int color_id = resources.getIdentifier("tab_text_color", "color", "com.sytatro." + HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
                ColorStateList csl = resources.getColorStateList(color_id);

                rdoMainOne.setTextColor(csl);
                rdoMainTwo.setTextColor(csl);
                rdoMainThree.setTextColor(csl);
                rdoMainFour.setTextColor(csl);
                rdoMainFive.setTextColor(csl);
            } else {
                // With no theme, the built-in selectors, color state list and strings are applied,
                // undoing any theme applied earlier.
                rdoMainOne.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.rdo_selector_01), null, null);
                rdoMainTwo.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.rdo_selector_02), null, null);
                rdoMainThree.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.rdo_selector_03), null, null);
                rdoMainFour.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.rdo_selector_04), null, null);
                rdoMainFive.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.rdo_selector_05), null, null);

                ColorStateList csl = getResources().getColorStateList(R.color.tab_text_color);

                rdoMainOne.setTextColor(csl);
                rdoMainTwo.setTextColor(csl);
                rdoMainThree.setTextColor(csl);
                rdoMainFour.setTextColor(csl);
                rdoMainFive.setTextColor(csl);

                rdoMainOne.setText(getResources().getString(R.string.index_rdo_01));
                rdoMainTwo.setText(getResources().getString(R.string.index_rdo_02));
                rdoMainThree.setText(getResources().getString(R.string.index_rdo_03));
                rdoMainFour.setText(getResources().getString(R.string.index_rdo_04));
                rdoMainFive.setText(getResources().getString(R.string.index_rdo_05));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the tab button for a page index. Any position outside 0 to 4 returns the first
     * button.
     */
    public BadgeRadioButton getBottomRadio(int position) {
        return position == 0 ? rdoMainOne :
                position == 1 ? rdoMainTwo :
                        position == 2 ? rdoMainThree :
                                position == 3 ? rdoMainFour :
                                        position == 4 ? rdoMainFive :
                                                rdoMainOne;
    }

    /**
     * Handles an intent delivered to the running activity with the same position and URI rules as
     * initData. Here they run inside a try, so a malformed position is only printed.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            try {
                if (intent.hasExtra("position")) {
                    main_viewPager.setCurrentItem(Integer.parseInt(intent.getStringExtra("position")));
                }
                if (intent.hasExtra("uri")) {
                    HygTool.toUIByScheme(this, Uri.parse(intent.getStringExtra("uri")));
                }

                HygTool.toUIByScheme(this, intent.getData());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removing message 99 stops a pending ad fetch. Unregistering the receiver pairs with the
     * registerReceiver call in initData.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(99);
        unregisterReceiver(receiver);
    }

    /**
     * Handler created with the no-argument constructor, so it uses the looper of the thread that
     * builds the activity. Only message 99 is handled, by calling getMainADS.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 99:
                    getMainADS();
                    break;
            }
        }
    };
}
