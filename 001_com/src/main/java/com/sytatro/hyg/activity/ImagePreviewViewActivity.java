/*
 * Full-screen pager for browsing images, opened at a given index, with a position/total counter.
 * onCreate reads the paths, a network-or-local flag and the starting index from the intent. It
 * gives these to AlbumViewPager and its inner adapter, then updates the counter whenever the page
 * changes.
 */
package com.sytatro.hyg.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.view.AlbumViewPager;

import java.util.List;

/**
 * 大图查看界面
 *
 */
public class ImagePreviewViewActivity extends Activity {
    private TextView tv_photo_count;
    private AlbumViewPager albumviewpager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_preview);
        ImageView iv_back = ((ImageView) findViewById(R.id.iv_back));
        tv_photo_count = (TextView) findViewById(R.id.tv_photo_count);
        albumviewpager =  ((AlbumViewPager) findViewById(R .id.albumviewpager));

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Without imagePaths the screen finishes, but the setup below still runs with a null list,
        // so the counter shows a total of 0.
        List<String> imagePaths = null;
        if (getIntent().hasExtra("imagePaths")) {
            imagePaths = getIntent().getStringArrayListExtra("imagePaths");
        }else{
            finish();
        }
        boolean fromNet = false;
        if (getIntent().hasExtra("fromNet"))
            fromNet = getIntent().getBooleanExtra("fromNet", false);
        // The source flag is set before the adapter is created below.
        albumviewpager.setImgResourse(fromNet);
        int count = 0;
        if (getIntent().hasExtra("count")) {
            count = getIntent().getIntExtra("count", 0);
        }
        // count is 0-based and shown 1-based; for example, count 2 with five paths shows 3/5.
        tv_photo_count.setText((count + 1) + "/" + (imagePaths != null ? imagePaths.size() : 0));
        albumviewpager.setAdapter(albumviewpager.new ViewPagerAdapter(imagePaths));
        albumviewpager.setCurrentItem(count);
        albumviewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // The counter total comes from the adapter's item count.
                if (albumviewpager.getAdapter() != null) {
                    String text = position + 1 + "/" + albumviewpager.getAdapter().getCount();
                    tv_photo_count.setText(text);
                } else {
                    tv_photo_count.setText("0/0");
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
}
