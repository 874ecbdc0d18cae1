/*
 * Renders a list of discovery posts. Each row shows the poster's avatar, nick, creation time and
 * recommendation text plus the post's images. A post with exactly one image shows it large and
 * opens WebActivity with that image's android_url. Any other count fills an AutoBRLinearLayout
 * with thumbnails. Each thumbnail opens ItemDetailActivity with the tapped index and the ids of
 * all the post's images. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ItemDetailActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.jbean.DiscoveryBean;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.view.AutoBRLinearLayout;
import com.sytatro.hyg.view.ResizableImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DiscoveryDetailAdapter extends BaseAdapter {
	private String TAG = this.getClass().getSimpleName();
	private Activity activity;
	private LayoutInflater inflater;
	private List<DiscoveryBean> discoveryList;
	/**
	 * Shared by every click listener; each click overwrites it just before starting its activity.
	 */
	private Intent intent;
	private DisplayImageOptions options;
	/**
	 * Points at the holder of the row bound most recently; the click listeners do not read it.
	 */
	private ViewHolder holder = null;
	private DisplayImageOptions bannerOptions;

	public DiscoveryDetailAdapter(Activity activity,List<DiscoveryBean> discoveryList) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		this.discoveryList = discoveryList;
		// options serves the avatar and the thumbnails with a square placeholder; bannerOptions
		// serves the single large image.
		this.options = ImageUtil.getImageOptions(R.drawable.hyg_loading_square, false);
		bannerOptions = ImageUtil.getImageOptions(R.drawable.banner_loading, false);
	}

	@Override
	public int getCount() {
		return discoveryList.size();
	}

	@Override
	public Object getItem(int position) {
		// Only getCount and getView matter to the list; getItem returns null and getItemId returns
		// 0 for every row.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Views are inflated only when nothing is recycled, and the holder is kept in the tag for
		// later reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.hyg_discovery_list_item, null);
			holder = new ViewHolder();
			holder.find_listitem_avatar = (ImageView) convertView.findViewById(R.id.discovery_listitem_avatar);
			holder.find_listitem_introducer_txt = (TextView) convertView.findViewById(R.id.discovery_listitem_introducer_txt);
			holder.find_listitem_updateTime_txt = (TextView) convertView.findViewById(R.id.discovery_listitem_updateTime_txt);
			holder.find_listitem_abstract_txt = (TextView) convertView.findViewById(R.id.discovery_listitem_abstract_txt);
			holder.find_autoBRLinear = (AutoBRLinearLayout) convertView.findViewById(R.id.discovery_autoBRLinear);
			holder.discovery_item_single_iv = (ResizableImageView) convertView.findViewById(R.id.discovery_item_single_iv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An exception anywhere in binding is printed and the row is returned with whatever was
		// set before it, for example when getList is null.
		try {
			ImageLoader.getInstance().displayImage(discoveryList.get(position).getPhoto(), holder.find_listitem_avatar, options, new AnimateFirstDisplayListener());
			holder.find_listitem_introducer_txt.setText(discoveryList.get(position).getNick());
			holder.find_listitem_updateTime_txt.setText(discoveryList.get(position).getCreatetime());
			holder.find_listitem_abstract_txt.setText(discoveryList.get(position).getRecommendation());
			
			// Exactly one image uses the large view. Zero or several go to the thumbnail branch,
			// so an empty list shows an empty, visible thumbnail area.
			if(discoveryList.get(position).getList().length == 1){
				holder.find_autoBRLinear.setVisibility(View.GONE);
				holder.discovery_item_single_iv.setVisibility(View.VISIBLE);
				// The large view uses the image URL unchanged, without the size suffix added to
				// thumbnails.
				ImageLoader.getInstance().displayImage(discoveryList.get(position).getList()[0].getImgurl(),holder.discovery_item_single_iv,bannerOptions,new AnimateFirstDisplayListener());
				holder.discovery_item_single_iv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						intent = new Intent(activity,WebActivity.class);
						// If reading the URL throws, the error is printed and WebActivity still
						// starts, without a "url" extra.
						try {
							intent.putExtra("url", discoveryList.get(position).getList()[0].getAndroid_url());
						} catch (Exception e) {
							e.printStackTrace();
						}
						activity.startActivity(intent);
						// Only the web-page path gets the slide-in transition.
						activity.overridePendingTransition(R.anim.in_from_right,R.anim.out_to_left);
					}
				});
			}else{
				holder.discovery_item_single_iv.setVisibility(View.GONE);
				holder.find_autoBRLinear.setVisibility(View.VISIBLE);
				// A recycled row may still hold the previous post's thumbnails, so they are
				// cleared before new ones are added.
				holder.find_autoBRLinear.removeAllViews();
				// One array per row is filled inside the loop and captured by every thumbnail's
				// listener, so each tap sends the ids of all the post's images.
				final JSONArray idArray = new JSONArray();
				for (int i = 0; i < discoveryList.get(position).getList().length; i++) {
					// A final copy of i, so each listener sends its own index.
					final int flag = i;
					ImageView imageView = new ImageView(activity);
					// The URL gets a size suffix; for example, "a.jpg" becomes
					// "a.jpg_160x160.jpg".
					ImageLoader.getInstance().displayImage("@url_160x160.jpg".replaceAll("@url", discoveryList.get(position).getList()[i].getImgurl()),imageView,options,new AnimateFirstDisplayListener());
					// Five pixels of padding on each side keep the thumbnails apart.
					imageView.setPadding(5, 5, 5, 5);
					idArray.put(discoveryList.get(position).getList()[i].getId());
					imageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							intent = new Intent(activity, ItemDetailActivity.class);
							// The detail screen gets the tapped index and the ids of all the post's
							// images as a JSON array.
							intent.putExtra("position", flag);
							intent.putExtra("idArray", idArray.toString());
							activity.startActivity(intent);
						}
					});
					holder.find_autoBRLinear.addView(imageView);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		ImageView find_listitem_avatar;
		TextView find_listitem_introducer_txt;
		TextView find_listitem_updateTime_txt;
		TextView find_listitem_abstract_txt;
		AutoBRLinearLayout find_autoBRLinear;
		LinearLayout find_list_addnotice_lin;
		ImageView find_list_addnoticed_img;
		TextView find_list_addnoticed_txt;
		ResizableImageView discovery_item_single_iv;
	}

}
