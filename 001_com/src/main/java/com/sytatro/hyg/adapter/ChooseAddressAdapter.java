/*
 * Shows AddressBean entries with name, phone, region and street, and passes user actions back to
 * an AdapterCallBack as type codes. Delete sends 1, tapping the default box on a non-default row
 * sends 2, and tapping the row sends 3. Tapping edit opens AddressEditActivity for a result with
 * request code ContentConfig.ADDRESS_EDIT, carrying the address fields as extras. Views are reused
 * through a ViewHolder stored in the row's tag. Every listener is attached again on each getView
 * call, so it captures the current position and bean.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.AddressEditActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.jbean.AddressBean;

import java.util.List;

public class ChooseAddressAdapter extends BaseAdapter{

	private ParallaxSwipeBackActivity context;
	private List<AddressBean> address_list;
	/**
	 * This field is overwritten on each getView call. The listeners capture final locals instead,
	 * so they do not depend on it.
	 */
	private ViewHolder holder;
	
	private AdapterCallBack adapterCallBack;
	
	public ChooseAddressAdapter(ParallaxSwipeBackActivity context, List<AddressBean> address_list,AdapterCallBack adapterCallBack) {
		this.context = context;
		this.address_list = address_list;
		this.adapterCallBack = adapterCallBack;
	}

	@Override
	public int getCount() {
		return address_list.size();
	}

	@Override
	public Object getItem(int position) {
		return address_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.chooseaddress_item, null);
			// 获取和绑定各个前端UI控件的对象
			holder.address_edt_ll = (LinearLayout) convertView
					.findViewById(R.id.address_edt_ll); // 编辑按钮
			holder.address_delete_ll = (LinearLayout) convertView
					.findViewById(R.id.address_delete_ll); // 删除按钮
			holder.address_item_name = (TextView) convertView
					.findViewById(R.id.address_item_name); // 收件人姓名
			holder.address_item_mobile = (TextView) convertView
					.findViewById(R.id.address_item_mobile); // 联系电话
			holder.address_item_district = (TextView) convertView
					.findViewById(R.id.address_item_district); // 收件区域
			holder.address_item_address = (TextView) convertView
					.findViewById(R.id.address_item_address); // 详细地址

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		try {
			// The CheckBox is looked up on every call instead of being kept in the ViewHolder.
			final CheckBox address_cb = (CheckBox) convertView
	        		.findViewById(R.id.address_cb); // CheckBox
			final AddressBean addressBean = address_list.get(position);
			//数据的判断及展示
			holder.address_item_name.setText(addressBean.getName());
			holder.address_item_mobile.setText(addressBean.getMobile());
			// The three parts are joined with no separator, so province "A", city "B" and district
			// "C" show as "ABC".
			holder.address_item_district.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
			holder.address_item_address.setText(addressBean.getAddress());
			// On the default address a tap only re-checks the box. No callback fires, so the
			// default cannot be cleared from this row.
			if (addressBean.is_default() ) {
				address_cb.setChecked(true);
				address_cb.setText("已选定");
				// CheckBox状态的判断以及修改
				address_cb.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						address_cb.setChecked(true);
						address_cb.setText("已选定");
					}
				});
			} else {
				address_cb.setChecked(false);
				address_cb.setText("设为默认");
				address_cb.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// CompoundButton toggles its state before calling the click listener, so
						// the callback receives the new state (true when tapping an unchecked
						// box). The next line flips it back, and the box keeps its old look until
						// the data changes and the row is redrawn.
						adapterCallBack.adapterCallback(2, position,
								address_cb.isChecked());
						address_cb.setChecked(!address_cb.isChecked());
						if (address_cb.isChecked()) {
							address_cb.setText("已选定");
						} else {
							address_cb.setText("设为默认");
						}
					}
				});
			}

			// 删除按钮的监听事件
			holder.address_delete_ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Nothing is removed here. The callback's owner decides whether to change the
					// list and refresh.
					adapterCallBack.adapterCallback(1, position, false);
				}
			});
			
			//编辑按钮的监听事件
			holder.address_edt_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// "district" carries the joined region string, while "districtname" carries
					// the district alone.
					Intent intent = new Intent(context,
							AddressEditActivity.class);
					// 传入需要更改的地址ID
					intent.putExtra("address_id",
							addressBean.getAddress_id());
					intent.putExtra("name", addressBean.getName());
					intent.putExtra("mobile", addressBean.getMobile());
					intent.putExtra("district", addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
					intent.putExtra("province", addressBean.getProvince());
					intent.putExtra("city", addressBean.getCity());
					intent.putExtra("districtname", addressBean.getDistrict());
					intent.putExtra("address", addressBean.getAddress());
					intent.putExtra("is_default", addressBean.is_default());
					context.startForResultParallaxSwipeBackActivty(context,intent, ContentConfig.ADDRESS_EDIT);
				}
			});
			// A tap anywhere else on the row reports type 3 with check set to true.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					adapterCallBack.adapterCallback(3, position,
							true);					
				}
			});
		} catch (Exception e) {
			// Binding errors are only printed, and the row is returned with whatever had been set
			// before the failure.
			e.printStackTrace();
		}

		return convertView;
	}

	class ViewHolder { // 自定义组件类
		LinearLayout address_delete_ll; // 删除按钮
		LinearLayout address_edt_ll; // 编辑按钮
		TextView address_item_name; // 收件人姓名
		TextView address_item_mobile; // 联系电话
		TextView address_item_district; // 收件区域
		TextView address_item_address; // 详细地址
	}
	/**
	 * AdapterCallBack 方法定义
	 */
	public interface AdapterCallBack {
		/**
		 * adapterCallback 方法定义
		 * 
		 * @param type 1 删除, 2 设为默认, 3 选择
		 * @param position
		 * @param check
		 */
		public void adapterCallback(int type,int position,boolean check);
	}
}
