/*
 * Shows one full-width picture under a top bar whose back arrow closes the screen, sizing the
 * picture's view so the image keeps its proportions. onCreate binds the views and the click
 * listener, then reads the image's size before it sets the image.
 */
package com.sytatro.hyg.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;

public class GetHBStepActivity extends Activity implements View.OnClickListener{
    private TextView topbar_name_tv;
    private ImageView topbar_back;
    private ImageView iv_step_content;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gethb_step);
        DisplayUtil.setDarkMode(this, true);
        initView();
        initAction();
        // Bounds-only decode: the image's width and height are read into options without
        // allocating pixels, so the view can be sized before the image is set.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeResource(getResources(), R.mipmap.new_user_gift_introduce,options);
        int w = options.outWidth;
        int h = options.outHeight;
        options.inJustDecodeBounds = false;
        LinearLayout.LayoutParams paramss = (LinearLayout.LayoutParams) iv_step_content.getLayoutParams();
        paramss.width = HygApplication.getInstance().width;
        // The image height is scaled by screen width / image width and rounded up. For example, a
        // width of 1080 and a 720x1600 image give 1080/720*1600 = 2400 px. The screen width is
        // read from the application singleton's width field.
        paramss.height = (int) Math.ceil((float)HygApplication.getInstance().width/w*h);
        iv_step_content.setLayoutParams(paramss);
        iv_step_content.setImageResource(R.mipmap.new_user_gift_introduce);
    }

    private void initView() {
        topbar_back = (ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("新人礼");
        iv_step_content = (ImageView) findViewById(R.id.iv_step_content);
    }
    private void initAction() {
        topbar_back.setOnClickListener(this);
    }
    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            // The back arrow is the only view with a click listener, so it is the only case here.
            case R.id.topbar_left_iv:
                finish();
                break;
        }
    }
}
