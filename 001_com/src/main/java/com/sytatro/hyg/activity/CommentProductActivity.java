/*
 * Lets the user rate an ordered item, write a comment and attach up to three photos, then sends
 * the review to the server. Tapping the right top-bar text shows the wait dialog and calls
 * getRequest, which empties a temp folder, copies each chosen photo into it through ImageTools and
 * uploads each copy with postPhoto. Each upload result, success or not, appends one entry to
 * uploadUrls, and once its size equals photoPaths.size() submitParams sends the review. photoPaths
 * is filled by onActivityResult from the camera or the gallery and drawn into the three slots by
 * setImageRes. When the server replies with errno 1, the temp folder is deleted, an order-update
 * broadcast is sent and the screen closes.
 */
package com.sytatro.hyg.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.PostPhotoBean;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.FileUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.WaitDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lifecycle hooks from BaseActivity supply the layout, bind views, attach listeners and read the
 * intent; every click is routed through onClick below.
 */
public class CommentProductActivity extends BaseActivity implements View.OnClickListener {

    private ImageView topbar_left_iv;
    private TextView topbar_name_tv;
    private TextView topbar_right_tv;
    private SimpleDraweeView iv_product_pic;
    private RatingBar comment_ratingbar;
    private EditText et_comment;
    private TextView tv_comment_num;
    private ImageView iv_photo1, iv_photo2, iv_photo3;
    private ImageView iv_clear_photo1, iv_clear_photo2, iv_clear_photo3;

    /**
     * Local file paths of the chosen photos in the order they were added; index 0 to 2 is slot 1
     * to 3 in setImageRes, and its size is the number of uploads submitParams waits for.
     */
    private List<String> photoPaths = new ArrayList<>();
    private DisplayImageOptions options;
    /**
     * Target file handed to the camera; it must survive until onActivityResult, because that is
     * where the TAKE_PICTURE result reads it back.
     */
    private String filePath;
    /**
     * Read from the launching intent in initData; the screen closes at once if the intent lacks
     * it.
     */
    private String orderid2;
    private WaitDialog waitDialog;

    /**
     * Temp folder on external storage that holds copies of the photos while they upload; it is set
     * in getRequest and deleted after a successful submit, after a failed submit and in onDestroy.
     */
    private String path;
    /**
     * One entry per finished upload, with "" for a failure, appended in the order uploads finish,
     * not in the order of photoPaths.
     */
    private List<String> uploadUrls = new ArrayList<>();


    /**
     * Request codes that tell camera results (0) apart from gallery results (1) in
     * onActivityResult.
     */
    private static final int TAKE_PICTURE = 0x000000;
    private static final int CHOOSE_PICTURE = 1;

    @Override
    public int getLayout() {
        return R.layout.activity_comment_product;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);

        topbar_name_tv.setText("评价晒单");
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setTextColor(getResources().getColor(R.color.txtColor_Red));
        topbar_right_tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        topbar_right_tv.setText("提交");

        iv_product_pic = (SimpleDraweeView) findViewById(R.id.iv_product_pic);
        comment_ratingbar = (RatingBar) findViewById(R.id.comment_ratingbar);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_comment_num = (TextView) findViewById(R.id.tv_comment_num);
        iv_photo1 = (ImageView) findViewById(R.id.iv_photo1);
        iv_photo2 = (ImageView) findViewById(R.id.iv_photo2);
        iv_photo3 = (ImageView) findViewById(R.id.iv_photo3);

        iv_clear_photo1 = (ImageView) findViewById(R.id.iv_clear_photo1);
        iv_clear_photo2 = (ImageView) findViewById(R.id.iv_clear_photo2);
        iv_clear_photo3 = (ImageView) findViewById(R.id.iv_clear_photo3);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
        iv_photo1.setOnClickListener(this);
        iv_photo2.setOnClickListener(this);
        iv_photo3.setOnClickListener(this);
        iv_clear_photo1.setOnClickListener(this);
        iv_clear_photo2.setOnClickListener(this);
        iv_clear_photo3.setOnClickListener(this);

        et_comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows the current length against 200, e.g. 37 characters gives "37/200"; this
                // line only displays the count.
                tv_comment_num.setText(et_comment.getText().toString().length() + "/200");
            }
        });

        comment_ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A drag down to zero is pushed back to 1, so a rating set by touch is at least 1;
                // fromUser is false for this setRating call, so it does not run the correction
                // again.
                if (fromUser && (int) rating == 0) {
                    comment_ratingbar.setRating(1);
                }
            }
        });
    }

    @Override
    public void getRequest() {

        // Recomputed on every submit, so onDestroy can delete the folder only after at least one
        // submit has run.
        path = Environment.getExternalStorageDirectory() + "/sytatro/temp/";

        // Clears copies left by an earlier attempt so the folder holds only this attempt's files.
        FileUtil.deleteFile(new File(path));

        // A retry has to count from zero, since submitParams fires when this list reaches
        // photoPaths.size().
        uploadUrls.clear();
        // Without photos there is nothing to upload, so submit the comment directly
        if (photoPaths.isEmpty()) {
            submitParams();
            return;
        }

        // Photos are saved as temo0.jpg, temo1.jpg and so on, and each upload starts from the save
        // callback with the path of the written copy.
        for (int i = 0; i < photoPaths.size(); i++) {
            ImageTools.savePhotoToSDCard(photoPaths.get(i), path, "temo" + i + ".jpg", new OnCompeletCallBack() {
                @Override
                public void onComplet(String url) {
                    postPhoto(url);
                }
            });
        }
    }

    private void postPhoto(String url) {
        // The mod string is encrypted into the "data" field, and the image travels beside it as
        // the "Filedata" file part.
        String params = "mod=upload&" + StringUtil.getParamsSuffix();
        OKHttpUtil.post().url(URLConfig.POST_RETURN_PHOTO)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .addFile("Filedata", FileUtil.getFileName(url), new File(url)).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed upload still adds an entry, so the count can reach the target;
                        // with two photos where one fails, uploadUrls becomes one "" and one URL,
                        // size 2 equals 2, and the review is sent.
                        uploadUrls.add("");
                        if (uploadUrls.size() == photoPaths.size()) {
                            submitParams();
                        }
                    }

                    @Override
                    public void onResponse(String response) {

                        // errno 1 means the server accepted the file; any other value, or a reply
                        // that cannot be read, is kept as "" so the count still advances.
                        try {
                            PostPhotoBean bean = JSON.parseObject(response, PostPhotoBean.class);
                            if (bean.getErrno() == 1) {
                                uploadUrls.add(bean.getData().getUrl());
                            } else {
                                uploadUrls.add("");
                            }
                        } catch (Exception e) {
                            uploadUrls.add("");
                        }
                        // Only the callback that completes the count sends the review; earlier
                        // callbacks just add their entry.
                        if (uploadUrls.size() == photoPaths.size()) {
                            submitParams();
                        }
                    }
                });
    }

    private void submitParams() {

        JSONArray jsonArray = new JSONArray();
        try {

            // Empty entries are skipped but put(i, ...) keeps the index, so for uploadUrls "" then
            // a URL, org.json pads slot 0 with null and the URL stays at 1.
            if (uploadUrls.size() > 0) {
                for (int i = 0; i < uploadUrls.size(); i++) {
                    if (!TextUtils.isEmpty(uploadUrls.get(i))) {
                        jsonArray.put(i, uploadUrls.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String comment = et_comment.getText().toString();
        // A blank comment is replaced by a default positive text, so the comments field is never
        // empty.
        if (TextUtils.isEmpty(comment)) {
            comment = "好评！";
        }
        // level is the rating cut to an int, e.g. 4.5 stars sends 4, and tcode is the current time
        // in whole seconds.
        String params = "mod=to&orderid2=" + orderid2 + "&img=" + jsonArray.toString() + "&level="
                + (int) comment_ratingbar.getRating() + "&uid=" + spUtil.getUserId() + "&comments="
                + comment + "&tcode=" + System.currentTimeMillis() / 1000;

        OKHttpUtil.post().url(URLConfig.getTransPath("PRODUCT_COMMENT"))
                .addParams("data", SecurityUtil.getEncryptData(params)).build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // The dialog is null when initData closed the screen for lack of orderid2,
                        // hence the null check.
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.cancel();
                        }

                        FileUtil.deleteFile(new File(path));
                        // The submit text is left clickable and the photos stay in photoPaths, so
                        // the user can retry.
                        topbar_right_tv.setClickable(true);
                        ToastUtil.showCostumToast(CommentProductActivity.this, "评论失败，请重试");

                    }

                    @Override
                    public void onResponse(String response) {
                        if (waitDialog != null && waitDialog.isShowing()) {
                            waitDialog.cancel();
                        }
                        topbar_right_tv.setClickable(true);
                        JSONObject obj;
                        try {
                            // The reply must carry errno and msg; msg is shown whatever errno is,
                            // and only errno 1 counts as success. A missing field or non-JSON
                            // reply lands in the catch and shows the failure toast.
                            obj = new JSONObject(response);
                            int errno = obj.getInt("errno");
                            String message = obj.getString("msg");
                            ToastUtil.showCostumToast(CommentProductActivity.this, message);
                            if (errno == 1) {
                                FileUtil.deleteFile(new File(path));
                                // Announces the finished review with this action string before the
                                // screen closes, so registered receivers can react.
                                Intent intent = new Intent("com.sytatro.action.updateorder");
                                sendBroadcast(intent);
                                finish();
                            }
                        } catch (Exception e) {
                            ToastUtil.showCostumToast(CommentProductActivity.this, "评论失败，请重试");
                        }
                    }
                });
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Without orderid2 the screen finishes at once, and options and waitDialog stay null.
        if (intent.hasExtra("orderid2")) {
            orderid2 = intent.getStringExtra("orderid2");
            if (intent.hasExtra("imgurl")) {
                iv_product_pic.setImageURI(Uri.parse(intent.getStringExtra("imgurl")));
            }
            // Display options for the chosen photos drawn in setImageRes, built with the add_pic
            // image and a 2dp value converted to pixels.
            options = ImageUtil.getWhiteOptions(R.mipmap.add_pic, R.mipmap.add_pic,
                    DisplayUtil.dip2px(this, 2));
            waitDialog = new WaitDialog(this);
            waitDialog.setMessage("正在提交...");
        } else {
            finish();
        }

    }

    @Override
    public void onClick(View v) {
        // Any photo slot opens the picker, but setImageRes makes filled slots unclickable, so only
        // empty slots respond.
        switch (v.getId()) {
            case R.id.iv_photo1:
            case R.id.iv_photo2:
            case R.id.iv_photo3:
                showPicturePicker();
                break;
            case R.id.iv_clear_photo1:
                // Each clear icon removes by its slot index; setImageRes shows a slot's icon only
                // when the list has an entry at that index.
                photoPaths.remove(0);
                setImageRes();
                break;
            case R.id.iv_clear_photo2:
                photoPaths.remove(1);
                setImageRes();
                break;
            case R.id.iv_clear_photo3:
                photoPaths.remove(2);
                setImageRes();
                break;
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.topbar_right_tv:
                // The dialog stays up through saving and uploading and is closed in the
                // submitParams callbacks.
                waitDialog.show();
                getRequest();
                break;
            default:
                break;
        }
    }

    /**
     * 拍照点击提示
     */
    private void showPicturePicker() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("图片来源");
        builder.setNegativeButton("取消", null);
        // Item 0 opens the camera and item 1 the gallery, matching the order of the array.
        builder.setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 相机
                        Intent openCameraIntent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        // 创建file对象，用于存储拍照后的图片
                        File dir = new File(
                                Environment.getExternalStorageDirectory()
                                        + "/sytatro/");
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }

                        // The name is the current time in milliseconds, so each capture gets a new
                        // file; the camera writes to EXTRA_OUTPUT, and the result is read from
                        // filePath rather than from the returned intent.
                        filePath = dir.getPath() + "/"
                                + System.currentTimeMillis() + ".jpg";
                        Uri imageUri = Uri.fromFile(new File(filePath));
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                                imageUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                    case 1:
                        // 相册
                        Intent openAlbumIntent = new Intent(
                                Intent.ACTION_GET_CONTENT);
                        openAlbumIntent.addCategory(Intent.CATEGORY_OPENABLE);
                        // Asks for any image type from openable sources, with the external media
                        // store as the data URI.
                        openAlbumIntent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera or gallery pick adds nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    photoPaths.add(filePath);
                    setImageRes();
                    break;
                case CHOOSE_PICTURE:
                    // The gallery returns a content Uri that FileUtil.getPath turns into a file
                    // path; if that throws, the error is logged and no photo is added.
                    Uri originalUri = data.getData();
                    try {
                        String path = FileUtil.getPath(CommentProductActivity.this, originalUri);
                        photoPaths.add(path);
                        setImageRes();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void setImageRes() {
        // Layout depends on the photo count; e.g. with two photos, slots 1 and 2 show the images
        // with clear icons, and slot 3 shows add_pic and stays clickable.
        if (photoPaths.size() == 1) {
            iv_clear_photo1.setVisibility(View.VISIBLE);
            iv_clear_photo2.setVisibility(View.INVISIBLE);
            iv_clear_photo3.setVisibility(View.INVISIBLE);
            iv_photo1.setClickable(false);
            iv_photo2.setClickable(true);
            iv_photo3.setClickable(true);
            ImageLoader.getInstance().displayImage("file://" + photoPaths.get(0), iv_photo1,
                    options);
            iv_photo2.setImageResource(R.mipmap.add_pic);
            iv_photo3.setImageResource(R.mipmap.add_pic);
        } else if (photoPaths.size() == 2) {
            iv_clear_photo1.setVisibility(View.VISIBLE);
            iv_clear_photo2.setVisibility(View.VISIBLE);
            iv_clear_photo3.setVisibility(View.INVISIBLE);
            iv_photo1.setClickable(false);
            iv_photo2.setClickable(false);
            iv_photo3.setClickable(true);
            ImageLoader.getInstance().displayImage("file://" + photoPaths.get(0), iv_photo1,
                    options);
            ImageLoader.getInstance().displayImage("file://" + photoPaths.get(1), iv_photo2,
                    options);
            iv_photo3.setImageResource(R.mipmap.add_pic);
        } else if (photoPaths.size() == 3) {
            iv_clear_photo1.setVisibility(View.VISIBLE);
            iv_clear_photo2.setVisibility(View.VISIBLE);
            iv_clear_photo3.setVisibility(View.VISIBLE);
            iv_photo1.setClickable(false);
            iv_photo2.setClickable(false);
            iv_photo3.setClickable(false);
            // With three photos only slot 3 is loaded here; slots 1 and 2 keep the images drawn by
            // earlier calls.
            ImageLoader.getInstance().displayImage("file://" + photoPaths.get(2), iv_photo3,
                    options);
        } else {
            // Zero photos, or any count above three, resets all slots to empty and clickable.
            iv_clear_photo1.setVisibility(View.INVISIBLE);
            iv_clear_photo2.setVisibility(View.INVISIBLE);
            iv_clear_photo3.setVisibility(View.INVISIBLE);
            iv_photo1.setClickable(true);
            iv_photo2.setClickable(true);
            iv_photo3.setClickable(true);
            iv_photo1.setImageResource(R.mipmap.add_pic);
            iv_photo2.setImageResource(R.mipmap.add_pic);
            iv_photo3.setImageResource(R.mipmap.add_pic);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // path is set only once getRequest has run, so the temp folder is removed only after a
        // submit.
        if (!StringUtil.isEmpty(path)) {
            FileUtil.deleteFile(new File(path));
        }
    }
}
