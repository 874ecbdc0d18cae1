package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.SignInfo;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.HygTool;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ProgressWebView;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.net.URLDecoder;

import org.json.JSONObject;

public class OtherWebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebView webview;
    private ImageView topbar_right_iv;
    private ImageView topbar_left_iv;
    private TextView topbar_left_tv;
    private TextView topbar_name_tv;
    /**
     * Title from the intent. When it is empty, onPageFinished shows the page's own title instead.
     */
    private String title = "";
    private ProgressBar web_pgb;
    /**
     * Stock WebView user agent, saved before tagging. onResume can then rebuild the tagged string
     * from it rather than appending to an already tagged value.
     */
    private String olduserAngent;
    /**
     * Set before opening LoginActivity. onResume checks it to decide whether the user agent must
     * be rebuilt and the page reloaded. Nothing in this class resets it to false.
     */
    private boolean isLogin;

    @Override
    public int getLayout() {
        return R.layout.activity_other_webview;
    }

    @Override
    public void initUI() {
        webview = (ProgressWebView) findViewById(R.id.webview);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
        // The right icon is reused as a reload button. Its image and visibility are set here
        // because the layout is shared.
        assert topbar_right_iv != null;
        topbar_right_iv.setImageResource(R.mipmap.web_refresh_sel);
        topbar_left_tv = (TextView) findViewById(R.id.topbar_left_tv);
        topbar_right_iv.setVisibility(View.VISIBLE);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        web_pgb = (ProgressBar) findViewById(R.id.web_pgb);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_iv.setOnClickListener(this);
        topbar_left_tv.setOnClickListener(this);
        webview.setMoveUpListener(new ProgressWebView.MoveupWebViewListener() {

            @Override
            public void moveUpWebView() {

            }

            @Override
            public void sendProgress(int progress) {
                // A value of 100 means loading is done, so the bar is hidden. Any other value
                // makes the bar visible again, which matters when a reload or new link starts
                // after an earlier finish, and moves it to that value.
                if (progress == 100) {
                    web_pgb.setVisibility(View.GONE);
                } else {
                    if (web_pgb.getVisibility() == View.GONE) {
                        web_pgb.setVisibility(View.VISIBLE);
                    }
                    web_pgb.setProgress(progress);
                }
            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        // Reports the app start to the push library for this activity as well.
        PushAgent.getInstance(this).onAppStart();
        title = getIntent().getStringExtra("title");
        if (!StringUtil.isEmpty(title)) {
            // Intent extras may carry a literal backslash followed by n rather than a real
            // newline. For example, a title of "Line1\nLine2" as typed text becomes two display
            // lines here.
            if(title.contains("\\n")){
                title = title.replace("\\n", "\n");
            }
            topbar_name_tv.setText(title);
        }



        String url;
        // An intent data URI, as from a deep link, takes priority. The "url" extra is used only
        // when there is no data string.
        if (StringUtil.isEmpty(getIntent().getDataString())) {
            url = getIntent().getStringExtra("url");
        } else {
            url = getIntent().getDataString();
        }

        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);

        // Clears the cache on each open, so the page is fetched fresh even though the cache mode
        // is the default.
        webview.clearCache(true);

        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);

        olduserAngent = webview.getSettings().getUserAgentString();

        // Appends platform, API version, encrypted user id, encrypted device info, role type and
        // an encrypted device id to the user agent. An empty user id or device info is sent as "0"
        // before encryption. onResume builds the same string again after a login.
        webview.getSettings()
                .setUserAgentString(olduserAngent + "; PLATFORM/sytatro_platform; acode/" + ContentConfig.API_VERSION + "; ucode/"
                        + SecurityUtil.encrypt(this, spUtil.getUserId().equals("") ? "0" : spUtil.getUserId(), "UTF-8") + "; dcode/" + SecurityUtil.encrypt(this, DeviceUtil.getDeviceInfo(this).equals("") ? "0" : DeviceUtil.getDeviceInfo(this), "UTF-8")
                + "; scode/" + HygApplication.getInstance().getSpUtil().getRoleType() + "; udcode/" + SecurityUtil.encrypt(this, DeviceUtil.getUtDid(), "UTF-8"));


        webview.setWebViewClient(new WebViewClient() {

            @Override
            @SuppressLint("NewApi")
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // Returning null for these app-handled schemes tells the WebView it has no
                // replacement response for them. All other URLs go through the default handling.
                if (url != null && url.startsWith("wangtalk://") || url != null && url.startsWith("app://openproduct")) {
                    return null;
                } else
                    return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links with these four prefixes are swallowed. Returning true stops the WebView
                // from loading them, and no other action is taken.
                if (url.startsWith("http://h5.m.taobao.com/hd/") || url.startsWith("http://m.taobao.com/")
                        || url.startsWith("tmall://tmallclient") || url.startsWith("http://www.tmall.com/go/act")) {

                    return true;
                }

                // result is true when the app has handled the URL itself. Left false, the WebView
                // loads the URL normally. Unmatched URLs keep the false value.
                boolean result = false;
                String prefix = "wangtalk://";
                if (url.startsWith(prefix)) {

                    int len = prefix.length();
                    String cuttedStr = url.substring(len, url.length());

                    try {
                        Intent intent = Intent.getIntent("intent://" + cuttedStr
                                + "#Intent;scheme=wangtalk;package=com.alibaba.mobileim;end");
                        OtherWebActivity.this.startActivity(intent); // 启动阿里旺旺 去处理，

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    result = true;
                } else if (url.startsWith("app://openproduct")) {

                    result = true;

                    try {

                        String pid = url.split(":")[2];
                        Intent intent = new Intent(OtherWebActivity.this, ProductDetailActivity.class);
                        intent.putExtra("pid", pid);
                        startParallaxSwipeBackActivty(OtherWebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://openbrand")) {
                    result = true;
                    try {
                        String pid = url.split(":")[2];
                        Intent intent = new Intent(OtherWebActivity.this, PPTActivity.class);
                        intent.putExtra("brandgroupid", pid);
                        startParallaxSwipeBackActivty(OtherWebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://close")) {
                    // Closes the page. result stays false here.
                    OtherWebActivity.this.finish();
                } else if (url.startsWith("app://login")) {

                    result = true;
                    try {
                        // Marks that a login was started from the page. On return, onResume
                        // refreshes the user agent and reloads the page.
                        isLogin = true;
                        Intent intent = new Intent(OtherWebActivity.this, LoginActivity.class);
                        startParallaxSwipeBackActivty(OtherWebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://signed")) {
                    result = true;
                    try {
                        signIn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://appshare")) {
                    result = true;
                    try {
                        String content = url.substring(15);
                        String[] contents = content.split("&&");
                        String social_icon = contents[0];
                        String detail_url = contents[1];
                        String item_name = URLDecoder.decode(contents[2], "UTF-8");
                        Intent intent = new Intent(OtherWebActivity.this, SocialActivityNew.class);
                        intent.putExtra("imgurl", social_icon);
                        intent.putExtra("detail_url", detail_url);
                        intent.putExtra("item_name", item_name);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://productdetail")) {
                    result = true;

                    try {
                        String content = url.split(":")[2];
                        String event_type = content.split("&&")[0];
                        String pid = content.split("&&")[1];
                        switch (event_type) {
                            case "1":
                                ALiBaiChuanUtil.showItemDetailPage(OtherWebActivity.this, pid);
                                break;
                            case "2":
                                ALiBaiChuanUtil.showItemDetailPage(OtherWebActivity.this, pid);
                                break;
                            case "18":
                                ALiBaiChuanUtil.showPage(pid + ":" + url.split(":")[3], OtherWebActivity.this);
                                break;
                            default:
                                result = false;
                                break;
                        }

                    } catch (Exception e) {
                        result = false;
                    }
                } else if (url.startsWith("app://callphone")) {
                    result = true;
                    try {
                        String phone = url.split(":")[2];
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);

                    } catch (Exception e) {
                        result = false;
                    }
                } else if (url.startsWith("sytatro://")) {
                    result = true;
                    try {
                        Uri data = Uri.parse(url);
                        HygTool.toUIByScheme(OtherWebActivity.this, data);
                    } catch (Exception e) {
                        result = false;
                    }
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                assert url != null;
                // The default page-start handling is skipped for the app-handled schemes.
                if (!url.startsWith("wangtalk://") && !url.startsWith("app://openproduct")) {
                    super.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Uses the document title only when no title came from the intent.
                if (StringUtil.isEmpty(title)) {
                    topbar_name_tv.setText(view.getTitle());
                }
                // The close text is shown only when there is history to go back through. On the
                // first page, the left icon alone already closes the activity.
                if (webview.canGoBack()) {
                    topbar_left_tv.setVisibility(View.VISIBLE);
                } else {
                    topbar_left_tv.setVisibility(View.GONE);
                }
            }
        });
        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https downloads are passed to an outside app through ACTION_VIEW.
                // Other URLs, or a null URL, are ignored.
                if (url == null || (!url.startsWith("http://") && !url.startsWith("https://"))) {
                    return;
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            }
        });
        webview.loadUrl(url);
    }

    /**
     * Sends a sign-in request for a logged-in user. A logged-out user is sent to login first, with
     * isLogin set so the page reloads with the new identity on return.
     */
    private void signIn() {
        if (!spUtil.getUserLogined()) {//用户没有登录先登录
            isLogin = true;
            startParallaxSwipeBackActivty(OtherWebActivity.this, new Intent(OtherWebActivity.this, LoginActivity.class));
            return;
        }
        // The query is encrypted with SecurityUtil and sent as a single "data" parameter to the
        // sign-info endpoint.
        String params = "type=1&" + StringUtil.getParamsSuffix();
        String encryData = SecurityUtil.getEncryptData(params);

        OKHttpUtil.get().url(URLConfig.GET_SIGN_INFO).addParams("data", encryData).build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showCostumToast(OtherWebActivity.this, "签到失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // errno 1 means success. A missing errno counts as 0, which is a failure. A
                    // missing msg falls back to the default failure text.
                    int errno = obj.optInt("errno", 0);
                    String msg = obj.optString("msg", "签到失败");
                    if (errno == 1) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        if (jsonObject != null) {
                            SignInfo info = JSON.parseObject(jsonObject.getJSONObject("sign_info").toString(), SignInfo.class);
                            ToastUtil.showCostumToast(OtherWebActivity.this, msg, 3000L);
                            Intent intent = new Intent();
                            // Broadcasts a user-info update so other screens can refresh, then
                            // stores the sign flag, coin total and coupon total on the application
                            // object as strings.
                            intent.setAction("com.sytatro.action.update_user_info");
                            sendBroadcast(intent);
                            if (info.is_sign()) {
                                HygApplication.getInstance().setHasSign(true);
                            } else {
                                HygApplication.getInstance().setHasSign(false);
                            }
                            HygApplication.getInstance().setTotalcoin("" + info.getTotal_coin());
                            HygApplication.getInstance().setTotalCoupons("" + info.getTotal_coupon());
                        }
                    } else {
                        ToastUtil.showCostumToast(OtherWebActivity.this, msg, 3000L);
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back moves through the WebView history first. The activity closes only when there is
        // nothing left to go back to.
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The close text always finishes, whatever the history. The left icon goes back one
            // page when it can.
            case R.id.topbar_left_tv://点击叉
                this.finish();
                break;
            case R.id.topbar_left_iv:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    this.finish();
                }
                break;
            case R.id.topbar_right_iv:
                webview.reload();
                break;
            default:

                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
        // Runs only after a login was started here and succeeded. It rebuilds the user agent from
        // olduserAngent so the new user id is sent, then reloads the page. Because isLogin stays
        // true, each later resume while logged in repeats this.
        if (isLogin && spUtil.getUserLogined()) {
            webview.getSettings()
                    .setUserAgentString(olduserAngent + "; PLATFORM/sytatro_platform; acode/" + ContentConfig.API_VERSION + "; ucode/"
                            + SecurityUtil.encrypt(this, spUtil.getUserId().equals("") ? "0" : spUtil.getUserId(), "UTF-8") + "; dcode/" + SecurityUtil.encrypt(this, DeviceUtil.getDeviceInfo(this).equals("") ? "0" : DeviceUtil.getDeviceInfo(this), "UTF-8")
                            + "; scode/" + HygApplication.getInstance().getSpUtil().getRoleType() + "; udcode/" + SecurityUtil.encrypt(this, DeviceUtil.getUtDid(), "UTF-8"));
            webview.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page-tracking session started in onResume with the same simple class name, so
        // MobclickAgent start and end calls stay paired.
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
