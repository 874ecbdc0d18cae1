/*
 * Runs the launch screen: on the first start of an app version it hands off to SplashActivity;
 * otherwise it may show a server-chosen advert, then opens NewMainActivity. onCreate resets stored
 * login data once per version. When offline it leaves at once; when online it requests the advert.
 * In both cases a background thread fires the channel, token, theme, category and click-count
 * requests. The handler, runnable and isSkip are shared by the 3 s timeout, the 1.5 s advert
 * display, the skip button and the advert tap. The main screen opens through toMainActivity, which
 * does nothing once handler is null or the activity is finishing.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.db.CategorysDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ADBean;
import com.sytatro.hyg.jbean.CateListBean;
import com.sytatro.hyg.jbean.ChannelBean;
import com.sytatro.hyg.jbean.ClickBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.ThemeBean;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import hpz.okhttp_utils.callback.FileCallBack;
import hpz.okhttp_utils.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Appstart extends ParallaxSwipeBackActivity {
    private SimpleDraweeView img_loading;
    /**
     * Advert item shown on img_loading; it stays null until getAds accepts an enabled advert, so a
     * tap on the image before then does nothing.
     */
    private NewProduct ad_info;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                toMainActivity();
            }
        }
    };
    /**
     * Value sent by sendToken as the token parameter.
     */
    private String device_token;
    /**
     * Posted 1.5 s after an advert appears to leave the advert; the image tap cancels it so the
     * advert's own target opens instead.
     */
    private final Runnable runnable = new Runnable() {
        public void run() {
            toMainActivity();
        }
    };
    /**
     * Set by the skip button so that an advert response arriving later is ignored.
     */
    private boolean isSkip;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Automatic duration tracking is off because onResume and onPause report the page by class
        // name themselves.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.appstart);
        setPanelSlideable(true);
        img_loading = (SimpleDraweeView) findViewById(R.id.img_loading);
        DisplayUtil.setDarkMode(this, true);
        // The flag is read per app version from DeviceUtil.getVersion; while it is false, this
        // screen hands off to SplashActivity and does none of the work below.
        if (!HygApplication.getInstance().getSpUtil().getShowedNewSplash(DeviceUtil.getVersion(this))) {// 是否已启动新的启动页面
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            img_loading.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Acts only after an advert is accepted. The 3 s message was already removed
                    // when the advert appeared, and removing runnable here stops the 1.5 s exit
                    // from racing the advert's target screen.
                    if (ad_info != null) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        // The event value "1" marks a tap on the advert and "2" marks a skip,
                        // under the same event name.
                        map.put("advertising event", "1");
                        map.put("sn", ad_info.getSn());
                        MobclickAgent.onEvent(Appstart.this, "advertising event", map);
                        handler.removeCallbacks(runnable);
                        ALiBaiChuanUtil.toUIByEventType(Appstart.this, ad_info, false);

                    }
                }
            });
            Button ads_skip = (Button) findViewById(R.id.ads_skip);
            assert ads_skip != null;
            ads_skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Set before leaving so that the check in getAds drops any advert response
                    // that arrives afterwards.
                    isSkip = true;
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("advertising event", "2");
                    MobclickAgent.onEvent(Appstart.this, "advertising event", map);
                    toMainActivity();

                }
            });
            // Runs once per app version. It clears the application's stored session and profile
            // fields and resets the category version to "0", so getCategorys stores the next list
            // unless the server's version is also "0". Then it marks the version as done.
            if (!HygApplication.getInstance().getSpUtil().getIsNewVersionLogin(DeviceUtil.getVersion(this))) {
                // 之前存储的登录信息作废
                HygApplication.getInstance().clear();
                HygApplication.getInstance().getSpUtil().setUserLogined(false);
                HygApplication.getInstance().getSpUtil().setUserId("");
                HygApplication.getInstance().getSpUtil().setHeadImg("");
                HygApplication.getInstance().getSpUtil().setCategoryVer("0");
                HygApplication.getInstance().getSpUtil().setIsNewVersionLogin(DeviceUtil.getVersion(this), true);
            }
            // Offline: skip the advert and leave at once; the background requests below still
            // start.
            if (!HygApplication.getInstance().isconnected()) {
                toMainActivity();
            } else {
                getAds();
            }
            // These requests are built on a separate thread so onCreate does not wait for them;
            // none of them reads another's result.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    getActivityChannel();
                    sendToken(device_token);
                    getAppTheme();
                    getCategorys();
                    postClickGoods();
                }
            }.start();
        }
    }

    /**
     * 获取远端主题色配置信息
     */
    private void getAppTheme() {
        // Each outcome ends in HygTool.setAppTheme. The remote theme is enabled only for errno 1
        // with is_enable 1, and it is downloaded first when its version differs from the stored
        // one. A network error, another errno or a parse failure disables it.
        OKHttpUtil.get().url(URLConfig.GET_APPTHEME).addParams("data", SecurityUtil.getEncryptData(StringUtil.getParamsSuffix())).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(false);
                HygTool.setAppTheme();
            }

            @Override
            public void onResponse(String response) {
                try {
                    ThemeBean bean = JSON.parseObject(response, ThemeBean.class);
                    if (bean.getErrno() == 1) {
                        if (bean.getData().getTheme_info().getIs_enable() == 1) {
                            // Example: stored version 3 and server version 4 lead to a download.
                            // The stored version becomes 4 only after the file arrives, so a
                            // failed download is tried again on the next launch.
                            if (HygApplication.getInstance().getSpUtil().getAppThemeVersion() != bean.getData().getTheme_info().getVersion()) {// 如果版本不相同，下载最新的主题配置apk
                                downLoadAppTheme(bean.getData().getTheme_info().getAndroid_path(), bean.getData().getTheme_info().getAndroid_theme_name(), bean.getData().getTheme_info().getVersion());
                            } else {
                                HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(true);
                                HygApplication.getInstance().getSpUtil().setUsedTheme(bean.getData().getTheme_info().getAndroid_theme_name());
                                HygTool.setAppTheme();
                            }
                        } else {
                            HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(false);
                            HygTool.setAppTheme();
                        }
                    } else {
                        HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(false);
                        HygTool.setAppTheme();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(false);
                HygTool.setAppTheme();
                }
            }
        });
    }

    /**
     * Saves the file as name + ".apk" under sytatro/themes in external storage. Version and theme
     * name are stored only on success, so the next getAppTheme sees matching versions and skips
     * the download.
     */
    private void downLoadAppTheme(String url, final String name, final int version) {
        OKHttpUtil.get().url(url).build().execute(new FileCallBack(Environment.getExternalStorageDirectory() + "/sytatro/themes/", name + ".apk") {
            @Override
            public void onError(Request request, Exception e) {
                HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(false);
                HygTool.setAppTheme();
            }

            @Override
            public void onResponse(File response) {
                HygApplication.getInstance().getSpUtil().setRemoteAppThemeEnable(true);
                HygApplication.getInstance().getSpUtil().setAppThemeVersion(version);
                HygApplication.getInstance().getSpUtil().setUsedTheme(name);
                HygTool.setAppTheme();
            }

            @Override
            public void inProgress(float progress) {

            }
        });
    }


    /**
     * Uploads the locally counted clicks as uid, device_no, device_type and items of id and count.
     * An empty list sends nothing, and a network error keeps the rows for a later launch.
     */
    private void postClickGoods() {
        try {
            List<ClickBean> list = HygApplication.getInstance().getClickDB().getList();
            if (list.size() > 0) {
                JSONObject obj = new JSONObject();
                JSONArray array = new JSONArray();
                for (int i = 0; i < list.size(); i++) {
                    JSONObject obj1 = new JSONObject();
                    obj1.put("id", list.get(i).getId());
                    obj1.put("count", list.get(i).getCount());
                    array.put(obj1);
                }
                obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
                obj.put("device_no", DeviceUtil.getDeviceInfo(this));
                obj.put("items", array);
                obj.put("device_type", "android");
                OKHttpUtil.post().url(URLConfig.CLICK_COUNT).addParams("data", obj.toString()).build().execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {

                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A reply without a state field counts as "ok", so the click table is
                            // cleared then as well; a reply that is not JSON leaves it untouched.
                            if (obj.optString("state", "ok").equals("ok")) {
                                HygApplication.getInstance().getClickDB().clear();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void getAds() {
        // The 3 s fallback is queued before the request, so the screen leaves even if the server
        // never answers.
        handler.sendEmptyMessageDelayed(0, 3000);
        // tcode is the time in half-second units by integer division: 1,234,567 ms gives 2469. The
        // whole string is signed, and the string with &k= and the signature appended is encrypted
        // into the data parameter.
        String params = "ucode=" + HygApplication.getInstance().getSpUtil().getUserId() + "&dcode=" + DeviceUtil.getDeviceInfo(this) + "&scode=" + HygApplication.getInstance().getSpUtil().getRoleType() + "&tcode=" + System.currentTimeMillis() / 500;
        String kcode = SecurityUtil.sign(this, params, "UTF-8");
        OKHttpUtil.post().url(URLConfig.APP_START).addParams("data", SecurityUtil.encrypt(this, params + "&k=" + kcode, "UTF-8")).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                toMainActivity();
            }

            @Override
            public void onResponse(String response) {
                try {
                    // After a skip the response is ignored altogether, leaving the skip's own call
                    // to toMainActivity in charge.
                    if (!isSkip) {
                        if (!StringUtil.isEmpty(response)) {
                            ADBean bean = JSON.parseObject(response, ADBean.class);
                            if (bean.getErrno() == 1) {
                                if (bean.getData().getAd_info().getIs_enable() == 1) {
                                    // A null handler means onDestroy has run; toMainActivity then
                                    // returns at its guard, so nothing opens.
                                    if (handler == null) {
                                        toMainActivity();
                                    } else {
                                        // Swaps the 3 s fallback for a 1.5 s display measured from
                                        // the response. Example: an answer at 1 s opens the main
                                        // screen at about 2.5 s instead of 3 s.
                                        handler.removeMessages(0);
                                        img_loading.setVisibility(View.VISIBLE);
                                        img_loading.setImageURI(Uri.parse(bean.getData().getAd_info().getItem().getPic_url()));
                                        ad_info = bean.getData().getAd_info().getItem();
                                        handler.postDelayed(runnable, 1500);
                                    }
                                } else {
                                    toMainActivity();
                                }
                            } else {
                                toMainActivity();
                            }
                        } else {
                            toMainActivity();
                        }
                    }
                } catch (Exception e) {
                    // Any parse failure or missing field also moves on to the main screen.
                    toMainActivity();
                }
            }
        });
    }


    /**
     * Updates the stored categories only when the server's version string differs from the stored
     * one. The first six items are stored as selected "1" and the rest as "0", so ten items give
     * six selected and four not. The version is saved after the inserts, so an exception during
     * them keeps the old version and the next launch retries. An empty list still saves the
     * version.
     */
    private void getCategorys() {
        OKHttpUtil.post().url(URLConfig.CATEGORY_LIST).addParams("data", SecurityUtil.getEncryptData(StringUtil.getParamsSuffix())).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    CateListBean cateBean = JSON.parseObject(response, CateListBean.class);
                    if (cateBean.getErrno() == 1) {
                        CategorysDB categorysDB = new CategorysDB(HygApplication.getInstance());
                        if (!cateBean.getData().getCategory_info().getVersion().equals(HygApplication.getInstance().getSpUtil().getCategoryVer())) {
                            categorysDB.deleteCategoryById(true, null);
                            if (cateBean.getData().getCategory_info().getItems() != null && cateBean.getData().getCategory_info().getItems().size() > 0) {
                                for (int i = 0; i < cateBean.getData().getCategory_info().getItems().size(); i++) {
                                    String selected = i < 6 ? "1" : "0";
                                    categorysDB.addCategory(cateBean.getData().getCategory_info().getItems().get(i).getId(), cateBean.getData().getCategory_info().getItems().get(i).getTitle(), cateBean.getData().getCategory_info().getItems().get(i).getRequest_type(), selected);
                                }
                            }
                            HygApplication.getInstance().getSpUtil().setCategoryVer(cateBean.getData().getCategory_info().getVersion());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
     * 获取渠道活动的配置信息
     */
    private void getActivityChannel() {
        // Picks the first item in an enabled channel list whose sn ends with this build's
        // analytics channel and whose picture differs from the last stored one. It hands that item
        // to the application and stops; other items are passed over.
        OKHttpUtil.get().url(URLConfig.GET_COUPOND_CHANNEL).addParams("data", SecurityUtil.getEncryptData(StringUtil.getParamsSuffix())).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                try {
                    ChannelBean bean = JSON.parseObject(response, ChannelBean.class);
                    if (bean.getErrno() == 1) {
                        if (bean.getData().getChannel_info() != null && bean.getData().getChannel_info().getIs_enable() == 1) {
                            if (bean.getData().getChannel_info().getItems() != null) {
                                List<NewProduct> channel_infos = bean.getData().getChannel_info().getItems();
                                Iterator<NewProduct> iterator = channel_infos.iterator();
                                while (iterator.hasNext()) {
                                    NewProduct info = iterator.next();
                                    if (info.getSn().endsWith(AnalyticsConfig.getChannel(HygApplication.getInstance()))) {
                                        if (!HygApplication.getInstance().getSpUtil().getLastChannelActivityPic().equals(info.getPic_url())) {
                                            HygApplication.getInstance().setChannelActivity(info);
                                            return;
                                        }
                                    }
                                }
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
     * Sends the token with type=2 and the common parameter suffix, encrypted into data; both the
     * reply and any error are ignored.
     */
    private void sendToken(String deviceToken) {
        String token = "token=" + deviceToken + "&type=2&" + StringUtil.getParamsSuffix();
        OKHttpUtil.post().url(URLConfig.SEND_TOKEN).addParams("data", SecurityUtil.getEncryptData(token)).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {

            }

            @Override
            public void onResponse(String response) {

            }
        });
    }


    private void toMainActivity() {
        // The main screen is opened once: after a skip, the 3 s timeout, back or destroy, a late
        // answer, error or timer does nothing.
        if (handler == null || isFinishing()) {
            return;
        }
        handler.removeMessages(0);
        handler.removeCallbacks(runnable);
        Intent intent = new Intent(this, NewMainActivity.class);
        startActivity(intent);
        finish();
    }



    /**
     * Returning to this screen, for example back from the screen an advert tap opened, goes on to
     * the main screen instead of showing the launch screen again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        toMainActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    // 友盟
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    /**
     * Cancels both timers and clears handler, so a response, error or timer that arrives after
     * destruction opens nothing.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeMessages(0);
        handler.removeCallbacks(runnable);
        handler = null;
    }
}
