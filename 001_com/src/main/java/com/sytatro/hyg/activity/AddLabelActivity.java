/*
 * Lets the user step through several photos passed in as "photopaths", crop each non-square one to
 * a square, and pin up to five text labels on each square photo before going on to publishing.
 * Thumbnails switch the current photo, and the crop runs on a worker thread that reports back to
 * the main thread through a Handler, after which the saved crop file replaces the photo's path.
 * Label views, their tag data and the path-to-crop map live in maps shared with HygApplication, so
 * they outlast a single visit to this screen. The next step opens only once every photo counts as
 * square, and it turns each label position into a fraction of the screen width.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.LabelBean;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.EffectUtil;
import com.sytatro.hyg.util.ImageTools;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.CheckImageView;
import com.sytatro.hyg.view.LabelSelector;
import com.sytatro.hyg.view.LabelView;
import com.sytatro.hyg.view.MyHighlightView;
import com.sytatro.hyg.view.MyImageViewDrawableOverlay;
import com.imagezoom.ImageViewTouch;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddLabelActivity extends BaseActivity implements View.OnClickListener {
    private ImageView topbar_left_iv;
    private TextView topbar_name_tv, topbar_right_tv, tv_cancel_crop, tv_crop_photo;
    /**
     * One thumbnail per entry in phoList, in the same order; the checked one is the photo at
     * photoIndex.
     */
    private CheckImageView[] images;
    private MyImageViewDrawableOverlay mImageView;
    private ImageViewTouch crop_image;
    private InputMethodManager imm;
    private ViewGroup draw_area;
    private LinearLayout ll_pic_list_layout, ll_description, ll_add_label;
    private RelativeLayout rl_crop_layout;
    private TextView tv_txt_num, tv_submit;
    private EditText et_label;
    private View overlay;
    /**
     * lastIndex and lastPath hold the photo shown before the latest thumbnail tap, so its labels
     * can be detached; initWidth and initHeight are the decoded size of oriBitmap and drive the
     * crop math.
     */
    private int lastIndex, photoIndex, initWidth, initHeight;
    private String currentpath, lastPath;
    private DisplayImageOptions options;
    /**
     * True while the overlay, placeholder label and selector are attached to draw_area;
     * initLabelView sets it and removeLableView clears it.
     */
    private boolean isInit = false;
    private ArrayList<String> phoList;
    /**
     * Keyed by path, not index; after a crop the old path keeps false and the crop path is added
     * as true, so the map can hold more entries than phoList.
     */
    private Map<String, Boolean> isSquareImg = new HashMap<String, Boolean>();
    private Bitmap oriBitmap, cropImg;
    /**
     * labMaps maps a photo path to the label views on it, tagItems maps a label view to its tag
     * data and positions, and cropPaths maps the path at crop time to the saved crop file; all
     * three are handed to HygApplication on the next step.
     */
    private Map<String, List<LabelView>> labMaps;
    /**
     * Once a label is loaded or added this is the very list that labMaps stores for currentpath,
     * so adding or deleting through it changes the map entry too.
     */
    private List<LabelView> labels = new ArrayList<LabelView>();
    private Map<LabelView, TagItem> tagItems;
    private Map<String, String> cropPaths;
    private ProgressDialog dialog;
    private LabelSelector labelSelector;
    /**
     * Only the click callbacks act: tapping the overlay hides the label selector, and tapping a
     * real label asks to delete it.
     */
    private final MyImageViewDrawableOverlay.OnDrawableEventListener wpEditListener = new MyImageViewDrawableOverlay.OnDrawableEventListener() {

        @Override
        public void onMove(MyHighlightView view) {

        }

        @Override
        public void onFocusChange(MyHighlightView newFocus, MyHighlightView oldFocus) {

        }

        @Override
        public void onDown(MyHighlightView view) {

        }

        @Override
        public void onClick(MyHighlightView view) {
            labelSelector.hide();
        }

        @Override
        public void onClick(LabelView label) {
            // emptyLabelView is the placeholder marking where a new label would go, so it is never
            // offered for deletion.
            if (!label.equals(emptyLabelView)) {
                showDeleteAlart(label);
            }
        }
    };
    private LabelView emptyLabelView;

    @Override
    public int getLayout() {
        return R.layout.activity_add_lable;
    }

    @Override
    public void initUI() {
        DisplayUtil.setDarkMode(this, true);
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        tv_cancel_crop = (TextView) findViewById(R.id.tv_cancel_crop);
        tv_crop_photo = (TextView) findViewById(R.id.tv_crop_photo);
        draw_area = (ViewGroup) findViewById(R.id.draw_area);
        crop_image = (ImageViewTouch) findViewById(R.id.crop_image);
        ll_pic_list_layout = (LinearLayout) findViewById(R.id.ll_pic_list_layout);
        ll_description = (LinearLayout) findViewById(R.id.ll_description);
        rl_crop_layout = (RelativeLayout) findViewById(R.id.rl_crop_layout);
        ll_add_label = (LinearLayout) findViewById(R.id.ll_add_label);
        tv_txt_num = (TextView) findViewById(R.id.tv_txt_num);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_label = (EditText) findViewById(R.id.et_label);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        tv_cancel_crop.setOnClickListener(this);
        tv_crop_photo.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        // Caps the label text at 16 characters and keeps the n/16 counter current.
        et_label.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Editable editable = et_label.getText();
                int len = editable.length();

                // setText below fires this watcher again, but the text is then exactly 16 long, so
                // the second pass does nothing. Example: pasting up to 20 characters with the
                // cursor at 20 keeps the first 16 and puts the cursor at 16.
                if (len > 16) {
                    int selEndIndex = Selection.getSelectionEnd(editable);
                    String str = editable.toString();
                    String newStr = str.substring(0, 16);
                    et_label.setText(newStr);
                    editable = et_label.getText();

                    int newLen = editable.length();
                    if (selEndIndex > newLen) {
                        selEndIndex = editable.length();
                    }
                    Selection.setSelection(editable, selEndIndex);

                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_txt_num.setText(et_label.getText().length() + "/16");
            }
        });
        // Tapping the crop view reopens the crop panel, but only while the current photo is not
        // yet square.
        crop_image.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {
            @Override
            public void onSingleTapConfirmed() {
                if (!isSquareImg.get(phoList.get(photoIndex))) {
                    rl_crop_layout.setVisibility(View.VISIBLE);
                    ll_description.setVisibility(View.GONE);
                }

            }
        });
    }

    @Override
    public void getRequest() {

    }

    /**
     * 初始化界面元素.
     */
    @Override
    public void initData() {
        setPanelSlideable(true);
        HygApplication.getInstance().addPublishActivity(this);
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("下一步");
        topbar_name_tv.setText("添加标签");
        dialog = new ProgressDialog(this);
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setMessage("正在裁切，请稍等...");
        dialog.setCancelable(false);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Both areas are made as tall as the screen is wide, giving a square drawing area; label
        // offsets are later divided by this same width.
        ll_add_label.getLayoutParams().height = HygApplication.getInstance().width;
        draw_area.getLayoutParams().height = HygApplication.getInstance().width;
        options = ImageUtil.getWhiteOptions(R.drawable.hyg_loading, R.drawable.hyg_loading, 0);
        phoList = getIntent().getStringArrayListExtra("photopaths");
        images = new CheckImageView[phoList.size()];
        // State from an earlier visit is reused when the application holds it, so labels and crops
        // made before are kept.
        if (HygApplication.getInstance().getLabMaps() != null) {
            labMaps = HygApplication.getInstance().getLabMaps();
        } else {
            labMaps = new HashMap<String, List<LabelView>>();
        }
        if (HygApplication.getInstance().getTagItems() != null) {
            tagItems = HygApplication.getInstance().getTagItems();
        } else {
            tagItems = new HashMap<LabelView, TagItem>();
        }
        // Swaps earlier crop files into the list in place, index for index, so thumbnails and
        // label keys use the cropped paths. Example: if cropPaths maps a.jpg to a crop file and
        // phoList is [a.jpg, b.jpg], the list becomes [crop file, b.jpg].
        if (HygApplication.getInstance().getCropPaths() != null) {
            cropPaths = HygApplication.getInstance().getCropPaths();
            for (int i = 0; i < phoList.size(); i++) {
                String newPath = cropPaths.get(phoList.get(i));
                if (newPath != null) {
                    phoList.remove(i);
                    phoList.add(i, newPath);
                }
            }
        } else {
            cropPaths = new HashMap<String, String>();
        }
        // The first photo starts as both current and previous, matching lastIndex and photoIndex,
        // which both start at 0.
        lastPath = phoList.get(0);
        currentpath = lastPath;
        int layoutwidth = DisplayUtil.dip2px(this, 100);
        int margin = DisplayUtil.dip2px(this, 5);
        for (int i = 0; i < phoList.size(); i++) {
            // Squareness is measured once per path here; a later crop adds its new path as square
            // in saveBitmap.
            if (ImageUtil.isSquare(phoList.get(i))) {
                isSquareImg.put(phoList.get(i), true);
            } else {
                isSquareImg.put(phoList.get(i), false);
            }
            final int index = i;
            CheckImageView imageView = new CheckImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(layoutwidth, layoutwidth);
            // Only the last thumbnail also gets a right margin, so the gaps between and around the
            // thumbnails are equal.
            if (i == phoList.size() - 1) {
                params.setMargins(margin, margin, margin, margin);
            } else {
                params.setMargins(margin, margin, 0, margin);
            }
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().displayImage("file://" + phoList.get(i), imageView, options);


            if (i == 0) {
                imageView.setChecked(true);
            }
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Order matters: detach the previous photo's labels before building the layer
                    // for this one, then update the checks and load the bitmap, and only last
                    // record this photo as the previous one for the next tap.
                    photoIndex = index;
                    currentpath = phoList.get(index);
                    // Tapping the thumbnail already shown skips the detach, and since isInit stays
                    // true nothing is rebuilt.
                    if (lastIndex != photoIndex) {
                        removeLableView(lastPath);
                    }
                    // A square photo gets the label layer and its saved labels; a non-square one
                    // shows the crop panel and gets no layer.
                    if (isSquareImg.get(phoList.get(index))) {
                        setCropVisible(false);
                        if (!isInit) {
                            initLabelView();
                            addLabelView(currentpath);
                        }
                    } else {
                        setCropVisible(true);
                    }

                    for (int k = 0; k < images.length; k++) {
                        if (k == index) {
                            images[k].setChecked(true);
                        } else {
                            images[k].setChecked(false);
                        }
                    }
                    getImageBitmap(phoList.get(index));

                    lastPath = phoList.get(index);
                    lastIndex = photoIndex;
                }
            });
            images[i] = imageView;
            ll_pic_list_layout.addView(imageView);
        }
        // The first photo is set up the same way as a tapped thumbnail, except there is no
        // previous photo to detach.
        getImageBitmap(phoList.get(0));
        if (ImageUtil.isSquare(phoList.get(0))) {
            addLabelView(currentpath);
            setCropVisible(false);
        } else {
            setCropVisible(true);
        }
    }

    @SuppressLint("InflateParams")
    private void initLabelView() {
        isInit = true;
        if (labMaps.get(currentpath) == null) {
            labels = new ArrayList<LabelView>();
        } else {
            labels = labMaps.get(currentpath);
        }
        overlay = LayoutInflater.from(this).inflate(R.layout.view_drawable_overlay, null, false);
        mImageView = (MyImageViewDrawableOverlay) overlay.findViewById(R.id.drawable_overlay);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(HygApplication.getInstance().width, HygApplication.getInstance().width);
        mImageView.setLayoutParams(params);
        overlay.setLayoutParams(params);
        draw_area.addView(overlay);
        // The placeholder is added through EffectUtil like a real label, at half the overlay width
        // on both axes, then hidden until a tap places it.
        emptyLabelView = new LabelView(this);
        emptyLabelView.setEmpty();
        EffectUtil.addLabelEditable(mImageView, draw_area, emptyLabelView, mImageView.getWidth() / 2, mImageView.getWidth() / 2, false);
        emptyLabelView.setVisibility(View.INVISIBLE);
        mImageView.setOnDrawableEventListener(wpEditListener);
        mImageView.setSingleTapListener(new ImageViewTouch.OnImageViewTouchSingleTapListener() {

            @Override
            public void onSingleTapConfirmed() {
                // While the text input panel is open, taps do not move the placeholder.
                if (ll_add_label.getVisibility() != View.VISIBLE) {
                    // Moves the placeholder to the last touch point and raises the selector.
                    emptyLabelView.updateLocation((int) mImageView.getmLastMotionScrollX(), (int) mImageView.getmLastMotionScrollY());
                    emptyLabelView.setVisibility(View.VISIBLE);
                    labelSelector.showToTop();
                    draw_area.postInvalidate();
                }
            }
        });
        RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(HygApplication.getInstance().width, HygApplication.getInstance().width);
        labelSelector = new LabelSelector(this);
        labelSelector.setLayoutParams(rparams);
        draw_area.addView(labelSelector);
        labelSelector.hide();
        labelSelector.setTxtClicked(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Choosing text swaps the selector for the input panel, turns the top-right button
                // into a cancel button and opens the keyboard on the input.
                labelSelector.hide();
                ll_add_label.setVisibility(View.VISIBLE);
                topbar_right_tv.setText("取消");
                et_label.requestFocus();
                imm.showSoftInput(et_label, 0);
            }
        });
    }

    /**
     * true shows the crop panel in place of the description panel; false does the reverse.
     */
    private void setCropVisible(boolean visible) {
        if (!visible) {
            rl_crop_layout.setVisibility(View.GONE);
            ll_description.setVisibility(View.VISIBLE);
        } else {
            rl_crop_layout.setVisibility(View.VISIBLE);
            ll_description.setVisibility(View.GONE);
        }

    }

    /**
     * 切换图片的时候所需要做到事情;
     */
    private void addLabelView(String currentpath) {
        // Builds the layer if needed and reattaches each label saved for the path through addLabel
        // with change=true, so each returns to its stored position. An exception is printed and
        // the remaining labels for that path are skipped.
        if (labMaps.get(currentpath) != null && labMaps.get(currentpath).size() > 0) {
            if (!isInit) {
                initLabelView();
            }
            try {
                for (int i = 0; i < labMaps.get(currentpath).size(); i++) {
                    addLabel(tagItems.get(labMaps.get(currentpath).get(i)), i, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (!isInit) {
                initLabelView();
            }
        }
    }

    /**
     * 去除上一个地址下的图片数据;
     */
    private void removeLableView(String path) {
        // Acts only while the layer is attached; labels are detached but stay in labMaps, so
        // returning to the path can reattach them.
        if (isInit) {
            if (labMaps.get(path) != null && labMaps.get(path).size() > 0) {
                for (int i = 0; i < labMaps.get(path).size(); i++) {// 不知道labels里面有几个，要全部remove;
                    EffectUtil.removeLabelEditable(mImageView, draw_area, labMaps.get(path).get(i));
                }
            }
            // Overlay and selector are removed and isInit reset, so the next initLabelView
            // inflates fresh ones.
            draw_area.removeView(overlay);
            draw_area.removeView(labelSelector);
            isInit = false;
        }
    }

    /**
     * 加载原图并显示到裁切视图
     */
    private void getImageBitmap(String path) {
        // An OutOfMemoryError is swallowed and clears the bitmap, initWidth and initHeight, so the
        // previous photo cannot be cropped for this one.
        try {
            // The bitmap is decoded within the screen width and height, and its own size, not the
            // file's, becomes initWidth and initHeight for decodeRegionCrop; the ratio read from
            // the file goes to the touch view along with 10f and a fresh matrix.
            double rate = ImageUtil.getImageRadio(path);
            oriBitmap = ImageUtil.decodeBitmapWithOrientationMax(path, HygApplication.getInstance().width, HygApplication.getInstance().height);
            initWidth = oriBitmap.getWidth();
            initHeight = oriBitmap.getHeight();
            crop_image.setImageBitmap(oriBitmap, new Matrix(), (float) rate, 10f);
        } catch (OutOfMemoryError e) {
            oriBitmap = null;
            initWidth = 0;
            initHeight = 0;
        }
    }

    private void showDeleteAlart(final LabelView label) {
        // The dialog is shown before its window is sized and filled, because AlertDialog installs
        // its own content when first shown and the custom layout must replace it afterwards.
        final AlertDialog alert = new AlertDialog.Builder(this).create();
        alert.show();
        View exist_View = getLayoutInflater().inflate(R.layout.exist_alart, null);
        TextView tv_alert_title = (TextView) exist_View.findViewById(R.id.tv_alert_title);
        tv_alert_title.setText("提示");
        TextView tv_alert_content = (TextView) exist_View.findViewById(R.id.tv_alert_content);
        tv_alert_content.setText("确定要删除该标签吗？");
        RelativeLayout exist_alart_cancle_relative = (RelativeLayout) exist_View.findViewById(R.id.exist_alart_cancle_relative);
        exist_alart_cancle_relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });
        RelativeLayout exist_alart_comfirm_relative = (RelativeLayout) exist_View.findViewById(R.id.exist_alart_comfirm_relative);
        exist_alart_comfirm_relative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming detaches the label and drops it from the current list and from
                // tagItems; since labels is the map's list for this photo, the labMaps entry
                // shrinks too.
                EffectUtil.removeLabelEditable(mImageView, draw_area, label);
                labels.remove(label);
                tagItems.remove(label);
                alert.cancel();
            }
        });
        // 修改对话框大小;
        alert.getWindow().setLayout(HygApplication.getInstance().width - getResources().getInteger(R.integer.exist_margin_warp), ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(exist_View);
    }

    @SuppressLint("HandlerLeak")
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 0 ends a crop and is sent whether or not the crop succeeded. On success it
            // shows cropImg at zoom 1 and updates the thumbnail; either way it closes the progress
            // dialog.
            if (msg.what == 0) {
                if (cropImg != null) {
                    rl_crop_layout.setVisibility(View.GONE);
                    ll_description.setVisibility(View.VISIBLE);
                    crop_image.setImageBitmap(cropImg, new Matrix(), 1f, 10f);
                    ImageLoader.getInstance().displayImage("file://" + phoList.get(photoIndex), images[photoIndex], options);
                } else {
                    ToastUtil.showCostumToast(HygApplication.getInstance(), "裁切失败，请重试");
                }
                tv_crop_photo.setClickable(true);
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } else if (msg.what == 1) {
                initLabelView();
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.topbar_right_tv:
                // The same button means next step while the input panel is hidden and cancel while
                // it is shown.
                if (ll_add_label.getVisibility() != View.VISIBLE) {
                    int count = 0;
                    // Counts true values, not photos. Example: photos A square and B not give
                    // {A:true, B:false}, a count of 1 of 2, so the move is refused; once B is
                    // cropped to C the map is {A:true, B:false, C:true}, the count is 2 and the
                    // move goes ahead.
                    for (String key : isSquareImg.keySet()) {
                        Boolean value = isSquareImg.get(key);
                        if (value) {
                            ++count;
                        }
                    }
                    if (count < phoList.size()) {
                        ToastUtil.showCostumToast(HygApplication.getInstance(), "亲，你还有图片尚未裁切，请裁切后再来试试吧~");
                        return;
                    }

                    HygApplication.getInstance().setLabMaps(labMaps);
                    HygApplication.getInstance().setTagItems(tagItems);
                    LabelBean bean = new LabelBean();
                    List<PhotoInfo> photoinfos = new ArrayList<PhotoInfo>();
                    // One PhotoInfo per photo in display order; labels here is a local list of
                    // Label that hides the field of the same name.
                    for (int i = 0; i < phoList.size(); i++) {
                        String path = phoList.get(i);
                        List<LabelView> list = labMaps.get(path);
                        PhotoInfo info = new PhotoInfo();
                        List<Label> labels = new ArrayList<Label>();
                        info.setPath(path);
                        if (list != null) {
                            for (int j = 0; j < list.size(); j++) {
                                TagItem item = tagItems.get(list.get(j));
                                // Positions become fractions of the screen width, which is also
                                // the drawing area's height. Example: mLastX 540 on a screen 1080
                                // wide gives 0.5.
                                float lpre = item.getmLastX() / (float) HygApplication.getInstance().width;
                                float tpre = item.getmLastY() / (float) HygApplication.getInstance().width;
                                Label label = new Label();
                                label.setTitle(item.getName());
                                label.setX(lpre);
                                label.setY(tpre);
                                labels.add(label);
                            }
                        }
                        info.setLabels(labels);
                        photoinfos.add(info);
                    }
                    bean.setList(photoinfos);
                    HygApplication.getInstance().setCropPaths(cropPaths);
                    Intent intent = new Intent(this, PublishGoodsActivity.class);
                    intent.putExtra("labelbean", bean);
                    startParallaxSwipeBackActivty(this, intent);
                } else {
                    // Cancel hides the keyboard and input panel, restores the next-step text and
                    // hides the placeholder, which is null until the layer has been built once.
                    imm.hideSoftInputFromWindow(et_label.getWindowToken(), 0);
                    ll_add_label.setVisibility(View.GONE);
                    topbar_right_tv.setText("下一步");
                    if (emptyLabelView != null) {
                        emptyLabelView.setVisibility(View.INVISIBLE);
                    }
                }
                break;
            case R.id.tv_submit://添加
                // Blank or whitespace-only text is refused; otherwise the untrimmed text becomes a
                // new label at the placeholder's position.
                if (!et_label.getText().toString().trim().equals("")) {
                    TagItem tagItem = new TagItem(0, et_label.getText().toString());
                    addLabel(tagItem, 0, false);
                    et_label.setText("");
                    imm.hideSoftInputFromWindow(et_label.getWindowToken(), 0);
                    ll_add_label.setVisibility(View.GONE);
                    topbar_right_tv.setText("下一步");
                } else {
                    ToastUtil.showCostumToast(HygApplication.getInstance(), "亲，内容不能为空呢~");
                }
                break;
            case R.id.tv_cancel_crop:
                // Closing the crop panel leaves the photo marked non-square, so the next step
                // stays blocked.
                rl_crop_layout.setVisibility(View.GONE);
                ll_description.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_crop_photo:
                // The button stays disabled until message 0 re-enables it, so a second crop cannot
                // start while one runs; the worker sends message 0 once cropImage returns.
                tv_crop_photo.setClickable(false);
                dialog.show();
                new Thread() {
                    @Override
                    public void run() {
                        cropImage();
                        handler.sendEmptyMessage(0);
                    }
                }.start();
                break;
        }
    }

    /**
     * 裁切图片;
     */
    private void cropImage() {
        // Runs on the worker thread. An exception here, including a null crop result or the
        // RuntimeException from saveBitmap, leaves cropImg null, which message 0 reports as a
        // failed crop.
        try {
            cropImg = decodeRegionCrop(crop_image);
            saveBitmap(cropImg);
            // Only a square result asks the main thread to build the label layer.
            if (cropImg.getWidth() == cropImg.getHeight()) {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            cropImg = null;
        }
    }

    /**
     * 通过系统功能，提取bitmap；
     */
    private Bitmap decodeRegionCrop(ImageViewTouch cropImage) {
        // Before zoom the crop square's side is the shorter edge of oriBitmap, in bitmap pixels.
        int width = 0;
        if (initWidth > initHeight) {
            width = initHeight;
        } else {
            width = initWidth;
        }
        int screenWidth = HygApplication.getInstance().width;
        // Dividing by the long-to-short ratio gives scale 1 when the touch view's scale equals
        // that ratio; zooming in further shrinks the crop square.
        float scale = cropImage.getScale() / getImageRadio();
        RectF rectf = cropImage.getBitmapRect();
        // The displayed bitmap's rect is in screen pixels; its negated left and top, times
        // width/screenWidth and divided by scale, become bitmap pixels. Example: a 1080 by 1920
        // bitmap, screen width 1080, scale 1 and rect top -300 give the square from (0,300) to
        // (1080,1380).
        int left = -(int) ((rectf.left * width / screenWidth) / scale);
        int top = -(int) ((rectf.top * width / screenWidth) / scale);
        int right = left + (int) (width / scale);
        int bottom = top + (int) (width / scale);
        Rect rect = new Rect(left, top, right, bottom);
        InputStream is = null;
        System.gc();
        Bitmap croppedImage = null;
        try {
            // BitmapRegionDecoder reads encoded data, so the bitmap is first re-encoded in memory
            // as a quality-100 JPEG and the region decoded from that.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oriBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            is = new ByteArrayInputStream(baos.toByteArray());

            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            // Any Throwable here, out of memory included, is swallowed and null is returned.
            croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
        } catch (Throwable e) {
        } finally {
            try {
                assert is != null;
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return croppedImage;
    }

    private float getImageRadio() {
        // Long side over short side, so the result is at least 1 for any nonzero size; 1080 by
        // 1920 gives about 1.78.
        return Math.max((float) initWidth, (float) initHeight) / Math.min((float) initWidth, (float) initHeight);
    }

    /**
     * 保存截图
     */
    private void saveBitmap(final Bitmap bitmap) {
        try {
            // Runs on the crop worker thread; writes the crop under external storage and then
            // points the current photo slot at the new file.
            if (ImageTools.checkSDCardAvailable()) {
                String path = Environment.getExternalStorageDirectory() + "/sytatro/images";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String newfilename = "";
                // The base name is the part of the current path after its last slash.
                String oldfilename = phoList.get(photoIndex).substring(phoList.get(photoIndex).lastIndexOf("/") + 1);
                // No name ends with both spellings, so this branch always runs and the crop is
                // saved under a time prefix plus the original base name with .jpg. For example,
                // IMG_1.png becomes <time>_IMG_1.jpg. A name with no dot throws, and the catch
                // below drops the save.
                if (!oldfilename.endsWith(".jpg") || !oldfilename.endsWith(".JPG")) {
                    newfilename = System.currentTimeMillis() + "_" + oldfilename.substring(0, oldfilename.lastIndexOf(".")) + ".jpg";
                }

                // A file already there under the same name is deleted first.
                file = new File(path, newfilename);
                if (file.exists()) {
                    file.delete();
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // Compressed at quality 80 and decoded again with inSampleSize from integer
                // division of bitmap width by screen width. Example: 2160 over 1080 gives 2,
                // halving the stored size; 1500 over 1080 gives 1; narrower than the screen gives
                // 0, which BitmapFactory treats as 1.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);

                BitmapFactory.Options opts2 = new BitmapFactory.Options();
                opts2.inJustDecodeBounds = true;
                opts2.inSampleSize = Math.round(bitmap.getWidth() / HygApplication.getInstance().width);
                // inJustDecodeBounds is cleared before the decode, so the decode returns pixels
                // and not only bounds.
                opts2.inJustDecodeBounds = false;
                Bitmap bitmap1 = BitmapFactory.decodeByteArray(baos.toByteArray(), 0, baos.toByteArray().length, opts2);
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    ByteArrayOutputStream bos = ImageTools.compress(bitmap1, 100);
                    fos.write(bos.toByteArray());
                } finally {
                    fos.close();
                }


                // The old path maps to the crop file so a later visit can swap it into phoList;
                // the crop path becomes current and previous, so labels added now and the detach
                // on the next thumbnail tap both key on it.
                cropPaths.put(currentpath, file.getPath());
                phoList.remove(photoIndex);
                phoList.add(photoIndex, file.getPath());
                isSquareImg.put(file.getPath(), true);
                currentpath = file.getPath();
                lastPath = currentpath;
            } else {
                // Without external storage only a toast is shown; phoList, cropPaths and
                // isSquareImg stay unchanged.
                ToastUtil.showCostumToast(HygApplication.getInstance(), "SD卡不可用，无法储存照片");
            }
        } catch (Exception e) {
            // Any failure is rethrown unchecked; cropImage catches it and reports the crop as
            // failed.
            throw new RuntimeException(e);
        }
    }

    private void addLabel(TagItem tagItem, final int index, boolean change) {
        // With change=false a new label from the input goes at the placeholder's position, up to
        // five per photo; with change=true the stored label at index for currentpath is reattached
        // at its saved start point and moved to its saved last point.
        emptyLabelView.setVisibility(View.INVISIBLE);
        if (!change) {
            // The limit is read from labMaps, which holds the same list as labels once a first
            // label exists. Example: with five stored, a sixth only shows a toast.
            if (labMaps.get(currentpath) != null && labMaps.get(currentpath).size() == 5) {
                ToastUtil.showCostumToast(HygApplication.getInstance(), "亲，只限添加5个标签哦~");
            } else {
                int left = emptyLabelView.getLeft();
                int top = emptyLabelView.getTop();
                // A placeholder still at (0,0) with no labels means no tap placed it, so the first
                // label goes near the overlay's centre, 10 pixels left of it.
                if (labels.size() == 0 && left == 0 && top == 0) {
                    left = mImageView.getWidth() / 2 - 10;
                    top = mImageView.getWidth() / 2;
                }
                LabelView label = new LabelView(this);
                label.init(tagItem);
                labels.add(label);
                // After the first label this re-puts the same list object; for a photo's first
                // label it creates the map entry.
                labMaps.put(currentpath, labels);
                // Tag data is stored against the view itself, so saving and reattaching look it up
                // through the view.
                tagItems.put(label, label.getTagInfo());
                EffectUtil.addLabelEditable(mImageView, draw_area, label, left, top, change);
            }

        } else {
            int left = tagItems.get(labMaps.get(currentpath).get(index)).getmStartX();
            int top = tagItems.get(labMaps.get(currentpath).get(index)).getmStartY();
            int updateX = tagItems.get(labMaps.get(currentpath).get(index)).getmLastX();
            int updateY = tagItems.get(labMaps.get(currentpath).get(index)).getmLastY();
            LabelView label = labMaps.get(currentpath).get(index);
            // A label still held by another parent is detached first, since an Android view can
            // have only one parent.
            if (label.getViewParent() == draw_area) {
                EffectUtil.addLabelEditable(mImageView, draw_area, label, left, top, change);
            } else {
                label.getViewParent().removeView(label);
                EffectUtil.addLabelEditable(mImageView, draw_area, label, left, top, change);
            }
            label.updateLocation(updateX, updateY);
        }

    }
}
