/*
 * Shows each order group as a row holding a nested product list and the buyer's message. Each
 * getView call inflates a new row and builds a new OrderProductAdapter for that group's products,
 * passing on send_state and the current config info.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.OrderProductBean;
import com.sytatro.hyg.jbean.ReturnConfigInfo;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.MyListView;

import java.text.DecimalFormat;

public class OrderProductMsgAdapter extends BaseAdapter {

	private Activity context;
	private OrderProductBean[] products;
	private DecimalFormat decimalFormat;
	private int send_state;
	private ReturnConfigInfo configInfo;
	
	public OrderProductMsgAdapter(Activity context, OrderProductBean[] products, int send_state) {
		this.context = context;
		this.products = products;
		decimalFormat = new DecimalFormat("#0.00");
		this.send_state = send_state;
	}
	
	@Override
	public int getCount() {
		return products.length;
	}

	@Override
	public Object getItem(int position) {
		return products[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_leave_p_msg, null);
		MyListView product_list = (MyListView) view.findViewById(R.id.product_list);
		// The cast requires the hosting activity to be a ParallaxSwipeBackActivity, or a
		// ClassCastException is thrown.
		OrderProductAdapter adapter = new OrderProductAdapter((ParallaxSwipeBackActivity) context, products[position].getP(), send_state);
		// The config info is copied into each nested adapter when the row is built, so
		// setConfigInfo only reaches rows built after it is called.
		adapter.setConfigInfo(configInfo);
		product_list.setAdapter(adapter);
		
		TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
		// An empty message leaves the layout's default text. Because the view is always new, no
		// earlier row's message can remain.
		if (!StringUtil.isEmpty(products[position].getMessage())) {
			tv_message.setText(products[position].getMessage());
		}
		
		return view;
	}
	public void setConfigInfo(ReturnConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

}
