/*
 * Shows one author's profile header above a paged list of DiscoveryBean items, and lets the user
 * follow the author and like items. initUI builds the toolbar and inflates the header, initData
 * reads the follow state and author id from the intent and requests page 1, and each page's JSON
 * arrives in handler as code 0. showDiscoveryList then parses it into an AuthorDetailList, appends
 * the items and refills the header. Load-more bumps currentpage before each request and a failure
 * (code -3) rolls it back. The scroll listener fades the toolbar background in by how far the
 * header has scrolled, and the back button or key returns result 501 with the follow state and a
 * refresh flag.
 */
package com.sytatro.hyg.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.DiscoveryAdapter;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AuthorDetailList;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.NetUtils;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.maxwin.view.XListView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作者详情页面
 */
public class DiscoveryDetailActivity extends BaseActivity implements XListView.IXListViewListener,View.OnClickListener,DiscoveryAdapter.AddLikeCallBack{

	private ImageView iv_topbar_back;
	private XListView x_listview;
	
	/**
	 * 1-based page number sent as the page query parameter; onLoadMore increments it before
	 * requesting, and a -3 failure above page 1 decrements it so the same page is retried.
	 */
	private int currentpage=1;
	/**
	 * Set by onRefresh so the next parsed page replaces the list instead of appending;
	 * showDiscoveryList clears it once used.
	 */
	private boolean headfreshing=false;
	private DiscoveryAdapter discoveryAdapter;
	private List<DiscoveryBean> discoveryList;
	private ImageView backToTop;
	private View head_v;
	private ImageView head_main_iv;
	private TextView head_author_name_tv;
	private TextView head_description_tv;
	private TextView head_total_tv;
	private TextView head_fans_count_tv;
	private String author_id;
	private TextView tv_attention;
	private DisplayImageOptions options;
	private View view_divider;
	/**
	 * Set when any activity result with data arrives; with the adapter's getChanged it decides
	 * whether the back result carries refresh=true.
	 */
	private boolean changed;
	/**
	 * "1" when following and "0" when not, kept in step with the attention button text and handed
	 * back to the caller on exit.
	 */
	private String is_associated="";
	/**
	 * Taken once from the first item's nick when the adapter is built; shown in the toolbar only
	 * after the header has scrolled more than 100 px.
	 */
	private String pageTitle;
	private Toolbar discovery_toolbar;
	/**
	 * Toolbar background whose alpha, 0 to 255, onScroll drives from the header position.
	 */
	private Drawable drawable;
	private TextView tv_toolbar_title;
	private SimpleDraweeView iv_user_header;
	private ImageView iv_user_sex;
	private TextView tv_attention_num;

	@Override
	public int getLayout() {
		return R.layout.activity_discovery_detail;
	}
	@SuppressLint("InflateParams")
	@Override
	public void initUI() {
		x_listview = (XListView) findViewById(R.id.x_listview);
		backToTop = (ImageView) findViewById(R.id.backToTop);
		view_divider = findViewById(R.id.view_toolbar_divider);
		tv_toolbar_title = (TextView) findViewById(R.id.tv_toolbar_title);
		
		discovery_toolbar = (Toolbar) findViewById(R.id.discovery_toolbar);
		discovery_toolbar.setTitle("");
		discovery_toolbar.setContentInsetsRelative(0, 0);
		setSupportActionBar(discovery_toolbar);
		ActionBar actionBar = getSupportActionBar();
		if(discovery_toolbar!=null){
			  this.drawable = discovery_toolbar.getBackground();
			  // Starts fully transparent so the header image shows through until the user scrolls.
			  this.drawable.setAlpha(0);
			  actionBar.setDisplayShowHomeEnabled(false);
			  actionBar.setDisplayHomeAsUpEnabled(false);
			  actionBar.setDisplayUseLogoEnabled(false);
			  actionBar.setDisplayShowTitleEnabled(false);
			  }
		iv_topbar_back = (ImageView) findViewById(R.id.iv_topbar_back);
		
		// On KitKat and later the toolbar is padded down by the status bar height and made taller
		// by the same amount, so its 48dp content row keeps its size below the status bar.
		int height=DisplayUtil.dip2px(this, 48)+DisplayUtil.getStatusBarHeight(this);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			discovery_toolbar.setPadding(0, DisplayUtil.getStatusBarHeight(this), 0, 0);
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) discovery_toolbar.getLayoutParams();
			params1.height = height ;
			discovery_toolbar.setLayoutParams(params1);
		} else {
			LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) discovery_toolbar.getLayoutParams();
			params1.height = DisplayUtil.dip2px(this, 48);
			discovery_toolbar.setLayoutParams(params1);
		}
		
		// Inflated without a parent and added as the list header in initData, so it scrolls with
		// the list and its screen position drives the toolbar fade.
		head_v=LayoutInflater.from(this).inflate( R.layout.authordetail_head_layout, null);
		head_main_iv=(ImageView) head_v.findViewById(R.id.authordetail_main_iv);
		head_author_name_tv=(TextView) head_v.findViewById(R.id.head_author_name_tv);
		head_description_tv=(TextView) head_v.findViewById(R.id.head_description_tv);
		head_total_tv=(TextView) head_v.findViewById(R.id.head_total_tv);
		head_fans_count_tv=(TextView) head_v.findViewById(R.id.head_fans_count_tv);
		tv_attention=(TextView) head_v.findViewById(R.id.tv_attention);
		tv_attention.setBackgroundDrawable(new ShapeDrawable(getResources().getColor(R.color.white),-1,0,DisplayUtil.dip2px(this, 0.5f)));
		iv_user_header = (SimpleDraweeView) head_v.findViewById(R.id.iv_user_header);
		iv_user_sex = (ImageView) head_v.findViewById(R.id.iv_user_sex);
		tv_attention_num = (TextView) head_v.findViewById(R.id.tv_attention_num);
	}
	@Override
	public void initData() {
		// The follow state comes from a boolean extra that defaults to false, and the button text
		// mirrors it.
		if (getIntent().getBooleanExtra("is_associated",false)) {
			is_associated="1";
			tv_attention.setText("已关注");
		}else{
			is_associated="0";
			tv_attention.setText("关注ta");
		}
		options = ImageUtil.getImageOptions(R.mipmap.main_img_deault, false);
		discoveryList = new ArrayList<DiscoveryBean>();
		// The "uid" extra is the author's id here; the follow request reads the same extra again.
		author_id = getIntent().getExtras().getString("uid");
		// When offline no request is made and the failure view is shown, but the header is still
		// added.
		if (NetUtils.isConnected(this)) {
			loading();
			getRequest();
		}else {
			loadFail();
		}
		x_listview.addHeaderView(head_v);
	}
	@Override
	public void initAction() {
		x_listview.setPullLoadEnable(true);
		// Pull-to-refresh is off, so the list grows only through load-more.
		x_listview.setPullRefreshEnable(false);
		x_listview.setXListViewListener(this);
		backToTop.setOnClickListener(this);
		tv_attention.setOnClickListener(this);
		iv_topbar_back.setOnClickListener(this);
		
		x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			private int lastFirstVisible;

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch (scrollState) {
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// When scrolling stops with the last row visible, load-more starts by itself
					// unless the last page has already disabled it.
					if (x_listview.isPullLoadEnable()&& view.getLastVisiblePosition() == view.getCount() - 1) {
						x_listview.startLoadMore();
					}
					// Past position 4 the button shows only if the user scrolled up since the last
					// idle; for example, 10 then 7 shows it, and 7 then 12 hides it. At 4 or less
					// its visibility is left as it was.
					if(view.getFirstVisiblePosition()>4){
						if((lastFirstVisible>view.getFirstVisiblePosition())){
							backToTop.setVisibility(View.VISIBLE);
						}else{
							backToTop.setVisibility(View.GONE);
						}
					}
					lastFirstVisible=view.getFirstVisiblePosition();
					break;
				default:
					break;
				}
			}
			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
				// Screen y of the header's top; it stays positive while the header has not
				// scrolled above the screen top.
				int scrollY = getLocation(head_v);
				if (scrollY > 0) {// 图片区域没有滚动完
					view_divider.setVisibility(View.INVISIBLE);
					drawable.setAlpha(0);
					iv_topbar_back.setImageResource(R.mipmap.btn_back_white);
				} else {
					// The scrolled distance becomes the alpha, capped at 255. For example, a top
					// of -60 gives alpha 60 with the white icon and no title, -150 gives the dark
					// icon and the title, and -400 is clamped to 255 and shows the divider.
					scrollY = Math.abs(scrollY);
					if (scrollY > 255) {// 滑过区域
						scrollY = 255;
						view_divider.setVisibility(View.VISIBLE);
					} else {
						view_divider.setVisibility(View.INVISIBLE);
					}
					if(scrollY > 100){
						iv_topbar_back.setImageResource(R.mipmap.btn_back);
						tv_toolbar_title.setText(StringUtil.isEmpty(pageTitle)?"":pageTitle);
					} else {
						iv_topbar_back.setImageResource(R.mipmap.btn_back_white);
						tv_toolbar_title.setText("");
					}
					drawable.setAlpha(scrollY);
				}
			}
		});
	}
	
	/**
	 * Returns the y coordinate in pixels of the view's top-left corner on screen.
	 */
	private int getLocation(View view) {
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		return location[1];
	}
	
	/**
	 * Every page, not just the first, refills the header fields. Any exception is only printed,
	 * which skips loadComple and leaves refresh and load-more running.
	 */
	private void showDiscoveryList(String result) {
		try {
			AuthorDetailList detailL = JSON.parseObject(result,AuthorDetailList.class);
			int pagecount=detailL.getPagecount();
			if (headfreshing) {
				headfreshing=false;
				discoveryList.clear();
			}
			for (int i = 0; i < detailL.getList().length; i++) {
				DiscoveryBean bean = detailL.getList()[i];
				// The response-level follow flag, when present, is copied into each bean of the
				// page.
				if (detailL.getIs_associated()!=null){
					bean.setIs_associated(detailL.getIs_associated());
				}
				discoveryList.add(bean);
			}
			if (discoveryAdapter == null) {
				// The adapter is built on the first response. The page title is the first item's
				// nick, or empty when the first response has no items.
				pageTitle=discoveryList.isEmpty()?"":discoveryList.get(0).getNick();
				discoveryAdapter=new DiscoveryAdapter(this, discoveryList,this,true);
				x_listview.setAdapter(discoveryAdapter);
			} else {
				discoveryAdapter.notifyDataSetChanged();
			}
			// Load-more is disabled on the last page; with page 3 of 3 it turns off, while a
			// pagecount of 0 never disables it.
			if ((currentpage>=pagecount)&&(pagecount!=0)) {
				x_listview.setPullLoadEnable(false);
			}
			ImageLoader.getInstance().displayImage(detailL.getMain_photo(),head_main_iv, options, new AnimateFirstDisplayListener());
			// This inner try swallows failures in the avatar, sex and attention fields so that the
			// name and description below are still set.
			try {
				if (!StringUtil.isEmpty(detailL.getAuthor_picurl())){
					iv_user_header.setImageURI(Uri.parse(detailL.getAuthor_picurl()));
				}
				// A sex of 1 shows the male icon and any other value the female one.
				if (detailL.getAuthor_sex() == 1) {
					iv_user_sex.setImageResource(R.mipmap.icon_sex_man);
				} else {
					iv_user_sex.setImageResource(R.mipmap.icon_sex_female);
				}
				tv_attention_num.setText(StringUtil.isEmpty(detailL.getAttention_count())?"0":detailL.getAttention_count());
			} catch (Exception e) {
			}

			head_author_name_tv.setText(detailL.getAuthor_name());
			// A null description or the literal text "null" both fall back to the placeholder
			// sentence.
			head_description_tv.setText(detailL.getDescription()==null?"这家伙很懒，什么都没说~":detailL.getDescription().equals("null")?"这家伙很懒，什么都没说~":detailL.getDescription());
			head_total_tv.setText(detailL.getTotal());
			head_fans_count_tv.setText(String.valueOf(detailL.getFans_count()));
			// Ends the loading state and stops both list indicators, stamping the refresh time.
			loadComple();
			x_listview.stopRefresh();
			x_listview.setRefreshTime(new Date().toLocaleString());
			x_listview.stopLoadMore();
		} catch (Exception e) {
				 e.printStackTrace();
		}
	}

	/**
	 * Message codes are 0 for a page of items, -3 for a failed request, 10 for a like change
	 * passed in a Bundle as pid and is_like, and 11 (ADDFOLLOW) for the follow response.
	 */
	private final Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -3:
				// Undoes the increment from onLoadMore so the failed page is requested again; page
				// 1 never goes below 1.
				if (currentpage > 1) {
					currentpage--;
				}
				loadFail();
				x_listview.stopRefresh();
				x_listview.stopLoadMore();
				break;
			case 0:
				showDiscoveryList(msg.obj.toString());
				break;
			case 10:
				Bundle bundle = msg.getData();
				String pid = bundle.getString("pid");
				int is_like = bundle.getInt("is_like");
				// Sets the like state on every item whose id matches pid, then redraws the list.
				for (int i=0;i<discoveryList.size();i++){
					assert pid != null;
					if (pid.equals(discoveryList.get(i).getId())){
						discoveryList.get(i).setIs_liked(is_like);
					}
				}
				discoveryAdapter.notifyDataSetChanged();
				break;
			case ADDFOLLOW:
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					// Only a "state" of "ok" changes anything; an is_associated of "0" means not
					// followed, and any other value means followed.
					if (obj.optString("state").equals("ok")){
						ToastUtil.showCostumToast(DiscoveryDetailActivity.this,obj.optString("msg"));
						if (obj.optString("is_associated").equals("0")){
							is_associated="0";
							tv_attention.setText("关注ta");
						}else{
							is_associated="1";
							tv_attention.setText("已关注");
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			}
		}
	};
	
	@Override
	public void getRequest() {
		// Sends the logged-in user id, the current page and the author id, and the response comes
		// back to handler as code 0.
		new AsyncGet().getRequest(this, handler, 0, URLConfig.getTransPath("INTRODUCER_DETAIL") + "?uid="+spUtil.getUserId() + "&page=" + String.valueOf(currentpage) + "&author_id=" +author_id);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_topbar_back:
			Intent intent = new Intent();
			intent.putExtra("is_associated",is_associated);
			// Hands back the follow state, plus refresh=true when an activity result or the
			// adapter reported a change.
			if (changed||(discoveryAdapter!=null&&discoveryAdapter.getChanged())){
				intent.putExtra("refresh",true);
			}
			DiscoveryDetailActivity.this.setResult(501,intent);
			finish();
			break;
		case R.id.tv_attention:
			// A logged-in user posts the follow toggle, with the reply arriving as ADDFOLLOW;
			// anyone else is sent to the login screen.
			if (HygApplication.getInstance().getSpUtil().getUserLogined()){
			JSONObject obj=new JSONObject();
			try {
				obj.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
				obj.put("author_id", getIntent().getStringExtra("uid"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			new AsyncPost().postRequest(this,URLConfig.getTransPath("ADD_FOLLOW"),obj.toString(),handler,ADDFOLLOW,false,false);
			}else{
			    Intent intentl = new Intent(getApplicationContext(), LoginActivity.class);
				startParallaxSwipeBackActivty(this, intentl);
			}
			break;
		case R.id.backToTop:
			// Sets stack-from-bottom if it is not already set, clears it again and hides the
			// button.
			if(x_listview.isStackFromBottom()==false){
				x_listview.setStackFromBottom(true);
			}
			x_listview.setStackFromBottom(false);
			backToTop.setVisibility(View.GONE);
			break;
		}
	}
	@Override
	public void onRefresh() {
		// Restarts from page 1, marks the next result to replace the list, and turns load-more
		// back on in case the last page had disabled it.
		headfreshing=true;
		currentpage=1;
		getRequest();
		x_listview.setPullLoadEnable(true);
	}
	
	@Override
	public void onLoadMore() {
		// Incremented before the request; a -3 failure rolls it back.
		currentpage++;
		getRequest();
	}

	private static final int ADDFOLLOW = 11;
	@Override
	public void addLike(final int position) {
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
			jsonObject.put("pid", discoveryList.get(position).getId());
			jsonObject.put("type", "1");
			new AsyncPost().postRequest(this,URLConfig.getTransPath("FAVORITES_ADD_FAV"), jsonObject.toString(), new Handler(){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						try {
							JSONObject jsonObject = new JSONObject(msg.obj.toString());
							discoveryList.get(position).setIs_liked(jsonObject.optInt("is_fav", 0));
							discoveryAdapter.updateData(discoveryList);
							ToastUtil.showCostumToast(DiscoveryDetailActivity.this,jsonObject.optString("msg",""));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					}
				}
			},0,false,false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
		}

	    @Override
	    public void onPause() {
		super.onPause();
	    MobclickAgent.onPageEnd(getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	    }
	    
	@Override
	protected void onActivityResult(int requestCode, final int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result with data marks the page changed. Code 101 carries a comment total and 102 a
		// share total, and each keeps the larger of the two counts it receives.
		if (data != null) {
			changed=true;
			switch (resultCode) {
			case 101:
				String total = data.getExtras().getString("total");
				String d_total="";
				if(data.hasExtra("d_totalcomment"))
				d_total = data.getStringExtra("d_totalcomment");
				// For example, total "5" with d_totalcomment "7" uses 7, and a missing extra keeps
				// total as it is.
				if(!d_total.equals("")&&Integer.parseInt(total)<Integer.parseInt(d_total))
				total=d_total;
				discoveryAdapter.updateComNum(total);
				break;
			case 102:
				String totalshare = data.getExtras().getString("tatolcount");
				String msg = data.getStringExtra("msg");
				String d_share="";
				if(data.hasExtra("d_totalshare"))
				d_share = data.getStringExtra("d_totalshare");
				if(!d_share.equals("")&&Integer.parseInt(totalshare)<Integer.parseInt(d_share))
					totalshare=d_share;
				ToastUtil.showCostumToast(getApplicationContext(), msg);
				discoveryAdapter.updateShareNum(totalshare);
				break;

			default:
				break;
			}
		}
	}
	/**
	 * Every key press sets the same 501 result before default handling, so a back press that
	 * finishes the activity returns it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Intent intent = new Intent();
		intent.putExtra("is_associated",is_associated);
		if (changed||(discoveryAdapter!=null&&discoveryAdapter.getChanged())){
			intent.putExtra("refresh",true);
		}
		DiscoveryDetailActivity.this.setResult(501,intent);
		return super.onKeyDown(keyCode, event);
	}
}
