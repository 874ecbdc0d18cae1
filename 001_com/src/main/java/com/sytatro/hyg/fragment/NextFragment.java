/*
 * Shows the "明日预告" list: a two-column grid of upcoming goods under a countdown header, with
 * pull-to-refresh and paged loading. getRequest signs and encrypts a paged query and sends it.
 * handleRequest parses the reply and appends each item to two parallel lists, GoodsPreview for
 * clicks and NewProduct for the adapter. It then restarts a CountDownTimer from the reply's
 * current and start times. showTimer splits the remaining milliseconds into six digit images that
 * flip when they change, and when the timer ends a refresh is started. Clicking an item records it
 * in two local databases and opens the item in WebActivity.
 */
package com.sytatro.hyg.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.db.CollectionsDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.adapter.NextGoodsAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.LoadCompleteListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.From_source_d;
import com.sytatro.hyg.jbean.GoodsList;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.jbean.NextBean;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.MyXRefreshViewHeader;
import com.sytatro.hyg.view.xrefreshview.XRefreshView;
import com.sytatro.hyg.view.xrefreshview.XRefreshViewFooter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NextFragment extends BaseFragment implements View.OnClickListener,LoadCompleteListener{
	private String TAG=getClass().getSimpleName();
	private RecyclerView recyclerView;
	private ImageView backToTop;
    private TextView textView1,topbar_name_tv,small_title;
    private RelativeLayout nodata_relative,rl_topbar;
    private ImageView topbar_left_iv;
	/**
	 * Items in server order, appended page after page; the item click listener reads it by adapter
	 * position, so it must stay the same length and order as productList.
	 */
	private List<GoodsPreview> goodsList=new ArrayList<GoodsPreview>();
	private List<NewProduct> productList=new ArrayList<NewProduct>();//goodsList 同位置的 NewProduct，给 NextGoodsAdapter
	/**
	 * Data of the last parsed reply; handleRequest overwrites its time fields and updateCountDown
	 * reads them.
	 */
	private GoodsList goodsListObj;
	/**
	 * Page being requested, starting at 1; failure paths step it back down but never below 1.
	 */
	private int curPage=1;
	/**
	 * onRefresh is set by a pull-to-refresh and cleared only by a reply with content, so the next
	 * content reply still clears both lists first.
	 */
	private boolean onRefresh=false,addHeader;
	private NextGoodsAdapter goodsListAdapter;
	private int totalPage;
	private View headerView;
	private CollectionsDB db;
	/**
	 * At most one timer runs: updateCountDown cancels the old one before creating a new one, and
	 * onDestroy cancels it.
	 */
	private CountDownTimer mCountDownTimer;
	/**
	 * Two digits each for hours, minutes and seconds, from left to right.
	 */
	private ImageView hour00,hour01,minute00,minute01,sec00,sec01;
	private MyXRefreshViewHeader xRefreshViewHeader;
	private XRefreshView xrefresh_layout;


	@Override
	public int getMianLayout() {
		return R.layout.layout_recycleview;
	}

	@Override
	public void initView() {
		xrefresh_layout=(XRefreshView)mianView.findViewById(R.id.xrefresh_layout);
	    recyclerView=(RecyclerView)mianView.findViewById(R.id.recycleview);
	    nodata_relative=(RelativeLayout)mianView.findViewById(R.id.nodata_relative);
		textView1=(TextView)mianView.findViewById(R.id.textView1);
		backToTop=(ImageView)mianView.findViewById(R.id.backToTop);
		topbar_left_iv=(ImageView)mianView.findViewById(R.id.topbar_left_iv);
		topbar_left_iv.setVisibility(View.GONE);
		topbar_name_tv=(TextView)mianView.findViewById(R.id.topbar_name_tv);
		topbar_name_tv.setText("明日预告");
		rl_topbar=(RelativeLayout) mianView.findViewById(R.id.topbar_rl);
		
		// From KitKat on, the top bar gets a top margin the height of the status bar; the cast
		// assumes its parent is a LinearLayout.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)rl_topbar.getLayoutParams();
			params.setMargins(0, DisplayUtil.getStatusBarHeight(getActivity()), 0, 0);
			rl_topbar.setLayoutParams(params);
		}
		
		xrefresh_layout.setPullLoadEnable(true);
		xRefreshViewHeader = new MyXRefreshViewHeader(getActivity());
		xrefresh_layout.setCustomHeaderView(xRefreshViewHeader);
		xrefresh_layout.setPinnedTime(1000);

		GridLayoutManager layoutManager=new GridLayoutManager(getActivity(),2);
		recyclerView.setLayoutManager(layoutManager);
		// Must run before the adapter is built, because setHeaderView is what fills headerView and
		// the digit views.
		setHeaderView();
		// The adapter holds the productList object itself; handleRequest changes the list in place
		// and then calls notifyDataSetChanged.
		goodsListAdapter=new NextGoodsAdapter(getActivity(),productList);
		goodsListAdapter.setHeaderView(headerView,recyclerView);
		goodsListAdapter.setCustomLoadMoreView(new XRefreshViewFooter(getActivity()));
		recyclerView.setAdapter(goodsListAdapter);
	}
	@Override
	public void initAction() {
		xrefresh_layout.setPullLoadEnable(true);
		backToTop.setOnClickListener(this);
		nodata_relative.setOnClickListener(this);
		
		xrefresh_layout.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh always goes back to page 1; the flag tells handleRequest to clear both
				// lists before adding the new page.
				curPage=1;
				onRefresh=true;
				getRequest();
			}

			@Override
			public void onLoadMore(boolean isSlience) {
				// The page number goes up before the request is sent, so handleRequest sees the
				// page being loaded. While a refresh has not succeeded, page 1 is asked for again.
				if(!onRefresh) curPage+=1;
				getRequest();
			}
		});

		recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
				int firstVisibleItemPosition = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
				// Checked only when the scroll state changes; the button shows once the first
				// visible position is past 20.
				if(firstVisibleItemPosition>20) {
					backToTop.setVisibility(View.VISIBLE);
				}else {
					backToTop.setVisibility(View.GONE);
				}
			}
		});
		
		goodsListAdapter.setOnItemClickListener(new NextGoodsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				MobclickAgent.onEvent(activity, "next_product_info");
				
				// Stores the clicked goods with type 1 and the current time in milliseconds as a
				// string, then adds or updates its id in the click database; db is created in
				// initData, so a click before that would fail.
				db.addGoods(1,goodsList.get(position),System.currentTimeMillis()+"");
				HygApplication.getInstance().getClickDB().addORupdate(goodsList.get(position).getId());
				Intent intent=new Intent();
				intent.setClass(getActivity(), WebActivity.class);
				intent.putExtra("title",goodsList.get(position).getName());
				intent.putExtra("reductionType", "1");
				// For a cPrice of 19.9 the notice reads "明日拍下即享19.9元专享价".
				intent.putExtra("reductionNotice","明日拍下即享"+goodsList.get(position).getcPrice()+"元专享价");
				intent.putExtra("url", goodsList.get(position).getDetailUrl());
				intent.putExtra("shareurl",goodsList.get(position).getShareurl());
				intent.putExtra("imgurl",goodsList.get(position).getPicUrl());
				startActivity(intent);
			}
		});
	}

	@Override
	public void initData() {
		PushAgent.getInstance(getActivity()).onAppStart();
		// The only place db is assigned.
		db=new CollectionsDB(getActivity());
	}
	
	@Override
	public void getRequest() {
		// When the red-packet switch is on, each request is counted, even one that is not sent
		// because there is no network.
		if(HygApplication.getInstance().getRedSwithOn()){
			if(getActivity()!=null)HygApplication.getInstance().getRedPacketUtil().setRequestCount(getActivity());
		}
		if(NetUtils.isConnected(HygApplication.getInstance())){
			// tcode is the time in whole seconds, e.g. 1234567890123 ms gives tcode=1234567890.
			String param="mod=next&page="+curPage+
					"&tcode="+System.currentTimeMillis()/1000;
			// The signature is made over the plain parameter string and appended as k; the string
			// with k is then encrypted and sent as the single data parameter.
			String kcode=SecurityUtil.sign(getActivity(), param, "UTF-8");
			OKHttpUtil.get().url(URLConfig.INDEX_PRODUCTS).addParams("data", 
					SecurityUtil.encrypt(getActivity(), param+"&k="+kcode, "UTF-8")).build().execute(new StringCallback() {
				@Override
				public void onResponse(String msg) {
					handleRequest(msg);
				}
				
				@Override
				public void onError(Request request, Exception e) {
					// A failed request undoes the page step from onLoadMore, so the next load asks
					// for the same page again.
					if(curPage>1) curPage-=1;
					xrefresh_layout.stopRefresh();
					xrefresh_layout.stopLoadMore();
					loadFail(1);
				}
			});
		}else{
			// Code 2 means there is no network and code 1 means the request failed. Both paths
			// move curPage back from a page that was not loaded.
			if(curPage>1) curPage-=1;
			xrefresh_layout.stopRefresh();
			xrefresh_layout.stopLoadMore();
			loadFail(2);
		}
	}

	private void handleRequest(String msg) {
		try {
			// A reply that does not parse, or has no data, throws or takes the no-content branch;
			// any exception in this method ends in the catch below.
			NextBean goodsBean= JSON.parseObject(msg, NextBean.class);
			goodsListObj=goodsBean.getData();
			// Load-more is stopped on every parsed reply; refresh is stopped only in the content
			// branch below.
			xrefresh_layout.stopLoadMore();
			if(goodsListObj!=null){
				// With maxNum 0 the list area is hidden and the tappable no-content view is shown
				// instead.
				if(goodsListObj.getMaxNum()==0){//没有明日预告内容
					nodata_relative.setVisibility(View.VISIBLE);
					textView1.setText("亲~暂时没有预告商品哦，");
					xrefresh_layout.setVisibility(View.INVISIBLE);
				}else{
					nodata_relative.setVisibility(View.GONE);
					// This first countdown uses the time fields as they came in the reply, before
					// the items below overwrite them.
					if(onRefresh){
						goodsList.clear();
						productList.clear();
						xrefresh_layout.stopRefresh();
						onRefresh=false;
						updateCountDown();
					}
					if(goodsListObj.getGoodsArray()!=null&&goodsListObj.getGoodsArray().size()>0){
						for (int i = 0; i < goodsListObj.getGoodsArray().size(); i++) {
							GoodsPreview goods=goodsListObj.getGoodsArray().get(i);
							goodsList.add(goods);
							productList.add(toNewProduct(goods));
							// Each item overwrites the shared start, current and end times, so
							// after the loop they hold the last item's values.
							goodsListObj.setStarttime(goods.getStarttime());
							goodsListObj.setCurrenttime(goods.getCurrenttime());
							goodsListObj.setEndtime(goods.getEndtime());	
						}
						goodsListAdapter.notifyDataSetChanged();
					}
					// On page 1 the countdown restarts from the times copied from the items; later
					// pages leave it running.
					if(curPage==1) updateCountDown();
					totalPage=goodsListObj.getTotalPage();
					// With totalPage 3, replies for pages 1 and 2 leave loading open, and the
					// reply for page 3 marks it complete.
					if(curPage==totalPage||curPage==0) {
						xrefresh_layout.setLoadComplete(true);
					}else {
						xrefresh_layout.setLoadComplete(false);
					}
				}
			}else {//没有明日预告内容
				nodata_relative.setVisibility(View.VISIBLE);
				textView1.setText("亲~暂时没有预告商品哦，");
				xrefresh_layout.setVisibility(View.INVISIBLE);
			}
			loadComple();
		} catch (Exception e) {
			e.printStackTrace();
			if(curPage>1) curPage-=1;
			xrefresh_layout.stopRefresh();
			xrefresh_layout.stopLoadMore();
			loadFail(1);
		}
	}
	
	private void setHeaderView() {
		// Inflated with no parent; the adapter places it as the grid header.
		headerView=LayoutInflater.from(activity).inflate(R.layout.next_countdown_layout, null);
		small_title=(TextView) headerView.findViewById(R.id.small_title);
		hour00 = (ImageView) headerView.findViewById(R.id.img_time_hour00);
		hour01 = (ImageView) headerView.findViewById(R.id.img_time_hour01);
		minute00 = (ImageView) headerView.findViewById(R.id.img_time_min_00);
		minute01 = (ImageView) headerView.findViewById(R.id.img_time_min_01);
		sec00 = (ImageView) headerView.findViewById(R.id.img_time_sec_00);
		sec01 = (ImageView) headerView.findViewById(R.id.img_time_sec_01);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backToTop:
			// Jumps without animation and hides the button at once, since the scroll listener
			// updates it only on a state change.
			recyclerView.scrollToPosition(0);
			backToTop.setVisibility(View.GONE);
			break;
		case R.id.nodata_relative:
			// Tapping the no-content or error view retries with the current curPage; onRefresh is
			// left as it is.
			loading();
			getRequest();
			break;
		default:
			break;
		}
	}

	@Override
	public void loadComplete() {
		// Called by the countdown's onFinish, so the list is refreshed when the start time is
		// reached.
		xrefresh_layout.startRefresh();
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			// The analytics page name is the class's simple name, started and ended as visibility
			// changes.
			MobclickAgent.onPageStart(this.getClass().getSimpleName()); 
		}else {
			MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		}
	}
	/**
	 * 根据当前时间和开抢时间启动倒计时
	 */
	private void updateCountDown() {
		try {
			// Without a current time nothing is changed, and any timer already running keeps
			// going.
			if(goodsListObj.getCurrenttime()!=null){
				Date curD = StringUtil.getSdf().parse(goodsListObj.getCurrenttime());
				Date endD = StringUtil.getSdf().parse(goodsListObj.getStarttime());
				// The first ten characters of the start time are shown with a fixed 9:00 start; a
				// shorter string throws and is caught below.
				small_title.setText(goodsListObj.getStarttime().substring(0, 10)+" 9:00开抢");
				
				long deltaTime = endD.getTime() - curD.getTime();//毫秒差
				// A start time already passed shows as all zeros.
				if(deltaTime<0) deltaTime=0;
				showTimer(deltaTime);
				if (null != mCountDownTimer) {
					mCountDownTimer.cancel();
				}
				// Zero remaining time shows zeros and starts no timer, so onFinish and the refresh
				// it triggers do not happen.
				if (deltaTime <= 0) return;
				mCountDownTimer = new CountDownTimer(deltaTime, 1000) { // 时间间隔 1000 ms
					@Override
					public void onTick(long millisUntilFinished) {
						showTimer(millisUntilFinished);
					}
					@Override
					public void onFinish() {
						loadComplete();
					}
				};
				mCountDownTimer.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showTimer(long deltaTime) {
		Calendar temp = Calendar.getInstance();
		temp.setTimeInMillis(deltaTime);
		// Hours are total hours, so they can pass 23; minutes and seconds come from the Calendar
		// fields. For 3,725,000 ms: hour 1, minute 2, second 5, shown as 0,1 0,2 0,5.
		long hour=deltaTime/(3600*1000);
	    int minute = temp.get(Calendar.MINUTE);
	    int second = temp.get(Calendar.SECOND);
	    
	    String hourstr=String.format("%02d", hour);
	    String minutestr=String.format("%02d", minute);
	    String secondstr=String.format("%02d", second);
	    // Each two-digit string is split into single characters, and each character picks the
	    // image for one view.
	    displayImg(hour00, Integer.parseInt(hourstr.substring(0, 1)));
	    displayImg(hour01, Integer.parseInt(hourstr.substring(1, 2)));
	    displayImg(minute00, Integer.parseInt(minutestr.substring(0, 1)));
	    displayImg(minute01, Integer.parseInt(minutestr.substring(1, 2)));
	    displayImg(sec00, Integer.parseInt(secondstr.substring(0, 1)));
	    displayImg(sec01, Integer.parseInt(secondstr.substring(1, 2)));
	}

    
	/**
	 * 使用翻转动画切换数字图片
	 * @param iv 显示数字的imageview
	 * @param num 要显示的数字
	 */
	private void displayImg(final ImageView iv,int num) {//取值为0-9
		// Rotates to edge-on and back over 400 ms; it is built for every call but started only
		// when the digit changes.
		final ObjectAnimator animator = ObjectAnimator.ofFloat(iv,"rotationX",0,90,0).setDuration(400);
        switch (num) {
		case 0:
			// The tag holds the digit last shown. With a tag and a different digit, the image is
			// swapped when the flip ends; on first display or the same digit it is set at once
			// with no flip.
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=0){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_0);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_0);
			}
			// The tag is updated at once, not at the end of the animation, so the next tick
			// compares against the new digit.
			iv.setTag((Integer)num);
			break;
		case 1:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=1){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_1);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_1);
			}
			iv.setTag((Integer)num);
			break;
		case 2:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=2){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_2);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_2);
			}
			iv.setTag((Integer)num);
			break;
		case 3:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=3){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_3);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_3);
			}
			iv.setTag((Integer)num);
			break;
		case 4:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=4){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_4);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_4);
			}
			iv.setTag((Integer)num);
			break;
		case 5:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=5){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_5);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_5);
			}
			iv.setTag((Integer)num);
			break;
		case 6:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=6){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_6);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_6);
			}
			iv.setTag((Integer)num);
			break;
		case 7:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=7){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_7);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_7);
			}
			iv.setTag((Integer)num);
			break;
		case 8:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=8){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_8);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_8);
			}
			iv.setTag((Integer)num);
			break;
		case 9:
			if(iv.getTag()!=null&&(Integer) iv.getTag()!=9){
				animator.addListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						super.onAnimationEnd(animation);
						iv.setBackgroundResource(R.mipmap.times_9);
					}
				});
				animator.start();
			}else{
				iv.setBackgroundResource(R.mipmap.times_9);
			}
			iv.setTag((Integer)num);
			break;

		// Values outside 0 to 9 leave the image and tag as they are.
		default:
			break;
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		try {
			// Only the HpzTheme_male theme takes drawables from the theme package, named
			// "com.sytatro." plus the lowercased theme name. Every other theme uses the bundled
			// images. If a lookup fails, the exception is caught and the current images stay.
			if(HygApplication.getInstance().getThemeResources()!=null){
				// Runs on every resume, so a theme chosen elsewhere is applied when the fragment
				// comes back into view.
				if(HygApplication.getInstance().getSpUtil().getUsedTheme().equals("HpzTheme_male")){
					Resources resources=HygApplication.getInstance().getThemeResources();
					// getIdentifier looks the name up in the theme package's Resources; a missing
					// drawable fails getDrawable and ends in the catch.
					int did=resources.getIdentifier("back_to_top", "drawable", "com.sytatro."+HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase());
					backToTop.setImageDrawable(resources.getDrawable(did));
					Drawable top_iv=resources.getDrawable(resources.getIdentifier("pulltorefresh_showimg", "drawable", "com.sytatro."+HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					Drawable pro=resources.getDrawable(resources.getIdentifier("pull_to_progress_image", "drawable", "com.sytatro."+HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					Drawable arrow=resources.getDrawable(resources.getIdentifier("pulltorefresh_down_arrow", "drawable", "com.sytatro."+HygApplication.getInstance().getSpUtil().getUsedTheme().toLowerCase()));
					xRefreshViewHeader.onThemeChanged(top_iv, pro, arrow);
				}else{
					backToTop.setImageResource(R.mipmap.back_to_top);
					Drawable top_iv=getResources().getDrawable(R.drawable.pulltorefresh_showimg);
					Drawable pro=getResources().getDrawable(R.drawable.pull_to_progress_image);
					Drawable arrow=getResources().getDrawable(R.drawable.pulltorefresh_down_arrow);
					xRefreshViewHeader.onThemeChanged(top_iv, pro, arrow);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancelled before super.onDestroy so that onFinish cannot start a refresh on a destroyed
		// fragment.
		if (null != mCountDownTimer) {
			mCountDownTimer.cancel();
		}
		super.onDestroy();
	}
	
	/* NextGoodsAdapter 读取 NewProduct：取 GoodsPreview 中对应的字段 */
	private NewProduct toNewProduct(GoodsPreview goods) {
		NewProduct product = new NewProduct();
		// The goods id is used for both id and item_id.
		product.setId(goods.getId());
		product.setItem_id(goods.getId());
		product.setTitle(goods.getName());
		product.setPic_url(goods.getPicUrl());
		product.setC_price(String.valueOf(goods.getcPrice()));
		product.setO_price(String.valueOf(goods.getoPrice()));
		product.setIs_sellout(goods.isSelloutFlag());
		// Source with an empty word.
		From_source_d source = new From_source_d();
		source.setWord("");
		product.setFrom_source_d(source);
		try {
			// start_time is epoch seconds parsed from the start time; if parsing fails it is left
			// unset and the product is still returned.
			product.setStart_time(StringUtil.getSdf().parse(goods.getStarttime()).getTime() / 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return product;
	}
}
