/*
 * Shows the photos picked for a publish form in a grid, loading each one from its local file path.
 * In editable mode every photo has a delete button, and an extra add tile at the end saves the
 * current list on the activity and then opens the photo-taking screen. A list of nine photos
 * counts as full, and no add tile is shown. Deleting a photo changes the shared list in place and
 * redraws the grid.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.PublishGoodsActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.jbean.PhotoInfo;
import com.sytatro.hyg.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PublishGridViewAdapter extends BaseAdapter {

	private PublishGoodsActivity act;
	private List<PhotoInfo> list;
	private DisplayImageOptions options;
	/**
	 * False hides the delete buttons and the add tile.
	 */
	private boolean delAble = true;
	
	private boolean full = false;//显示图片九张时gridview不需要增加最后一个显示

	public PublishGridViewAdapter(PublishGoodsActivity act, List<PhotoInfo> list, boolean delAble) {
		this.act = act;
		this.list = list;
		this.delAble = delAble;
		
		options = ImageUtil.getWhiteOptions(R.drawable.hyg_loading, R.drawable.hyg_loading, 0);
		
		// Only the size at construction is checked; full is cleared later by a delete but never
		// set again here.
		if(list.size() == 9){
			
			full = true;
			
		}
		
	}

	@Override
	public int getCount() {
		// Example: 4 photos, editable, gives 5 cells, the last being the add tile; 9 photos gives
		// 9; read-only gives the list size.
		return full ? 9 : (delAble ? list.size()+1 : list.size());
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		// getCount is called again here, so the add tile always follows the current list size.
		if(!full && position == getCount()-1 && delAble){
			
			View view = LayoutInflater.from(act).inflate(R.layout.layout_imageview_add, null);
			
			ImageView imageview = (ImageView) view.findViewById(R.id.iv_add_poto);
			imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// The current list is handed to the activity before TakePhotoActivity starts.
					act.addOvalValue(list);
					Intent intent = new Intent(act,TakePhotoActivity.class);
					act.startActivity(intent);
					
				}
			});
			
			return view;
			
		}else{
			
			View view = LayoutInflater.from(act).inflate(R.layout.adapter_publish_gridview, null);

			ImageView image = (ImageView) view.findViewById(R.id.iv_image);
			ImageView delete = (ImageView) view.findViewById(R.id.iv_delete);
	
			try {
				ImageLoader.getInstance().displayImage("file://" + list.get(position).getPath(), image, options);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if(delAble){
				
				delete.setVisibility(View.VISIBLE);
				
				delete.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Removes by the position captured at bind time; clearing full brings the
						// add tile back, so 9 photos become 8 photos plus the add tile.
						list.remove(position);
						if(full){
							
							full =false;
							
						}
						notifyDataSetChanged();
						
					}
				});
				
			}else{
				
				delete.setVisibility(View.GONE);
				
			}
			
			
			return view;
		}
	}

}
