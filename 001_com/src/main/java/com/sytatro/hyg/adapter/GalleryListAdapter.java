/*
 * Shows local image files in a grid or list with a checkbox for each, and tracks which paths are
 * selected in selectionMap. The map is seeded from the application's chosen paths at construction.
 * Each checkbox change updates it and tells the hosting activity to refresh, and notifyData syncs
 * it again with those chosen paths. The context is cast to GalleryListActivity when fromGridView
 * is true and to TakePhotoActivity otherwise and in notifyData.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.GalleryListActivity;
import com.sytatro.hyg.activity.TakePhotoActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GalleryListAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> imagePaths;
	/**
	 * Maps an image path to whether it is selected; a path with no entry counts as unselected.
	 */
	private Map<String, Boolean> selectionMap;
	private DisplayImageOptions options;
	private int checkedNum;
	private boolean fromGridView;

	private int maxNum = 9;// 最大限选数

	public GalleryListAdapter(Context context, List<String> paths, boolean fromGridView) {
		super();
		this.mContext = context;
		this.imagePaths = paths;
		this.fromGridView = fromGridView;
		options = ImageUtil.getWhiteOptions(R.mipmap.hyg_loading_square, R.mipmap.hyg_loading_square, 0);
		selectionMap = new HashMap<String, Boolean>();
		List<String> chooseList = HygApplication.getInstance().getChoosePaths();
		int checkNum = 0;
		// Each chosen path starts selected, and the grid host is told the count, e.g. three chosen
		// paths give initSelectNum(3).
		if (chooseList != null && chooseList.size() > 0) {
			for (String str : chooseList) {
				selectionMap.put(str, true);
				checkNum++;
			}
			if (fromGridView) {
				((GalleryListActivity) mContext).initSelectNum(checkNum);
			}
		}
	}

	@Override
	public int getCount() {
		return imagePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return imagePaths.get(position);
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
			if (!fromGridView) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_checked_img_item1, null);
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_checked_img_item,
						null);
			}
			holder.iv_gallery_item = (ImageView) convertView.findViewById(R.id.iv_gallery_item);
			holder.cb_check_state = (CheckBox) convertView.findViewById(R.id.cb_check_state);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// With a limit of one the checkbox is hidden, so no listener is set for that row.
		if (maxNum == 1) {
			holder.cb_check_state.setVisibility(View.GONE);
		} else {
			holder.cb_check_state.setVisibility(View.VISIBLE);
			// Position and image view are stored on the checkbox so the listener acts on the row
			// the checkbox currently belongs to.
			holder.cb_check_state.setTag(R.id.tag_first, position);
			holder.cb_check_state.setTag(R.id.tag_second, holder.iv_gallery_item);
			// The listener is attached before setChecked below, so restoring a reused checkbox's
			// state also runs it and writes the same value back.
			holder.cb_check_state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Selected paths are counted afresh on each change; e.g. with maxNum 9 and
					// nine true entries, checking a tenth image is refused.
					checkedNum = 0;
					for (String key : selectionMap.keySet()) {
						if (selectionMap.get(key)) {
							checkedNum++;
						}
					}
					// Only checking an image that is not yet selected while at the limit is
					// refused; the setChecked(false) call re-enters this listener, which then
					// records false.
					if (isChecked && (selectionMap.get(imagePaths.get(position)) == null || !selectionMap.get(imagePaths
							.get(position))) && checkedNum == maxNum) {
						ToastUtil.showCostumToast(mContext, "亲，限选" + maxNum + "张图片哦~");
						buttonView.setChecked(false);
					} else {
						Integer nowPosition = (Integer) buttonView.getTag(R.id.tag_first);
						ImageView image = (ImageView) buttonView.getTag(R.id.tag_second);
						if (isChecked) {
							// Selected images get a tint and unselected ones have it cleared,
							// matching the state written to the map.
							image.setColorFilter(mContext.getResources().getColor(R.color.image_checked_bg));
						} else {
							image.setColorFilter(null);
						}
						selectionMap.put(imagePaths.get(nowPosition), isChecked);
						if (fromGridView) {
							((GalleryListActivity) mContext).update();
						} else {
							((TakePhotoActivity) mContext).update();
						}
					}
				}
			});
			// A path with no map entry is shown as unchecked.
			holder.cb_check_state.setChecked(selectionMap.get(imagePaths.get(position)) == null ? false
					: selectionMap.get(imagePaths.get(position)));
			if (holder.cb_check_state.isChecked()) {
				holder.iv_gallery_item.setColorFilter(mContext.getResources()
						.getColor(R.color.image_checked_bg));
			} else {
				holder.iv_gallery_item.setColorFilter(null);
			}
		}
		holder.iv_gallery_item.setTag(imagePaths.get(position));

		ImageLoader.getInstance().displayImage("file://" + imagePaths.get(position),
				holder.iv_gallery_item, options);

		return convertView;

	}

	/**
	 * Returns the adapter's own map, so changes made by the caller affect what getView shows.
	 */
	public Map<String, Boolean> getSelectionMap() {
		return selectionMap;
	}

	/**
	 * Swaps in the new path list and marks its first path selected; the list needs at least one
	 * entry, since get(0) throws on an empty one.
	 */
	public void addItem(List<String> paths) {
		this.imagePaths = paths;
		selectionMap.put(paths.get(0), true);
		notifyDataSetChanged();
	}

	/**
	 * Clears every selection, then selects again each chosen path that already has an entry;
	 * chosen paths unknown to the map are ignored. When nothing is chosen, TakePhotoActivity is
	 * told to update.
	 */
	public void notifyData() {
		for (String key : selectionMap.keySet()) {
			selectionMap.put(key, false);
		}
		List<String> chooseList = HygApplication.getInstance().getChoosePaths();
		if (chooseList != null && chooseList.size() > 0) {
			for (String str : chooseList) {
				if (selectionMap.get(str) != null) {
					selectionMap.put(str, true);
				}
			}
		} else {
			((TakePhotoActivity) mContext).update();
		}
		notifyDataSetChanged();
	}

	class ViewHolder {
		ImageView iv_gallery_item;
		CheckBox cb_check_state;
	}

}
