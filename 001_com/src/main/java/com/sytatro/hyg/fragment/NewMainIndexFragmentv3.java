/*
 * Builds the shop's home screen: a scrolling two-column product list whose header holds
 * promotional sections such as banners, a menu grid, picture modules, a countdown-driven
 * three-product strip, shop cards, an activity pager and a row of category tabs. Everything comes
 * from one encrypted GET to URLConfig.INDEX in getGoodsList. A response rebuilds the header
 * sections only while isRefresh is set, and it always adds the returned page of products to
 * dataList. Pull-to-refresh, onComplet and the countdown's onComplete reset the shared paging
 * state the same way. Load-more raises currentpage, a category tap resets it, and every failure
 * lowers it again. initView must run before initAction and initData, because both use the views it
 * looks up. Taps are logged through MobclickAgent and opened through
 * ALiBaiChuanUtil.toUIByEventType.
 */
package com.sytatro.hyg.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.huewu.pla.lib.internal.PLA_AbsListView.OnScrollListener;
import com.huewu.pla.lib.internal.PLA_AdapterView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.CaptureActivity;
import com.sytatro.hyg.activity.CategoryActivity;
import com.sytatro.hyg.activity.LoginActivity;
import com.sytatro.hyg.activity.MsgTypeListActivity;
import com.sytatro.hyg.activity.NewMainActivity;
import com.sytatro.hyg.activity.SearchActivity;
import com.sytatro.hyg.adapter.IndexGoodsAdapter;
import com.sytatro.hyg.adapter.IndexGridMenuAdapter;
import com.sytatro.hyg.adapter.SplashPagerAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.NewIndexBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.AutoScrollSwitcher;
import com.sytatro.hyg.view.AutoScrollViewPager;
import com.sytatro.hyg.view.AutoScrollViewPager.OnPageClickListener;
import com.sytatro.hyg.view.BadgeView;
import com.sytatro.hyg.view.CircleIndicator;
import com.sytatro.hyg.view.CountDownTimerLinearLayout;
import com.sytatro.hyg.view.GridViewInScrollView;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.maxwin.view.XListView;
import me.maxwin.view.XListView.IXListViewListener;

public class NewMainIndexFragmentv3 extends BaseFragment implements
        OnClickListener, OnCompeletCallBack {

    /**
     * Inflated once in initView and added to the list as a header, so every section found through
     * it scrolls with the products instead of staying fixed like the top bar in mianView.
     */
    private View headerView;
    private RelativeLayout rl_index_banner, rl_index_activity_banner, rl_product_count, nodata_relative;
    private LinearLayout ll_top_hint, ll_viewpager_container, ll_category_content, ll_index_discovery,
            ll_gathermod_container, ll_gathodmod_add, ll_root, ll_fashion_content, ll_new_moudle_container,
            ll_new_moudle, ll_ms_layout, ll_shop_info, ll_shop_info_container;
    private TextView tv_current_count, tv_total_count, tv_index_search;
    private ViewPager recomend_viewpager;
    private XListView recyclerview;
    private RadioGroup index_radios_category;
    private GridViewInScrollView index_grid_menu;
    private AutoScrollViewPager autoScrollViewPager, index_activity_viewpager;
    private CircleIndicator viewpager_indicator, index_activity_viewpager_indicator;
    private AutoScrollSwitcher discovery_switcher;
    private ResizableImageView img_jrtj, img_tssp, img_sjzb, img_99by;
    private ImageView iv_index_msg, index_topbar_catalogue_iv, index_topbar_scan_iv, backToTop;
    private View divider_01, divider_02, divider_03, divider_04;
    private View view_ms_divider1, view_ms_divider2;
    private SimpleDraweeView iv_ms_img1, iv_ms_img2, iv_ms_img3;
    private TextView tv_ms_title1, tv_ms_title2, tv_ms_title3;
    private TextView tv_ms_oprice1, tv_ms_oprice2, tv_ms_oprice3;
    private TextView tv_ms_cprice1, tv_ms_cprice2, tv_ms_cprice3;
    private CountDownTimerLinearLayout countdown_layout;

    private IndexGridMenuAdapter menuAdapter;
    private IndexGoodsAdapter goodsListAdapter;
    /**
     * Layout params of recomend_viewpager. They are captured in initActivityData and then changed
     * in place by onPageSelected, so both places edit the same object. Null until activity data
     * has arrived once.
     */
    private LinearLayout.LayoutParams params;

    /**
     * Item lists of the header sections from the latest refresh response; each stays null until
     * its section arrives enabled. sort_gathodmod is modules reordered by each item's sort value,
     * and click handlers index straight into these lists.
     */
    private List<NewProduct> banners, subBanners, modules, menus, new_module_info, ms_info,
            sort_gathodmod, discover_info, categorys, activity_info, ad_info, shop_info;
    /**
     * Ids given to the category radio buttons, in the same order as categorys. Index i holds 100 +
     * i, which is how the checked-change listener maps a checked id back to a category.
     */
    private List<Integer> radioIds = new ArrayList<Integer>();
    private List<String> bannerimgs = new ArrayList<String>();
    private List<String> subbannerimgs = new ArrayList<String>();
    /**
     * Titles of the search keywords from the last refresh. The first one becomes the search box
     * hint, and the whole list is passed to SearchActivity.
     */
    private ArrayList<String> hotkeys;

    /**
     * Page number of the product request. Load-more raises it before asking, and every failure
     * path lowers it again, so after a failure it names the last page that actually arrived.
     */
    private int currentpage = 1;
    /**
     * margin is 7dp in pixels and is the unit for every activity pager margin. startX is the
     * touch-down x on that pager, activityNum is its page count (at most 10), and ll_root_height
     * is the last measured height of the header root.
     */
    private int radioCheckedId, totalCount, totalPage = 1, margin, startX, activityNum, ll_root_height;
    /**
     * isRefresh makes the next successful response rebuild the header and replace the list.
     * isSetParent and isSubSetParent record whether each banner indicator has been bound once.
     * isAdd is true while the category radios sit in the header, not pinned in ll_top_hint.
     * isChangeCategory tells the response to clear old products first.
     */
    private boolean isRefresh = true, isSetParent = false, isSubSetParent = false, isAdd = true,
            isShowDivider, isChangeCategory, isShowNewMoudleDivider;

    /**
     * category_id is sent with every product request, and each reset path sets it back to "0".
     * block8Sn is the selected category's sn and is only used in analytics maps.
     */
    private String category_id = "0", block8Sn = "";
    private NewMainActivity activity;

    /**
     * The same list object is handed to goodsListAdapter, so every change here must be followed by
     * notifyDataSetChanged for the grid to match.
     */
    private ArrayList<NewProduct> dataList = new ArrayList<NewProduct>();

    /**
     * block8Position is the 1-based position of the selected category tab, used in analytics.
     * msPosition is the index into ms_info that the countdown strip shows now, so that strip taps
     * open the entry the user sees.
     */
    private int block8Position = 1, msPosition;

    /**
     * Count badge on the message icon. It is null until initData creates it, and setNewMsgNum
     * checks for that.
     */
    private BadgeView newMsgDot;

    @Override
    public int getMianLayout() {
        // Inflated by the base class as mianView, which initView searches for the top bar, the
        // list and the overlays.
        return R.layout.index_layout;
    }

    /**
     * Looks up the fixed top bar and the list in mianView, inflates the list header, and calls one
     * init method per header section. Those methods only find views and attach listeners; content
     * is added later when getGoodsList gets a response.
     */
    @SuppressLint("InflateParams")
    @Override
    public void initView() {
        activity = (NewMainActivity) getActivity();
        // Base spacing for the activity pager. At a density of 3.0 this is 21px, so its side
        // margins range from 21px to 105px.
        margin = DisplayUtil.dip2px(activity, 7);
        recyclerview = (XListView) mianView.findViewById(R.id.x_listview);
        // Two columns of products. Item clicks treat positions below 2 as non-product rows and
        // subtract 2 to reach dataList.
        recyclerview.setColumnNumber(2);
        backToTop = (ImageView) mianView.findViewById(R.id.backToTop);
        rl_product_count = (RelativeLayout) mianView.findViewById(R.id.rl_product_count);
        tv_current_count = (TextView) mianView.findViewById(R.id.tv_current_count);
        tv_total_count = (TextView) mianView.findViewById(R.id.tv_total_count);
        index_topbar_catalogue_iv = (ImageView) mianView.findViewById(R.id.index_topbar_catalogue_iv);
        iv_index_msg = (ImageView) mianView.findViewById(R.id.iv_index_msg);
        index_topbar_scan_iv = (ImageView) mianView.findViewById(R.id.index_topbar_scan_iv);
        RelativeLayout index_topbar_rl = (RelativeLayout) mianView.findViewById(R.id.index_topbar_rl);
        tv_index_search = (TextView) mianView.findViewById(R.id.tv_index_search);
        // From API 19 on, the top bar gets a top margin equal to the status bar height, so it sits
        // below the status bar. The pinning math in onScroll subtracts that same height.
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) index_topbar_rl.getLayoutParams();
            params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
            index_topbar_rl.setLayoutParams(params);
        }
        // Load-more starts enabled. getGoodsList turns it off once the last page arrives, and
        // onLoadMore turns it off when no pages remain.
        recyclerview.setPullLoadEnable(true);
        goodsListAdapter = new IndexGoodsAdapter(activity, dataList);
        // Every section lookup below goes through headerView, so the section init calls must stay
        // after this inflate.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.index_header_view, null);
        recyclerview.addHeaderView(headerView);
        nodata_relative = (RelativeLayout) headerView.findViewById(R.id.nodata_relative);
        ll_root = (LinearLayout) headerView.findViewById(R.id.ll_root);
        // ll_top_hint lives in mianView, outside the scrolling list. It is the fixed spot the
        // category radios move into once their header slot scrolls under the top bar.
        ll_top_hint = (LinearLayout) mianView.findViewById(R.id.ll_top_hint);
        initBannerView();
        initMenuGridView();
        initDiscoveryView();
        initGathodmodView();
        initActBannerView();
        initRadioGroup();
        initRecomendView();
        initFashionView();
        initNewMoudle();
        initMSLayout();
        initUDLayout();
        // The adapter is set last, after addHeaderView, and it shares dataList, which is still
        // empty at this point.
        recyclerview.setAdapter(goodsListAdapter);
    }

    /**
     * Finds the shop-card section. Its cards are built by initShopInfoData on each refresh.
     */
    private void initUDLayout() {
        ll_shop_info = (LinearLayout) headerView.findViewById(R.id.ll_shop_info);
        ll_shop_info_container = (LinearLayout) headerView.findViewById(R.id.ll_shop_info_container);
    }

    /**
     * Finds the three-product strip and its countdown. It registers this fragment for taps on the
     * strip's images and on its "more" text, and strikes through the three original prices.
     */
    private void initMSLayout() {
        ll_ms_layout = (LinearLayout) headerView.findViewById(R.id.ll_ms_layout);
        TextView tv_ms_more = (TextView) headerView.findViewById(R.id.tv_ms_more);
        countdown_layout = (CountDownTimerLinearLayout) headerView.findViewById(R.id.countdown_layout);
        iv_ms_img1 = (SimpleDraweeView) headerView.findViewById(R.id.iv_ms_img1);
        iv_ms_img2 = (SimpleDraweeView) headerView.findViewById(R.id.iv_ms_img2);
        iv_ms_img3 = (SimpleDraweeView) headerView.findViewById(R.id.iv_ms_img3);
        tv_ms_title1 = (TextView) headerView.findViewById(R.id.tv_ms_title1);
        tv_ms_title2 = (TextView) headerView.findViewById(R.id.tv_ms_title2);
        tv_ms_title3 = (TextView) headerView.findViewById(R.id.tv_ms_title3);
        tv_ms_cprice1 = (TextView) headerView.findViewById(R.id.tv_ms_cprice1);
        tv_ms_cprice2 = (TextView) headerView.findViewById(R.id.tv_ms_cprice2);
        tv_ms_cprice3 = (TextView) headerView.findViewById(R.id.tv_ms_cprice3);
        tv_ms_oprice1 = (TextView) headerView.findViewById(R.id.tv_ms_oprice1);
        tv_ms_oprice2 = (TextView) headerView.findViewById(R.id.tv_ms_oprice2);
        tv_ms_oprice3 = (TextView) headerView.findViewById(R.id.tv_ms_oprice3);
        view_ms_divider1 = headerView.findViewById(R.id.view_ms_divider1);
        view_ms_divider2 = headerView.findViewById(R.id.view_ms_divider2);
        tv_ms_more.setOnClickListener(NewMainIndexFragmentv3.this);
        iv_ms_img1.setOnClickListener(NewMainIndexFragmentv3.this);
        iv_ms_img2.setOnClickListener(NewMainIndexFragmentv3.this);
        iv_ms_img3.setOnClickListener(NewMainIndexFragmentv3.this);
        tv_ms_oprice1.getPaint().setAntiAlias(true);
        // setFlags replaces the whole flag set, so anti-aliasing is passed again in the same mask;
        // otherwise the earlier setAntiAlias call would be lost.
        tv_ms_oprice1.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_ms_oprice2.getPaint().setAntiAlias(true);
        tv_ms_oprice2.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        tv_ms_oprice3.getPaint().setAntiAlias(true);
        tv_ms_oprice3.getPaint().setFlags(
                Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        // The countdown drives the strip after data arrives: onNext shows another ms_info entry,
        // and onComplete reloads the whole screen.
        countdown_layout.setOnSwitchCompleteListener(onSwitchCompleteListener);
    }

    /**
     * Finds the paired-image section that initNewMoudleInfo fills.
     */
    private void initNewMoudle() {
        ll_new_moudle = (LinearLayout) headerView.findViewById(R.id.ll_new_moudle);
        ll_new_moudle_container = (LinearLayout) headerView.findViewById(R.id.ll_new_moudle_container);
    }

    /**
     * Finds the row that initAdInfoData fills with square ad tiles.
     */
    private void initFashionView() {
        ll_fashion_content = (LinearLayout) headerView.findViewById(R.id.ll_fashion_content);
    }

    /**
     * Rebuilds the shop cards from shop_info. Entries that are null or have no products are
     * skipped. Each other entry gets a banner picture, up to five product tiles and one "see all"
     * tile. The container is emptied first, so repeated refreshes don't stack cards. index1 is the
     * index into shop_info, not into the visible cards, so taps still resolve to the right entry
     * when some are skipped. Any exception is printed, and the cards built so far stay shown.
     */
    private void initShopInfoData() {
        try {
            ll_shop_info_container.removeAllViews();
            for (int i = 0; i < shop_info.size(); i++) {
                if (shop_info.get(i) == null || shop_info.get(i).getProducts() == null || shop_info.get(i).getProducts().size() == 0)
                    continue;
                final int index1 = i;
                View convertView = LayoutInflater.from(activity).inflate(R.layout.adapter_ud_item, null);
                SimpleDraweeView iv_ud_img = (SimpleDraweeView) convertView.findViewById(R.id.iv_ud_img);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_ud_img.getLayoutParams();
                // The banner is 340/750 of the screen width, the same ratio as the main banner.
                // For a 1080px screen: 1080 * 340 / 750 = 489 with integer division.
                params.height = HygApplication.getInstance().width * 340 / 750;
                iv_ud_img.setLayoutParams(params);
                if (!StringUtil.isEmpty(shop_info.get(i).getPic_url()))
                    iv_ud_img.setImageURI(Uri.parse(shop_info.get(i).getPic_url()));
                LinearLayout ll_ud_item_container = (LinearLayout) convertView.findViewById(R.id.ll_ud_item_container);
                if (shop_info.get(i).getProducts() != null) {
                    int count;
                    // Caps the tiles at five. An entry with 8 products gets 5 product tiles plus
                    // the "see all" tile, so 6 children.
                    if (shop_info.get(i).getProducts().size() > 5) {
                        count = 5;
                    } else {
                        count = shop_info.get(i).getProducts().size();
                    }
                    // Runs one extra pass: when j equals count, the "see all" tile is added
                    // instead of a product.
                    for (int j = 0; j < count + 1; j++) {
                        final int index2 = j;
                        if (j < count) {
                            View view = LayoutInflater.from(activity).inflate(R.layout.layout_ud_container_item, null);
                            SimpleDraweeView img = (SimpleDraweeView) view.findViewById(R.id.iv_ud_item_pic);
                            TextView tv_name = (TextView) view.findViewById(R.id.tv_ud_item_name);
                            TextView tv_cprice = (TextView) view.findViewById(R.id.tv_ud_item_cprice);
                            TextView tv_oprice = (TextView) view.findViewById(R.id.tv_ud_item_oprice);
                            if (!StringUtil.isEmpty(shop_info.get(i).getProducts().get(j).getPic_url()))
                                img.setImageURI(Uri.parse(shop_info.get(i).getProducts().get(j).getPic_url()));
                            tv_name.setText(shop_info.get(i).getProducts().get(j).getTitle());
                            tv_cprice.setText("¥" + StringUtil.formatPrice(shop_info.get(i).getProducts().get(j).getC_price()));
                            tv_oprice.getPaint().setAntiAlias(true);
                            tv_oprice.getPaint().setFlags(
                                    Paint.STRIKE_THRU_TEXT_FLAG
                                            | Paint.ANTI_ALIAS_FLAG);
                            tv_oprice.setText("¥" + StringUtil.formatPrice(shop_info.get(i).getProducts().get(j).getO_price()));
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    // Logged position is "shop-product", both 1-based. The third
                                    // product of the second card logs "2-3".
                                    map.put("position", String.valueOf((index1 + 1) + "-" + (index2 + 1)));
                                    map.put("sn", shop_info.get(index1).getProducts().get(index2).getSn());
                                    MobclickAgent.onEvent(activity, "block13", map);

                                    // Product tiles pass true. Taps on the whole shop (banner and
                                    // "see all") pass false. What the flag changes is decided
                                    // inside ALiBaiChuanUtil.
                                    ALiBaiChuanUtil.toUIByEventType(activity, shop_info.get(index1).getProducts().get(index2), true);
                                }
                            });
                            ll_ud_item_container.addView(view);
                        } else {
                            View view = LayoutInflater.from(activity).inflate(R.layout.layout_ud_container_more, null);
                            LinearLayout ll_more = (LinearLayout) view.findViewById(R.id.ll_ud_see_all);
                            ll_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> map = new HashMap<String, String>();
                                    // "-99" marks a tap on the shop as a whole, not on one product
                                    // slot. The banner handler below logs the same value.
                                    map.put("position", String.valueOf(index1 + 1) + "-99");
                                    map.put("sn", shop_info.get(index1).getSn());
                                    MobclickAgent.onEvent(activity, "block13", map);

                                    ALiBaiChuanUtil.toUIByEventType(activity, shop_info.get(index1), false);
                                }
                            });
                            ll_ud_item_container.addView(view);
                        }
                    }
                }
                // The banner picture opens the same target and logs the same event as the "see
                // all" tile.
                iv_ud_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("position", String.valueOf(index1 + 1) + "-99");
                        map.put("sn", shop_info.get(index1).getSn());
                        MobclickAgent.onEvent(activity, "block13", map);

                        ALiBaiChuanUtil.toUIByEventType(activity, shop_info.get(index1), false);
                    }
                });
                ll_shop_info_container.addView(convertView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the strip from the first ms_info entry. The countdown is released before it gets new
     * data, so its previous timer doesn't keep running alongside the new one. The entry needs at
     * least three products. If it has fewer, the exception is caught partway, and fields set
     * before it keep their new values. The refresh paths reset msPosition to 0 to match entry 0
     * shown here.
     */
    private void initMSData() {
        try {
            countdown_layout.release();
            countdown_layout.setMSData(ms_info);
            // Three square images fill the width, less 2px for the two dividers. On a 1080px
            // screen: (1080 - 2) / 3 = 359px per side.
            int width = (HygApplication.getInstance().width - 2) / 3;
            // One params object is shared by all three images, because they get identical sizes.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iv_ms_img1.getLayoutParams();
            params.width = width;
            params.height = width;
            iv_ms_img1.setLayoutParams(params);
            iv_ms_img2.setLayoutParams(params);
            iv_ms_img3.setLayoutParams(params);

            // Dividers are made as tall as the square images, so they span the full row.
            LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) view_ms_divider1.getLayoutParams();
            params2.height = width;
            view_ms_divider1.setLayoutParams(params2);
            view_ms_divider2.setLayoutParams(params2);

            // Always entry 0 here; later entries arrive through onSwitchCompleteListener.onNext.
            iv_ms_img1.setImageURI(ms_info.get(0).getProducts().get(0).getPic_url());
            iv_ms_img2.setImageURI(ms_info.get(0).getProducts().get(1).getPic_url());
            iv_ms_img3.setImageURI(ms_info.get(0).getProducts().get(2).getPic_url());
            tv_ms_title1.setText(ms_info.get(0).getProducts().get(0).getTitle());
            tv_ms_title2.setText(ms_info.get(0).getProducts().get(1).getTitle());
            tv_ms_title3.setText(ms_info.get(0).getProducts().get(2).getTitle());
            tv_ms_cprice1.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(0).getC_price()));
            tv_ms_cprice2.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(1).getC_price()));
            tv_ms_cprice3.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(2).getC_price()));
            tv_ms_oprice1.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(0).getO_price()));
            tv_ms_oprice2.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(1).getO_price()));
            tv_ms_oprice3.setText("¥" + StringUtil.formatPrice(ms_info.get(0).getProducts().get(2).getO_price()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the ad tiles as squares, two per screen width, around one 7dp gap and two outer
     * gaps. There is no try block here, so an exception reaches onResponse's catch, and the whole
     * response is then handled as a failed load.
     */
    private void initAdInfoData() {
        ll_fashion_content.removeAllViews();
        for (int i = 0; i < ad_info.size(); i++) {
            final int j = i;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Side = (width - 3 × 7dp) / 2. On a 1080px screen at density 3.0: (1080 - 63) / 2 =
            // 508px.
            params.width = (HygApplication.getInstance().width - DisplayUtil.dip2px(activity, 7) * 3) / 2;
            params.height = (HygApplication.getInstance().width - DisplayUtil.dip2px(activity, 7) * 3) / 2;
            params.leftMargin = 0;
            SimpleDraweeView simpleDraweeView = new SimpleDraweeView(activity);
            if (!StringUtil.isEmpty(ad_info.get(i).getPic_url()))
                simpleDraweeView.setImageURI(Uri.parse(ad_info.get(i).getPic_url()));
            // Only the last tile drops its right margin, so the gaps fall between tiles and not
            // after the final one.
            if (i == ad_info.size() - 1) {
                params.rightMargin = 0;
            } else {
                params.rightMargin = DisplayUtil.dip2px(activity, 7);
            }
            simpleDraweeView.setLayoutParams(params);
            simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Logged position is 1-based: the first tile logs "1".
                    map.put("position", String.valueOf(j + 1));
                    MobclickAgent.onEvent(activity, "block5", map);

                    ALiBaiChuanUtil.toUIByEventType(activity, ad_info.get(j), false);
                }
            });
            ll_fashion_content.addView(simpleDraweeView);
        }
    }

    /**
     * 初始化推荐活动
     */
    private void initRecomendView() {
        // Wires the activity pager. Its container takes all touches so that taps in the margin
        // area, where neighbouring pages peek in, can also change pages.
        ll_viewpager_container = (LinearLayout) headerView.findViewById(R.id.ll_viewpager_container);
        recomend_viewpager = (ViewPager) headerView.findViewById(R.id.recomend_viewpager);
        ll_viewpager_container.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean flag = true;
                // Stops the list, or any other parent, from taking over the gesture, so horizontal
                // drags reach the pager instead of scrolling the list.
                ll_viewpager_container.getParent()
                        .requestDisallowInterceptTouchEvent(true);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        int stopX = (int) event.getX();

                        // A gesture that moves less than 5px counts as a tap. A tap right of 6
                        // margins (126px at 21px per margin) goes forward, any other tap goes
                        // back. Example: down at x=300 and up at x=302 gives a difference of 2,
                        // and 300 > 126, so the pager moves to the next page unless it is already
                        // on the last one.
                        if (Math.abs(startX - stopX) < 5) {
                            if (startX > margin * 6) {
                                if (recomend_viewpager.getCurrentItem() < activityNum - 1) {
                                    recomend_viewpager.setCurrentItem(recomend_viewpager.getCurrentItem() + 1);
                                    // Returns without passing the release to the pager, because
                                    // the page change was already made here.
                                    return flag;
                                }
                            } else {
                                if (recomend_viewpager.getCurrentItem() > 0) {
                                    recomend_viewpager.setCurrentItem(recomend_viewpager.getCurrentItem() - 1);
                                    return flag;
                                }
                            }
                        }
                        break;
                }
                // Drags, and taps that can't move further, go to the pager's own touch handling.
                flag = recomend_viewpager.onTouchEvent(event);
                return flag;
            }

        });

        recomend_viewpager.addOnPageChangeListener(new OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Shifts the pager inside its container so neighbours peek on the correct side.
                // Left and right always add up to 6 margins, so the pager's width stays the same.
                // With 21px: the first page has 21/105, the last has 105/21, and middle pages have
                // 63/63. params is set in initActivityData before any page can be selected.
                if (position == 0) {
                    params.leftMargin = margin;
                    params.rightMargin = margin * 5;
                } else if (position == activityNum - 1) {
                    params.rightMargin = margin;
                    params.leftMargin = margin * 5;
                } else {
                    params.leftMargin = margin * 3;
                    params.rightMargin = margin * 3;
                }
                recomend_viewpager.setLayoutParams(params);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                // Redraws the container on every scroll step, so the area outside the pager's
                // bounds is repainted as pages move.
                ll_viewpager_container.invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Rebuilds the activity pager from activity_info: at most 10 pages, each with a main picture
     * and up to three product cells. A product with cell_type 3 becomes a plain picture cell. Any
     * other product becomes a tile with title and prices. A new adapter is set every time, and the
     * margins are set to the first-page state, to match the page a new adapter starts on.
     */
    private void initActivityData() {
        List<View> views = new ArrayList<View>();
        // Pages are capped at 10. activityNum also bounds the tap navigation and the last-page
        // margin case.
        activityNum = activity_info.size() > 10 ? 10 : activity_info.size();
        try {
            // The usable width is the screen width less 42dp, which is the 6 × 7dp of side margin
            // the pager always has. At 1080px and density 3.0: 1080 - 126 = 954, so a picture cell
            // is 318px wide.
            int width = HygApplication.getInstance().width - DisplayUtil.dip2px(activity, 42);
            int height = DisplayUtil.dip2px(activity, 124);
            for (int i = 0; i < activityNum; i++) {
                final int index = i;
                View view = LayoutInflater.from(activity).inflate(R.layout.index_recomend_item, null);
                SimpleDraweeView simpleDraweeView = (SimpleDraweeView) view.findViewById(R.id.iv_activity_pic);
                if (!StringUtil.isEmpty(activity_info.get(i).getPic_url()))
                    simpleDraweeView.setImageURI(Uri.parse(activity_info.get(i).getPic_url()));
                LinearLayout ll_container = (LinearLayout) view.findViewById(R.id.ll_activity_container);
                simpleDraweeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MobclickAgent.onEvent(activity, "block6");

                        ALiBaiChuanUtil.toUIByEventType(activity, activity_info.get(index), false);
                    }
                });
                if (activity_info.get(i).getProducts() != null) {
                    int count;
                    if (activity_info.get(i).getProducts().size() > 3) {
                        count = 3;
                    } else {
                        count = activity_info.get(i).getProducts().size();
                    }
                    for (int j = 0; j < count; j++) {
                        final int m = j;
                        // A product with cell_type 3 opens with false; a full tile below opens
                        // with true.
                        if (activity_info.get(i).getProducts().get(j).getCell_type() == 3) {
                            SimpleDraweeView draweeView = new SimpleDraweeView(activity);
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width / 3, height);
                            draweeView.setLayoutParams(params);
                            if (!StringUtil.isEmpty(activity_info.get(i).getProducts().get(j).getPic_url()))
                                draweeView.setImageURI(Uri.parse(activity_info.get(i).getProducts().get(j).getPic_url()));
                            draweeView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(activity, "block6");

                                    ALiBaiChuanUtil.toUIByEventType(activity, activity_info.get(index).getProducts().get(m), false);

                                }
                            });
                            ll_container.addView(draweeView);
                        } else {
                            // Inflated with ll_container as parent but not attached, so the tile's
                            // layout params from its XML are kept.
                            View child = LayoutInflater.from(activity).inflate(R.layout.index_recomen_item_layout, ll_container, false);
                            SimpleDraweeView img = (SimpleDraweeView) child.findViewById(R.id.iv_activity_child_pic);
                            TextView tv_title = (TextView) child.findViewById(R.id.tv_activity_child_title);
                            TextView tv_cprice = (TextView) child.findViewById(R.id.tv_activity_child_cprice);
                            TextView tv_oprice = (TextView) child.findViewById(R.id.tv_activity_child_oprice);
                            if (!StringUtil.isEmpty(activity_info.get(i).getProducts().get(j).getPic_url()))
                                img.setImageURI(Uri.parse(activity_info.get(i).getProducts().get(j).getPic_url()));
                            tv_title.setText(activity_info.get(i).getProducts().get(j).getTitle());
                            tv_cprice.setText("¥" + StringUtil.formatPrice(activity_info.get(i).getProducts().get(j).getC_price()));
                            tv_oprice.getPaint().setAntiAlias(true);
                            tv_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            tv_oprice.setText("¥" + StringUtil.formatPrice(activity_info.get(i).getProducts().get(j).getO_price()));
                            img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(activity, "block6");

                                    ALiBaiChuanUtil.toUIByEventType(activity, activity_info.get(index).getProducts().get(m), true);
                                }
                            });
                            ll_container.addView(child);
                        }
                    }
                }
                views.add(view);
            }
            SplashPagerAdapter pagerAdapter = new SplashPagerAdapter(views);
            // The params are read before the adapter swap. onPageSelected keeps changing this same
            // object afterwards.
            params = (LinearLayout.LayoutParams) recomend_viewpager
                    .getLayoutParams();
            recomend_viewpager.setAdapter(pagerAdapter);
            params.leftMargin = margin;
            params.rightMargin = margin * 5;
            recomend_viewpager.setLayoutParams(params);
            // Keeps every page in memory, so swiping back never rebuilds a page.
            recomend_viewpager.setOffscreenPageLimit(activityNum);
            // The page margin equals one margin unit, which matches the gap seen next to the
            // peeking neighbours.
            recomend_viewpager.setPageMargin(margin);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化 发现模块
     */
    private void initDiscoveryView() {
        // Finds the discovery switcher. The refresh hands it data, onResume starts it and onPause
        // stops it.
        discovery_switcher = (AutoScrollSwitcher) headerView.findViewById(R.id.discovery_switcher);
        ll_index_discovery = (LinearLayout) headerView.findViewById(R.id.ll_index_discovery);
    }

    /**
     * 初始化 RadioGroup
     */
    private void initRadioGroup() {
        ll_category_content = (LinearLayout) headerView
                .findViewById(R.id.ll_category_content);
        index_radios_category = (RadioGroup) headerView
                .findViewById(R.id.index_radios_category);
        index_radios_category
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                        for (int i = 0; i < radioIds.size(); i++) {

                            if (radioIds.get(i) == checkedId) {

                                category_id = categorys.get(i).getId();
                                if (checkedId != radioCheckedId) {
                                    radioCheckedId = checkedId;
                                    Map<String, String> map = new HashMap<String, String>();
                                    block8Position = i + 1;
                                    block8Sn = StringUtil.isEmpty(categorys.get(i).getSn()) ? "" : categorys.get(i).getSn();
                                    map.put("sn", block8Sn);
                                    map.put("position", String.valueOf(block8Position));
                                    MobclickAgent.onEvent(activity,
                                            "index_category", map);
                                    MobclickAgent.onEvent(activity, "block8", map);
                                    // Makes the response clear the old category's products before
                                    // adding the new page, and then scroll to the first product
                                    // row.
                                    isChangeCategory = true;
                                    currentpage = 1;
                                    // Hides both overlays, because their thresholds no longer
                                    // apply once the list is about to be replaced.
                                    backToTop.setVisibility(View.GONE);
                                    rl_product_count.setVisibility(View.GONE);
                                    getRequest();
                                }
                                break;
                            }
                        }
                    }
                });

    }

    /**
     * 初始化 Grid Menu
     */
    private void initMenuGridView() {
        // Finds the menu grid. The refresh gives it a new adapter when event data arrive.
        index_grid_menu = (GridViewInScrollView) headerView
                .findViewById(R.id.index_grid_menu);
    }

    /**
     * 初始化 副Banner
     */
    private void initActBannerView() {
        // Finds the secondary banner, its dot indicator and its tap handler. initSubBanner fills
        // it.
        rl_index_activity_banner = (RelativeLayout) headerView
                .findViewById(R.id.rl_index_activity_banner);
        index_activity_viewpager = (AutoScrollViewPager) headerView
                .findViewById(R.id.index_activity_viewpager);
        index_activity_viewpager_indicator = (CircleIndicator) headerView
                .findViewById(R.id.index_activity_viewpager_indicator);

        index_activity_viewpager
                .setOnPageClickListener(new OnPageClickListener() {

                    @Override
                    public void onPageClick(int position) {
                        // The check keeps a tap before any data from failing. position is used
                        // directly as an index into subBanners.
                        if (subBanners != null) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("sn", subBanners.get(position).getSn());
                            MobclickAgent.onEvent(activity,
                                    "index_activity_banner", map);
                            MobclickAgent.onEvent(activity, "block7");

                            ALiBaiChuanUtil.toUIByEventType(activity, subBanners.get(position), false);
                        }
                    }
                });
    }

    /**
     * 初始化组合模块
     */
    private void initGathodmodView() {
        // Finds the picture-module section: four fixed images and their dividers from the layout,
        // plus a container where initGathodmodData adds rows for modules beyond four.
        ll_gathermod_container = (LinearLayout) headerView
                .findViewById(R.id.ll_gathermod_container);
        ll_gathodmod_add = (LinearLayout) headerView
                .findViewById(R.id.ll_gathodmod_add);
        img_jrtj = (ResizableImageView) headerView.findViewById(R.id.img_jrtj);
        img_tssp = (ResizableImageView) headerView.findViewById(R.id.img_tssp);
        img_sjzb = (ResizableImageView) headerView.findViewById(R.id.img_sjzb);
        img_99by = (ResizableImageView) headerView.findViewById(R.id.img_99by);
        divider_01 = headerView.findViewById(R.id.divider_01);
        divider_02 = headerView.findViewById(R.id.divider_02);
        divider_03 = headerView.findViewById(R.id.divider_03);
        divider_04 = headerView.findViewById(R.id.divider_04);
    }

    /**
     * 初始化轮播
     */
    private void initBannerView() {
        // Finds the main banner and sizes it to 340/750 of the screen width, the same ratio as the
        // shop card banners. For 1080px that is 489px.
        rl_index_banner = (RelativeLayout) headerView
                .findViewById(R.id.rl_index_banner);
        autoScrollViewPager = (AutoScrollViewPager) headerView
                .findViewById(R.id.autoScrollViewPager);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) autoScrollViewPager.getLayoutParams();
        params.height = HygApplication.getInstance().width * 340 / 750;
        autoScrollViewPager.setLayoutParams(params);
        viewpager_indicator = (CircleIndicator) headerView
                .findViewById(R.id.viewpager_indicator);
        autoScrollViewPager.setOnPageClickListener(new OnPageClickListener() {

            @Override
            public void onPageClick(int position) {
                // Until the first refresh delivers banners, a tap does nothing.
                if (banners != null) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("sn", banners.get(position).getSn());
                    MobclickAgent.onEvent(activity, "index_banner", map);
                    MobclickAgent.onEvent(activity, "block1");
                    ALiBaiChuanUtil.toUIByEventType(activity, banners.get(position), false);
                }
            }
        });
    }

    /**
     * Connects the overlays, the top bar and the discovery row to onClick, and gives the list its
     * refresh, load-more, scroll and item-click behaviour.
     */
    @Override
    public void initAction() {
        backToTop.setOnClickListener(NewMainIndexFragmentv3.this);
        index_topbar_catalogue_iv.setOnClickListener(NewMainIndexFragmentv3.this);
        index_topbar_scan_iv.setOnClickListener(NewMainIndexFragmentv3.this);
        ll_index_discovery.setOnClickListener(NewMainIndexFragmentv3.this);
        tv_index_search.setOnClickListener(NewMainIndexFragmentv3.this);
        iv_index_msg.setOnClickListener(NewMainIndexFragmentv3.this);
        recyclerview.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {
                // Resets all paging and category state before reloading. isRefresh makes the
                // response rebuild the header and replace dataList. onComplet and the countdown's
                // onComplete repeat exactly these steps.
                msPosition = 0;
                isRefresh = true;
                currentpage = 1;
                category_id = "0";
                block8Position = 1;
                ll_root_height = 0;
                recyclerview.setPullLoadEnable(true);
                getGoodsList();
            }

            @Override
            public void onLoadMore() {
                // Asks for the next page only while pages remain, otherwise load more is switched
                // off. While a refresh has not succeeded, page 1 is asked for again.
                if (isRefresh) {
                    getGoodsList();
                } else if (currentpage < totalPage) {
                    currentpage += 1;
                    getGoodsList();
                } else {
                    recyclerview.setPullLoadEnable(false);
                }
            }
        });

        recyclerview.setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(PLA_AbsListView view,
                                             int scrollState) {
                // On idle, a list scrolled to its last row triggers load-more while pages remain.
                // The overlays are also settled: past 20 rows the back-to-top button replaces the
                // counter, and under 4 rows both are hidden.
                switch (scrollState) {
                    case OnScrollListener.SCROLL_STATE_IDLE:
                        // 滑到最后一项且还有下一页时加载更多
                        if (recyclerview.isPullLoadEnable())
                            if (view.getLastVisiblePosition() == (view
                                    .getCount() - 1)
                                    && totalPage > currentpage) {
                                recyclerview.startLoadMore();
                            }
                        // Between rows 4 and 20 the counter is left in whatever state scrolling
                        // gave it.
                        if (recyclerview.getFirstVisiblePosition() > 20) {
                            backToTop.setVisibility(View.VISIBLE);
                            rl_product_count.setVisibility(View.GONE);
                        } else {
                            backToTop.setVisibility(View.GONE);
                            if (recyclerview.getFirstVisiblePosition() < 4)
                                rl_product_count.setVisibility(View.GONE);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        // While scrolling past row 4, the counter replaces the back-to-top button.
                        // The idle branch then decides which of the two stays shown.
                        if (recyclerview.getFirstVisiblePosition() > 4) {
                            backToTop.setVisibility(View.GONE);
                            rl_product_count.setVisibility(View.VISIBLE);
                            tv_current_count.setText(String.valueOf(view.getFirstVisiblePosition()));
                        } else {
                            rl_product_count.setVisibility(View.GONE);
                        }
                        break;
                    case OnScrollListener.SCROLL_STATE_FLING:
                        if (recyclerview.getFirstVisiblePosition() > 4) {
                            backToTop.setVisibility(View.GONE);
                            rl_product_count.setVisibility(View.VISIBLE);
                            tv_current_count.setText(String.valueOf(view.getFirstVisiblePosition()));
                        } else {
                            rl_product_count.setVisibility(View.GONE);
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(PLA_AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                try {
                    // Shows roughly which product is on screen, capped at the product count. With
                    // 30 products, a first visible item of 10 shows 12, and a first visible item
                    // of 29 shows 30.
                    tv_current_count.setText(String.valueOf(firstVisibleItem + 2 > dataList.size() ? dataList.size() : firstVisibleItem + 2));

                    // Pins the category radios under the top bar once their header slot scrolls
                    // past it. When the first list row is no longer visible, they are pinned at
                    // once. Otherwise the scroll offset is compared with the header height less
                    // the top bar (40dp) and the status bar. With a 1500px header, 120px and 75px,
                    // pinning starts beyond 1305px. isAdd keeps the radio group from being added
                    // twice, since a view can have only one parent.
                    if (categorys != null) {
                        if (recyclerview.getFirstVisiblePosition() > 0) {
                            if (isAdd) {
                                ll_category_content.removeView(index_radios_category);
                                ll_top_hint.addView(index_radios_category);
                                isAdd = false;
                            }
                        } else {
                            // Measured on every scroll because the header's height changes as
                            // refreshes show or hide sections.
                            int tempHeight = ll_root.getMeasuredHeight();
                            if (ll_root_height != tempHeight) {
                                ll_root_height = tempHeight;
                            }
                            if (ll_root_height > 0 && (getScrollY() > (ll_root_height - (DisplayUtil.dip2px(getActivity(), 40) + DisplayUtil.getStatusBarHeight(getActivity()))))) {
                                if (isAdd) {
                                    ll_category_content.removeView(index_radios_category);
                                    ll_top_hint.addView(index_radios_category);
                                    isAdd = false;
                                }
                            } else {
                                // Already back in the header, so there is nothing to undo.
                                if (isAdd)
                                    return;
                                // Unpins only after the empty header slot has moved back below the
                                // top bar and the status bar on screen.
                                if (getLocation(ll_category_content) > (DisplayUtil.dip2px(getActivity(), 40) + DisplayUtil.getStatusBarHeight(getActivity()))) {
                                    ll_top_hint.removeView(index_radios_category);
                                    ll_category_content.addView(index_radios_category);
                                    isAdd = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        recyclerview
                .setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(PLA_AdapterView<?> parent, View view,
                                            int position, long id) {

                        // position - 2 maps a list row to dataList, and rows below 2 are ignored.
                        // Sold-out or expired products don't respond, and any exception is dropped
                        // silently.
                        try {
                            if (position >= 2 && !dataList.get(position - 2).is_sellout() && !dataList.get(position - 2).is_expire()) {
                                MobclickAgent.onEvent(activity, "index_product");
                                Map<String, String> map = new HashMap<String, String>();
                                // The logged position is 1-based among products: row 2 logs "1".
                                map.put("position", String.valueOf(position - 1));
                                String s = StringUtil.isEmpty(dataList.get(position - 2).getSn()) ? "" : dataList.get(position - 2).getSn();
                                map.put("sn", s);
                                // The sort key joins the category and the product. Category 2 and
                                // product 5 give "2:<category sn>&5:<product sn>".
                                map.put("sort", String.valueOf(block8Position) + ":" + block8Sn + "&" + String.valueOf(position - 1) + ":" + s);
                                MobclickAgent.onEvent(activity, "block9", map);

                                ALiBaiChuanUtil.toUIByEventType(activity, dataList.get(position - 2), true);

                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Estimates how far the list has scrolled: the first child's height times the rows above it,
     * plus how far that child sits above the top, less the status bar height. The only caller uses
     * it while row 0 is visible, so it reduces to -top - statusBar. A child top of -400 with a
     * 75px status bar gives 325.
     */
    private int getScrollY() {
        // 根据首个可见子项估算列表的滚动距离
        View c = recyclerview.getChildAt(0);
        // Before the list has laid out any child, the estimate is 0, so pinning can't start.
        if (c == null) {
            return 0;
        }
        int firstVisiblePosition = recyclerview.getFirstVisiblePosition();
        int top = c.getTop();
        return -top + c.getHeight() * firstVisiblePosition - DisplayUtil.getStatusBarHeight(getActivity());
    }


    /**
     * Returns the view's top edge in screen coordinates, the same frame that the top bar and
     * status bar heights are compared in.
     */
    private int getLocation(View view) {
        int[] position = new int[2];

        view.getLocationOnScreen(position);

        return position[1];
    }

    @Override
    public void initData() {
        // Creates the message badge hidden, so a count appears only after setNewMsgNum gets a
        // positive number. Without a network connection, loadFail runs in place of the first
        // request.
        newMsgDot = new BadgeView(getActivity(), BadgeView.BadgeType.ROUNDRECT, 9);
        newMsgDot.setBadgeMargin(9);
        newMsgDot.setTextColor(getResources().getColor(R.color.white));
        newMsgDot.setBackground(9, getResources().getColor(R.color.txtColor_Red));
        newMsgDot.setHideOnNull(false);
        newMsgDot.setTargetView(iv_index_msg);
        newMsgDot.hide();
        if (NetUtils.isConnected(getActivity())) {
            getRequest();
        } else {
            loadFail();
        }
    }

    @Override
    public void getRequest() {
        getGoodsList();
    }

    /**
     * Requests one page of products for category_id and currentpage. The plain query is encrypted
     * into a single data parameter. Nothing is sent once the fragment has been detached, because
     * the handlers touch its views. A parsed response with errno 1 is applied; any other errno
     * only rolls the page back.
     */
    private void getGoodsList() {
        if (!isAdded())
            return;
        // Example before encryption: "category_id=0&page=2&" followed by the common suffix from
        // StringUtil.
        String params = "category_id=" + category_id + "&page=" + currentpage + "&" + StringUtil.getParamsSuffix();

        OKHttpUtil.get().url(URLConfig.INDEX).addParams("data", SecurityUtil.getEncryptData(params)).build().execute(new StringCallback() {

            @Override
            public void onError(Request request, Exception e) {
                // Rolls the page back so the next load-more asks for the same page again. If page
                // 3 fails, currentpage becomes 2, and the next onLoadMore raises it to 3 again.
                if (currentpage > 1)
                    currentpage -= 1;
                loadFail();
                recyclerview.stopRefresh();
                recyclerview.stopLoadMore();
            }

            @Override
            public void onResponse(String response) {
                try {
                    NewIndexBean bean = JSON.parseObject(response, NewIndexBean.class);
                    if (bean.getErrno() == 1) {
                        loadComple();
                        // The header is rebuilt only for refresh responses. Clearing isRefresh
                        // here means later load-more pages skip this block and only add products.
                        if (isRefresh) {
                            isRefresh = false;
                            recyclerview.setRefreshTime(new Date().toLocaleString());
                            recyclerview.stopRefresh();
                            // A refresh starts again from page 1, so earlier products are dropped
                            // before this page is added below.
                            dataList.clear();
                            if (bean.getData().getBanner_info().getIs_enable() == 1 && bean.getData().getBanner_info().getItems() != null) {
                                rl_index_banner.setVisibility(View.VISIBLE);
                                if (currentpage == 1) {
                                    banners = bean.getData().getBanner_info().getItems();
                                    initBanner();
                                }
                            } else {
                                rl_index_banner.setVisibility(View.GONE);
                            }

                            if (bean.getData().getSub_banner_info().getIs_enable() == 1 && bean.getData().getSub_banner_info().getItems() != null) {
                                rl_index_activity_banner.setVisibility(View.VISIBLE);
                                if (currentpage == 1) {
                                    subBanners = bean.getData().getSub_banner_info().getItems();
                                    initSubBanner();
                                }
                            } else {
                                rl_index_activity_banner.setVisibility(View.GONE);
                            }

                            if (bean.getData().getNew_module_info() != null && bean.getData().getNew_module_info().getIs_enable() == 1 && bean.getData().getNew_module_info().getItems() != null) {
                                ll_new_moudle.setVisibility(View.VISIBLE);
                                // An is_use_line of 1 turns on the divider lines between the
                                // paired images.
                                isShowNewMoudleDivider = bean.getData().getNew_module_info().getIs_use_line() == 1 ? true : false;
                                new_module_info = bean.getData().getNew_module_info().getItems();
                                initNewMoudleInfo();
                            } else {
                                ll_new_moudle.setVisibility(View.GONE);
                            }

                            if (bean.getData().getCategory_info().getIs_enable() == 1 && bean.getData().getCategory_info().getItems() != null) {
                                ll_category_content.setVisibility(View.VISIBLE);
                                if (currentpage == 1) {
                                    categorys = bean.getData().getCategory_info().getItems();
                                    initRadios();
                                }
                            } else {
                                ll_category_content.setVisibility(View.GONE);
                            }

                            if (bean.getData().getShop_info() != null && bean.getData().getShop_info().getIs_enable() == 1 && bean.getData().getShop_info().getItems() != null) {
                                ll_shop_info.setVisibility(View.VISIBLE);
                                shop_info = bean.getData().getShop_info().getItems();
                                initShopInfoData();
                            } else {
                                ll_shop_info.setVisibility(View.GONE);
                            }

                            if (bean.getData().getEvent_info().getIs_enable() == 1 && bean.getData().getEvent_info().getItems() != null) {
                                index_grid_menu.setVisibility(View.VISIBLE);
                                if (currentpage == 1) {
                                    menus = bean.getData().getEvent_info().getItems();
                                    menuAdapter = new IndexGridMenuAdapter(activity, menus);
                                    index_grid_menu.setAdapter(menuAdapter);
                                }
                            } else {
                                index_grid_menu.setVisibility(View.GONE);
                            }

                            if (bean.getData().getMs_info() != null && bean.getData().getMs_info().getIs_enable() == 1 && bean.getData().getMs_info().getItems() != null) {
                                ll_ms_layout.setVisibility(View.VISIBLE);
                                ms_info = bean.getData().getMs_info().getItems();
                                initMSData();
                            } else {
                                ll_ms_layout.setVisibility(View.GONE);
                            }
                            if (bean.getData().getDiscover_info().getIs_enable() == 1 && bean.getData().getDiscover_info().getItems() != null) {
                                ll_index_discovery.setVisibility(View.VISIBLE);
                                discover_info = bean.getData().getDiscover_info().getItems();
                                discovery_switcher.setActivity(activity);
                                discovery_switcher.setData(discover_info);
                            } else {
                                ll_index_discovery.setVisibility(View.GONE);
                            }
                            if (bean.getData().getAd_info() != null && bean.getData().getAd_info().getIs_enable() == 1 && bean.getData().getAd_info().getItems() != null) {
                                ll_fashion_content.setVisibility(View.VISIBLE);
                                ad_info = bean.getData().getAd_info().getItems();
                                initAdInfoData();
                            } else {
                                ll_fashion_content.setVisibility(View.GONE);
                            }

                            if (bean.getData().getActivity_info() != null && bean.getData().getActivity_info().getIs_enable() == 1 && bean.getData().getActivity_info().getItems() != null) {
                                ll_viewpager_container.setVisibility(View.VISIBLE);
                                activity_info = bean.getData().getActivity_info().getItems();
                                try {
                                    initActivityData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                ll_viewpager_container.setVisibility(View.GONE);
                            }
                            if (bean.getData().getModule_info().getIs_enable() == 1 && bean.getData().getModule_info().getItems() != null) {
                                ll_gathermod_container.setVisibility(View.VISIBLE);
                                if (currentpage == 1) {
                                    modules = bean.getData().getModule_info().getItems();
                                    // With fewer than four modules the section is hidden, because
                                    // its four fixed image slots must all be filled.
                                    if (modules.size() < 4) {
                                        ll_gathermod_container.setVisibility(View.GONE);
                                    } else {
                                        ll_gathermod_container.setVisibility(View.VISIBLE);
                                        isShowDivider = bean.getData().getModule_info().getIs_use_line() == 1 ? true : false;
                                        initGathodmodData();
                                    }
                                }
                            } else {
                                ll_gathermod_container.setVisibility(View.GONE);
                            }
                            // The first keyword becomes the search hint. The full list is kept for
                            // the search screen.
                            if (bean.getData().getSearch_key_info().getIs_enable() == 1 && bean.getData().getSearch_key_info().getItems() != null) {
                                List<NewProduct> search_key_info = bean.getData().getSearch_key_info().getItems();
                                hotkeys = new ArrayList<String>();
                                for (Index_Item item : search_key_info) {
                                    hotkeys.add(item.getTitle());
                                }
                                if (!hotkeys.isEmpty())
                                    tv_index_search.setHint(hotkeys.get(0));
                            }
                        }

                        // On a category change the old products are cleared and shown empty at
                        // once, before the new page is added.
                        if (isChangeCategory) {
                            dataList.clear();
                            if (goodsListAdapter != null) {
                                goodsListAdapter.notifyDataSetChanged();
                            }
                        }

                        // A total_count of 0 or more shows the product count and adds the page.
                        // Load-more is switched off only when currentpage equals total_page. With
                        // total_page 3, it turns off once page 3 arrives.
                        if (bean.getData().getProduct_info() != null
                                && bean.getData().getProduct_info().getProducts() != null
                                && bean.getData().getProduct_info().getTotal_count() >= 0) {
                            totalCount = bean.getData().getProduct_info().getTotal_count();
                            tv_total_count.setText(String.valueOf(totalCount));
                            if (currentpage == 1) {
                                nodata_relative.setVisibility(View.GONE);
                                recyclerview.requestLayout();
                            }

                            dataList.addAll(bean.getData().getProduct_info().getProducts());

                            goodsListAdapter.notifyDataSetChanged();

                            totalPage = bean.getData().getProduct_info().getTotal_page();
                            if (currentpage == totalPage) {
                                recyclerview.setPullLoadEnable(false);
                            } else {
                                recyclerview.setPullLoadEnable(true);
                            }
                        } else {
                            // The no-data block is shown only when page 1 has no product data. A
                            // later page without products leaves the list as it is.
                            if (currentpage == 1)
                                nodata_relative.setVisibility(View.VISIBLE);
                            goodsListAdapter.notifyDataSetChanged();
                        }
                        if (isChangeCategory) {
                            isChangeCategory = false;
                            // Scrolls to row 2, the first product row, only when more than one
                            // product arrived.
                            if (dataList.size() > 1)
                                recyclerview.smoothScrollToPosition(2);
                        }
                    } else if (currentpage > 1) {
                        currentpage -= 1;
                    }
                    // Every handled response ends any load-more indicator. The refresh indicator
                    // is stopped only inside the refresh block.
                    recyclerview.stopLoadMore();
                } catch (Exception e) {
                    // Parse or build errors are handled like a network error: the page is rolled
                    // back, loadFail runs and both indicators stop.
                    e.printStackTrace();
                    if (currentpage > 1)
                        currentpage -= 1;
                    loadFail();
                    recyclerview.stopRefresh();
                    recyclerview.stopLoadMore();
                }
            }
        });
    }

    /**
     * Gives the main banner fresh picture URLs. The indicator is bound to the pager only the first
     * time; after that its dots are recreated for the new count. Auto-scroll, every 3500ms, and
     * the dots are used only when there is more than one picture.
     */
    private void initBanner() {
        bannerimgs.clear();
        for (Index_Item item : banners) {
            bannerimgs.add(item.getPic_url());
        }
        autoScrollViewPager.setImgUrls(bannerimgs);
        if (!isSetParent) {
            autoScrollViewPager.setInterval(3500);
            viewpager_indicator.setViewPager(autoScrollViewPager);
            isSetParent = true;
        } else {
            viewpager_indicator.createIndicators();
        }
        if (bannerimgs.size() > 1) {
            viewpager_indicator.setVisibility(View.VISIBLE);
            autoScrollViewPager.startAutoScroll();
        } else {
            viewpager_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Same steps as initBanner, for the secondary banner and its own flags.
     */
    private void initSubBanner() {
        subbannerimgs.clear();
        for (Index_Item item : subBanners) {
            subbannerimgs.add(item.getPic_url());
        }
        index_activity_viewpager.setImgUrls(subbannerimgs);
        if (!isSubSetParent) {
            index_activity_viewpager.setInterval(3500);

            index_activity_viewpager_indicator
                    .setViewPager(index_activity_viewpager);
            isSubSetParent = true;
        } else {
            index_activity_viewpager_indicator.createIndicators();
        }
        if (subbannerimgs.size() > 1) {
            index_activity_viewpager_indicator.setVisibility(View.VISIBLE);
            index_activity_viewpager.startAutoScroll();
        } else {
            index_activity_viewpager_indicator.setVisibility(View.GONE);
        }
    }

    /**
     * Lays new_module_info out in rows of two half-width images. The row count is size / 2, so
     * with 5 items there are 2 rows and item 4 is never shown. Item index is row × 2 + column: row
     * 1, column 0 is item 2, which logs position 3.
     */
    private void initNewMoudleInfo() {
        ll_new_moudle_container.removeAllViews();
        int column = new_module_info.size() / 2;
        for (int i = 0; i < column; i++) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setLayoutParams(params);
            final int position1 = i;
            for (int j = 0; j < 2; j++) {
                final int position2 = j;
                ResizableImageView resizableImageView = new ResizableImageView(getActivity());
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(HygApplication.getInstance().width / 2, LayoutParams.WRAP_CONTENT);
                resizableImageView.setLayoutParams(param);
                // A loading picture shows until ImageLoader replaces it with the remote one.
                resizableImageView.setImageResource(R.drawable.hyg_loading);
                resizableImageView.setScaleType(ScaleType.CENTER_CROP);
                resizableImageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("position", String.valueOf(position1 * 2 + position2 + 1));
                        map.put("sn", new_module_info.get(position1 * 2 + position2).getSn());
                        MobclickAgent.onEvent(activity, "block11", map);

                        ALiBaiChuanUtil.toUIByEventType(activity, new_module_info.get(position1 * 2 + position2), false);
                    }
                });
                ImageLoader.getInstance().displayImage(
                        new_module_info.get(position1 * 2 + position2).getPic_url(), resizableImageView);
                linearLayout.addView(resizableImageView);
                // If the flag is set, a thin vertical line follows the first image of each row,
                // and a horizontal line is added between rows but not after the last one.
                if (j == 0 && isShowNewMoudleDivider) {
                    View divider = new View(getActivity());
                    LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(activity, 0.5f), LayoutParams.MATCH_PARENT);
                    divider.setLayoutParams(divider_params);
                    divider.setBackgroundColor(getResources().getColor(R.color.EE));
                    linearLayout.addView(divider);
                }
            }
            ll_new_moudle_container.addView(linearLayout);
            if (i < column - 1 && isShowNewMoudleDivider) {
                View divider = new View(getActivity());
                LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 0.5f));
                divider.setLayoutParams(divider_params);
                divider.setBackgroundColor(getResources().getColor(R.color.EE));
                ll_new_moudle_container.addView(divider);
            }
        }
    }

    /**
     * Rebuilds one radio button per category, each a 1/n share of the screen width (1080 / 4 =
     * 270px), with ids 100 + i stored in radioIds in category order. The first button is checked,
     * and its analytics position and sn are recorded. radioCheckedId is set to 100 first, so if
     * the group reports this check to its listener, only category_id is updated and no second
     * request is made.
     */
    private void initRadios() {
        index_radios_category.removeAllViews();
        radioIds.clear();
        int height = DisplayUtil.dip2px(getActivity(), 40);
        for (int i = 0; i < categorys.size(); i++) {
            RadioButton radioButton = (RadioButton) LayoutInflater.from(
                    getActivity()).inflate(R.layout.radiobutton_index_category,
                    null);
            radioButton.setText(categorys.get(i).getTitle());
            radioButton.setWidth(HygApplication.getInstance().width
                    / categorys.size());
            radioButton.setHeight(height);
            radioButton.setGravity(Gravity.CENTER);
            radioButton.setId(i + 100);

            if (i == 0) {
                block8Position = 1;
                block8Sn = StringUtil.isEmpty(categorys.get(i).getSn()) ? "" : categorys.get(i).getSn();
                radioCheckedId = 100;
                radioButton.setChecked(true);
            }
            radioIds.add(i + 100);
            radioButton.setGravity(Gravity.CENTER);
            index_radios_category.addView(radioButton);
        }
    }

    /**
     * Fills the picture-module section. Modules are placed into an array at index sort - 1, so
     * sort values are expected to run from 1 to size. The four fixed images take the first four,
     * and extra rows of two take the rest. Dividers follow is_use_line. Any exception is printed
     * and the section stays half-filled.
     */
    private void initGathodmodData() {
        try {
            if (isShowDivider) {
                divider_01.setVisibility(View.VISIBLE);
                divider_02.setVisibility(View.VISIBLE);
                divider_03.setVisibility(View.VISIBLE);
                divider_04.setVisibility(View.VISIBLE);
            } else {
                divider_01.setVisibility(View.GONE);
                divider_02.setVisibility(View.GONE);
                divider_03.setVisibility(View.GONE);
                divider_04.setVisibility(View.GONE);
            }
            ll_gathodmod_add.removeAllViews();

            NewProduct[] sortModules = new NewProduct[modules.size()];
            for (NewProduct item : modules) {
                sortModules[item.getSort() - 1] = item;
            }

            sort_gathodmod = Arrays.asList(sortModules);
            List<ResizableImageView> gathodModimgs = new ArrayList<ResizableImageView>();
            gathodModimgs.add(img_jrtj);
            gathodModimgs.add(img_tssp);
            gathodModimgs.add(img_sjzb);
            gathodModimgs.add(img_99by);
            // Extra rows = (size - 4) / 2. With 9 modules that gives 2 rows and 8 image slots, so
            // the ninth module is not shown, because only slots that exist are bound below.
            int count = (modules.size() - 4) / 2;
            if (modules.size() > 4) {
                for (int i = 0; i < count; i++) {
                    LinearLayout linearLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    linearLayout.setLayoutParams(params);
                    for (int j = 0; j < 2; j++) {
                        ResizableImageView resizableImageView = new ResizableImageView(getActivity());
                        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(HygApplication.getInstance().width / 2, LayoutParams.WRAP_CONTENT);
                        resizableImageView.setLayoutParams(param);
                        resizableImageView.setImageResource(R.drawable.hyg_loading);
                        resizableImageView.setScaleType(ScaleType.CENTER_CROP);
                        linearLayout.addView(resizableImageView);
                        gathodModimgs.add(resizableImageView);
                        if (j == 0 && isShowDivider) {
                            View divider = new View(getActivity());
                            LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(activity, 0.5f), LayoutParams.MATCH_PARENT);
                            divider.setLayoutParams(divider_params);
                            divider.setBackgroundColor(getResources().getColor(R.color.bar_bottom_divider));
                            linearLayout.addView(divider);
                        }
                    }
                    ll_gathodmod_add.addView(linearLayout);
                    if (i < count - 1 && isShowDivider) {
                        View divider = new View(getActivity());
                        LinearLayout.LayoutParams divider_params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(activity, 0.5f));
                        divider.setLayoutParams(divider_params);
                        divider.setBackgroundColor(getResources().getColor(R.color.bar_bottom_divider));
                        ll_gathodmod_add.addView(divider);
                    }
                }
            }
            // Slot i shows sorted module i, and a tap logs the module's sn and then its 1-based
            // slot.
            for (int i = 0; i < gathodModimgs.size(); i++) {
                final int index = i;
                ImageLoader.getInstance().displayImage(
                        sort_gathodmod.get(i).getPic_url(), gathodModimgs.get(i));
                gathodModimgs.get(i).setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("sn", sort_gathodmod.get(index).getSn());
                        MobclickAgent.onEvent(activity, "index_module", map);

                        // The map is reused for the second event, so it is cleared to drop the sn
                        // key.
                        map.clear();
                        map.put("position", String.valueOf(index + 1));
                        MobclickAgent.onEvent(activity, "block4", map);

                        ALiBaiChuanUtil.toUIByEventType(activity, sort_gathodmod.get(index), false);
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the taps wired in initAction and initMSLayout. Most cases log an event first and
     * then open another screen through the host activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backToTop:
                // Switching stackFromBottom on and then off is how the list is sent back to its
                // top. Both overlays are hidden, because the scroll listener only shows them again
                // past its row thresholds.
                if (!recyclerview.isStackFromBottom()) {
                    recyclerview.setStackFromBottom(true);
                }
                recyclerview.setStackFromBottom(false);
                rl_product_count.setVisibility(View.GONE);
                backToTop.setVisibility(View.GONE);
                break;
            case R.id.index_topbar_catalogue_iv:
                Map<String, String> map3 = new HashMap<String, String>();
                // The index_search event records where the search started: "4" is the category
                // icon here and "1" is the search box below.
                map3.put("index_search", "4");
                MobclickAgent.onEvent(activity, "index_search", map3);
                activity.startParallaxSwipeBackActivty(activity, new Intent(
                        activity, CategoryActivity.class));
                break;
            case R.id.tv_index_search:
                Map<String, String> map1 = new HashMap<String, String>();
                map1.put("index_search", "1");
                MobclickAgent.onEvent(activity, "index_search", map1);
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                if (hotkeys != null) {
                    intent.putStringArrayListExtra("hotkeys", hotkeys);
                }
                activity.startParallaxSwipeBackActivty(activity, intent);
                break;
            case R.id.index_topbar_scan_iv:
                MobclickAgent.onEvent(activity, "index_scan");
                activity.startParallaxSwipeBackActivty(activity, new Intent(activity, CaptureActivity.class));
                break;
            case R.id.iv_index_msg:
                MobclickAgent.onEvent(activity, "index_message");
                // The login state stored in spUtil decides whether the message list or the login
                // screen opens.
                if (spUtil.getUserLogined()) {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(activity, MsgTypeListActivity.class));
                } else {
                    activity.startParallaxSwipeBackActivty(activity, new Intent(activity, LoginActivity.class));
                }
                break;
            case R.id.tv_ms_more:
                Map<String, String> more = new HashMap<String, String>();
                more.put("position", "99");
                // Uses msPosition, so "more" opens the entry the countdown shows right now, not
                // always the first one.
                more.put("sn", ms_info.get(msPosition).getSn());
                MobclickAgent.onEvent(activity, "block12", more);

                ALiBaiChuanUtil.toUIByEventType(activity, ms_info.get(msPosition), false);
                break;
            // The three images open products 0 to 2 of the current entry. If the entry has fewer
            // products, the tap is dropped silently.
            case R.id.iv_ms_img1:
                try {
                    Map<String, String> more1 = new HashMap<String, String>();
                    more1.put("position", "1");
                    more1.put("sn", ms_info.get(msPosition).getSn());
                    MobclickAgent.onEvent(activity, "block12", more1);

                    ALiBaiChuanUtil.toUIByEventType(activity, ms_info.get(msPosition).getProducts().get(0), true);
                } catch (Exception e) {
                }
                break;
            case R.id.iv_ms_img2:
                try {
                    Map<String, String> more2 = new HashMap<String, String>();
                    more2.put("position", "2");
                    more2.put("sn", ms_info.get(msPosition).getSn());
                    MobclickAgent.onEvent(activity, "block12", more2);

                    ALiBaiChuanUtil.toUIByEventType(activity, ms_info.get(msPosition).getProducts().get(1), true);
                } catch (Exception e) {
                }
                break;
            case R.id.iv_ms_img3:
                try {
                    Map<String, String> more3 = new HashMap<String, String>();
                    more3.put("position", "3");
                    more3.put("sn", ms_info.get(msPosition).getSn());
                    MobclickAgent.onEvent(activity, "block12", more3);

                    ALiBaiChuanUtil.toUIByEventType(activity, ms_info.get(msPosition).getProducts().get(2), true);
                } catch (Exception e) {
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reports app start to the push agent once the host activity exists.
        PushAgent.getInstance(getActivity()).onAppStart();
    }

    @Override
    public void onComplet(String url) {
        msPosition = 0;
        isRefresh = true;
        currentpage = 1;
        category_id = "0";
        block8Position = 1;
        ll_root_height = 0;
        recyclerview.setPullLoadEnable(true);
        getGoodsList();
    }

    private CountDownTimerLinearLayout.OnSwitchCompleteListener onSwitchCompleteListener = new CountDownTimerLinearLayout.OnSwitchCompleteListener() {

        @Override
        public void onComplete() {
            msPosition = 0;
            isRefresh = true;
            currentpage = 1;
            category_id = "0";
            block8Position = 1;
            ll_root_height = 0;
            recyclerview.setPullLoadEnable(true);
            getGoodsList();
        }

        @Override
        public void onNext(int position) {
            try {
                msPosition = position;
                iv_ms_img1.setImageURI(ms_info.get(position).getProducts().get(0).getPic_url());
                iv_ms_img2.setImageURI(ms_info.get(position).getProducts().get(1).getPic_url());
                iv_ms_img3.setImageURI(ms_info.get(position).getProducts().get(2).getPic_url());
                tv_ms_title1.setText(ms_info.get(position).getProducts().get(0).getTitle());
                tv_ms_title2.setText(ms_info.get(position).getProducts().get(1).getTitle());
                tv_ms_title3.setText(ms_info.get(position).getProducts().get(2).getTitle());
                tv_ms_cprice1.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(0).getC_price()));
                tv_ms_cprice2.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(1).getC_price()));
                tv_ms_cprice3.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(2).getC_price()));
                tv_ms_oprice1.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(0).getO_price()));
                tv_ms_oprice2.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(1).getO_price()));
                tv_ms_oprice3.setText("¥" + StringUtil.formatPrice(ms_info.get(position).getProducts().get(2).getO_price()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Calls that come before initData are ignored. A count of 0 or less hides the badge.
     */
    public void setNewMsgNum(int num) {
        if (newMsgDot == null) {
            return;
        }
        if (num > 0) {
            newMsgDot.setBadgeCount(num);
            newMsgDot.show();
        } else {
            newMsgDot.hide();
        }
    }

    @Override
    public void onResume() {
        // Restarts banner auto-scroll only where there is more than one item, the same rule
        // initBanner uses. It also re-themes the back-to-top button and the list, and restarts the
        // discovery switcher.
        super.onResume();
        try {
            changeBackToTopTheme(backToTop);
            changeXListViewTheme(recyclerview);
            if (banners != null && banners.size() > 1) {
                autoScrollViewPager.startAutoScroll();
            }
            if (subBanners != null && subBanners.size() > 1) {
                index_activity_viewpager.startAutoScroll();
            }
            discovery_switcher.startChange();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        // Stops auto-scroll and the switcher while the fragment is not shown. onResume restarts
        // them.
        super.onPause();
        if (banners != null)
            autoScrollViewPager.stopAutoScroll();
        if (subBanners != null)
            index_activity_viewpager.stopAutoScroll();
        discovery_switcher.stopChange();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the countdown so its timer ends with the fragment.
        countdown_layout.release();
    }

}
