/*
 * Shows a three-page first-run guide in a ViewPager and leaves it for the Appstart screen once the
 * user taps any page or drags leftward on the last page. onCreate builds the pages first and then
 * attaches listeners to them. It then sends a device report and starts the push agent. The pages
 * are kept in fields because initAction needs the same instances that initUI passed to the
 * adapter.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.SplashPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.Logs;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开机引导页
 */
public class SplashActivity extends AppCompatActivity	{

    private final String TAG = getClass().getSimpleName();
    private View splash01,splash02,splash03;

    /**
     * The press position is kept across calls of the touch listener so each later move event can
     * be measured against it; the move fields only hold the latest sample.
     */
    private float downX,downY,moveX,moveY;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_layout);
        // initUI must run before initAction, since the listeners are attached to the page views it
        // inflates; swapping them would leave those fields null.
        initUI();
        initAction();
        initData();
    }

    @SuppressLint("InflateParams")
    private void initUI() {
        List<View> views = new ArrayList<>();
        ViewPager splashViewPager = (ViewPager) findViewById(R.id.splashViewPager);
        // Each page is inflated with no parent and handed to the adapter as a list.
        splash01 = LayoutInflater.from(this).inflate(R.layout.splash_v1, null);
        splash02 = LayoutInflater.from(this).inflate(R.layout.splash_v2, null);
        splash03= LayoutInflater.from(this).inflate(R.layout.splash_v3, null);
        views.add(splash01);
        views.add(splash02);
        views.add(splash03);

        SplashPagerAdapter pagerAdapter = new SplashPagerAdapter(views);
        splashViewPager.setAdapter(pagerAdapter);
        splashViewPager.setCurrentItem(0);
    }

    private void initAction() {
        splash01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipMove();
            }
        });
        splash02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipMove();
            }
        });
        splash03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                skipMove();
            }
        });
        // Only the last page watches drags, so a leftward swipe there ends the guide.
        splash03.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        moveX = event.getX();
                        moveY = event.getY();

                        // Example: a press at (300, 500) and a move to (200, 520) give deltaX -100
                        // and deltaY 20. The horizontal part dominates and is negative, so the
                        // guide is skipped. A rightward or mostly vertical drag does nothing.
                        float deltaX = moveX - downX;
                        float deltaY = moveY - downY;
                        Logs.e(TAG,"deltaX-->"+deltaX+"deltaY-->"+deltaY);

                        // 向左横向滑动时跳过引导页
                        if (Math.abs(deltaX) > Math.abs(deltaY)) {
                            if (deltaX < 0) {
                                skipMove();
                            }
                        }
                        break;

                    case MotionEvent.ACTION_UP:
                        break;

                    default:
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs and a plain tap on this page still reaches its click listener.
                return false;
            }
        });
    }

    private void getRequest() {
        String type;
        // The report marks an emulator with type "1" and a real device with "0".
        if(DeviceUtil.isEmulator(this)) {
            type = "1";
        } else {
            type = "0";
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("device_no",DeviceUtil.getDeviceInfo(this));
            jsonObject.put("platform","android");
            jsonObject.put("type",type);
            jsonObject.put("model", android.os.Build.MODEL);
        } catch (JSONException e) {
            // A failed put is only printed; the object is still posted with whatever fields went
            // in before it.
            e.printStackTrace();
        }
        AsyncPost asyncPost = new AsyncPost();
        asyncPost.postRequest(this,URLConfig.getTransPath("HELPER_DEVICE"),jsonObject.toString(),null,-1,false,false);
    }

    private void initData() {
        getRequest();
        PushAgent pushAgent = PushAgent.getInstance(this);
        pushAgent.onAppStart();
    }

    /**
     * Records under the current version that the guide was shown, then opens Appstart. finish()
     * drops this screen from the back stack so Back does not return to it. Later moves of the
     * same drag find the screen finishing and open nothing more.
     */
    private void skipMove() {
        if (isFinishing()) {
            return;
        }
        HygApplication.getInstance().getSpUtil().setShowedNewSplash(DeviceUtil.getVersion(this),true);
        startActivity(new Intent(this, Appstart.class));
        finish();
    }
}
