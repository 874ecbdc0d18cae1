/*
 * Base for the pop-up activities. onCreate sets the layout from getLayout, then calls initUI,
 * initAction and initData in that order, so the last two may use views found in initUI. If the
 * layout contains progress_rl, it also wires a network-settings button and a retry area that shows
 * the loading bar and calls getRequest. Any exception during setup finishes the activity.
 */
package com.sytatro.hyg.activity.pop;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SharePreferenceUtil;
import com.umeng.message.PushAgent;

public abstract class BasePopActivity extends Activity {

    /**
     * Preferences helper from the application, assigned after initUI, so it is still null inside
     * initUI.
     */
    protected SharePreferenceUtil spUtil;
    private RelativeLayout noweb_rl;
    private RelativeLayout catalogue_loading_bar_rl;

    public abstract void initUI();

    public abstract int getLayout();

    public abstract void initAction();

    public abstract void initData();

    public abstract void getRequest();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(getLayout());
            initUI();

            spUtil = HygApplication.getInstance().getSpUtil();

            // The progress views are optional. Layouts without progress_rl skip this wiring, and
            // the two view fields stay null.
            RelativeLayout progress_rl = (RelativeLayout) findViewById(R.id.progress_rl);
            if (progress_rl != null) {
                catalogue_loading_bar_rl = (RelativeLayout) findViewById(R.id.catalogue_loading_bar_rl);
                noweb_rl = (RelativeLayout) findViewById(R.id.noweb_rl);
                Button goSetting_btn = (Button) findViewById(R.id.goSetting_btn);
                goSetting_btn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        NetUtils.openSetting(BasePopActivity.this);
                    }
                });
                LinearLayout web_sucks_ll = (LinearLayout) findViewById(R.id.web_sucks_ll);
                web_sucks_ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loading();
                        getRequest();
                    }
                });
            }

            initAction();
            initData();
            // Runs only when every step above succeeded, since an earlier exception jumps to the
            // catch.
            PushAgent.getInstance(this).onAppStart();
        } catch (Exception e1) {
            e1.printStackTrace();
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reached only from the retry listener, which exists only when progress_rl was found, so both
     * views are set by then.
     */
    private void loading() {
        catalogue_loading_bar_rl.setVisibility(View.VISIBLE);
        noweb_rl.setVisibility(View.INVISIBLE);
    }
}
