/*
 * Lists NewProduct goods with image, source label, title, prices and a mark badge, and behaves in
 * one of two ways depending on type. With type 1, delete calls CollectionsDB.delHistoryGoods and
 * removes the row at once, and a tap calls db.update with the current time before opening the
 * item. With any other type, delete sends an encrypted request to URLConfig.DELETE_COLLECTION, and
 * only a successful response removes the row and its SetClockDB clock. Type 2 also shows a start
 * time or a sale-state badge. goodsList is shared with the caller and changed here. When a delete
 * empties it, onCompeletCallBack.onComplet(null) is called.
 */
package com.sytatro.hyg.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.db.CollectionsDB;
import com.db.SetClockDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OnCompeletCallBack;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity context;
	private List<NewProduct> goodsList;
	private CollectionsDB db;
	private int type;
	private SetClockDB clockDB;
	private OnCompeletCallBack onCompeletCallBack;

	public CollectionAdapter(ParallaxSwipeBackActivity context, List<NewProduct> goodsList, CollectionsDB db, int type,OnCompeletCallBack onCompeletCallBack) {
		this.context = context;
		this.goodsList = goodsList;
		this.db = db;
		this.type = type;
		this.onCompeletCallBack = onCompeletCallBack;
		// One SetClockDB is opened per adapter and used only when a server-side delete succeeds.
		clockDB = new SetClockDB(context);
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
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_collection, null);
			holder.collection_img = (SimpleDraweeView) convertView.findViewById(R.id.collection_img);
			holder.tv_product_source = (TextView) convertView.findViewById(R.id.tv_product_source);
			holder.iv_hot_ico = (ImageView) convertView.findViewById(R.id.iv_hot_ico);
			holder.iv_qg_img = (ImageView) convertView.findViewById(R.id.iv_qg_img);
			holder.tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			holder.tv_product_oprice = (TextView) convertView.findViewById(R.id.tv_product_oprice);
			holder.tv_product_cprice = (TextView) convertView.findViewById(R.id.tv_product_cprice);
			holder.iv_delete = (ImageView) convertView.findViewById(R.id.iv_delete);
			holder.tv_start_time = (TextView) convertView.findViewById(R.id.tv_start_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// An empty pic_url clears the image. Any error while loading is ignored.
			if (!StringUtil.isEmpty(goodsList.get(position).getPic_url())) {
				holder.collection_img.setImageURI(Uri.parse(goodsList.get(position).getPic_url()));
			} else {
				holder.collection_img.setImageURI((Uri) null);
			}
		} catch (Exception e) {
		}

		try {

			// Color.parseColor throws on a malformed colour string. The catch lets binding
			// continue and leaves the label as it was.
			holder.tv_product_source.setTextColor(Color.parseColor(goodsList.get(position).getFrom_source_d().getColor()));
			holder.tv_product_source.setText(goodsList.get(position).getFrom_source_d().getWord() + " ");
		} catch (Exception e) {

		}
		holder.tv_goods_name.setText(goodsList.get(position).getTitle());
		if (!StringUtil.isEmpty(goodsList.get(position).getC_price())) {// 如果当前价格为空则清空
			holder.tv_product_cprice.setText("¥"
					+ StringUtil.formatPrice(goodsList.get(position).getC_price()));
		}else {
			holder.tv_product_cprice.setText("");
		}
		// setFlags replaces all paint flags with strike-through plus anti-alias, on every bind.
		holder.tv_product_oprice.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		holder.tv_product_oprice.getPaint().setAntiAlias(true);
		// Mark types 1, 2 and 3 pick a badge image. Any other value hides the badge but keeps its
		// space (INVISIBLE).
		if (goodsList.get(position).getMark_type() == 1) {// 新品
			holder.iv_hot_ico.setVisibility(View.VISIBLE);
			holder.iv_hot_ico.setImageResource(R.mipmap.ico_new);
		} else if (goodsList.get(position).getMark_type() == 2) {// 爆款
			holder.iv_hot_ico.setVisibility(View.VISIBLE);
			holder.iv_hot_ico.setImageResource(R.mipmap.ico_hot);
		} else if (goodsList.get(position).getMark_type() == 3) {// 特卖
			holder.iv_hot_ico.setVisibility(View.VISIBLE);
			holder.iv_hot_ico.setImageResource(R.mipmap.ico_special);
		} else {
			holder.iv_hot_ico.setVisibility(View.INVISIBLE);
		}
		// Times are in seconds and are multiplied by 1000L for comparison with
		// System.currentTimeMillis(). A future start wins first. Otherwise the checks run in
		// order: sold out, then expired, then a past end time, and only when none applies is the
		// badge hidden. For any type other than 2, this badge and the start text are left as they
		// were.
		if(type == 2){
			if(goodsList.get(position).getStart_time()*1000L > System.currentTimeMillis()){
				holder.iv_qg_img.setVisibility(View.VISIBLE);
				holder.iv_qg_img.setImageResource(R.drawable.soon_start);
				holder.tv_start_time.setText(TimeUtil.long2Date("MM月dd日 HH:mm",goodsList.get(position).getStart_time()*1000L));
			}else{
				holder.tv_start_time.setText("");
				if(goodsList.get(position).is_sellout()){
					holder.iv_qg_img.setVisibility(View.VISIBLE);
					holder.iv_qg_img.setImageResource(R.drawable.qgl);
				}else if(goodsList.get(position).is_expire()){
					holder.iv_qg_img.setVisibility(View.VISIBLE);
					holder.iv_qg_img.setImageResource(R.drawable.off_sale);
				}else if(goodsList.get(position).getEnd_time()*1000L < System.currentTimeMillis()){
					holder.iv_qg_img.setVisibility(View.VISIBLE);
					holder.iv_qg_img.setImageResource(R.drawable.off_sale);
				}else{
					holder.iv_qg_img.setVisibility(View.GONE);
				}
			}
		}
		if (!StringUtil.isEmpty(goodsList.get(position).getO_price())) {// 如果原价为空则清空
			holder.tv_product_oprice.setText("¥"
					+ StringUtil.formatPrice(goodsList.get(position).getO_price()));
		}else {
			holder.tv_product_oprice.setText("");
		}

		try {
			holder.iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position was captured at bind time. notifyDataSetChanged rebinds every row,
					// so the remaining rows get fresh positions.
					if (type == 1) {
						db.delHistoryGoods(goodsList.get(position));
						goodsList.remove(position);
						if(goodsList.size() == 0){
							if(onCompeletCallBack != null){
								onCompeletCallBack.onComplet(null);
							}
						}
						notifyDataSetChanged();
					} else {
						// The item is captured so that the later asynchronous removal targets this
						// entry even if positions have shifted meanwhile.
						final NewProduct item = goodsList.get(position);
						// Builds "pid=<id>&" followed by StringUtil.getParamsSuffix(), which is
						// encrypted by SecurityUtil.getEncryptData and sent as the "data"
						// parameter.
						String params = "pid="
								+ goodsList.get(position).getId()
								+ "&"
								+ StringUtil
										.getParamsSuffix();
						OKHttpUtil.get().url(URLConfig.DELETE_COLLECTION)
								.addParams("data",
										SecurityUtil.getEncryptData(params))
								.build().execute(new StringCallback() {
									// On a failed request nothing changes, and the item stays in
									// the list.
									@Override
									public void onError(Request request,
											Exception e) {

									}

									@Override
									public void onResponse(String response) {
										// A failure to delete the clock is ignored, so the list
										// removal still happens.
										try {
											clockDB.deleteClockByID(item.getId());
										} catch (Exception e) {
										}
										// The item is removed by object (equals), not by index.
										goodsList.remove(item);
										if(goodsList.size() == 0){
											if(onCompeletCallBack != null){
												onCompeletCallBack.onComplet(null);
											}
										}
										notifyDataSetChanged();
									}
								});
					}

				}
			});
			// A tap opens the item with the flag true in both branches. Type 1 first records the
			// current time in milliseconds, as a string, through db.update. Any exception is
			// ignored.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						if (type == 1) {
							db.update(goodsList.get(position), "" + System.currentTimeMillis());
							ALiBaiChuanUtil.toUIByEventType(context, goodsList.get(position),true);
						}else {
							ALiBaiChuanUtil.toUIByEventType(context, goodsList.get(position),true);
						}
					} catch (Exception e) {
					}
				}

			});
		} catch (Exception e) {
		}
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView collection_img;
		TextView tv_product_source;
		ImageView iv_hot_ico;
		ImageView iv_qg_img;
		TextView tv_goods_name;
		TextView tv_product_oprice;
		TextView tv_product_cprice;
		ImageView iv_delete;
		TextView tv_start_time;
	}

}
