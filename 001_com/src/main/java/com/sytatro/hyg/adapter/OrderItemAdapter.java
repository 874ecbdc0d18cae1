/*
 * Shows the order-confirmation rows and, as each row is bound, works out that row's share of the
 * coupon amounts and its coin discount, keeping both in maps keyed by row position. getView also
 * builds one ConfirmOrder per row in confirmOrderMap, which the activity reads through
 * getConfirmOrderMap. When the constructor gets a zero totalPrice1, getView adds each row's price
 * times quantity into totalPrice1 the first time that row is bound. getHb_discount sums the coin
 * discounts, and setMessage pushes a new buyer message into every ConfirmOrder built so far. The
 * results depend on which rows have been bound, and in what order.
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
import com.sytatro.hyg.activity.ConfirmOrdersActivity;
import com.sytatro.hyg.jbean.ConfirmOrder;
import com.sytatro.hyg.jbean.Products;
import com.sytatro.hyg.util.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderItemAdapter extends BaseAdapter{
	
	private ConfirmOrdersActivity context;
	private List<Products> productsList;
	private LayoutInflater inflater;
	//关联map
	private Map<Integer, Float> discountMap = new HashMap<Integer, Float>();
	/**
	 * Per-row coin discount. Only rows with getIsCanUseCoin() == 1 ever get an entry, so only
	 * those count in getHb_discount.
	 */
	private Map<Integer, Float> hb_discountMap = new HashMap<Integer, Float>();
	//关联交给确认订单页面的集合map
	private Map<Integer, ConfirmOrder> confirmOrderMap = new HashMap<Integer, ConfirmOrder>();
	private float sCoupons;//可使用优惠券
	private float pCoupons;//使用的固定优惠券
	private float pCouponsNum;//使用的固定优惠券面额
	private float totalPrice1;//自定产品总价
	private String message;//买家留言
	/**
	 * When true, totalPrice1 is the fixed total from the constructor and getView does not add to
	 * it. The coin discount is then worked out on the price after the coupon share.
	 */
	private boolean isReset;//如果固定有值 为true
	
	public OrderItemAdapter(ConfirmOrdersActivity context, List<Products> productsList, 
			float sCoupons, float pCoupons, float pCouponsNum,float totalPrice1,
			String message) {
		this.context = context;
		this.productsList = productsList;
		this.sCoupons = sCoupons;
		this.pCoupons = pCoupons;
		this.pCouponsNum = pCouponsNum;
		this.totalPrice1 = totalPrice1;
		this.message = message;
		if (totalPrice1!=0) {
			isReset = true;
		}
		inflater = LayoutInflater.from(context);
		for (int i = 0; i < productsList.size(); i++) {
			if (productsList.get(i).getIsCanUseCoin() == 1) {
				discountMap.put(i, 0f);    
				hb_discountMap.put(i, 0f);
			}
		}
	}

	@Override
	public int getCount() {
		return productsList.size();
	}

	@Override
	public Object getItem(int position) {
		return productsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row view is inflated on every call and convertView is ignored, so each call also
		// rebuilds that row's ConfirmOrder and discount entries.
		View view = inflater.inflate(R.layout.item_order, null);
		final SimpleDraweeView iv_product_thum = (SimpleDraweeView) view.findViewById(R.id.iv_product_thum);
		final TextView tv_product_name = (TextView) view.findViewById(R.id.tv_product_name);
		final TextView tv_product_price = (TextView) view.findViewById(R.id.tv_product_price);
		final TextView tv_product_sku = (TextView) view.findViewById(R.id.tv_product_sku);
		final TextView tv_product_num = (TextView) view.findViewById(R.id.tv_product_num);
		final TextView tv_product_total_price = (TextView) view.findViewById(R.id.tv_product_total_price);
		iv_product_thum.setImageURI(Uri.parse(productsList.get(position).getImg()));
		tv_product_name.setText(productsList.get(position).getName());
		tv_product_price.setText("¥" + StringUtil.formatPrice(Float.parseFloat(productsList.get(position).getCprice())));
		tv_product_sku.setText(productsList.get(position).getAttrinfo_name());
		tv_product_num.setText("x" + productsList.get(position).getNum()+"");
		BigDecimal price = new BigDecimal(productsList.get(position).getCprice());
		// BigDecimal keeps the line total exact. For example, price "12.50" times quantity 3 shows
		// ¥37.50.
		tv_product_total_price.setText("¥"+ price.multiply((new BigDecimal(String.valueOf(productsList.get(position).getNum())))));
		
		ConfirmOrder confirmOrder = new ConfirmOrder();
		confirmOrder.setAttrinfo(productsList.get(position).getAttrinfo());
		confirmOrder.setStorage_id(productsList.get(position).getStorage_id());
		confirmOrder.setSku(productsList.get(position).getSku());
		confirmOrder.setNum(productsList.get(position).getNum());
		confirmOrder.setMessage(message);
		// Checked before the put, so a row that has already been bound is not added into
		// totalPrice1 a second time when it scrolls back into view.
		boolean isCounted = confirmOrderMap.containsKey(position);
		confirmOrderMap.put(position, confirmOrder);
		
		if (!isReset && !isCounted) {
			BigDecimal p1 = new BigDecimal(Integer.toString(productsList.get(position).getNum())); 
			BigDecimal p2 = new BigDecimal(productsList.get(position).getCprice()); 
			BigDecimal p3 = new BigDecimal(Float.toString(totalPrice1)); 
			totalPrice1 = p3.add(p1.multiply(p2)).floatValue(); 	
		}
		// 判断当前产品数量和价格
		BigDecimal p1 = new BigDecimal(Integer.toString(productsList.get(position).getNum())); 
		BigDecimal p2 = new BigDecimal(productsList.get(position).getCprice()); 
		// Row total as a float. f1 to f5 below go through Float.toString so that BigDecimal gets
		// the printed decimal value, not the float's binary expansion.
		float totalPrice = p1.multiply(p2).floatValue();
		
		BigDecimal f1 = new BigDecimal(Float.toString(totalPrice)); 
		BigDecimal f2 = new BigDecimal(Float.toString(totalPrice1)); 
		BigDecimal f3 = new BigDecimal(Float.toString(sCoupons));
		BigDecimal f4 = new BigDecimal(Float.toString(pCoupons));
		BigDecimal f5 = new BigDecimal(Float.toString(pCouponsNum));
		
		// The row at productsList.size()-1 takes the coupon total minus every other share, clamped
		// at 0, so rounding in the shares does not change their sum.
		if (position == productsList.size()-1) {
			float temptotal = 0f;
			// Sums the shares of every other row that is already in the map. Rows that have not
			// been bound yet add nothing.
			for (Integer pos : discountMap.keySet()) {
				BigDecimal bigDecimal = new BigDecimal(Float.toString(temptotal));
				BigDecimal b = new BigDecimal(Float.toString(discountMap.get(pos)));
				if (pos != productsList.size()-1) {
					temptotal = bigDecimal.add(b).floatValue();
				}
			}
			BigDecimal t = new BigDecimal(Float.toString(temptotal));
			float f = f3.add(f4).add(f5).subtract(t).floatValue();
			if (f < 0) {
				discountMap.put(position, 0f);
			}else {
				discountMap.put(position, f);
			}
		}else {
			// The share is the row's fraction of totalPrice1, rounded half-up to 2 places, times
			// the sum of all three coupon amounts. For example, a row total of 30 out of 100 with
			// coupons of 10 gives 0.30 × 10 = 3.0.
			discountMap.put(position, f1.divide(f2,2,BigDecimal.ROUND_HALF_UP).multiply(f3.add(f4).add(f5)).floatValue());
		}
		
		//判断当前是否可使用红币
		if (productsList.get(position).getIsCanUseCoin() == 1) {
			BigDecimal b1 = new BigDecimal(productsList.get(position).getCoinPercentage()); 
			if (!isReset) {
				// With no fixed total, the coin discount is the row total times the coin
				// percentage, cut down to 2 places. For example, 30 × 0.1 = 3.00.
				hb_discountMap.put(position, f1.multiply(b1).setScale(2,BigDecimal.ROUND_DOWN).floatValue());
			}else {
				// This reads the coupon share stored just above, so the share must be computed
				// before this branch. For example, (30 − 3) × 0.1 = 2.70, and a negative result
				// becomes 0.
				BigDecimal f = new BigDecimal(Float.toString(discountMap.get(position)));
				float t = f1.subtract(f).multiply(b1).setScale(2,BigDecimal.ROUND_DOWN).floatValue();
				hb_discountMap.put(position, t);
				if (hb_discountMap.get(position) < 0) {
					hb_discountMap.put(position, 0f);
				}
			}
		}
		return view;
	}

	public float getTotalPrice1() {
		return totalPrice1;
	}
	public void setsCoupons(float sCoupons) {
		this.sCoupons = sCoupons;
	}
	
	//获取红币优惠
	public float getHb_discount() {
		float hb_discount = 0f;
		for (Integer pos : hb_discountMap.keySet()) {
			BigDecimal f2 = new BigDecimal(Float.toString(hb_discount));
			BigDecimal f3 = new BigDecimal(Float.toString(hb_discountMap.get(pos)));
			hb_discount = f2.add(f3).floatValue();
		}
		return hb_discount;
	}
	
	public void setMessage(String message) {
		this.message = message;
		// Also updates the field, so ConfirmOrders built later in getView pick up the new message.
		for (Integer pos : confirmOrderMap.keySet()) {
			confirmOrderMap.get(pos).setMessage(message);
		}
		
	}

	/**
	 * Returns the live map and not a copy, so later getView calls keep changing what the caller
	 * holds.
	 */
	public Map<Integer, ConfirmOrder> getConfirmOrderMap() {
		return confirmOrderMap;
	}
	
	
}
