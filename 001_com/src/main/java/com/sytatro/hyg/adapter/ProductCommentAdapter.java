/*
 * Binds product comments to rows showing the user's avatar, name, comment text, a time line and up
 * to three comment pictures. When isLimit is set, the list shows at most three comments, and a
 * bottom divider on the last row marks that more exist. Tapping a picture opens an image preview
 * with every picture of that comment and the tapped index as its starting point, launched through
 * the hosting swipe-back activity. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ImagePreviewViewActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductCommentAdapter extends BaseAdapter {

	/**
	 * Held as the swipe-back activity type because picture taps launch the preview through its
	 * startParallaxSwipeBackActivty method.
	 */
	private ParallaxSwipeBackActivity context;

	private List<Index_Item> items;

	/**
	 * Set by getCount and read by getView to find the last visible row, so getView depends on
	 * getCount having run first.
	 */
	private int count;

	/**
	 * When true, at most three comments are shown.
	 */
	private boolean isLimit;
	
	

	public ProductCommentAdapter(ParallaxSwipeBackActivity context,
			List<Index_Item> items, boolean isLimit) {
		this.context = context;
		this.items = items;
		this.isLimit = isLimit;

	}

	@Override
	public int getCount() {

		// Example: 5 comments with isLimit true gives 3; with isLimit false it gives 5; 2 comments
		// give 2 either way.
		count = isLimit&&items.size()>3 ? 3 : items.size();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		// Child views are looked up only for new rows; recycled rows take them from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_product_comment, null);

			holder.iv_user_header = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_user_header);
			holder.tv_user_name = (TextView) convertView
					.findViewById(R.id.tv_user_name);
			holder.tv_product_comment = (TextView) convertView
					.findViewById(R.id.tv_product_comment);
			holder.tv_comment_time = (TextView) convertView
					.findViewById(R.id.tv_comment_time);
			holder.ll_comment_pics = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_pics);
			holder.iv_comment_pic1 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_comment_pic1);
			holder.iv_comment_pic2 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_comment_pic2);
			holder.iv_comment_pic3 = (SimpleDraweeView) convertView
					.findViewById(R.id.iv_comment_pic3);
			holder.view_divider_bottom = convertView
					.findViewById(R.id.view_divider_bottom);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Any exception while binding hides the picture strip, but the text fields already set
		// stay as they are.
		try {
			// An empty pic_url clears the header image.
			if (!StringUtil.isEmpty(items.get(position).getPic_url())) {
				holder.iv_user_header.setImageURI(Uri.parse(items.get(position)
						.getPic_url()));

			} else {
				holder.iv_user_header.setImageURI((Uri) null);
			}
			// The comment fields come from the generic item fields: title holds the user name,
			// subtitle the comment text, and hint_word the time line.
			holder.tv_user_name.setText(items.get(position).getTitle());
			holder.tv_product_comment.setText(items.get(position).getSubtitle());
			holder.tv_comment_time
					.setText(items.get(position).getHint_word());
			
			// Example: 5 comments with isLimit true makes count 3, so row 2 is last and keeps its
			// divider because more comments exist. With 2 comments, row 1 is last and its divider
			// becomes invisible.
			if(position == count-1){
				if(isLimit && items.size() > 3){
					holder.view_divider_bottom.setVisibility(View.VISIBLE);
				} else{
					// INVISIBLE rather than GONE, so the divider still takes up its space in the
					// layout.
					holder.view_divider_bottom.setVisibility(View.INVISIBLE);
				}
			} else {
				holder.view_divider_bottom.setVisibility(View.VISIBLE);
			}
			
			// A null or empty picture list hides the whole strip.
			if(items.get(position).getItems() != null && items.get(position).getItems().size() > 0){
				
				holder.ll_comment_pics.setVisibility(View.VISIBLE);
				
				// Holds the URL of every picture, including any beyond the third, and all of them
				// are passed to the preview.
				final ArrayList<String> imagePaths = new ArrayList<String>();
				
				for(int i=0; i<items.get(position).getItems().size(); i++){
					
					imagePaths.add(items.get(position).getItems().get(i).getPic_url());
					
				}
				
				// The number of pictures decides how many of the three image views are shown;
				// views that are not needed are set to GONE.
				if(items.get(position).getItems().size() == 1){
					
					holder.iv_comment_pic1.setVisibility(View.VISIBLE);
					holder.iv_comment_pic2.setVisibility(View.GONE);
					holder.iv_comment_pic3.setVisibility(View.GONE);
					
					holder.iv_comment_pic1.setImageURI(Uri.parse(items.get(position).getItems().get(0).getPic_url()));
					
					holder.iv_comment_pic1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							// count is the index of the tapped picture within imagePaths, used as
							// the preview's starting image.
							intent.putExtra("count", 0);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					
				}else if(items.get(position).getItems().size() == 2){
					
					holder.iv_comment_pic1.setVisibility(View.VISIBLE);
					holder.iv_comment_pic2.setVisibility(View.VISIBLE);
					holder.iv_comment_pic3.setVisibility(View.GONE);
					
					// Each Uri.parse call gets the URL directly, so a null URL here throws and the
					// catch block hides the strip.
					holder.iv_comment_pic1.setImageURI(Uri.parse(items.get(position).getItems().get(0).getPic_url()));
					holder.iv_comment_pic2.setImageURI(Uri.parse(items.get(position).getItems().get(1).getPic_url()));
					
					holder.iv_comment_pic1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							intent.putExtra("count", 0);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					holder.iv_comment_pic2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							intent.putExtra("count", 1);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					
				}else{
					
					holder.iv_comment_pic1.setVisibility(View.VISIBLE);
					holder.iv_comment_pic2.setVisibility(View.VISIBLE);
					holder.iv_comment_pic3.setVisibility(View.VISIBLE);
					
					holder.iv_comment_pic1.setImageURI(Uri.parse(items.get(position).getItems().get(0).getPic_url()));
					holder.iv_comment_pic2.setImageURI(Uri.parse(items.get(position).getItems().get(1).getPic_url()));
					holder.iv_comment_pic3.setImageURI(Uri.parse(items.get(position).getItems().get(2).getPic_url()));
					
					holder.iv_comment_pic1.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							intent.putExtra("count", 0);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					holder.iv_comment_pic2.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							intent.putExtra("count", 1);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					holder.iv_comment_pic3.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							Intent intent = new Intent(context, ImagePreviewViewActivity.class);
							intent.putStringArrayListExtra(
									"imagePaths",
									imagePaths);
							intent.putExtra("fromNet", true);
							intent.putExtra("count", 2);
							context.startParallaxSwipeBackActivty(context, intent);
							
						}
					});
					
				}
				
			}else{
				holder.ll_comment_pics.setVisibility(View.GONE);
			}
			
		} catch (Exception e) {
			// Reached for any exception in the block, for example a null URL in a picture entry.
			holder.ll_comment_pics.setVisibility(View.GONE);
		}
		return convertView;
	}

	class ViewHolder {

		SimpleDraweeView iv_user_header;
		TextView tv_user_name;
		TextView tv_product_comment;
		TextView tv_comment_time;
		LinearLayout ll_comment_pics;
		SimpleDraweeView iv_comment_pic1;
		SimpleDraweeView iv_comment_pic2;
		SimpleDraweeView iv_comment_pic3;
		View view_divider_bottom;

	}

}
