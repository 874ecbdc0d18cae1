/*
 * Lists the products of an order with a recycled ViewHolder per row and turns each product's first
 * server-sent button into an action. Tapping the thumbnail opens product detail. Tapping the
 * button either goes straight to toUI or, when the button's getNo_contant() is 1, waits for the
 * profile dialog's dismiss callback first. toUI maps the button's event code to a refund,
 * refund-again or comment screen, or to a signed POST whose reply message is shown as a toast by
 * the handler. setConfigInfo supplies the return configuration that the refund screens receive.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ApplyRefundActivity;
import com.sytatro.hyg.activity.ApplyRefundAgainActivity;
import com.sytatro.hyg.activity.CommentProductActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.RefundServiceActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.P;
import com.sytatro.hyg.jbean.ReturnConfigInfo;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.PerfectUserInfoDialog;

import org.json.JSONObject;

public class OrderProductAdapter extends BaseAdapter {

	private ParallaxSwipeBackActivity context;
	private P[] products;
	private int send_state;
	/**
	 * Passed to the refund screens as "configinfo". It stays null unless setConfigInfo is called
	 * before the button is tapped.
	 */
	private ReturnConfigInfo configInfo;
	
	public OrderProductAdapter(ParallaxSwipeBackActivity context, P[] products, int send_state) {
		this.context = context;
		this.products = products;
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
		ViewHolder holder = null;
		// Rows are reused, so every field set below must be set again, or cleared, on each call.
		// Otherwise a recycled row would show the previous product's button.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
			holder.iv_product_thum = (SimpleDraweeView) convertView.findViewById(R.id.iv_product_thum);
			holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
			holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
			holder.tv_product_num = (TextView) convertView.findViewById(R.id.tv_product_num);
			holder.tv_product_sku = (TextView) convertView.findViewById(R.id.tv_product_sku);
			holder.tv_product_total_price = (TextView) convertView.findViewById(R.id.tv_product_total_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Any exception here is dropped. The thumbnail is then cleared of image and listener, while
		// the rest of the row still binds.
		try {
			holder.iv_product_thum.setImageURI(Uri.parse(products[position].getImgurl()));
			holder.iv_product_thum.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ProductDetailActivity.class);
					// The listener reads products[position] at tap time, so it sees the array's
					// entry at tap time, not at bind time.
					intent.putExtra("item_id", products[position].getStorage_id());
					intent.putExtra("title", products[position].getName());
					context.startParallaxSwipeBackActivty(context, intent);
				}
			});
		} catch (Exception e) {
			holder.iv_product_thum.setImageURI((Uri) null);
			holder.iv_product_thum.setOnClickListener(null);
		}
		holder.tv_product_name.setText(products[position].getName());
		holder.tv_product_price.setText("¥" + StringUtil.formatPrice(Float.parseFloat(products[position].getPrice())));
		holder.tv_product_sku.setText(products[position].getSkus());
		holder.tv_product_num.setText("x" + products[position].getNum());
		
		// Only the first button of the list is shown. A null or empty list clears the background,
		// text and listener.
		if (products[position].getButton() != null && products[position].getButton().size() > 0) {
			holder.tv_product_total_price.setText(products[position].getButton().get(0).getTitle());
			setBtnColor(products[position].getButton().get(0).getColor(), holder.tv_product_total_price);
			holder.tv_product_total_price.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// When the flag is 1, the event goes through the dialog's dismiss callback,
					// not straight to toUI.
					if (products[position].getButton().get(0).getNo_contant() == 1) {
						PerfectUserInfoDialog dialog = new PerfectUserInfoDialog(context);
						dialog.setOnDialogDismissCallBack(new PerfectUserInfoDialog.OnDialogDismissCallBack() {
							@Override
							public void onDismiss() {
								toUI(products[position].getButton().get(0).getEvent(), position);
							}
						});
					}else {
						toUI(products[position].getButton().get(0).getEvent(), position);
					}
				}
			});
		}else {
			// Resource id 0 removes the background set by setBtnColor on an earlier use of this
			// view.
			holder.tv_product_total_price.setBackgroundResource(0);
			holder.tv_product_total_price.setText("");
			holder.tv_product_total_price.setOnClickListener(null);
		}
		
		return convertView;
	}
	
	private void setBtnColor(int color, TextView view) {
		// Color code 2 gives the red button with white text. Any other value, including 0, gives
		// the gray style.
		if (color == 2) {
			view.setBackgroundResource(R.drawable.shape_order_btn_bg_red);
			view.setTextColor(context.getResources().getColor(R.color.white));
		}else {
			view.setBackgroundResource(R.drawable.shape_order_btn_bg_gray);
			view.setTextColor(context.getResources().getColor(R.color.accountTxtcolor));
		}
	}
	
	private void toUI(int event, int position) {
		Intent intent;
		// Codes 101 and 102 open the refund service screen. 103, 104 and 107 open the refund
		// application with the config info. 106 opens the repeat application without the refund
		// count. 105 opens the comment screen. 108 sends a request. Any other code does nothing.
		switch (event) {
		case 101:
			intent = new Intent(context, RefundServiceActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("send_state", send_state);
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("refundnum", products[position].getNum());
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 102:
			intent = new Intent(context, RefundServiceActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("send_state", send_state);
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("refundnum", products[position].getNum());
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 103:
			intent = new Intent(context, ApplyRefundActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("send_state", send_state);
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("refundnum", products[position].getNum());
			intent.putExtra("configinfo", configInfo);
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 105:
			intent = new Intent(context, CommentProductActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("imgurl", products[position].getImgurl());
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 108:
			// Sends mod "involved" with handler code 1, so the reply is handled by the branch for
			// what == 1 in the handler.
			orderInWaiterOrConfirm("involved", 1, position);
			break;
		case 104:
			intent = new Intent(context, ApplyRefundActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("send_state", send_state);
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("refundnum", products[position].getNum());
			intent.putExtra("configinfo", configInfo);
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 106:
			intent = new Intent(context, ApplyRefundAgainActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("send_state", send_state);
			intent.putExtra("configinfo", configInfo);
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		case 107:
			intent = new Intent(context, ApplyRefundActivity.class);
			intent.putExtra("orderid2", products[position].getOrderid2());
			intent.putExtra("send_state", send_state);
			intent.putExtra("price", products[position].getMax_return_amount());
			intent.putExtra("refundnum", products[position].getNum());
			intent.putExtra("configinfo", configInfo);
			context.startParallaxSwipeBackActivty(context, intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created with no Looper argument, so it binds to the Looper of the thread that builds the
	 * adapter. Replies are therefore handled there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 1) {
				try {
					// The reply is expected as JSON with a "msg" string. A missing key or bad JSON
					// throws, which is caught and only printed, so no toast is shown.
					JSONObject jsonObject = new JSONObject(msg.obj.toString());
					String message = jsonObject.getString("msg");
					ToastUtil.showCostumToast(context, message);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * Holds a row's child views so that a recycled row skips the findViewById lookups.
	 */
	class ViewHolder {
		SimpleDraweeView iv_product_thum;
		TextView tv_product_name;
		TextView tv_product_price;
		TextView tv_product_num;
		TextView tv_product_sku;
		TextView tv_product_total_price;
	}
	
	private void orderInWaiterOrConfirm(String mod, int handCode, int position) {
		// The timestamp is in whole seconds, from milliseconds divided by 1000.
		String code = "mod="+mod+"&orderid2="+products[position].getOrderid2()+"&uid="+HygApplication.getInstance().getSpUtil().getUserId()+"&tcode="+System.currentTimeMillis()/1000;
		String kCode = SecurityUtil.sign(context, code, "UTF-8");
		// The signature is appended as "k" and the whole string is then encrypted. The encrypted
		// string is the only body passed to postRequest.
		String key = SecurityUtil.encrypt(context, code + "&k=" + kCode, "UTF-8");
		AsyncPost asyncPost = new AsyncPost();
		asyncPost.postRequest(context, URLConfig.getTransPath("PRODUCT_ORDER"),
				key, handler, handCode, false, false);
	}
	
	public void setConfigInfo(ReturnConfigInfo configInfo) {
		this.configInfo = configInfo;
	}

}
