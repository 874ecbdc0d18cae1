/*
 * Shows a paged list of collected products, fetched from GET_MY_COLLECTION with an encrypted query
 * built from page and type. Pull-to-refresh resets page to 1 and marks the next successful
 * response to replace the list, while load-more, started by the user or automatically when the
 * list goes idle on its last row, increments page and appends. A failed or unparsable response
 * rolls page back and shows the base error overlay. totalPage from each response decides whether
 * load-more stays enabled, and onResume reapplies the base theme images.
 */
package com.sytatro.hyg.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.huewu.pla.lib.internal.PLA_AbsListView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.MyCollectionsActivity;
import com.sytatro.hyg.adapter.CollectionAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewIndexBean;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * 收藏商品列表fragment
 */
public class CollectionFragment extends BaseFragment {

	private XListView x_listview;
	private CollectionAdapter adapter;
	private List<NewProduct> goodsList;
	/**
	 * page is 1-based; type comes from the arguments and defaults to 1; totalPage holds the value
	 * from the last successful response.
	 */
	private int page=1,type=1,totalPage=1;
	/**
	 * Set by pull-to-refresh so the next successful response clears goodsList before adding page
	 * 1.
	 */
	private boolean isRefresh;
	private ImageView back_to_top,imageView;
	private RelativeLayout nodata_relative;
	private TextView textView1,textView2;
	
	@Override
	public int getMianLayout() {
		return R.layout.x_listview;
	}

	@Override
	public void initView() {
		x_listview=(XListView) mianView.findViewById(R.id.x_listview);
		nodata_relative=(RelativeLayout) mianView.findViewById(R.id.nodata_relative);
		textView1=(TextView) mianView.findViewById(R.id.textView1);
		textView2=(TextView) mianView.findViewById(R.id.textView2);
		imageView=(ImageView) mianView.findViewById(R.id.imageView);
		imageView.setImageResource(R.mipmap.collection_null);
		textView1.setText("亲，您还未收藏过商品");
		textView2.setText("赶快去逛逛，收藏喜欢的商品吧！");
		back_to_top=(ImageView) mianView.findViewById(R.id.backToTop);
	}

	@Override
	public void initData() {
		Bundle bundle=getArguments();
		try {
			// getArguments() may be null; the exception is swallowed and type stays 1.
			type = bundle.getInt("type", 1);
		} catch (Exception e) {}
		goodsList=new ArrayList<>();
		// Runs after initAction, because the base calls initAction first, so the list listeners
		// are in place before the first response.
		getRequest();
	}

	@Override
	public void initAction() {
		x_listview.setPullLoadEnable(true);
		x_listview.setPullRefreshEnable(true);
		x_listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				page=1;
				isRefresh=true;
				// Re-enabled because the last page of an earlier load may have disabled it.
				x_listview.setPullLoadEnable(true);
				getRequest();
			}

			@Override
			public void onLoadMore() {
				page++;
				getRequest();
			}
		});
		x_listview.setOnScrollListener(new PLA_AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
				switch(scrollState){
				case PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Auto-loads when idle on the last row and more pages exist; for example,
					// totalPage 3 and page 2 triggers a load of page 3.
					if(x_listview.isPullLoadEnable()&&view.getLastVisiblePosition()==view.getCount()-1&& totalPage>page){
						x_listview.startLoadMore();
					}
					// The back-to-top button shows only once the first visible row is past index
					// 20.
					if(x_listview.getFirstVisiblePosition()>20){
						back_to_top.setVisibility(View.VISIBLE);
					}else{
						back_to_top.setVisibility(View.GONE);
					}
					break;
				default:break;
				}
			}

			@Override
			public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
		back_to_top.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Setting stack-from-bottom to true and then back to false makes the list lay out
				// again from its top.
				if(!x_listview.isStackFromBottom()){
					x_listview.setStackFromBottom(true);
				}
				x_listview.setStackFromBottom(false);
				back_to_top.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void getRequest() {
		// The whole query is encrypted into one data parameter; for page 2 and type 1, it begins
		// "page=2&type=1&" and ends with the common suffix.
		String data="page="+page+"&type="+type+"&"+StringUtil.getParamsSuffix();
			OKHttpUtil.get()
			.url(URLConfig.GET_MY_COLLECTION)
			.addParams("data", SecurityUtil.getEncryptData(data))
			.build()
			.execute(new StringCallback() {
				@Override
				public void onError(Request request, Exception e) {
					// Rolling page back makes the next load-more request the same page again; page
					// 1 is never decremented.
					if(page>1){
						page--;
					}
					loadFail();
					// The empty view is shown only when nothing has been loaded; otherwise the
					// loaded rows stay visible.
					if(goodsList.isEmpty()){
						nodata_relative.setVisibility(View.VISIBLE);
					}
					x_listview.stopRefresh();
					x_listview.stopLoadMore();
				}
				@Override
				public void onResponse(String response) {
					try {
						loadComple();
						NewIndexBean cpb=JSON.parseObject(response, NewIndexBean.class);
						// An errno of 1 means success; any other value only ends a pending
						// refresh.
						if(cpb.getErrno()==1){
							if(isRefresh){
								isRefresh=false;
								x_listview.stopRefresh();
								goodsList.clear();
								if(adapter!=null){
									adapter.notifyDataSetChanged();
								}
							}
							// On page 1, a null product_info, null products or an empty products
							// list each show the empty view.
							if(page==1){
								if(cpb.getData().getProduct_info()==null){
									nodata_relative.setVisibility(View.VISIBLE);
							    }else if(cpb.getData().getProduct_info().getProducts()==null){
							    	nodata_relative.setVisibility(View.VISIBLE);
							    }else if(cpb.getData().getProduct_info().getProducts().size()==0){
							    	nodata_relative.setVisibility(View.VISIBLE);
							    }else{
							    	nodata_relative.setVisibility(View.GONE);
							    	goodsList.addAll(cpb.getData().getProduct_info().getProducts());
									if(adapter==null){
										// The adapter is created once and needs the host to be a
										// MyCollectionsActivity; its callback shows the empty
										// view.
										adapter=new CollectionAdapter((MyCollectionsActivity)getActivity(), goodsList, null, 2, new OnCompeletCallBack() {
											@Override
											public void onComplet(String url) {
												nodata_relative.setVisibility(View.VISIBLE);
											}
										});
										x_listview.setAdapter(adapter);
									}else{
										adapter.notifyDataSetChanged();
									}
							    }
							}else{
								// Later pages append only when products are present.
								if(cpb.getData().getProduct_info()!=null&&cpb.getData().getProduct_info().getProducts()!=null){
									goodsList.addAll(cpb.getData().getProduct_info().getProducts());
									adapter.notifyDataSetChanged();
								}
							}
							if(cpb.getData().getProduct_info()!=null){
								totalPage = cpb.getData().getProduct_info().getTotal_page();
							    // Load-more stops when all items are loaded or when the last page
							    // is reached; for example, page 3 of totalPage 3 disables it.
							    if(goodsList.size()==cpb.getData().getProduct_info().getTotal_count()||page==totalPage){
							    	x_listview.setPullLoadEnable(false);
							    }else{
							    	x_listview.setPullLoadEnable(true);
							    }
							}
						}else if(isRefresh){
							isRefresh=false;
							x_listview.stopRefresh();
						}
					} catch (Exception e) {
						// A parsing failure is handled like a network error, including the page
						// rollback.
						if(page>1){
							page--;
						}
						loadFail();
						if(goodsList.isEmpty()){
							nodata_relative.setVisibility(View.VISIBLE);
						}
						x_listview.stopRefresh();
						x_listview.stopLoadMore();
					}
				}
			});
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Applied on each resume, after the base onResume has resolved the theme images.
			changeBackToTopTheme(back_to_top);
			changeXListViewTheme(x_listview);
		}catch(Exception e){}
	}
}
