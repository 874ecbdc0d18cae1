/*
 * Shows the user's coupons in two tabs, each a CouponsFragment told which list to load by a "type"
 * argument. initData builds the fragments, hands them with the tab titles to a
 * CollectionViewPagerAdapter and links the tab strip to the pager, and getRequest is empty.
 */
package com.sytatro.hyg.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CollectionViewPagerAdapter;
import com.sytatro.hyg.fragment.CouponsFragment;

import java.util.ArrayList;
import java.util.List;

public class CouponsActivity extends BaseFragmentActivity {

    private ImageView topbar_left_iv;
    /**
     * The length of this array sets how many tab pages initData creates, and each title labels the
     * matching tab.
     */
    private final String[] titles = new String[]{"可用优惠券", "历史优惠券"};
    private TabLayout coupons_tab_indicator;
    private ViewPager coupons_viewpager;

    @Override
    public int getLayout() {
        return R.layout.activity_my_coupons;
    }

    @Override
    public void initUI() {

        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        coupons_tab_indicator = (TabLayout) findViewById(R.id.coupons_tab_indicator);
        coupons_viewpager = (ViewPager) findViewById(R.id.coupons_viewpager);

        topbar_name_tv.setText("优惠券");

    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {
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

        List<Fragment> fragments = new ArrayList<>();

        for (int i = 0; i < titles.length; i++) {
            CouponsFragment fragment = new CouponsFragment();
            Bundle bundle = new Bundle();
            // The first tab gets type 1 and the second type 2, following the order of titles.
            bundle.putInt("type", i + 1);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        CollectionViewPagerAdapter viewPagerAdapter = new CollectionViewPagerAdapter(getSupportFragmentManager(), fragments, titles);
        coupons_viewpager.setAdapter(viewPagerAdapter);
        coupons_viewpager.setCurrentItem(0);
        // With two pages, a limit of 2 keeps both fragments alive while switching tabs.
        coupons_viewpager.setOffscreenPageLimit(2);
        coupons_tab_indicator.setupWithViewPager(coupons_viewpager);
        // Runs after setupWithViewPager and builds the tabs from the adapter titles again.
        coupons_tab_indicator.setTabsFromPagerAdapter(viewPagerAdapter);
    }
}
