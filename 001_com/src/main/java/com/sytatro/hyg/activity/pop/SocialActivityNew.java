/*
 * Shows a share panel that sends a product or app link to WeChat friends, WeChat Moments, QQ, QQ
 * Zone or Weibo, or copies the link to the clipboard. initData reads the share data from the
 * launching Intent, starts background downloads of the thumbnails and builds an encrypted query
 * string that every item link carries. A WeChat success broadcast or the Umeng listener's onResult
 * calls pushShareInfo, which posts the share record and requests a coupon. Both replies come back
 * to one Handler: it shows a coin toast, or it returns result code 102 and closes the panel. The
 * receiver registered in initData is unregistered in onDestroy, which also recycles the downloaded
 * bitmaps.
 */
package com.sytatro.hyg.activity.pop;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.service.BootBroadcastReceiver;
import com.sytatro.hyg.util.CouponShareUtil;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.HuiBiBagView;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享
 */
public class SocialActivityNew extends BasePopActivity implements View.OnClickListener {

  /**
   * Log tag used when the Handler prints the coupon reply.
   */
  private String TAG = getClass().getSimpleName();
  private ImageView login_cross_iv;
  private ImageView social_wx_img, social_wx_circle_img, social_qzone_img, social_qq_img, social_sina_weibo_img, social_copy_img;
  private String item_name = "";
  private String imgurl = "";
  private String pid = "";
  private String type = "";
  private String invite_code = "";
  private String social_icon = "";
  /**
   * Always the first part of params, so every item link carries this platform marker.
   */
  private String platform = "platform=sytatro_platform";

  private String title = "惠品折-秒杀打折优惠必备";
  /**
   * Default used when the Intent has no "detail_url" extra; QQ, QQ Zone and Weibo then share it as
   * is, while both WeChat branches use wx_detail_url instead.
   */
  private String detail_url = "http://m.shop.example/app?platform=third_part";
  private String wx_detail_url = "http://a.app.qq.com/o/simple.jsp?pkgname=com.sytatro.hyg&platform=third_part";
  /**
   * Built once in initData and appended to detail_url by every share branch when isShareUrl is
   * true.
   */
  private String params = "";
  /**
   * text and targetUrl are fields rewritten by each QQ, QQ Zone or Weibo click; a QQ click whose
   * URL branch is skipped keeps the previous targetUrl.
   */
  private String text = "";
  private String targetUrl = "";
  /**
   * True only when the Intent supplied detail_url; it chooses between item name and link on one
   * side and the promo text with invite_code on the other.
   */
  private boolean isShareUrl;
  private UMImage umImage = null;
  private RelativeLayout social_content_rl;

  private IWXAPI api;
  /**
   * Filled by threads started in initData and null until a download ends, so a WeChat tap made
   * earlier falls back to the next thumbnail source.
   */
  private Bitmap imgBitmap;
  private Bitmap socialBitmap;

  /**
   * Registered in initData for the WeChat success broadcast; a WeChat share is reported only when
   * that broadcast arrives.
   */
  private BootBroadcastReceiver receiver = new BootBroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      super.onReceive(context, intent);
      if (intent != null && intent.getAction().equals("com.sytatro.action.wechat_share_success")) {
        pushShareInfo();
      }
    }
  };
  /**
   * Only onResult reports the share; errors and cancels post nothing and leave the panel open.
   */
  private UMShareListener umShareListener = new UMShareListener() {
    @Override
    public void onResult(SHARE_MEDIA share_media) {

      pushShareInfo();
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {

    }
  };

  @Override
  public int getLayout() {
    return R.layout.social_layout_new;
  }

  @Override
  public void initUI() {

    // initAction sets listeners on these fields, so it relies on initUI having run first.
    login_cross_iv = (ImageView) findViewById(R.id.login_cross_iv);
    social_wx_img = (ImageView) findViewById(R.id.social_wx_img);
    social_wx_circle_img = (ImageView) findViewById(R.id.social_wx_circle_img);
    social_qzone_img = (ImageView) findViewById(R.id.social_qzone_img);
    social_qq_img = (ImageView) findViewById(R.id.social_qq_img);
    social_sina_weibo_img = (ImageView) findViewById(R.id.social_sina_weibo_img);
    social_copy_img = (ImageView) findViewById(R.id.social_copy_img);
    social_content_rl = (RelativeLayout) findViewById(R.id.social_content_rl);

  }

  @Override
  public void initAction() {

    login_cross_iv.setOnClickListener(this);
    social_wx_img.setOnClickListener(this);
    social_wx_circle_img.setOnClickListener(this);
    social_qzone_img.setOnClickListener(this);
    social_qq_img.setOnClickListener(this);
    social_sina_weibo_img.setOnClickListener(this);
    // The content container shares the close branch with the cross icon in onClick.
    social_content_rl.setOnClickListener(this);
    social_copy_img.setOnClickListener(this);

  }

  @Override
  public void getRequest() {

  }

  @Override
  public void initData() {
    IntentFilter filter = new IntentFilter();
    filter.addAction("com.sytatro.action.wechat_share_success");
    // Paired with unregisterReceiver in onDestroy.
    registerReceiver(receiver, filter);
    // Handle used by both WeChat branches to send requests.
    api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    // Each extra is read only when present; otherwise the field keeps its initial value ("" for
    // most).
    if (getIntent().hasExtra("invite_code")) {
      invite_code = getIntent().getExtras().getString("invite_code");
    }
    if (getIntent().hasExtra("pid")) {
      pid = getIntent().getExtras().getString("pid");
    }
    if (getIntent().hasExtra("type")) {
      type = getIntent().getExtras().getString("type");
    }
    if (getIntent().hasExtra("item_name")) {
      item_name = getIntent().getExtras().getString("item_name");
    }
    if (getIntent().hasExtra("detail_url")) {
      isShareUrl = true;
      detail_url = getIntent().getExtras().getString("detail_url");
    } else {
      isShareUrl = false;
    }
    if (getIntent().hasExtra("imgurl")) {
      imgurl = getIntent().getExtras().getString("imgurl");
      // Download runs off the UI thread; the result is written to the field with no callback, and
      // clicks check it for null.
      new Thread() {
        @Override
        public void run() {
          super.run();
          imgBitmap = ImageTools.getBitMBitmap(imgurl);
        }
      }.start();

    }
    if (getIntent().hasExtra("social_icon")) {
      social_icon = getIntent().getExtras().getString("social_icon");
      new Thread() {
        @Override
        public void run() {
          super.run();
          socialBitmap = ImageTools.getBitMBitmap(social_icon);
        }
      }.start();

    }

    // tcode is in seconds: 12345678 ms becomes 12345. The joined string looks like
    // "ucode=<id>&dcode=<device>&tcode=12345".
    String social_data = "ucode=" + spUtil.getUserId() +
        "&dcode=" + DeviceUtil.getDeviceInfo(this) +
        "&tcode=" + System.currentTimeMillis() / 1000;
    String d = SecurityUtil.encrypt(this, social_data, "UTF-8");
    // Result looks like "platform=sytatro_platform&dtype=1&d=<encrypted>".
    params = platform + "&dtype=1&d=" + d;
  }

  @Override
  public void onClick(View v) {

    switch (v.getId()) {
      case R.id.social_content_rl:
      case R.id.login_cross_iv:
        finish();
        break;
      case R.id.social_wx_img: {          //分享到微信好友
        WXWebpageObject webpage = new WXWebpageObject();
        if (isShareUrl) {
          String shareUrl = detail_url;
          if (!StringUtil.isEmpty(detail_url)) {
            // Joins params with the right separator: "a/b?id=7" becomes "a/b?id=7&platform=…", and
            // "a/b" becomes "a/b?platform=…".
            if (detail_url.contains("?")) {
              shareUrl = detail_url + "&" + params;
            } else {
              shareUrl = detail_url + "?" + params;
            }

          }
          // If detail_url is empty, shareUrl stays empty and no params are added.
          webpage.webpageUrl = shareUrl;
        } else {
          webpage.webpageUrl = wx_detail_url;
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Friends share uses the fixed app title; the Moments branch uses item_name as the title.
        msg.title = title;
        if (isShareUrl) {
          msg.description = item_name;
        } else {
          msg.description = "随时随地抢淘宝天猫特惠秒杀商品！" + invite_code;
        }
        Bitmap thumb=null;

        // Thumbnail order: product image, then the social icon, then the bundled logo; a bitmap
        // counts only once its download has finished.
        if(!StringUtil.isEmpty(imgurl)&&imgBitmap!=null) {
          thumb = imgBitmap;
        }else{
          if(!social_icon.equals("")&&socialBitmap!=null){
            thumb = socialBitmap;
          }else{
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.hpz_logo);
          }
        }

        // The WeChat SDK takes the thumbnail as bytes, not as a Bitmap.
        msg.thumbData = ImageTools.bitmapToBytes(thumb);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millis make the transaction differ per send, for example "webpage1234".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        // Scene is the only difference in delivery from the Moments branch, which uses
        // WXSceneTimeline.
        req.scene = SendMessageToWX.Req.WXSceneSession;
        api.sendReq(req);

      }
      break;
      case R.id.social_wx_circle_img: {   //分享到微信朋友圈
        WXWebpageObject webpage = new WXWebpageObject();
        if (isShareUrl) {
          String shareUrl = detail_url;
          if (!StringUtil.isEmpty(detail_url)) {
            if (detail_url.contains("?")) {
              shareUrl = detail_url + "&" + params;
            } else {
              shareUrl = detail_url + "?" + params;
            }

          }
          webpage.webpageUrl = shareUrl;
        } else {
          webpage.webpageUrl = wx_detail_url;
        }
        WXMediaMessage msg = new WXMediaMessage(webpage);
        // Moments shows only the title prominently, so the item name is used there instead of the
        // app title.
        msg.title = item_name;
        if (isShareUrl) {
          msg.description = item_name;
        } else {
          msg.description = "随时随地抢淘宝天猫特惠秒杀商品！" + invite_code;
        }

        Bitmap thumb=null;
        if(!StringUtil.isEmpty(imgurl) && imgBitmap!=null) {
          thumb = imgBitmap;
        }else{
          if(!social_icon.equals("")&&socialBitmap!=null){
            thumb = socialBitmap;
          }else{
            thumb = BitmapFactory.decodeResource(getResources(), R.mipmap.hpz_logo);
          }
        }
        msg.thumbData = ImageTools.bitmapToBytes(thumb);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);

      }
      break;
      case R.id.social_qq_img://分享到QQ好友
        if (isShareUrl) {
          if (!StringUtil.isEmpty(detail_url)) {
            if (detail_url.contains("?")) {
              targetUrl = detail_url + "&" + params;
            } else {
              targetUrl = detail_url + "?" + params;
            }
          }
          text = item_name;

        } else {
          // Without an item link, detail_url still holds the default app link and gets no params.
          targetUrl = detail_url;
          text = "随时随地抢淘宝天猫特惠秒杀商品！" + invite_code;
        }

        // Umeng is given the image URL or resource directly, so these branches do not depend on
        // the background downloads.
        if (!StringUtil.isEmpty(imgurl)) {
          umImage = new UMImage(SocialActivityNew.this, imgurl);
        } else {
          if(!social_icon.equals("")) {
            umImage = new UMImage(SocialActivityNew.this, social_icon);
          }else{
            umImage = new UMImage(SocialActivityNew.this, R.mipmap.hpz_logo);
          }
        }


        new ShareAction(SocialActivityNew.this).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withText(text).withTitle(title).withMedia(umImage).withTargetUrl(targetUrl).share();

        break;
      case R.id.social_qzone_img: //分享到QQ空间

        if (isShareUrl) {
          // Same link building as QQ, but with no empty check on detail_url.
          if (detail_url.contains("?")) {
            targetUrl = detail_url + "&" + params;
          } else {
            targetUrl = detail_url + "?" + params;
          }
          text = item_name;

        } else {
          targetUrl = detail_url;
          text = "随时随地抢淘宝天猫特惠秒杀商品！" + invite_code;
        }
        if (!StringUtil.isEmpty(imgurl)) {
          umImage = new UMImage(SocialActivityNew.this, imgurl);
        } else {
          if(!social_icon.equals("")) {
            umImage = new UMImage(SocialActivityNew.this, social_icon);
          }else{
            umImage = new UMImage(SocialActivityNew.this, R.mipmap.hpz_logo);
          }
        }

        new ShareAction(SocialActivityNew.this).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withText(text).withTitle(title).withMedia(umImage).withTargetUrl(targetUrl).share();

        break;
      case R.id.social_sina_weibo_img://分享到微博

        if (isShareUrl) {

          if (detail_url.contains("?")) {
            targetUrl = detail_url + "&" + params;
          } else {
            targetUrl = detail_url + "?" + params;
          }
          // Weibo text starts with the raw detail_url, without params, followed by the item name.
          text = detail_url + "， " + item_name;

        } else {
          targetUrl = detail_url;
          text = "随时随地抢淘宝天猫特惠秒杀商品！" + invite_code;
        }
        if (!StringUtil.isEmpty(imgurl)) {
          umImage = new UMImage(SocialActivityNew.this, imgurl);
        } else {
          if(!social_icon.equals("")) {
            umImage = new UMImage(SocialActivityNew.this, social_icon);
          }else{
            umImage = new UMImage(SocialActivityNew.this, R.mipmap.hpz_logo);
          }

        }

        new ShareAction(SocialActivityNew.this).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withText(text).withTitle(title).withMedia(umImage).withTargetUrl(targetUrl).share();
        break;
      case R.id.social_copy_img:
        // On API 11 and later the content clipboard is used; older devices fall back to
        // android.text.ClipboardManager.
        if (Build.VERSION.SDK_INT >= 11) {
          ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          // Copies detail_url without params, so the copied link carries no tracking query.
          ClipData clipData = ClipData.newPlainText("text", detail_url);
          cmb.setPrimaryClip(clipData);
        } else {

          android.text.ClipboardManager textClipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
          textClipboard.setText(detail_url);
        }
        ToastUtil.showCostumToast(this, "复制成功！");
        break;
    }
  }

  private String buildTransaction(final String type) {
    // Null type gives only the millis; otherwise the type is a prefix, as in "webpage1234".
    return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
  }

  /**
   * Receives two replies: what 0 from the coupon request and what 20 from the share post, both
   * started in pushShareInfo.
   */
  @SuppressLint("HandlerLeak")
  Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          try {
            Logs.e(TAG, msg.obj.toString());
            JSONObject jsonObject = new JSONObject(msg.obj.toString());
            // Falls back to a fixed coin message when the reply has no "msg".
            String message = jsonObject.optString("msg", "恭喜你获得5个惠币");
            if (jsonObject.optString("state", "").equals("ok")) {
              ToastUtil.showCostumToast(SocialActivityNew.this, message);
              // Resets the stored coupon share count to 0 only when the reply state is "ok".
              HygApplication.getInstance().getSpUtil().setCounponShareCount(0);
              // Updates the coin bag with the earned and total coins, then attaches it to this
              // activity.
              HuiBiBagView.getInstence().setCoinsNum(jsonObject.optInt("coin", 0), jsonObject.optString("totalcoin", ""));
              HuiBiBagView.getInstence().addBugView(SocialActivityNew.this);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        // Reply to the share post.
        case 20:
          try {
            JSONObject jsonObject = new JSONObject(msg.obj.toString());

            if (jsonObject.optString("state", "").equals("ok")) {
              Intent intent=new Intent();
              intent.putExtra("msg",jsonObject.optString("msg",""));
              intent.putExtra("tatolcount", jsonObject.optString("tatolcount"));
              intent.putExtra("d_totalshare",jsonObject.optString("d_totalshare",""));
              // Returns code 102 with the reply fields and closes the panel only on state "ok";
              // any other state leaves it open.
              setResult(102,intent);
              finish();
            }
          } catch (JSONException e) {
            e.printStackTrace();
          }
          break;
      }
    }
  };

  private void pushShareInfo() {

    JSONObject obj = new JSONObject();
    try {
      // Share record: user id plus the pid and type from the launching Intent, which stay "" when
      // absent.
      obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
      obj.put("pid", pid);
      obj.put("type", type);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Reply arrives on handler with what 20.
    new AsyncPost().postRequest(this, URLConfig.getTransPath("POST_SHARE"), obj.toString(),
        handler, 20, false, false);

    // Counts the share in Umeng analytics before the server replies.
    MobclickAgent.onEvent(this, "share_success");
    // Coupon reply arrives on the same handler with what 0.
    CouponShareUtil.getInstence().getCouponShare(SocialActivityNew.this, handler, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Umeng share flows return through activity results; forwarding them lets UMShareAPI finish
    // the share and call umShareListener.
    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onResume() {

    super.onResume();
    // Page timing started here is ended in onPause with the same page name.
    MobclickAgent.onPageStart(getClass().getSimpleName());
    MobclickAgent.onResume(this);
  }

  @Override
  public void onPause() {

    super.onPause();
    MobclickAgent.onPageEnd(getClass().getSimpleName());
    MobclickAgent.onPause(this);
  }

  @Override
  protected void onDestroy() {

    super.onDestroy();

    // Bitmaps are recycled only if a download finished and they were not already recycled.
    if (socialBitmap != null && !socialBitmap.isRecycled()) {
      socialBitmap.recycle();
    }
    if (imgBitmap != null && !imgBitmap.isRecycled()) {
      imgBitmap.recycle();
    }
    // Required because initData registered the receiver; leaving it registered would leak this
    // activity.
    unregisterReceiver(receiver);
  }


}
