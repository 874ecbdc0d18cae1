/*
 * Fills categoryitem_layout cells with a picture and a title for each NewProduct, and on tap
 * passes the item to ALiBaiChuanUtil to navigate by event type. The picture ratio comes from the
 * protected aspectRatio field, which is read only when a cell is first inflated. Subclasses can
 * therefore change the ratio in their constructor. Cells are reused through a ViewHolder kept in
 * the tag.
 */
package com.sytatro.hyg.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

/**
 * 品牌列表：品牌图片加名称，点击按事件类型跳转。
 */
public class IndexBrandAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity context;
	private List<NewProduct> brands;
	/** Picture width over height. */
	protected float aspectRatio = 2f;

	public IndexBrandAdapter(ParallaxSwipeBackActivity context, List<NewProduct> brands) {
		this.context = context;
		this.brands = brands;
	}

	@Override
	public int getCount() {
		return brands.size();
	}

	@Override
	public Object getItem(int position) {
		return brands.get(position);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.categoryitem_layout, null);
			holder.categoryitem_iv = (SimpleDraweeView) convertView.findViewById(R.id.categoryitem_iv);
			// Width over height, applied only at inflation; the default 2 makes a 300 px wide
			// picture 150 px high.
			holder.categoryitem_iv.setAspectRatio(aspectRatio);
			holder.categoryitem_tv = (TextView) convertView.findViewById(R.id.categoryitem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NewProduct brand = brands.get(position);
		// An empty URL clears the picture so a recycled cell shows no stale image.
		if (!StringUtil.isEmpty(brand.getPic_url())) {
			holder.categoryitem_iv.setImageURI(Uri.parse(brand.getPic_url()));
		} else {
			holder.categoryitem_iv.setImageURI((Uri) null);
		}
		holder.categoryitem_tv.setText(brand.getTitle());
		// Each bind sets a new listener, replacing the one left from the cell's previous position.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ALiBaiChuanUtil.toUIByEventType(context, brands.get(position), false);
			}
		});
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView categoryitem_iv;
		TextView categoryitem_tv;
	}
}
