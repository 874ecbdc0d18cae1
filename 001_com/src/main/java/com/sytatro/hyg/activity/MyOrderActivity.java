/*
 * Shows the user's orders as six tabbed pages, one order-list fragment per status filter, in a
 * ViewPager with a sliding tab strip. initUI finds the views, and initAction and initData both use
 * them, so initUI must run first. The page listener set in initAction indexes the fragments list
 * that initData builds. Results from other screens and new intents carrying a payment state either
 * update the fragment on the current page or switch pages, always treating the pager position as
 * the index into fragments.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.OrderPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.fragment.OrderFragment;
import com.sytatro.hyg.jbean.ProductData;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.view.SlidingTabLayout;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的订单
 */
public class MyOrderActivity extends BaseFragmentActivity {

    /**
     * Page to open first; stays 0 unless the launching intent carries a currentItem extra.
     */
    private int currentItem;
    private ImageView topbar_left_iv;
    private TextView topbar_right_tv;
    private List<Fragment> fragments;
    private SlidingTabLayout order_TabIndicator;
    private ViewPager order_viewPager;

    @Override
    public int getLayout() {
        return R.layout.activity_my_order;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
        topbar_right_tv = (TextView) findViewById(R.id.topbar_right_tv);
        topbar_name_tv.setText("我的订单");
        topbar_right_tv.setText("淘宝订单");
        topbar_right_tv.setVisibility(View.VISIBLE);
        order_TabIndicator = (SlidingTabLayout) findViewById(R.id.order_TabIndicator);
        order_viewPager= (ViewPager) findViewById(R.id.order_viewpager);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        topbar_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Records an analytics event under the "person center" key with value "6" before
                // handing off to ALiBaiChuanUtil's order page.
                Map<String, String> map = new HashMap<String, String>();
                map.put("person center", "6");
                MobclickAgent.onEvent(MyOrderActivity.this, "person center", map);

                ALiBaiChuanUtil.showMyOrdersPage(MyOrderActivity.this);
            }
        });
        order_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            // Refreshes the fragment of the newly selected page, found by the pager's current item
            // and passed the position i, which is a tab index and not the order type in the
            // fragment's arguments.
            @Override
            public void onPageSelected(int i) {
                ((OrderFragment)fragments.get(order_viewPager.getCurrentItem())).updateAdapterByRefresh(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();

        titles.add("全  部");
        titles.add("待付款");
        titles.add("待发货");
        titles.add("待收货");
        titles.add("待评价");
        titles.add("退换货");
        // Tab position maps to the "type" argument as 0→0, 1→1, 2→5, 3→2, 4→3, 5→4, so the third
        // tab uses type 5 and the later tabs are shifted down by one.
        for (int i = 0; i < 6; i++) {
            OrderFragment fragment = new OrderFragment();
            final Bundle bundle = new Bundle();
            if (i < 2) {
                bundle.putInt("type", i);
            } else if (i == 2) {
                bundle.putInt("type", 5);
            } else if (i > 2) {
                bundle.putInt("type", i - 1);
            }
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }

        if (getIntent().hasExtra("currentItem")) {
            currentItem = getIntent().getIntExtra("currentItem", 0);
        }
        HygApplication.getInstance().setHasSign(false);
        OrderPagerAdapter pagerAdapter = new OrderPagerAdapter(getSupportFragmentManager(), titles, fragments);
        order_viewPager.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page retained while off screen, so switching
        // tabs does not tear pages down.
        order_viewPager.setOffscreenPageLimit(fragments.size());
        order_viewPager.setCurrentItem(currentItem);

        order_TabIndicator.setTabTitleTextSize(13);
        order_TabIndicator.setTitleTextColor(getResources().getColor(R.color.txtColor_Red), getResources().getColor(R.color.accountTxtcolor));
        order_TabIndicator.setSelectedIndicatorColors(getResources().getColor(R.color.txtColor_Red));
        order_TabIndicator.setDistributeEvenly(true);
        order_TabIndicator.setViewPager(order_viewPager);
    }

    /**
     * requestCode and resultCode are ignored; only the returned extras matter. isdelete triggers
     * updateAdapterByDel. Otherwise, with orderdata present, isneedrefresh true reloads the
     * current page, and isneedupdate true passes the ProductData to the fragment only when refresh
     * is false. Any exception, such as a failed cast, is printed and swallowed.
     */
    @Override
    protected void onActivityResult( int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (data != null) {
                if (data.hasExtra("isdelete")) {
                    ((OrderFragment)fragments.get(order_viewPager.getCurrentItem())).updateAdapterByDel();
                } else if (data.hasExtra("orderdata")) {
                    boolean refesh = false;
                    if (data.hasExtra("isneedrefresh")) {
                        refesh = data.getBooleanExtra("isneedrefresh", false);
                    }
                    boolean update = false;
                    if (data.hasExtra("isneedupdate")) {
                        update = data.getBooleanExtra("isneedupdate", false);
                    }
                    if (refesh) {
                        ((OrderFragment)fragments.get(order_viewPager.getCurrentItem())).updateAdapterByRefresh(order_viewPager.getCurrentItem());
                    } else if (update) {
                        // A null order object skips the update.
                        ProductData productData = (ProductData) data.getSerializableExtra("orderdata");
                        if (productData != null) {
                            ((OrderFragment)fragments.get(order_viewPager.getCurrentItem())).updateAdapter(productData);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent( Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return this new intent, so the extras read below come from it.
        setIntent(intent);
        Intent data = getIntent();
        if (data.hasExtra("paystate")) {
            setPanelSlideable(true);
            int paystate = data.getIntExtra("paystate", 0);
            // paystate 1 opens tab 2 (type 5); any other value opens tab 1 (type 1).
            if (paystate == 1) {
                order_viewPager.setCurrentItem(2);
            } else {
                order_viewPager.setCurrentItem(1);
            }
        }
    }
}
