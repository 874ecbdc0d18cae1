/*
 * Turns a list of shops in a shopping cart into rows, each with a shop check icon, an edit toggle,
 * a coupon summary and a nested goods list run by its own ShoppingCartItemAdapter. Per-shop
 * selection lives in chooseMap, and a chooseAll flag says whether rows built next start fully
 * checked. Each nested adapter reports back through UpdateListCallBack, which keeps the shop icon
 * and chooseMap in step. isChooseAll folds chooseMap into the listener's select-all state.
 * itemAdapters and itemClickPos let updateData reach the nested adapter of the row whose goods
 * item was last clicked.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ShopCartActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.GoodsCheckedListener;
import com.sytatro.hyg.jbean.Coupons;
import com.sytatro.hyg.jbean.ShopCartData;
import com.sytatro.hyg.view.MyListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 购物车列表适配器
 */
public class ShoppingCartAdapter extends BaseAdapter
{

	private Activity context;
	private List<ShopCartData> dataList;
	private MyListView listView;
	// 每个店铺是否选中
	private Map<ShopCartData, Boolean> chooseMap = new HashMap<ShopCartData, Boolean>();
	/**
	 * Row position to the nested adapter built for it; getView replaces the entry each time it
	 * rebuilds that row.
	 */
	private Map<Integer, ShoppingCartItemAdapter> itemAdapters = new HashMap<Integer, ShoppingCartItemAdapter>();
	private LayoutInflater inflater;
	private boolean chooseAll;// 是否全选
	/**
	 * Set by onItemClick in a row's callback and read by updateData, so updateData must follow an
	 * item click.
	 */
	private int itemClickPos;
	private GoodsCheckedListener goodsCheckedeListener;// 全部选择

	public ShoppingCartAdapter(Activity context, List<ShopCartData> dataList,
			MyListView listView, GoodsCheckedListener goodsCheckedeListener)
	{
		super();
		this.context = context;
		this.dataList = dataList;
		this.listView = listView;
		this.goodsCheckedeListener = goodsCheckedeListener;
		inflater = LayoutInflater.from(context);
		// Every shop starts unchecked.
		initChooseMap(false);
	}

	/**
	 * 初始化选择map
	 */
	private void initChooseMap(boolean check)
	{
		// Overwrites the value for each shop now in dataList and leaves any other keys as they
		// are.
		for (int i = 0; i < dataList.size(); i++)
		{
			chooseMap.put(dataList.get(i), check);
		}
	}

	@Override
	public int getCount()
	{
		return dataList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A new view is inflated on every call and convertView is ignored, so every listener below
		// captures this call's position and a fresh nested adapter.
		View view = inflater.inflate(R.layout.layout_shopping_cart, null);

		final ImageView cb_shopping_cart = (ImageView) view
				.findViewById(R.id.cb_shopping_cart);
		RelativeLayout rl_discounts = (RelativeLayout) view
				.findViewById(R.id.rl_discounts);
		TextView tv_express_name = (TextView) view
				.findViewById(R.id.tv_express_name);
		TextView tv_coupons_flag = (TextView) view
				.findViewById(R.id.tv_coupons_flag);
		TextView tv_coupons_words = (TextView) view
				.findViewById(R.id.tv_coupons_words);
		final TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		MyListView shopping_list = (MyListView) view
				.findViewById(R.id.shopping_list);

		tv_express_name.setText(dataList.get(position).getSj_name());

		// 优惠信息
		if (dataList.get(position).getCoupons() != null
				&& dataList.get(position).getCoupons().size() > 0)
		{
			rl_discounts.setVisibility(View.VISIBLE);
			tv_coupons_flag.setText("满减");
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < dataList.get(position).getCoupons().size(); i++)
			{
				sbf.append(dataList.get(position).getCoupons().get(i)
						.getTitleWord() + ";");
			}
			tv_coupons_words.setText(sbf.toString());

			tv_coupons_words.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					final AlertDialog dialog = new AlertDialog.Builder(context)
							.create();
					View vw = LayoutInflater.from(context).inflate(
							R.layout.dialog_platform_coupons, null);
					ImageView iv_close = (ImageView) vw
							.findViewById(R.id.iv_dialog_close);
					TextView tv_coupons_platform = (TextView) vw
							.findViewById(R.id.tv_coupons_platform);
					tv_coupons_platform.setText("优惠券");
					iv_close.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							dialog.cancel();
						}
					});
					ListView list_coupons = (ListView) vw
							.findViewById(R.id.list_coupons);
					PlatFormCouponsAdapter adapter11 = new PlatFormCouponsAdapter(
							context, dataList.get(position).getCoupons(), 1, 0,
							0.0F, false);
					adapter11
							.setUpdateCouponsCallBack(new UpdateCouponsCallBack()
							{

								@Override
								public void resetCoupons(List<Coupons> coupons)
								{
									// Writes the coupon list handed back by the dialog's adapter
									// into this shop's data.
									dataList.get(position).setCoupons(coupons);
								}
							});
					list_coupons.setAdapter(adapter11);
					dialog.show();
					Window window = dialog.getWindow();
					window.setGravity(Gravity.BOTTOM);
					window.setWindowAnimations(R.style.AnimBottom);
					// More than three coupons caps the dialog at two-thirds of the application's
					// height field, e.g. 1800 gives 1200; otherwise it wraps its content.
					if (dataList.get(position).getCoupons().size() > 3)
					{
						window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT,
								HygApplication.getInstance().height * 2 / 3);
					} else
					{
						window.setLayout(android.app.ActionBar.LayoutParams.MATCH_PARENT,
								android.app.ActionBar.LayoutParams.WRAP_CONTENT);
					}
					window.setContentView(vw);
				}
			});
		} else
		{
			rl_discounts.setVisibility(View.GONE);
		}

		// The nested adapter receives chooseAll as it stands now, so rows rebuilt after a
		// select-all start with their goods checked.
		final ShoppingCartItemAdapter adapter = new ShoppingCartItemAdapter(
				context, dataList.get(position).getProducts(), shopping_list,
				chooseAll, new UpdateListCallBack()
				{

					@Override
					public void remove()
					{
						try
						{
							// Counts a deletion on the host activity only when it is a
							// ShopCartActivity; any exception is swallowed.
							if (context instanceof ShopCartActivity)
								((ShopCartActivity) context).addDelNum();
						} catch (Exception e)
						{

						}
					}

					@Override
					public void clear()
					{
						// dataList.remove returns the removed shop, so the shop leaves the list
						// and chooseMap in one step.
						chooseMap.remove(dataList.remove(position));
						listView.notifyDataState();
						// Positions shift after a removal, so the stored adapters are dropped; the
						// rows rebuilt by the refresh above re-register theirs.
						itemAdapters.clear();
						if (dataList.size() == 0)
						{
							if (goodsCheckedeListener != null)
							{
								goodsCheckedeListener.clear();
							}
						}

					}

					@Override
					public void onItemClick()
					{
						itemClickPos = position;
					}

					@Override
					public void chooseall(boolean is_selected, boolean checked)
					{
						// A shop not wholly checked drops the select-all flag, so rows rebuilt
						// later start unchecked instead of checking every line again.
						if (!is_selected)
							chooseAll = false;
						// With checked true the shop icon shows checked either way, but only
						// is_selected true records the shop as chosen and re-evaluates select-all.
						if (checked)
						{
							cb_shopping_cart.setImageResource(R.mipmap.cb_checked);
							if (is_selected)
							{
								chooseMap.put(dataList.get(position), true);
								isChooseAll();
							} else
							{
								chooseMap.put(dataList.get(position), false);
							}
						} else
						{
							chooseMap.put(dataList.get(position), false);
							cb_shopping_cart.setImageResource(R.mipmap.cb_normal);
						}
					}
				}, goodsCheckedeListener);
		shopping_list.setAdapter(adapter);
		itemAdapters.put(position, adapter);
		tv_edit.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The edit state is read from the label itself: "编辑" switches the nested list into
				// edit mode and "完成" switches it back.
				if (tv_edit.getText().toString().equals("编辑"))
				{
					tv_edit.setText("完成");
					adapter.onEdit(true);
				} else
				{
					tv_edit.setText("编辑");
					adapter.onEdit(false);
				}
			}
		});
		// The shop icon's starting state comes from chooseAll, not from this shop's chooseMap
		// entry.
		if (chooseAll)
		{
			cb_shopping_cart.setImageResource(R.mipmap.cb_checked);
		} else
		{
			cb_shopping_cart.setImageResource(R.mipmap.cb_normal);
		}
		cb_shopping_cart.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				try
				{
					// A missing entry counts as unchecked; without it, unboxing the null below
					// would throw.
					if (chooseMap.get(dataList.get(position)) == null)
					{
						chooseMap.put(dataList.get(position), false);
					}
					// Toggle: a checked shop unchecks all its goods and clears the select-all
					// flag; an unchecked one checks all its goods.
					if (chooseMap.get(dataList.get(position)))
					{
						adapter.chooseAll(false);
						chooseAll = false;
						chooseMap.put(dataList.get(position), false);
						cb_shopping_cart.setImageResource(R.mipmap.cb_normal);
					} else
					{
						adapter.chooseAll(true);
						chooseMap.put(dataList.get(position), true);
						cb_shopping_cart.setImageResource(R.mipmap.cb_checked);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}

				// Runs after either branch so the bottom select-all control follows this shop's
				// change.
				isChooseAll();
			}
		});
		return view;
	}

	/**
	 * 判断是否全选，给底部全选按钮赋值
	 */
	private void isChooseAll()
	{
		// Stays true only if every value in chooseMap is true; an empty map also yields true.
		boolean choose = true;
		Set<ShopCartData> set = chooseMap.keySet();
		for (ShopCartData shop : set)
		{
			if (!chooseMap.get(shop))
			{
				choose = false;
			}
		}
		goodsCheckedeListener.chooseAll(choose);
	}

	/**
	 * 全选
	 */
	public void chooseAll(boolean choose)
	{
		// The flag is set before the refresh so the rows getView rebuilds pick it up for both the
		// shop icon and the nested adapters.
		chooseAll = choose;
		initChooseMap(choose);
		listView.notifyDataState();
	}

	/**
	 * 优惠券更新回调
	 */
	public interface UpdateCouponsCallBack
	{
		public void resetCoupons(List<Coupons> coupons);
	}

	/**
	 * 回调接口
	 */
	public interface UpdateListCallBack
	{
		public void clear();

		public void onItemClick();

		public void chooseall(boolean is_selected, boolean checked);

		public void remove();
	}

	/**
	 * 数量或规格更新
	 */
	public void updateData(String attrinfo, String attrinfo_name, String img,
			int num, String cprice, int stock, String attr_id)
	{
		// Forwards to the adapter last registered for the clicked row's position.
		itemAdapters.get(itemClickPos).updateData(attrinfo, attrinfo_name,
				img, num, cprice, stock, attr_id);
	}

	public void setDataList(List<ShopCartData> dataList)
	{
		this.dataList = dataList;
		// A new list starts fully unselected, without the old list's entries.
		chooseMap.clear();
		initChooseMap(false);
		chooseAll = false;
		// Refreshes the list so every row is rebuilt from the new list.
		listView.notifyDataState();
	}
}
