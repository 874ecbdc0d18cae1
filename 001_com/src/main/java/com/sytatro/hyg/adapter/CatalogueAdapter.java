/*
 * Fills grid cells inflated from categoryitem_layout from a mixed list. A NewProduct shows its
 * picture and title; any other item is cast to Category and shows only its title, with the picture
 * hidden. Cells are recycled through a ViewHolder kept in the view tag.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.Category;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

/**
 * 搜索页分类宫格：图片加分类名。
 * Items are NewProduct (picture and title) or Category (title only).
 */
public class CatalogueAdapter extends BaseAdapter {

	private Context context;
	private List<?> categorys;

	public CatalogueAdapter(Context context, List<?> categorys) {
		this.context = context;
		this.categorys = categorys;
	}

	@Override
	public int getCount() {
		return categorys.size();
	}

	@Override
	public Object getItem(int position) {
		return categorys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.categoryitem_layout, null);
			holder.categoryitem_iv = (SimpleDraweeView) convertView.findViewById(R.id.categoryitem_iv);
			// An aspect ratio of 1 makes the picture square, with height equal to width.
			holder.categoryitem_iv.setAspectRatio(1f);
			holder.categoryitem_tv = (TextView) convertView.findViewById(R.id.categoryitem_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Cells are recycled, so each branch sets both visibility and content; a cell reused from
		// the other item type is fully reset.
		Object item = categorys.get(position);
		if (item instanceof NewProduct) {
			NewProduct product = (NewProduct) item;
			holder.categoryitem_iv.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(product.getPic_url())) {
				holder.categoryitem_iv.setImageURI(Uri.parse(product.getPic_url()));
			} else {
				// Clearing the image keeps a recycled cell from showing the previous item's
				// picture.
				holder.categoryitem_iv.setImageURI((Uri) null);
			}
			holder.categoryitem_tv.setText(product.getTitle());
		} else {
			// Every item that is not a NewProduct must be a Category, or the cast below throws.
			holder.categoryitem_iv.setVisibility(View.GONE);
			holder.categoryitem_tv.setText(((Category) item).getTitle());
		}
		return convertView;
	}

	class ViewHolder {
		SimpleDraweeView categoryitem_iv;
		TextView categoryitem_tv;
	}
}
