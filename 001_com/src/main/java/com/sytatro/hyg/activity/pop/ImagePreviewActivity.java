/*
 * Shows images in a square ViewPager, opening at the page given by the "position" extra. Pages
 * come from a plain "imgurls" list of image addresses or, when that extra is absent, from a
 * serialized DiscoveryItem whose images can carry text labels placed by addLabel. Each image gets
 * its own inflated facebook_imageview page, collected in containers and shown through
 * ImgsPagerAdapter. Tapping the close icon or the background finishes.
 */
package com.sytatro.hyg.activity.pop;

import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ImgsPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.DiscoveryItem;
import com.sytatro.hyg.jbean.ImageLabelBean;
import com.sytatro.hyg.jbean.Label;
import com.sytatro.hyg.jbean.TagItem;
import com.sytatro.hyg.util.EffectUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.LabelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览界面
 */
public class ImagePreviewActivity extends BasePopActivity {

    /**
     * 图片预览的ViewPager
     */
    private ViewPager viewPager;

    /**
     * 关闭按钮
     */
    private ImageView iv_close;

    /**
     * 预览图片的父布局
     */
    private LinearLayout ll_pic_preview;

    /**
     * 子布局
     */
    private List<ViewGroup> containers;

    @Override
    public int getLayout() {
        return R.layout.activity_pop_image_preview;
    }

    @Override
    public void initUI() {
        viewPager = (ViewPager) findViewById(R.id.pre_viewpager);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        ll_pic_preview = (LinearLayout) findViewById(R.id.ll_pic_preview);
        /** 设置ViewPage的宽高 **/
        viewPager.getLayoutParams().width = HygApplication.getInstance().width - 20;
        // Width (set above) and height both come from HygApplication's width minus 20, so the
        // pager is square; a width of 1080 gives 1060 by 1060.
        viewPager.getLayoutParams().height = HygApplication.getInstance().width - 20;
    }

    @Override
    public void initAction() {
        iv_close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ll_pic_preview.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        int position = 0;
        // Without this extra the first page is shown.
        if (getIntent().hasExtra("position")) {
            position = getIntent().getIntExtra("position", 0);
        }
        // The plain URL list takes priority; the labeled DiscoveryItem is read only when imgurls
        // is absent.
        if (getIntent().hasExtra("imgurls")) {
            ArrayList<String> imgurls = getIntent().getStringArrayListExtra("imgurls");
            containers = new ArrayList<>();
            for (int i = 0; i < imgurls.size(); i++) {
                /**************** 初始化一个ViewPager子布局 *******************/
                ViewGroup continer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.facebook_imageview, null);
                SimpleDraweeView img1 = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
                /*************** 加载Facebook图片 **********************/
                img1.setImageURI(Uri.parse(imgurls.get(i)));
                containers.add(continer);
            }
        } else {
            final DiscoveryItem item = (DiscoveryItem) getIntent().getSerializableExtra("imglabelbeans");
            // Without either extra, the method returns before any adapter is set, and the pager
            // stays empty.
            if (item == null) {
                return;
            }
            ImageLabelBean[] beans = item.getImgurls();
            if (beans != null && beans.length > 0) {
                containers = new ArrayList<>();
                for (ImageLabelBean bean : beans) {
                    /**************** 初始化一个ViewPager子布局 *******************/
                    ViewGroup continer = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.facebook_imageview,
                            null);
                    SimpleDraweeView img1 = (SimpleDraweeView) continer.findViewById(R.id.facebook_imageview);
                    /*************** 加载Facebook图片 **********************/
                    img1.setImageURI(Uri.parse(bean.getImg()));
                    Label[] labels = bean.getLabels();
                    // Labels that are null or have an empty title are skipped; the rest are placed
                    // on this page's container.
                    if (labels != null && labels.length > 0) {
                        for (Label label : labels) {
                            if (null != label && !StringUtil.isEmpty(label.getTitle())) {
                                addLabel(continer, label);
                            }
                        }
                    }
                    containers.add(continer);
                }
            }
        }
        // containers keeps the order of the source list, so a position of 2 opens the third image.
        ImgsPagerAdapter pageadapter = new ImgsPagerAdapter(containers);
        viewPager.setAdapter(pageadapter);
        viewPager.setCurrentItem(position);
    }

    /**
     * 创建一个标签View到父View
     */
    private void addLabel(ViewGroup container, Label bean) {
        // Both coordinates are fractions scaled by the same width value. With x 0.25, y 0.5 and a
        // width of 1080, left is 270 and top is 540.
        int left = (int) (bean.getX() * HygApplication.getInstance().width);
        int top = (int) (bean.getY() * HygApplication.getInstance().width);
        final LabelView label = new LabelView(this);
        // The label's tag item uses id 0 and the label's title as its text.
        TagItem item = new TagItem(0, bean.getTitle());
        label.init(item);
        EffectUtil.addLabelEditable(null, container, label, left, top, true);
    }
}
