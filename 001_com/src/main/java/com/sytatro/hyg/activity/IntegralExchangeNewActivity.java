/*
 * Hosts a two-page pager with a tab indicator: page 0 is an ExchangeFragment and page 1 a
 * RecordFragment. A drop-down menu switches both fragments to one of four type codes. initData
 * builds the fragments, passes an optional event_type extra into their arguments, and relabels the
 * tabs for types 1 and 2. Each menu choice does the same steps in order: log an analytics event,
 * overwrite the shared titles array, push it to the adapter, refresh the indicator, dismiss the
 * popup, then send the type code to both fragments. The popup content is inflated once and reused
 * by every PopupWindow that a click creates.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CollectionViewPagerAdapter;
import com.sytatro.hyg.fragment.ExchangeFragment;
import com.sytatro.hyg.fragment.RecordFragment;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.view.ScrollableViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntegralExchangeNewActivity extends
        BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener{

    private ImageView topbar_back;
    private ScrollableViewPager kind_viewPager;//滑动的界面
    private TabPageIndicator kind_TabIndicator;
    private CollectionViewPagerAdapter viewPagerAdapter;
    private List<Fragment> listFragment;
    /**
     * Tab labels, edited in place. Index 0 labels the goods page and index 1 the records page, and
     * every change is re-sent through updateTitle.
     */
    private String[] titles=new String[]{"全部商品","兑换记录"};
    private ImageView iv_choose_kinds;
    /**
     * Holds the menu only while it is showing. It is created on each menu click and reset to null
     * by its dismiss listener.
     */
    private  PopupWindow popup;
    private  View popupView;//popup视图
    private LinearLayout exchange_all_ll;
    private LinearLayout exchange_integral_ll;
    private LinearLayout exchange_huibi_ll;
    private LinearLayout exchange_virtual_ll;
    /**
     * Stays 0 when the intent has no event_type extra. Only 1 and 2 change the initial tab labels.
     */
    private int event_type;
    @Override
    public int getLayout() {
        return R.layout.activity_exchange_list;
    }

    @Override
    public void initUI() {
        topbar_back = (ImageView) findViewById(R.id.topbar_back);
        iv_choose_kinds = (ImageView) findViewById(R.id.iv_choose_kinds);
        kind_TabIndicator = (TabPageIndicator) findViewById(R.id.kind_TabIndicator);
        kind_viewPager = (ScrollableViewPager) findViewById(R.id.kind_viewPager);
        kind_viewPager.setScrollable(true);
        // Inflated once with no parent so that it can be the content of each new PopupWindow. The
        // row listeners bound in initAction stay attached across openings.
        popupView = LayoutInflater.from(this).inflate(
                R.layout.popup_choose_exchange, null);
        exchange_all_ll= (LinearLayout) popupView.findViewById(R.id.exchange_all_ll);
        exchange_integral_ll= (LinearLayout) popupView.findViewById(R.id.exchange_integral_ll);
        exchange_huibi_ll= (LinearLayout) popupView.findViewById(R.id.exchange_huibi_ll);
        exchange_virtual_ll= (LinearLayout) popupView.findViewById(R.id.exchange_virtual_ll);
    }

    @Override
    public void initAction() {
        topbar_back.setOnClickListener(this);
        iv_choose_kinds.setOnClickListener(this);
        // Page events are registered on the indicator, which viewpagerindicator's TabPageIndicator
        // forwards from the pager. onPageSelected relies on this.
        kind_TabIndicator.setOnPageChangeListener(this);
        exchange_all_ll.setOnClickListener(this);
        exchange_integral_ll.setOnClickListener(this);
        exchange_huibi_ll.setOnClickListener(this);
        exchange_virtual_ll.setOnClickListener(this);

    }

    @Override
    public void getRequest() {

    }

    @Override
    public void initData() {
        PushAgent.getInstance(this).onAppStart();

        listFragment=new ArrayList<Fragment>();
        ExchangeFragment exchangeFragment=new ExchangeFragment();
        RecordFragment recordFragment=new RecordFragment();
        // A zero event_type is handled like a missing extra: neither fragment gets arguments. Each
        // fragment gets its own Bundle.
        if(getIntent().hasExtra("event_type")){
            event_type=getIntent().getIntExtra("event_type", 0);
            if(event_type!=0){
                Bundle bundle = new Bundle();
                bundle.putInt("event_type", event_type);
                exchangeFragment.setArguments(bundle);
                Bundle bundle2 = new Bundle();
                bundle2.putInt("event_type", event_type);
                recordFragment.setArguments(bundle2);
            }
        }
        // The casts in onClick, lotteryByScore and exchangeByScore depend on this order: index 0
        // must be the ExchangeFragment and index 1 the RecordFragment.
        listFragment.add(exchangeFragment);
        listFragment.add(recordFragment);
        viewPagerAdapter=new CollectionViewPagerAdapter(getSupportFragmentManager(), listFragment,titles);
        kind_viewPager.setAdapter(viewPagerAdapter);
        kind_viewPager.setCurrentItem(0);
        kind_TabIndicator.setViewPager(kind_viewPager);
        kind_TabIndicator.setClickable(true);
        // Only relabels the tabs and logs the event. The fragments already got the type through
        // their arguments above, so no update or setType call is made here.
        if (event_type==1) {
            HashMap<String, String> map2 = new HashMap<>();
            map2.put("exchange center", "2");
            MobclickAgent.onEvent(this, "exchange center", map2);
            titles[0]="积分兑换";
            titles[1]="兑换记录";
            viewPagerAdapter.updateTitle(titles);
            kind_TabIndicator.notifyDataSetChanged();
        }
        else if (event_type==2) {
            HashMap<String, String> map4 = new HashMap<>();
            map4.put("exchange center", "4");
            MobclickAgent.onEvent(this, "exchange center",map4);
            titles[0]="积分抽奖";
            titles[1]="抽奖记录";
            viewPagerAdapter.updateTitle(titles);
            kind_TabIndicator.notifyDataSetChanged();
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
        // The menu button only applies to page 0. Choosing the records page while spUtil reports
        // no login opens LoginActivity, and the records tab stays selected behind it.
        if(arg0==0){
            iv_choose_kinds.setVisibility(View.VISIBLE);
        }else{
            iv_choose_kinds.setVisibility(View.GONE);
            if(!spUtil.getUserLogined()){
                startActivity(new Intent(this, LoginActivity.class));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.topbar_back:
                finish();
                // Applied right after finish() so that the slide-out animation replaces the
                // default exit transition.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                break;
            case R.id.iv_choose_kinds:
                try{
                    // A new popup is built around the shared popupView on every click. It is 115
                    // dp wide, and the final true makes it focusable so that outside touches and
                    // back can dismiss it.
                    popup = new PopupWindow(popupView, DisplayUtil.dip2px(IntegralExchangeNewActivity.this, 115), 
                            ViewGroup.LayoutParams.WRAP_CONTENT,true);
                    popup.setAnimationStyle(R.style.popup_right);
                    popup.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.popup_bg));
                    // Dropped below the menu button, shifted up by 10 dp.
                    popup.showAsDropDown(view, 0, DisplayUtil.dip2px(IntegralExchangeNewActivity.this, -10));
                    popup.setFocusable(true);
                    popup.setOutsideTouchable(true);
                    popup.update();
                    // Resetting the field lets exchangeByScore and lotteryByScore tell whether a
                    // menu is still open.
                    popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            popup = null;
                        }
                    });
                }catch(Exception e){
                    // If building or showing the popup throws, the stack trace is printed and no
                    // menu appears.
                    e.printStackTrace();
                }
                break;
            // Type code 0 for both fragments. Like the huibi case, this dismisses without a null
            // check; both rows live inside the popup, so popup is set whenever they can be tapped.
            case R.id.exchange_all_ll:
                HashMap<String, String> map1 = new HashMap<>();
                map1.put("exchange center", "1");
                MobclickAgent.onEvent(this, "exchange center",map1);
                titles[0]="全部商品";
                titles[1]="兑换记录";
                viewPagerAdapter.updateTitle(titles);
                kind_TabIndicator.notifyDataSetChanged();
                popup.dismiss();
                ((ExchangeFragment)listFragment.get(0)).update(0, true);
                ((RecordFragment)listFragment.get(1)).setType(0);
                break;
            // Code 1 path; this case and exchange_virtual_ll (code 3) go through helpers that
            // check popup for null.
            case R.id.exchange_integral_ll:
                exchangeByScore();
                break;
            case R.id.exchange_huibi_ll:
                HashMap<String, String> map3 = new HashMap<>();
                map3.put("exchange center", "3");
                MobclickAgent.onEvent(this, "exchange center", map3);
                titles[0]="惠币兑换";
                titles[1]="兑换记录";
                viewPagerAdapter.updateTitle(titles);
                kind_TabIndicator.notifyDataSetChanged();
                popup.dismiss();
                ((ExchangeFragment)listFragment.get(0)).update(2, true);
                ((RecordFragment)listFragment.get(1)).setType(2);
                break;
            case R.id.exchange_virtual_ll://虚拟抽奖
                lotteryByScore();
                break;
            default:
                break;
        }
    }

    private void lotteryByScore(){
        // Type code 3: relabels both tabs and sends code 3 to both fragments. initData does the
        // same relabeling for event_type 2, without the fragment calls.
        HashMap<String, String> map4 = new HashMap<>();
        map4.put("exchange center", "4");
        MobclickAgent.onEvent(this, "exchange center",map4);
        titles[0]="积分抽奖";
        titles[1]="抽奖记录";
        viewPagerAdapter.updateTitle(titles);
        kind_TabIndicator.notifyDataSetChanged();
        if(popup != null) {
            popup.dismiss();
        }
        ((ExchangeFragment)listFragment.get(0)).update(3, true);
        ((RecordFragment)listFragment.get(1)).setType(3);
    }

    /**
     *  积分兑换
     */
    private void exchangeByScore(){
        // Type code 1 for both fragments. initData does the same relabeling for event_type 1.
        HashMap<String, String> map2 = new HashMap<>();
        map2.put("exchange center", "2");
        MobclickAgent.onEvent(this, "exchange center", map2);
        titles[0]="积分兑换";
        titles[1]="兑换记录";
        viewPagerAdapter.updateTitle(titles);
        kind_TabIndicator.notifyDataSetChanged();
        if(popup != null){
            popup.dismiss();
        }
        ((ExchangeFragment)listFragment.get(0)).update(1, true);
        ((RecordFragment)listFragment.get(1)).setType(1);
    }
}
