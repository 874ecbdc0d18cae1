/*
 * Shows the locally stored browsing history that CollectionsDB returns, without any network
 * request, so getRequest is empty. Pull-to-refresh and pull-to-load are both switched off. The
 * top-bar right icon opens MessageListActivity. A CollectionAdapter is given the database and a
 * callback, and the callback shows the no-data view whenever the adapter reports completion.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.CollectionsDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.CollectionAdapter;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.jbean.NewProduct;

import java.util.List;

import me.maxwin.view.XListView;

/**浏览历史
 */
public class BrowsingRecordActivity extends BaseActivity {

	private ImageView topbar_left_iv, topbar_right_iv;
	private XListView x_listview;

	private RelativeLayout nodata_relative;
	@Override
	public int getLayout() {
		return R.layout.activity_browsing_record;
	}

	@Override
	public void initUI() {
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		TextView textView = (TextView) findViewById(R.id.topbar_name_tv);
		assert textView != null;
		textView.setText("我的足迹");
		topbar_right_iv = (ImageView) findViewById(R.id.topbar_right_iv);
		assert topbar_right_iv != null;
		topbar_right_iv.setImageResource(R.mipmap.btn_message);
		topbar_right_iv.setVisibility(View.VISIBLE);
		x_listview = (XListView) findViewById(R.id.x_listview);
		nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
		TextView tv1 = (TextView) findViewById(R.id.textView1);
		TextView tv2 = (TextView) findViewById(R.id.textView2);
		ImageView imageView = (ImageView) findViewById(R.id.imageView);
		assert imageView != null;
		imageView.setImageResource(R.mipmap.collection_null);
		assert tv1 != null;
		tv1.setText("亲，您还未浏览过商品");
		assert tv2 != null;
		tv2.setText("赶快去逛逛吧！");
	}

	@Override
	public void initAction() {
		x_listview.setPullLoadEnable(false);
		x_listview.setPullRefreshEnable(false);
		topbar_left_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BrowsingRecordActivity.this.finish();
			}
		});
		topbar_right_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// This opens the message list through the base class's swipe-back transition
				// rather than a plain startActivity.
				startParallaxSwipeBackActivty(BrowsingRecordActivity.this, new Intent(BrowsingRecordActivity.this, MessageListActivity.class));
			}
		});
	}

	@Override
	public void getRequest() {
	}

	@Override
	public void initData() {
		CollectionsDB mCollectionsDB = new CollectionsDB(this);
		List<NewProduct> goodsList = mCollectionsDB.getHistoryGoods();
		// A null list from the database shows the no-data view and sets no adapter at all.
		if (goodsList == null) {
			loadComple();
			nodata_relative.setVisibility(View.VISIBLE);
		} else {
			loadComple();
			// The adapter receives the database and the mode value 1. Its callback shows the
			// no-data view whatever status string is passed, so the adapter decides when the list
			// counts as emptied.
			CollectionAdapter adapter = new CollectionAdapter(this, goodsList, mCollectionsDB, 1, new OnCompeletCallBack() {
				
				@Override
				public void onComplet(String status) {
					nodata_relative.setVisibility(View.VISIBLE);
				}
			});
			x_listview.setAdapter(adapter);
			// An empty history still gets an adapter, but the no-data view is laid over it.
			if (goodsList.size() == 0) {
				nodata_relative.setVisibility(View.VISIBLE);
			}
		}
	}

}
