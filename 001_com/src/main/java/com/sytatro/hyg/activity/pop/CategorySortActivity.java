/*
 * Lets the user move categories between a draggable grid of selected ones and a plain grid of
 * unselected ones. A tap moves the entry to the other list and writes its selected flag ("0" or
 * "1") through CategorysDB. A drag swaps two selected entries. Each change sets the application's
 * changed-category-list flag. The selected list is read from HygApplication in initData and stored
 * back there in onPause, which is how a new order is kept, since a swap writes nothing to the
 * database.
 */
package com.sytatro.hyg.activity.pop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.db.CategorysDB;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.BaseActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.CategoryBean;
import com.sytatro.hyg.view.DragGridView;

import java.util.Collections;
import java.util.List;

public class CategorySortActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout content_ll;
	private ImageView icon_close_iv,topbar_left_iv;
	private DragGridView categorysort_dgv;
	private GridView categorysort_gv;

	/**
	 * Each adapter wraps one of the two lists as given, so editing a list and calling
	 * notifyDataSetChanged is enough to redraw its grid.
	 */
	private CategorySortAdapter selectedAdapter;
	private CategorySortAdapter unselectedAdapter;

	private List<CategoryBean> selected;
	private List<CategoryBean> unselected;
	private TextView topbar_name_tv;

	@Override
	public int getLayout() {
		return R.layout.categorysort_layout;
	}

	@Override
	public void initUI() {
		categorysort_dgv = (DragGridView) findViewById(R.id.categorysort_dgv);
		categorysort_gv = (GridView) findViewById(R.id.categorysort_gv);
		icon_close_iv = (ImageView) findViewById(R.id.icon_close_iv);
		topbar_name_tv = (TextView) findViewById(R.id.topbar_name_tv);
		topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
		content_ll = (LinearLayout) findViewById(R.id.content_ll);
	}

	@Override
	public void initAction() {
		icon_close_iv.setOnClickListener(this);
		topbar_left_iv.setOnClickListener(this);
		content_ll.setOnClickListener(this);
		categorysort_dgv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The first selected category cannot be deselected; taps at position 0 are
				// ignored.
				if(position!=0){
					// The database write reads the bean at position before the list is changed, so
					// it still refers to the tapped entry.
					new CategorysDB(CategorySortActivity.this).updateSelectedById(selected.get(position).getId(), "0");
					// The entry is added to the other list before it is removed, because
					// remove(position) shifts the later entries down and the index would no longer
					// point at it.
					unselected.add(selected.get(position));
					selected.remove(position);
					selectedAdapter.notifyDataSetChanged();
					unselectedAdapter.notifyDataSetChanged();
					HygApplication.getInstance().setChangeCategoryList(true);
				}
			}
		});

		categorysort_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Same steps as the selected grid with flag "1". The entry is appended to the end
				// of the selected list, and any position can be tapped.
				new CategorysDB(CategorySortActivity.this).updateSelectedById(unselected.get(position).getId(), "1");
				selected.add(unselected.get(position));
				unselected.remove(position);
				selectedAdapter.notifyDataSetChanged();
				unselectedAdapter.notifyDataSetChanged();
				HygApplication.getInstance().setChangeCategoryList(true);
			}
		});
		
		categorysort_dgv.setOnChangeListener(new DragGridView.OnChanageListener() {
			
			@Override
			public void onChange(int from, int to) {
				// Collections.swap exchanges only the two entries. For example, from 1 and to 3
				// swaps those two and leaves entry 2 in place.
				Collections.swap(selected, from, to);
				selectedAdapter.notifyDataSetChanged();
				HygApplication.getInstance().setChangeCategoryList(true);
			}
		});
	}

	@Override
	public void getRequest() {

	}

	@Override
	public void initData() {
		topbar_name_tv.setText("今日推荐");
		selected = HygApplication.getInstance().getSelected();
		unselected =new CategorysDB(CategorySortActivity.this).queryCategory(false,false,true, null);
		selectedAdapter = new CategorySortAdapter(selected);
		categorysort_dgv.setAdapter(selectedAdapter);
		unselectedAdapter = new CategorySortAdapter(unselected);
		categorysort_gv.setAdapter(unselectedAdapter);
		
	}
	
	@Override
	protected void onPause() {
		// Stored before super.onPause so the application holds the final order whenever this
		// screen leaves the foreground.
		HygApplication.getInstance().setSelected(selected);
		super.onPause();
	}
	/**
	 * The grids use only getCount and getView. getItem returns null and getItemId returns 0 for
	 * every row.
	 */
	class CategorySortAdapter extends BaseAdapter {
		private List<CategoryBean> categorys;
		private ViewHoler viewHolder;

		public CategorySortAdapter(List<CategoryBean> categorys) {
			this.categorys = categorys;
		}

		@Override
		public int getCount() {
			return categorys.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated only when there is no recycled view; otherwise the holder
			// saved in the view's tag is reused.
			if (convertView == null) {
				viewHolder = new ViewHoler();
				convertView = LayoutInflater.from(CategorySortActivity.this).inflate(
						R.layout.categorysort_item_layout, null);
				viewHolder.categorysort_item_tv = (TextView) convertView
						.findViewById(R.id.categorysort_item_tv);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHoler) convertView.getTag();
			}
			viewHolder.categorysort_item_tv.setText(categorys.get(position).getName());
			return convertView;
		}

		class ViewHoler {
			TextView categorysort_item_tv;
		}
	}	

	@Override
	public void onClick(View v) {
		// The close icon, the back arrow and the background container all close this screen.
		switch (v.getId()) {
		case R.id.icon_close_iv:
		case R.id.topbar_left_iv:
		case R.id.content_ll:
			finish();
			break;
		default:
			break;
		}
		
	}
}
