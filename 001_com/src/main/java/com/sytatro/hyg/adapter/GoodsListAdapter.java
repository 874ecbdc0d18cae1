package com.sytatro.hyg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.callback.IToBuyClickListener;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

/**
 * 商品列表适配器：一行一个商品，“去购买”按钮交给 IToBuyClickListener；行点击由列表自己处理。
 */
public class GoodsListAdapter extends BaseAdapter {
	private List<GoodsPreview> goodsList;
	private Context context;
	/** 整点抢列表（folderId 为 ms）时为 true；保存以备行布局区分，当前不改变显示。 */
	private boolean zdqFragment;
	private IToBuyClickListener toBuyClickListener;

	public GoodsListAdapter(List<GoodsPreview> goodsList, Context context, boolean zdqFragment) {
		this.goodsList = goodsList;
		this.context = context;
		this.zdqFragment = zdqFragment;
	}

	public List<GoodsPreview> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<GoodsPreview> goodsList) {
		this.goodsList = goodsList;
	}

	public void setToBuyClickListener(IToBuyClickListener toBuyClickListener) {
		this.toBuyClickListener = toBuyClickListener;
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.hyg_goods_list_line, null);
			holder = new ViewHolder();
			holder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
			holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.realprice = (TextView) convertView.findViewById(R.id.realprice);
			holder.cutprice = (TextView) convertView.findViewById(R.id.cutprice);
			holder.toBuy = (Button) convertView.findViewById(R.id.tobuy);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		GoodsPreview goods = goodsList.get(position);
		holder.goods_name.setText(goods.getName());
		holder.realprice.setText("¥ " + StringUtil.formatPrice(goods.getcPrice()));
		holder.cutprice.setText("¥ " + StringUtil.formatPrice(goods.getoPrice()));
		holder.cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		if (goods.getPicUrl() != null) {
			holder.goods_img.setImageURI(Uri.parse(goods.getPicUrl()));
		}
		holder.toBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (toBuyClickListener != null) {
					toBuyClickListener.toBuy(position);
				}
			}
		});
		return convertView;
	}

	static class ViewHolder {
		SimpleDraweeView goods_img;
		TextView goods_name, realprice, cutprice;
		Button toBuy;
	}
}
