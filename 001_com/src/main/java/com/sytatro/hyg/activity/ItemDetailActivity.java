/*
 * Hosts item-detail pages in a swipeable pager. initData builds one fragment per id in the
 * "idArray" extra, or a single one from "author_id". The pager's selection listener keeps
 * currentPosition up to date. Results from other screens and the back key are forwarded to the
 * fragment at that position, so the list order must match the pager order.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ViewPagerAdapter;
import com.sytatro.hyg.callback.FragmentListener;
import com.sytatro.hyg.fragment.ItemDetailFragmentNew;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * @ClassName: com.sytatro.hyg.activity.ItemDetailActivity
 * @Description: 宝贝主详情
 */
public class ItemDetailActivity extends BaseFragmentActivity implements FragmentListener {

	private ViewPager itemdetailViewPager;
	/**
	 * Starting index read from the "position" extra, which stays 0 when the extra is absent. It is
	 * also handed to every fragment as "clickPos".
	 */
	private int clickPos;
	private List<Fragment> listFragment;
	/**
	 * Index into listFragment of the page last selected, set by onPageSelected. onActivityResult
	 * and onKeyDown use it to find the active fragment.
	 */
	private int currentPosition;
	private LinearLayout guide_comment_ll;
	
	@Override
	public int getLayout() {

		return R.layout.itemdetail_layout;
	}

	@Override
	public void initUI() {
		itemdetailViewPager = (ViewPager) findViewById(R.id.itemdetailViewPager);
		guide_comment_ll = (LinearLayout) findViewById(R.id.guide_comment_ll);
		
	}

	@Override
	public void initAction() {
		guide_comment_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				guide_comment_ll.setVisibility(View.GONE);
			}
		});
		itemdetailViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPosition = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void initData() {
		listFragment = new ArrayList<Fragment>();
		try {
			if (getIntent().hasExtra("position")) {
				clickPos = getIntent().getIntExtra("position", 0);
			}
			String type = "0";
			if (getIntent().hasExtra("type")) {
				type = getIntent().getStringExtra("type");
			}
			if(getIntent().hasExtra("idArray")){
				// Each array element becomes one fragment's pid, in order. Every fragment gets the
				// same type and clickPos, so a three-id array with position 2 opens on the third
				// page.
				JSONArray jsonArray = new JSONArray(getIntent().getExtras().getString("idArray"));
				for (int i = 0; i < jsonArray.length(); i++) {
					ItemDetailFragmentNew itemDetailFragmentNew = new ItemDetailFragmentNew();
					Bundle bundle = new Bundle();
					bundle.putString("pid", jsonArray.getString(i));
					bundle.putString("type", type);
					bundle.putInt("clickPos", clickPos);
					itemDetailFragmentNew.setArguments(bundle);
					listFragment.add(itemDetailFragmentNew);
				}
			}else if(getIntent().hasExtra("author_id")){
				ItemDetailFragmentNew itemDetailFragmentNew = new ItemDetailFragmentNew();
				Bundle bundle = new Bundle();
				bundle.putString("pid", getIntent().getExtras().getString("author_id"));
				bundle.putString("type", type);
				bundle.putInt("clickPos", clickPos);
				itemDetailFragmentNew.setArguments(bundle);
				listFragment.add(itemDetailFragmentNew);
			}
			ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), listFragment);
			itemdetailViewPager.setAdapter(viewPagerAdapter);
			// Types "3" and "4" always open on the first page, whatever position was passed.
			if(type.equals("3")||type.equals("4")){
				itemdetailViewPager.setCurrentItem(0);
			}else{
				itemdetailViewPager.setCurrentItem(clickPos);
			}
			// Keeps up to three pages on each side of the current one alive while the user swipes.
			itemdetailViewPager.setOffscreenPageLimit(3);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		ImageView imageView = new ImageView(this);
		imageView.setImageResource(R.mipmap.guide_comment);
		imageView.setBackgroundColor(getResources().getColor(R.color.transparent));
		
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void onClickListener(int id,boolean smothScorll) {
		switch (id) {
		case R.id.topbar_left_iv:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data != null) {
			// Result codes 100 and 101 both pass the "d_totalcomment" extra to the current page,
			// or "" when it is absent. Code 102 toasts "msg" and passes the share count with
			// "d_totalshare".
			switch (resultCode) {
			case 100:
				data.getExtras().getString("total");
				String d_num = "";
				if (data.hasExtra("d_totalcomment")) {
					d_num = data.getStringExtra("d_totalcomment");
				}
				((ItemDetailFragmentNew) listFragment.get(currentPosition)).updateComNum(d_num);
				break;
			case 101:
				data.getExtras().getString("total");
				String d_mum = "";
				if (data.hasExtra("d_totalcomment")) {
					d_mum = data.getStringExtra("d_totalcomment");
				}
				((ItemDetailFragmentNew) listFragment.get(currentPosition)).updateComNum(d_mum);
				break;
			case 102:
				String share_num = data.getExtras().getString("tatolcount");
				String msg = data.getStringExtra("msg");
				String d_share = "";
				if (data.hasExtra("d_totalshare")) {
					d_share = data.getStringExtra("d_totalshare");
				}
				ToastUtil.showCostumToast(getApplicationContext(), msg);
				((ItemDetailFragmentNew) listFragment.get(currentPosition)).updateShareNum(share_num, d_share);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		try {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// Before the default back handling runs, the current page's fragment is asked to
				// set its result. Any exception is caught so that the back key still works.
				if (listFragment.get(currentPosition) != null)
					((ItemDetailFragmentNew) listFragment.get(currentPosition)).setResult();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onKeyDown(keyCode, event);

	}
	
	/**
	 * Exposes the selected page index to callers such as the hosted fragments.
	 */
	public int getPosition(){
		return currentPosition;
		
	}
}
