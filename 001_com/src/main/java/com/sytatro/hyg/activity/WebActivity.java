package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.webkit.DownloadListener;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.PopupEditActivity;
import com.sytatro.hyg.activity.pop.SocialActivityNew;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.SignInfo;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.AnimationUtil;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields filled in initUI are used by initAction and initData, so initUI has to run before either
 * of them. All click handling goes through onClick, which branches on the view id.
 */
public class WebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebView webview;
    private String title = "";
    private ImageView ibtn_close, backward, forward, web_social_iv, refresh,
            topbar_left_iv, topbar_right_iv, iv_like_state, topbar_right_refresh_iv;
    private TextView topbar_left_tv, tv_comment_num, tv_like_num,
            tv_share_num, topbar_name_tv, tv_notice;
    private LinearLayout ll_add_like, ll_share, ll_edit_comment,
            ll_watch_comment;
    private RelativeLayout discovery_bottom_bar, bottom_bar, rl_notice;
    private ProgressBar web_pgb;
    /**
     * Set only when the launch Intent asks for the discovery layout. onClick reads it to decide
     * whether the top-right button shares the page or reloads it.
     */
    private boolean from_discovery;
    /**
     * Guards the fade-out of the notice banner. onPageFinished fires for every page and redirect,
     * so without this flag a new 3-second fade would be queued each time.
     */
    private boolean animExcuded = false;

    /**
     * The WebView's user agent as it was before this class appended its codes. Both initData and
     * onResume build on this saved value, so rebuilding after login does not stack a second set of
     * codes.
     */
    private String olduserAngent;

    // 发现用到的参数
    private String pid = "";
    /**
     * The raw type code from the Intent. getFlag maps it to the "1"/"0" flag that the like,
     * comment and share requests send.
     */
    private String type = "";
    /**
     * "1" means the item is liked. mhandler updates it after a like request, and it is returned to
     * the caller when the screen closes.
     */
    private String is_liked = "";
    /**
     * The three counts are kept as strings so they can be passed back unchanged in the result
     * Intent. initData sets each one to "0" when its extra is absent.
     */
    private String totalcomment = "";
    private String totalliked = "";
    private String totalshare = "";
    private String imgurl = "";
    /**
     * The URL handed to the share screen. It falls back to the loaded URL when the shareurl extra
     * is missing or empty.
     */
    private String shareurl = "";

    /**
     * Set when this screen sends the user to LoginActivity. onResume reads it so the user agent is
     * rebuilt and the page reloaded only after a login this screen started.
     */
    private boolean isLogin;

    @Override
    public int getLayout() {
        return R.layout.hyg_webview;
    }

    @Override
    public void initUI() {
        webview = (ProgressWebView) findViewById(R.id.webview);
        backward = (ImageView) this.findViewById(R.id.backward);
        forward = (ImageView) this.findViewById(R.id.forward);
        topbar_left_iv = (ImageView) this.findViewById(R.id.topbar_left_iv);
        topbar_right_iv = (ImageView) this.findViewById(R.id.topbar_right_iv);
        topbar_left_tv = (TextView) this.findViewById(R.id.topbar_left_tv);

        web_social_iv = (ImageView) this.findViewById(R.id.web_social_iv);
        refresh = (ImageView) this.findViewById(R.id.refresh);

        rl_notice = (RelativeLayout) this.findViewById(R.id.notice);
        tv_notice = (TextView) this.findViewById(R.id.tv_notice);
        ibtn_close = (ImageView) this.findViewById(R.id.ibtn_close);

        topbar_name_tv = (TextView) this.findViewById(R.id.topbar_name_tv);
        web_pgb = (ProgressBar) this.findViewById(R.id.web_pgb);

        bottom_bar = (RelativeLayout) findViewById(R.id.bottom_bar);
        discovery_bottom_bar = (RelativeLayout) findViewById(R.id.discovery_bottom_bar);

        ll_edit_comment = (LinearLayout) findViewById(R.id.ll_edit_comment);
        ll_watch_comment = (LinearLayout) findViewById(R.id.ll_watch_comment);
        ll_add_like = (LinearLayout) findViewById(R.id.ll_add_like);
        ll_share = (LinearLayout) findViewById(R.id.ll_share);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        tv_like_num = (TextView) findViewById(R.id.tv_like_num);
        tv_share_num = (TextView) findViewById(R.id.tv_share_num);
        iv_like_state = (ImageView) findViewById(R.id.iv_like_state);
        topbar_right_refresh_iv = (ImageView) this
                .findViewById(R.id.topbar_right_refresh_iv);
    }

    @Override
    public void initAction() {
        backward.setOnClickListener(this);
        forward.setOnClickListener(this);
        topbar_left_iv.setOnClickListener(this);
        topbar_left_tv.setOnClickListener(this);
        web_social_iv.setOnClickListener(this);
        refresh.setOnClickListener(this);
        ibtn_close.setOnClickListener(this);

        topbar_right_iv.setOnClickListener(this);
        ll_edit_comment.setOnClickListener(this);
        ll_watch_comment.setOnClickListener(this);
        ll_add_like.setOnClickListener(this);
        ll_share.setOnClickListener(this);
        topbar_right_refresh_iv.setOnClickListener(this);
        webview.setMoveUpListener(new ProgressWebView.MoveupWebViewListener() {
            public void moveUpWebView() {

            }

            // Drives the thin progress bar. At 100 it hides the bar; any lower value shows it
            // again, so a second page load (for example progress 10 after an earlier 100) brings
            // the bar back.
            public void sendProgress(int progress) {
                if (progress == 100) {
                    web_pgb.setVisibility(View.GONE);
                } else {
                    if (web_pgb.getVisibility() == View.GONE)
                        web_pgb.setVisibility(View.VISIBLE);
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

        PushAgent.getInstance(this).onAppStart();
        topbar_right_iv.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Discovery layout: the plain bottom bar and refresh icon are hidden, the top-right icon
        // becomes refresh, and the count bar shows the numbers passed in.
        if (intent.getBooleanExtra("from_discovery", false)) {
            from_discovery = true;

            bottom_bar.setVisibility(View.GONE);
            topbar_right_refresh_iv.setVisibility(View.GONE);
            topbar_right_iv.setImageResource(R.mipmap.web_refresh_sel);
            discovery_bottom_bar.setVisibility(View.VISIBLE);

            pid = intent.getStringExtra("pid");
            type = intent.getStringExtra("type");
            is_liked = intent.getStringExtra("is_liked");

            // In discovery mode the is_liked extra must be present, because equals is called on it
            // directly.
            if (is_liked.equals("1"))
                iv_like_state.setImageResource(R.mipmap.discovery_like_pressed);

            // A missing count extra becomes "0", so parseNum and the result Intent never receive
            // null for these three fields.
            if (intent.getStringExtra("totalcomment") == null)
                totalcomment = "0";
            else
                totalcomment = intent.getStringExtra("totalcomment");
            if (intent.getStringExtra("totalliked") == null)
                totalliked = "0";
            else
                totalliked = intent.getStringExtra("totalliked");
            if (intent.getStringExtra("totalshare") == null)
                totalshare = "0";
            else
                totalshare = intent.getStringExtra("totalshare");

            tv_comment_num.setText(StringUtil.parseNum(totalcomment));
            tv_like_num.setText(StringUtil.parseNum(totalliked));
            tv_share_num.setText(StringUtil.parseNum(totalshare));

        } else {
            topbar_right_iv.setImageResource(R.mipmap.web_share);
            topbar_right_refresh_iv.setImageResource(R.mipmap.web_refresh_sel);
            topbar_right_refresh_iv.setVisibility(View.VISIBLE);
        }

        title = intent.getStringExtra("title");

        if (!StringUtil.isEmpty(title)) {
            // The extra may hold a literal backslash followed by n. The replace turns it into a
            // real line break, so "A\\nB" shows as two lines.
            if (title.contains("\\n")) {
                title = title.replace("\\n", "\n");
            }
        }

        if (intent.hasExtra("imgurl")) {
            imgurl = intent.getStringExtra("imgurl");
        }
        String url = "";
        // A data URI on the Intent, as from a deep link, takes priority over the "url" extra.
        if (StringUtil.isEmpty(intent.getDataString())) {
            url = intent.getStringExtra("url");
        } else {
            url = intent.getDataString();
        }
        // The share URL is the shareurl extra only if that extra is present and non-empty; in
        // every other case it is the URL being loaded.
        if (intent.hasExtra("shareurl")) {
            shareurl = intent.getStringExtra("shareurl");
            if (StringUtil.isEmpty(shareurl)) {
                shareurl = url;
            }
        } else {
            shareurl = url;
        }

        // reductionType 为1时，提示用户
        String reductionType = intent.getStringExtra("reductionType");
        String reductionNotice = intent.getStringExtra("reductionNotice");
        String isRegister = intent.getStringExtra("isRegister");
        // Title precedence: the register flag forces a fixed title, then a non-empty title extra,
        // and otherwise an empty bar that onPageFinished fills in later.
        if ("register".equals(isRegister)) {
            setTitle("注册协议");
        } else if (title != null && !"".equals(title)) {
            setTitle(title);
        } else {
            setTitle("");
        }
        // The banner is shown only when reductionType is "1". onPageFinished later fades it out
        // once, and ibtn_close hides it at once.
        if ("1".equals(reductionType)) {
            rl_notice.setVisibility(View.VISIBLE);
            tv_notice.setText(reductionNotice);
        }

        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        webview.getSettings().setDomStorageEnabled(true);
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The cache is cleared before the first load, so even with LOAD_DEFAULT the first page is
        // fetched again instead of served from an earlier visit.
        webview.clearCache(true);
        webview.getSettings().setJavaScriptEnabled(true);

        // Wide viewport, single-column layout and overview mode together scale the page to the
        // screen width.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.getSettings().setLoadWithOverviewMode(true);

        olduserAngent = webview.getSettings().getUserAgentString();
        // The user agent becomes: base + "; PLATFORM/sytatro_platform; acode/<API_VERSION>;
        // ucode/<user id> ; dcode/<device info>; scode/<role type>; udcode/<device id>", where the
        // user id, device info and device id each go through SecurityUtil.encrypt. An empty user
        // id or device info is sent as "0" before encryption. onResume builds the same string, so
        // the two must be kept in step.
        webview.getSettings().setUserAgentString(
                olduserAngent
                        + "; PLATFORM/sytatro_platform; acode/"
                        + ContentConfig.API_VERSION + "; ucode/"
                        + SecurityUtil
                        .encrypt(this,
                                spUtil.getUserId().equals("") ? "0"
                                        : spUtil.getUserId(), "UTF-8")
                        + "; dcode/"
                        + SecurityUtil.encrypt(
                        this,
                        DeviceUtil.getDeviceInfo(this).equals("") ? "0"
                                : DeviceUtil.getDeviceInfo(this), "UTF-8")
                        + "; scode/"
                        + HygApplication.getInstance().getSpUtil().getRoleType()
                        + "; udcode/"
                        + SecurityUtil.encrypt(this, DeviceUtil.getUtDid(), "UTF-8"));

        webview.setWebViewClient(new WebViewClient() {
            @SuppressLint("NewApi")
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                if (url != null && url.startsWith("wangtalk://")) {
                    return null;
                }
                return super.shouldInterceptRequest(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // URLs with these two fixed prefixes are swallowed: returning true stops the
                // WebView from loading them, and nothing else happens.
                if (url.startsWith("http://h5.m.taobao.com/hd/") || url.startsWith("tmall://tmallclient")) {
                    return true;
                }
                // true means the app handled the URL and the WebView must not load it. false lets
                // the WebView load it as usual.
                boolean result = false;

                String prefix = "wangtalk://";
                if (url.startsWith(prefix)) {
                    try {
                        String cuttedStr = url.substring(prefix.length(), url.length());
                        Intent intent = Intent.getIntent("intent://" + cuttedStr + "#Intent;scheme=wangtalk;" + "package=com.alibaba.mobileim;end");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    result = true;
                } else if (url.startsWith("app://openproduct")) {
                    try {
                        result = true;
                        String pid = url.split(":")[2];
                        Intent intent = new Intent(WebActivity.this, ProductDetailActivity.class);
                        intent.putExtra("pid", pid);
                        WebActivity.this.startParallaxSwipeBackActivty(WebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://openbrand")) {
                    try {
                        result = true;
                        String pid = url.split(":")[2];
                        Intent intent = new Intent(WebActivity.this, PPTActivity.class);
                        intent.putExtra("brandgroupid", pid);
                        WebActivity.this.startParallaxSwipeBackActivty(WebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://close")) {
                    // The screen closes, but result stays false, so this URL is still passed on to
                    // the WebView.
                    WebActivity.this.finish();
                } else if (url.startsWith("app://login")) {
                    try {
                        result = true;
                        // Marks that this screen started the login, so onResume refreshes the
                        // identity codes and reloads the page when the user comes back signed in.
                        isLogin = true;
                        Intent intent = new Intent(WebActivity.this,
                                LoginActivity.class);
                        WebActivity.this.startParallaxSwipeBackActivty(
                                WebActivity.this, intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://signed")) {
                    try {
                        result = true;
                        // signIn itself checks whether the user is logged in and sends the user to
                        // login if not.
                        signIn();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://appshare")) {
                    try {
                        result = true;
                        String content = url.substring("app://appshare:".length());
                        String[] contents = content.split("&&");
                        String social_icon = contents[0];
                        String detail_url = contents[1];
                        String item_name = URLDecoder.decode(contents[2],
                                "UTF-8");
                        Intent intent = new Intent(WebActivity.this, SocialActivityNew.class);
                        intent.putExtra("imgurl", social_icon);
                        intent.putExtra("detail_url", detail_url);
                        intent.putExtra("item_name", item_name);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("app://productdetail")) {
                    try {
                        result = true;
                        String content = url.split(":")[2];
                        String event_type = content.split("&&")[0];
                        String pid = content.split("&&")[1];
                        switch (event_type) {
                            case "1":
                                ALiBaiChuanUtil.showItemDetailPage(WebActivity.this, pid);
                                break;
                            case "2":
                                ALiBaiChuanUtil.showItemDetailPage(WebActivity.this, pid);
                                break;
                            case "18":
                                ALiBaiChuanUtil.showPage(pid + ":" + url.split(":")[3], WebActivity.this);
                                break;
                            default:
                                // An unknown event type returns false, so the WebView loads the
                                // URL itself.
                                result = false;
                                break;
                        }
                    } catch (Exception e) {
                        // Unlike the branches above, a parse or launch failure here returns false
                        // and lets the WebView try the URL.
                        result = false;
                    }
                } else if (url.startsWith("app://callphone")) {
                    try {
                        result = true;
                        String phone = url.split(":")[2];
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        startActivity(intent);
                    } catch (Exception e) {
                        result = false;
                    }
                } else if (url.startsWith("sytatro://")) {
                    try {
                        result = true;
                        Uri uri = Uri.parse(url);
                        HygTool.toUIByScheme(WebActivity.this, uri);
                    } catch (Exception e) {
                        result = false;
                    }
                }
                return result;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url == null || !url.startsWith("wangtalk://")) {
                    if (url == null || !url.startsWith("app://openproduct")) {
                        super.onPageStarted(view, url, favicon);
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title is chosen once: the Intent's title if there was one, else the first
                // page's document title, else a fixed fallback. After that, title is non-empty and
                // later pages keep it. The same value is sent as item_name when sharing.
                if (StringUtil.isEmpty(title)) {
                    title = view.getTitle();
                    if(StringUtil.isEmpty(title)){
                        title="宝贝详情";
                    }
                    setTitle(title);
                }
                // With history, the back arrow is enabled and topbar_left_tv (which closes the
                // screen) replaces the page name; without history, the name shows again and the
                // arrow is greyed out.
                if (webview.canGoBack()) {
                    backward.setImageDrawable(getResources().getDrawable(
                            R.mipmap.web_backward));
                    topbar_left_tv.setVisibility(View.VISIBLE);
                    topbar_name_tv.setVisibility(View.GONE);
                } else {
                    backward.setImageDrawable(getResources().getDrawable(
                            R.mipmap.web_backward_gray));
                    topbar_left_tv.setVisibility(View.GONE);
                    topbar_name_tv.setVisibility(View.VISIBLE);
                }
                if (webview.canGoForward()) {
                    forward.setImageDrawable(getResources().getDrawable(
                            R.mipmap.web_forward));
                } else {
                    forward.setImageDrawable(getResources().getDrawable(
                            R.mipmap.web_forward_gray));
                }

                // The fade is scheduled only when the banner is visible after the first finished
                // page. The flag is set before posting, so later pages do not queue it again.
                if (!animExcuded) {
                    if (rl_notice.getVisibility() == View.VISIBLE) {
                        animExcuded = true;
                        // The Handler is created on the UI thread, where onPageFinished runs, so
                        // the delayed fade also runs on the UI thread, 3000 ms later.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Animation animation = AnimationUtil
                                        .createAlphaAnim();
                                animation
                                        .setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationRepeat(
                                                    Animation animation) {
                                            }

                                            @Override
                                            public void onAnimationEnd(
                                                    Animation animation) {
                                                // An alpha animation does not keep its end state on
                                                // its own, so the banner is set to GONE when the
                                                // animation ends, otherwise it would reappear.
                                                rl_notice.setVisibility(View.GONE);
                                            }
                                        });
                                rl_notice.startAnimation(animation);
                            }
                        }, 3000);
                    }
                }
            }
        });

        webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // Only http and https downloads are handed to another app through ACTION_VIEW. Any
                // other scheme is ignored.
                if (url != null
                        && (url.startsWith("http://") || url
                        .startsWith("https://"))) {
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);
                }
            }
        });

        // The URL is loaded last, so the settings, user agent, client and download listener
        // already apply to the first request.
        webview.loadUrl(url);
    }

    /**
     * Requests the sign-in from the server and shows the server's message. On success it updates
     * the app-wide sign state and counters and asks other screens to refresh user info.
     */
    private void signIn() {
        // Not logged in: the login screen opens, and isLogin makes onResume reload the page once
        // the user returns logged in.
        if (!spUtil.getUserLogined()) {
            isLogin = true;
            startParallaxSwipeBackActivty(this, new Intent(this,
                    LoginActivity.class));
            return;
        }

        // The query is "type=1&" plus the shared parameter suffix. It is passed through
        // SecurityUtil.getEncryptData and sent as the single "data" GET parameter.
        String params = "type=1&" + StringUtil.getParamsSuffix();

        OKHttpUtil
                .get()
                .url(URLConfig.GET_SIGN_INFO)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build().execute(new StringCallback() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtil.showCostumToast(WebActivity.this, "签到失败");
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    // errno defaults to 0 when missing, so only an explicit 1 counts as success.
                    // Any other value shows the server's msg, or the fixed failure text when msg
                    // is missing.
                    int errno = obj.optInt("errno", 0);
                    String msg = obj.optString("msg", "签到失败");
                    if (errno == 1) {
                        JSONObject jsonObject = obj.getJSONObject("data");
                        // getJSONObject throws when "data" or "sign_info" is missing. The outer
                        // catch then shows the failure toast.
                        if (jsonObject != null) {
                            SignInfo info = JSON.parseObject(
                                    jsonObject.getJSONObject("sign_info")
                                            .toString(), SignInfo.class);
                            ToastUtil.showCostumToast(WebActivity.this, msg,
                                    3000L);

                            //更新用户信息
                            Intent intent = new Intent();
                            // A broadcast with this action asks any registered receiver to refresh
                            // the user's info after signing in.
                            intent.setAction("com.sytatro.action.update_user_info");
                            sendBroadcast(intent);

                            // The sign state, total coins and total coupons are stored in the
                            // application object as shared state. The numbers are stored as
                            // strings.
                            if (info.is_sign()) {
                                HygApplication.getInstance().setHasSign(true);
                            } else {
                                HygApplication.getInstance().setHasSign(false);
                            }
                            HygApplication.getInstance().setTotalcoin(
                                    info.getTotal_coin() + "");
                            HygApplication.getInstance().setTotalCoupons(
                                    info.getTotal_coupon() + "");
                        }
                    } else {
                        ToastUtil.showCostumToast(WebActivity.this, msg, 3000L);
                    }
                } catch (Exception e) {
                    ToastUtil.showCostumToast(WebActivity.this, "签到失败");
                }
            }
        });
    }

    /**
     * Maps the type code to the flag sent with likes, comments and shares: "1", "3" or "5" give
     * "1"; "2" or "4" give "0"; any other value gives "".
     */
    private String getFlag() {
        String flag = "";
        if (type.equals("1") || type.equals("3") || type.equals("5")) {
            flag = "1";
        } else if (type.equals("2") || type.equals("4")) {
            flag = "0";
        }
        return flag;
    }

    // 处理手机的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first steps back through the page history. Only when there is none does it
        // fall through to the normal back handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // 能后退则后退，否则带结果关闭当前界面
            case R.id.topbar_left_iv:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    // With no history, the screen closes with result code 500 and the current like
                    // state and counts, so the caller can update its own copy of the item.
                    Intent intent = new Intent();
                    intent.putExtra("is_liked", is_liked);
                    intent.putExtra("totalcomment", totalcomment);
                    intent.putExtra("totalliked", totalliked);
                    intent.putExtra("totalshare", totalshare);
                    setResult(500, intent);
                    finish();
                }
                break;
            case R.id.ll_add_like:
                // Liking needs a logged-in user. The JSON body holds uid, pid and the mapped type
                // flag.
                if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("uid", HygApplication.getInstance()
                                .getSpUtil().getUserId());
                        obj.put("pid", pid);
                        obj.put("type", getFlag());

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The reply is delivered to mhandler with what 0, where the like state and
                    // count are updated.
                    new AsyncPost().postRequest(this, URLConfig.getTransPath("FAVORITES_ADD_FAV"), obj.toString(), mhandler, 0,
                            false, false);
                } else {
                    Intent intent = new Intent(WebActivity.this,
                            LoginActivity.class);
                    startParallaxSwipeBackActivty(WebActivity.this, intent);
                }
                break;

            case R.id.ll_watch_comment:
                // 查看评论
                Intent intent1 = new Intent(this, GoodsCommentsActivity.class);
                // Opened with request code 101. The comments screen can return a new total, which
                // onActivityResult shows.
                intent1.putExtra("type", getFlag());
                intent1.putExtra("pid", pid);
                startForResultParallaxSwipeBackActivty(WebActivity.this,
                        intent1, 101);
                break;
            case R.id.ll_share:
                Intent intent2 = new Intent(this, SocialActivityNew.class);
                intent2.putExtra("item_name", title);
                intent2.putExtra("detail_url", shareurl);
                intent2.putExtra("type", getFlag());
                intent2.putExtra("pid", pid);
                intent2.putExtra("imgurl", imgurl);
                // Opened with request code 102, so onActivityResult can read the new share count
                // and message.
                startActivityForResult(intent2, 102);
                break;
            case R.id.ibtn_close:
                rl_notice.setVisibility(View.GONE);
                break;

            // The backward and forward buttons do nothing when there is no history in that
            // direction. onPageFinished greys out their icons in that case.
            case R.id.backward:
                if (webview.canGoBack()) {
                    webview.goBack();
                }
                break;
            case R.id.forward:
                if (webview.canGoForward()) {
                    webview.goForward();
                }
                break;
            case R.id.refresh:
                webview.reload();
                break;

            case R.id.web_social_iv:
                Intent intent3 = new Intent(this, SocialActivityNew.class);
                intent3.putExtra("item_name", title);
                intent3.putExtra("detail_url", shareurl);
                intent3.putExtra("pid", pid);
                intent3.putExtra("type", getFlag());
                intent3.putExtra("imgurl", imgurl);
                // Unlike ll_share, this share screen is started without a request code, so its
                // result never updates the share count.
                startActivity(intent3);
                break;
            case R.id.ll_edit_comment:
                // Writing a comment needs a logged-in user. The edit screen is opened with request
                // code 100 and can return a new total.
                if (HygApplication.getInstance().getSpUtil().getUserLogined()) {
                    Intent intent4 = new Intent(this,
                            PopupEditActivity.class);
                    intent4.putExtra("type", getFlag());
                    intent4.putExtra("pid", pid);
                    startActivityForResult(intent4, 100);
                } else {
                    Intent intent5 = new Intent(WebActivity.this,
                            LoginActivity.class);
                    startParallaxSwipeBackActivty(WebActivity.this,
                            intent5);
                }
                break;

            case R.id.topbar_left_tv:
                // Unlike topbar_left_iv, this always closes the screen with the result, even when
                // the page has history.
                Intent intent6 = new Intent();
                intent6.putExtra("is_liked", is_liked);
                intent6.putExtra("totalcomment", totalcomment);
                intent6.putExtra("totalliked", totalliked);
                intent6.putExtra("totalshare", totalshare);
                setResult(500, intent6);
                finish();
                break;
            case R.id.topbar_right_refresh_iv:
                webview.reload();
                break;
            case R.id.topbar_right_iv:
                // The same button shares outside the discovery layout and reloads inside it,
                // matching the icon initData assigned.
                if (!from_discovery) {
                    Intent intent7 = new Intent(this, SocialActivityNew.class);
                    intent7.putExtra("item_name", title);
                    intent7.putExtra("detail_url", shareurl);
                    intent7.putExtra("type", getFlag());
                    intent7.putExtra("pid", pid);
                    intent7.putExtra("imgurl", imgurl);
                    startActivity(intent7);
                } else {
                    webview.reload();
                }
                break;
        }
    }

    /**
     * Calls that pass a String resolve to this private overload instead of
     * Activity.setTitle(CharSequence), so the title goes only into the top bar's text view.
     */
    private void setTitle(String title) {
        topbar_name_tv.setText(title);
    }

    @SuppressLint("HandlerLeak")
    private final Handler mhandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject obj = new JSONObject(msg.obj.toString());
                        ToastUtil.showCostumToast(getApplicationContext(),
                                obj.optString("msg"));
                        // The server's msg is shown for every reply. The count and like icon
                        // change only when state is "ok"; is_fav "0" means not liked, and any
                        // other value means liked.
                        if (obj.optString("state").equals("ok")) {
                            totalliked = obj.optString("count");
                            tv_like_num
                                    .setText(StringUtil.parseNum(totalliked));
                            if (obj.optString("is_fav").equals("0")) {
                                is_liked = "0";
                                iv_like_state.setImageResource(R.mipmap.discovery_like_normal);
                            } else {
                                is_liked = "1";
                                iv_like_state.setImageResource(R.mipmap.discovery_like_pressed);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

        // The flag is cleared first, so the rebuild runs once per login started from this screen.
        // The user agent is rebuilt so ucode carries the new user id, and the page reloads to pick
        // it up.
        if (isLogin && spUtil.getUserLogined()) {
            isLogin = false;
            webview.getSettings().setUserAgentString(
                    olduserAngent
                            + "; PLATFORM/sytatro_platform; acode/"
                            + ContentConfig.API_VERSION
                            + "; ucode/"
                            + SecurityUtil.encrypt(
                            this,
                            spUtil.getUserId().equals("") ? "0"
                                    : spUtil.getUserId(), "UTF-8")
                            + "; dcode/"
                            + SecurityUtil.encrypt(
                            this,
                            DeviceUtil.getDeviceInfo(this).equals("") ? "0"
                                    : DeviceUtil.getDeviceInfo(this), "UTF-8")
                            + "; scode/"
                            + HygApplication.getInstance().getSpUtil().getRoleType()
                            + "; udcode/"
                            + SecurityUtil.encrypt(this, DeviceUtil.getUtDid(), "UTF-8"));
            webview.reload();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each analytics page-end and pause call pairs with the start and resume calls in
        // onResume, using the same class name as the page key.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by the result code the child screen sets. 100 and 101 carry a new
        // comment "total"; 102 carries the share count under "tatolcount" and a message to show.
        switch (resultCode) {
            case 100:
                totalcomment = data.getExtras().getString("total");
                tv_comment_num.setText(StringUtil.parseNum(totalcomment));
                break;
            case 101:
                totalcomment = data.getExtras().getString("total");
                tv_comment_num.setText(StringUtil.parseNum(totalcomment));
                break;
            case 102:
                totalshare = data.getExtras().getString("tatolcount");
                tv_share_num.setText(StringUtil.parseNum(totalshare));
                String msg = data.getStringExtra("msg");
                ToastUtil.showCostumToast(getApplicationContext(), msg);
                break;
        }
    }
}
