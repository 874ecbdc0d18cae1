/*
 * Shows the products of a shopping cart as list rows, keeping each row's checked state in
 * chooseMap and reporting each row's price times quantity to goodsCheckedeListener, keyed by shop
 * id. Delete and quantity clicks send a signed, encrypted POST whose reply arrives at the handler,
 * with what 0 for a delete and 1 for a quantity edit. The row being acted on is remembered in
 * clickPos, and the direction of a quantity change in isAdd, so the handler and updateData touch
 * the same row that started the request. Page-wide select-all and edit mode are pushed in through
 * chooseAll and onEdit, and both redraw the list.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ChooseSkuActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.callback.GoodsCheckedListener;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.Products;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.MyListView;
import com.sytatro.hyg.view.WaitDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ShoppingCartItemAdapter extends BaseAdapter {

	private Activity context;
	private List<Products> list;
	/**
	 * Keyed by the Products objects themselves; setChoosemap puts an entry for every product in
	 * the list, which the getView and click lookups depend on.
	 */
	private Map<Products, Boolean> chooseMap = new HashMap<Products, Boolean>();
	private MyListView listview;
	/**
	 * While true, getView draws every row as checked whatever chooseMap holds; unchecking any
	 * single row sets it back to false.
	 */
	private boolean isChooseAll;
	private GoodsCheckedListener goodsCheckedeListener;
	private ShoppingCartAdapter.UpdateListCallBack updateListCallBack;
	private LayoutInflater inflater;
	/**
	 * Index of the row whose delete or quantity request is pending, or whose SKU chooser was
	 * opened; the handler and updateData read it instead of receiving a position.
	 */
	private int clickPos;
	private WaitDialog dialog;
	private String userId;
	private boolean isEdit;
	/**
	 * Direction of the last quantity click, set before changeSku and read again when the server
	 * reply reaches the handler.
	 */
	private boolean isAdd;
	/**
	 * Gets the server replies on the main thread; each reply is JSON carrying errno, where 1 means
	 * success.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				dialog.cancel();
				try {
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.getInt("errno");
					String message = obj.optString("msg", "删除失败");
					// A checked row's amount is taken back out of the listener's total before the
					// row is removed, e.g. cprice "12.5" with num 2 reports -25.
					if(errno == 1){
						if(chooseMap.get(list.get(clickPos))){
							goodsCheckedeListener.onChecked(list.get(clickPos).getShopid(), -Float.parseFloat(list.get(clickPos).getCprice()) * list.get(clickPos).getNum());
						}
						// The map entry must be removed before list.remove, because the key is
						// looked up through list.get(clickPos).
						chooseMap.remove(list.get(clickPos));
						
						list.remove(clickPos);
						updateListCallBack.remove();
						
						// An emptied cart is handed to the callback to clear; otherwise only the
						// list view is redrawn.
						if(list.size() == 0){
							if(updateListCallBack != null)
								updateListCallBack.clear();
						}else{
							listview.notifyDataState();
						}
					}else{
						ToastUtil.showCostumToast(context, message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtil.showCostumToast(context, "删除失败");
				}
				
				break;
			case 1:
				try {
					dialog.cancel();
					JSONObject obj = new JSONObject(msg.obj.toString());
					int errno = obj.optInt("errno", 0);
					String message = obj.optString("msg", "");
					String state = obj.optString("state", "error");
					// Both errno 1 and state "ok" are required. The local count moves by exactly
					// one only after the server confirms, so it matches the num that changeSku
					// sent.
					if(errno == 1 && state.equals("ok")){
						if(isAdd)
							list.get(clickPos).setNum(list.get(clickPos).getNum() + 1);
						else
							list.get(clickPos).setNum(list.get(clickPos).getNum() - 1);
						listview.notifyDataState();
					}else{
						ToastUtil.showCostumToast(context, message);
					}
				} catch (Exception e) {
					ToastUtil.showCostumToast(context, "修改失败");
				}
			default:
				break;
			}
		}
	};
	
	/**
	 * Overwrites the entry for every product with the same value; does nothing when the list is
	 * null.
	 */
	private void setChoosemap(boolean choose){
		if(list != null){
			for (int i = 0; i < list.size(); i++) {
				chooseMap.put(list.get(i), choose);
			}
		}
		
	}
	/**
	 * Seeds chooseMap from isChooseAll, prepares the cancelable wait dialog, and reads the user id
	 * once; every request later sends that id as uid.
	 */
	public ShoppingCartItemAdapter(Activity context, List<Products> list, MyListView listview, boolean isChooseAll, 
			ShoppingCartAdapter.UpdateListCallBack updateListCallBack, GoodsCheckedListener goodsCheckedeListener) {
		this.context = context;
		this.list = list;
		this.listview = listview;
		this.isChooseAll = isChooseAll;
		this.updateListCallBack = updateListCallBack;
		this.goodsCheckedeListener = goodsCheckedeListener;
		inflater = LayoutInflater.from(context);
		
		setChoosemap(isChooseAll);
		dialog = new WaitDialog(context);
		dialog.setMessage("");
		dialog.setCancelable(true);
		dialog.setCanCancel(true);
		userId = HygApplication.getInstance().getSpUtil().getUserId();
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is simply the position, so it shifts when a row above is deleted.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			// A fresh row is inflated on every call and convertView is never reused, so all views
			// and listeners are bound anew each time.
			convertView = inflater.inflate(R.layout.item_shopping_cart, null);
			
			final ImageView cb_cart = (ImageView) convertView.findViewById(R.id.cb_cart);
			final SimpleDraweeView iv_goods_thum = (SimpleDraweeView) convertView.findViewById(R.id.iv_goods_thum);
			final TextView tv_goods_name = (TextView) convertView.findViewById(R.id.tv_goods_name);
			final TextView tv_goods_cprice = (TextView) convertView.findViewById(R.id.tv_goods_cprice);
			final TextView tv_goods_sku = (TextView) convertView.findViewById(R.id.tv_goods_sku);
			final TextView tv_goods_oprice = (TextView) convertView.findViewById(R.id.tv_goods_oprice);
			final TextView tv_phone_enjoy = (TextView) convertView.findViewById(R.id.tv_phone_enjoy);
			final ImageView iv_remove_count = (ImageView) convertView.findViewById(R.id.iv_remove_count);
			final ImageView iv_add_count = (ImageView) convertView.findViewById(R.id.iv_add_count);
			final TextView tv_choosed_num = (TextView) convertView.findViewById(R.id.tv_choosed_num);
			final ImageView iv_cart_del = (ImageView) convertView.findViewById(R.id.iv_cart_del);
			final LinearLayout ll_reset_sku = (LinearLayout) convertView.findViewById(R.id.ll_reset_sku);
			final TextView tv_goods_sku1 = (TextView) convertView.findViewById(R.id.tv_goods_sku1);
			final TextView tv_goods_sku2 = (TextView) convertView.findViewById(R.id.tv_goods_sku2);

			if(!StringUtil.isEmpty(list.get(position).getImg()))
				iv_goods_thum.setImageURI(Uri.parse(list.get(position).getImg()));
			tv_goods_name.setText(list.get(position).getName());
			// Prices are stored as strings and parsed here; a non-numeric price throws, the outer
			// catch swallows it, and the row is returned with the remaining views unbound.
			tv_goods_cprice.setText("¥" + StringUtil.formatPrice(Float.parseFloat(list.get(position).getCprice())));
			tv_goods_oprice.setText("¥" + StringUtil.formatPrice(Float.parseFloat(list.get(position).getOprice())));
			tv_goods_oprice.getPaint().setAntiAlias(true);//抗锯齿
			// setFlags replaces every paint flag, so anti-aliasing is set again next to
			// strike-through.
			tv_goods_oprice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint. ANTI_ALIAS_FLAG);
			tv_choosed_num.setText(list.get(position).getNum() + "");
			
			String attrinfo_name = list.get(position).getAttrinfo_name();
			tv_goods_sku.setText(attrinfo_name);
			try {
				// The SKU name is split on single spaces, and its first two words go to the
				// edit-mode labels, e.g. "Red XL" gives "Red" and "XL"; a null name makes split
				// throw, and the catch sets the label to that value.
				String[] temp = attrinfo_name.split(" ");
				if(temp.length > 1){
					tv_goods_sku1.setText(temp[0]);
					tv_goods_sku2.setText(temp[1]);
				}else{
					tv_goods_sku1.setText(temp[0]);
				}
				
			} catch (Exception e) {
				tv_goods_sku1.setText(attrinfo_name);
			}
			
			
			//商品数量控制
			int num = list.get(position).getNum();
			// A limit of 0 means no cap. With limit 5: num 5 gives minus enabled and plus
			// disabled; num 3 gives both enabled; num 1 gives minus disabled and plus enabled, and
			// plus is disabled only when the limit is also 1.
			int limit = list.get(position).getLimit_num();
			if(limit != 0){
				if(num > 1 && num == limit){
					iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
					iv_add_count.setImageResource(R.mipmap.ic_add_unable);
				}else if(num > 1 && num < limit){
					iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
					iv_add_count.setImageResource(R.mipmap.ic_add_normal);
				}else{
					iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
					iv_add_count.setImageResource(num == limit ? R.mipmap.ic_add_unable : R.mipmap.ic_add_normal);
				}
			}else{
				if(num == 1){
					iv_remove_count.setImageResource(R.mipmap.ic_remove_unable);
					iv_add_count.setImageResource(R.mipmap.ic_add_normal);
				}else{
					iv_remove_count.setImageResource(R.mipmap.ic_remove_normal);
					iv_add_count.setImageResource(R.mipmap.ic_add_normal);
				}
			}
			
			// Edit mode swaps the name and SKU text for the reset-SKU block and the split labels;
			// INVISIBLE keeps the space of hidden views, so row height does not change.
			if(isEdit){
				ll_reset_sku.setVisibility(View.VISIBLE);
				tv_goods_sku1.setVisibility(View.VISIBLE);
				tv_goods_sku2.setVisibility(View.VISIBLE);
				tv_goods_name.setVisibility(View.INVISIBLE);
				tv_goods_sku.setVisibility(View.INVISIBLE);
			}else{
				ll_reset_sku.setVisibility(View.INVISIBLE);
				tv_goods_sku1.setVisibility(View.INVISIBLE);
				tv_goods_sku2.setVisibility(View.INVISIBLE);
				tv_goods_name.setVisibility(View.VISIBLE);
				tv_goods_sku.setVisibility(View.VISIBLE);
			}
			
			
			// Every bind reports the row's current amount again: price times num when checked, 0
			// when not. The listener therefore gets fresh values on every redraw.
			if(isChooseAll){
				cb_cart.setImageResource(R.mipmap.cb_checked);
				goodsCheckedeListener.onChecked(list.get(position).getShopid(), list.get(position).getNum() * (Float.parseFloat(list.get(position).getCprice())));
			}else{
				if(chooseMap.get(list.get(position))){
					cb_cart.setImageResource(R.mipmap.cb_checked);
					goodsCheckedeListener.onChecked(list.get(position).getShopid(), list.get(position).getNum() * (Float.parseFloat(list.get(position).getCprice())));
				}else{
					cb_cart.setImageResource(R.mipmap.cb_normal);
					goodsCheckedeListener.onChecked(list.get(position).getShopid(), 0);
				}
			}
			
			
			
			// The label is shown whenever price_mob is non-null, whatever its value.
			if(list.get(position).getPrice_mob() != null){
				tv_phone_enjoy.setVisibility(View.VISIBLE);
			}else{
				tv_phone_enjoy.setVisibility(View.GONE);
			}
			
			iv_remove_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isAdd = false;
					changeSku(position);
					
				}
			});
			iv_add_count.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					isAdd = true;
					changeSku(position);
				}
			});
			
			// The request carries the cart id and a tcode in Unix seconds; it is signed, the
			// signature is added as k, and the whole string is encrypted before posting, with the
			// reply routed to handler case 0.
			iv_cart_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.show();
					clickPos = position;
					
					String params = "mod=del&uid=" + userId + "&cart_id=" + list.get(position).getShopid() + "&tcode=" + System.currentTimeMillis()/1000;
					String kcode = SecurityUtil.sign(context, params, "UTF-8");
					AsyncPost post = new AsyncPost();
					post.postRequest(context, URLConfig.getTransPath("SHOPPING_CART"), SecurityUtil.encrypt(context, params + "&k=" + kcode, "UTF-8"), handler, 0, false, false);
				}
			});
			cb_cart.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unchecking a row also clears select-all on both the adapter and the
					// listener, and reports 0 for the row.
					if(chooseMap.get(list.get(position))){
						isChooseAll = false;
						chooseMap.put(list.get(position), false);
						cb_cart.setImageResource(R.mipmap.cb_normal);
						goodsCheckedeListener.onChecked(list.get(position).getShopid(),0);
						goodsCheckedeListener.chooseAll(false);
					}else{
						chooseMap.put(list.get(position), true);
						cb_cart.setImageResource(R.mipmap.cb_checked);
						goodsCheckedeListener.onChecked(list.get(position).getShopid(), list.get(position).getNum() * (Float.parseFloat(list.get(position).getCprice())));
					}
					
                    // Rescans every map entry: the first flag is true only if every entry is
                    // checked, and the second is true if any entry is checked. For example, three
                    // entries with two checked give chooseall(false, true).
                    boolean chooseall = true;
                    int chooseNum = 0;
					for (Products products : chooseMap.keySet()) {
						if(!chooseMap.get(products))
							chooseall = false;
						else
							chooseNum++;
					}
					updateListCallBack.chooseall(chooseall, chooseNum > 0);
					
				}
			});
			
			if(isEdit){
				// Row clicks exist only in edit mode. They open the SKU chooser for a result with
				// request code 20, and clickPos marks the row that updateData will later change.
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateListCallBack.onItemClick();
						
						clickPos = position;
						Intent intent = new Intent(context, ChooseSkuActivity.class);
						intent.putExtra("changesku", true);
						intent.putExtra("cart_id", list.get(position).getShopid());
						intent.putExtra("attrinfo", list.get(position).getAttrinfo());
						intent.putExtra("storage_id", list.get(position).getStorage_id());
						intent.putExtra("num", list.get(position).getNum());
						intent.putExtra("max_buy", list.get(position).getLimit_num());
						intent.putExtra("product_name", list.get(position).getName());
						context.startActivityForResult(intent, 20);
					}
				});
			}
			iv_goods_thum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					intent.putExtra("item_id", list.get(position).getStorage_id());
					intent.putExtra("title", list.get(position).getName());
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Applies select-all to every product in chooseMap, then redraws so each row reports its
	 * amount again.
	 */
	public void chooseAll(boolean isChooseAll){
		this.isChooseAll = isChooseAll;
		setChoosemap(isChooseAll);
		listview.notifyDataState();
	}
	/**
	 * Redraws the rows so getView switches the views between browse and edit layouts.
	 */
	public void onEdit(boolean isEdit){
		this.isEdit = isEdit;
		listview.notifyDataState();
	}
	/**
	 * Checks the new count against the limit and the minimum of 1 before sending anything. A limit
	 * of 0 never equals a count of 1 or more, so uncapped items always pass.
	 */
	private void changeSku(int position) {
		clickPos = position;
		String attrinfo = list.get(position).getAttrinfo();
		
		int num = list.get(position).getNum();
		int limit = list.get(position).getLimit_num();
		if(isAdd){
			if(num == limit){
				ToastUtil.showCostumToast(context, "每人限购"+ num + "件");
				return;
			}
			num++;
		}else{
			if(num == 1){
				ToastUtil.showCostumToast(context, "至少选择1件哦");
				return;
			}
			num--;
		}
		String sku = "";
		try{
			// attrinfo is expected as id:value pairs joined by ";". For two pairs, sku joins the
			// two values with the smaller first, and attrinfo is reordered by attribute id, e.g.
			// "5:30;2:10" gives sku "10:30" and attrinfo "2:10;5:30".
			String[] temp = attrinfo.split(";");
			if(temp.length > 1){
				int s1 = Integer.parseInt(temp[0].split(":")[1]);
				int s2 = Integer.parseInt(temp[1].split(":")[1]);
				if(s1 > s2)
					sku = temp[1].split(":")[1] + ":" + temp[0].split(":")[1];
				else
					sku = temp[0].split(":")[1] + ":" + temp[1].split(":")[1];
				int a1 = Integer.parseInt(temp[0].split(":")[0]);
				int a2 = Integer.parseInt(temp[1].split(":")[0]);
				if(a1 > a2)
					attrinfo = temp[1] + ";" + temp[0];
			}else{
				// A single pair sends only its value, e.g. "3:7" gives "7"; text without a colon
				// is sent as it is.
				if(attrinfo.contains(":")){
					sku = attrinfo.split(":")[1];
				}else{
					sku = attrinfo;
				}
			}
		}catch(Exception e){
			if(attrinfo.contains(":")){
				sku = attrinfo.split(":")[1];
			}else{
				sku = attrinfo;
			}
		}
		
		dialog.show();
		// num here is the requested new count; the stored count changes only in handler case 1
		// after success.
		String params = "mod=editnum&uid=" + userId + "&cart_id=" + list.get(position).getShopid() + "&attrinfo=" + attrinfo + "&num=" + num + "&sku=" + sku + "&tcode=" + System.currentTimeMillis()/1000;
		String kcode = SecurityUtil.sign(context, params, "UTF-8");
		AsyncPost post = new AsyncPost();
		post.postRequest(context, URLConfig.getTransPath("SHOPPING_CART"), SecurityUtil.encrypt(context, params+ "&k=" + kcode, "UTF-8"), handler, 1,false, false);
	}
	
	/**
	 * Copies the SKU chooser's result onto the row at clickPos and stores quantity on sku_info as
	 * a string. Any failure, such as a stale clickPos, is printed and ignored.
	 */
	public void updateData(String attrinfo, String attrinfo_name, String img, int num, String cprice, int quantity, String attr_id){
		try {
			list.get(clickPos).setAttrinfo(attrinfo);
			list.get(clickPos).setAttrinfo_name(attrinfo_name);
			list.get(clickPos).setImg(img);
			list.get(clickPos).setNum(num);
			list.get(clickPos).setCprice(cprice);
			list.get(clickPos).getSku_info().setQuantity(quantity + "");
			list.get(clickPos).getSku_info().setId(attr_id);
			listview.notifyDataState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
}
