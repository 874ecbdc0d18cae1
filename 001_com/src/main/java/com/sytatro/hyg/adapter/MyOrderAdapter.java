/*
 * Binds a list of orders to RecyclerView rows and turns the buttons that come with each order into
 * actions. onBindViewHolder fills a row from the ProductData at its position and shows one to
 * three buttons, depending on how many the order's button list holds. Each tap goes through toUI
 * by the button's event number. toUI opens a screen or a dialog, or calls orderControl, which
 * signs and encrypts a request for that order and updates the list by a handle code when the
 * response arrives. The index and productData fields hold the last order acted on, and updateState
 * and updateByDel work on the row at index.
 */
package com.sytatro.hyg.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ExpressListActivity;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.activity.ProductOrderDetailActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.callback.OrderControlCallback;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.OrderControlBean;
import com.sytatro.hyg.jbean.OrderListItem;
import com.sytatro.hyg.jbean.ProductData;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.OrderDialog;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

import java.util.List;

import org.json.JSONObject;

public class MyOrderAdapter extends BaseRecyclerAdapter<MyOrderAdapter.ViewHolder> {
	/**
	 * The constructor stores the list it is given rather than a copy, so the set and remove calls
	 * in this adapter change the caller's list in place.
	 */
	private List<ProductData> productDatas;
	private ParallaxSwipeBackActivity activity;
	/**
	 * Request code used when the order detail screen is started for a result.
	 */
	private static final int RES_CODE = 11;
	/**
	 * Set by toDetailActivity and orderControl. The response handlers for codes 2, 5 and 6 change
	 * whatever order this field holds when the response arrives.
	 */
	private ProductData productData;
	private String uid = "";// 用户id
	/**
	 * Position of the order last opened in the detail screen. updateState and updateByDel read it,
	 * and nothing else sets it.
	 */
	private int index;
	private OnOrderDelCallBack onOrderDelCallBack;
	private ProductAdapter proAdapter;
	private Drawable headerDrawable;
	/**
	 * Set by OrderControlAsyncTask just before it calls orderControl.
	 */
	private OrderControlCallback orderControlCallback;

	public MyOrderAdapter(ParallaxSwipeBackActivity activity, List<ProductData> productDatas,
			OnOrderDelCallBack onOrderDelCallBack) {
		this.activity = activity;
		this.productDatas = productDatas;
		this.onOrderDelCallBack = onOrderDelCallBack;
		// Read once, so every request from this adapter carries the user id that was current when
		// the adapter was built.
		this.uid = HygApplication.getInstance().getSpUtil().getUserId();
		// Loaded once here and copied for each row in ViewHolder.
		this.headerDrawable = activity.getResources().getDrawable(R.mipmap.avatar_loading);
	}

	/**
	 * No thread is started here: the constructor sends the request straight away, and the HTTP
	 * client's callback in orderControl handles the reply.
	 */
	class OrderControlAsyncTask {
		public OrderControlAsyncTask(int position, String mod, int handCode, TextView tv,
				OrderControlCallback orderControlCallback) {
			// The callback is stored in an adapter field, and orderControl copies it when the
			// request starts so that each response calls its own callback.
			MyOrderAdapter.this.orderControlCallback = orderControlCallback;
			orderControl(mod, position, handCode);
		}
	}

	/**
	 * 收货弹出框
	 *
	 * @param position position
	 * @param msg msg
	 */
	private void showReceiveDialog(final int position, String msg) {
		// The server's wording is shown when it is non-empty; otherwise a default confirmation
		// prompt is used. The negative button only closes the dialog.
		final OrderDialog dialog = new OrderDialog(activity);
		dialog.setTextContent("亲~~",
				StringUtil.isEmpty(msg) ? "亲，你确定要收货了吗？" : msg, "手滑了", "确认");
		dialog.getNevigationText().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.getPositationText().setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
				try {
					// Handle code 4 confirms receipt. On success, the returned order replaces the
					// one at the position captured when the dialog was built.
					new OrderControlAsyncTask(position, "confirm", 4, null, new OrderControlCallback() {

						@Override
						public void onResult(ProductData data) {
							productDatas.set(position, data);
							notifyDataSetChanged();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 去订单详情
	 *
	 * @param position position
	 */
	private void toDetailActivity(int position) {
		// Records this order so that updateState or updateByDel can later replace or remove it
		// once the detail screen has been used.
		index = position;
		productData = productDatas.get(position);
		Intent intent = new Intent(activity, ProductOrderDetailActivity.class);
		intent.putExtra("orderid", productDatas.get(position).getOrderid());
		activity.startForResultParallaxSwipeBackActivty(activity, intent, RES_CODE);
	}

	/**
	 * 订单操作
	 *
	 * @param mod mod
	 * @param position position
	 * @param handcode handcode
	 */
	private void orderControl(final String mod, final int position, final int handcode) {
		productData = productDatas.get(position);
		final OrderControlCallback callback = orderControlCallback;
		// The plain text to sign holds mod, the order id, the user id and tcode, which is the
		// current time in whole seconds: for example, 1234567890123 ms becomes 1234567890.
		String str = "mod=" + mod + "&" + "orderid=" + productDatas.get(position).getOrderid() + "&" + "uid="
				+ uid + "&" + "tcode=" + System.currentTimeMillis() / 1000;
		// The signature is appended as k, and the whole string is then encrypted into a single
		// data parameter.
		String kcode = SecurityUtil.sign(activity, str, "UTF-8");
		// onError is empty, so a failed request leaves the list unchanged and shows no message.
		OKHttpUtil.post().url(URLConfig.getTransPath("PRODUCT_ORDER"))
				.addParams("data", SecurityUtil.encrypt(activity, str + "&" + "k=" + kcode, "UTF-8")).build()
				.execute(new StringCallback() {

					@Override
					public void onError(Request request, Exception e) {

					}

					@Override
					public void onResponse(String response) {
						try {
							// errno and msg must both be present. If either key is missing, an
							// exception is thrown and the outer catch drops the response without a
							// toast.
							JSONObject obj = new JSONObject(response);
							final int errno = obj.getInt("errno");
							final String message = obj.getString("msg");
							// handcode selects the local update, and errno 1 means success. Every
							// non-default branch shows the server msg whether the call succeeded
							// or not.
							switch (handcode) {
								// On success of a delete the callback receives null, so callers
								// must not use its argument.
								case 0:// 删除订单
									ToastUtil.showCostumToast(activity, message);
									if (errno == 1) {
										try {
											if (callback != null) {
												callback.onResult(null);
											}
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
									break;
								case 1:// 手动取消订单
									ToastUtil.showCostumToast(activity, message);
									try {
										// The whole response is parsed again into a bean whose
										// data field is the updated order passed to the callback.
										OrderControlBean orderControlBean = JSON.parseObject(response,
												OrderControlBean.class);
										if (errno == 1) {
											if (callback != null) {
												callback.onResult(orderControlBean.getData());
											}
											notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 2:// 延长收货
									ToastUtil.showCostumToast(activity, message);
									if (errno == 1) {
										// Marks the extension as used on the first product and on
										// the order. toUI offers an extension only while the
										// order's flag is "0", so the next tap shows the
										// already-used toast. With an empty products array this
										// throws and the outer catch skips the redraw.
										productData.getProducts()[0].setExtended_receipt("-1");
										productData.setExtended_receipt("-1");
										notifyDataSetChanged();
									}
									break;
								case 3:// 提醒发货
									ToastUtil.showCostumToast(activity, message);
									break;
								case 4:// 确认收货
									ToastUtil.showCostumToast(activity, message);
									try {
										OrderControlBean orderControlBean = JSON.parseObject(response,
												OrderControlBean.class);
										if (errno == 1) {
											if (callback != null) {
												callback.onResult(orderControlBean.getData());
											}
											notifyDataSetChanged();
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								// On success the state of productData is set to -3 here and to 10
								// in case 6, and the rows are redrawn.
								case 5:
									ToastUtil.showCostumToast(activity, message);
									if (errno == 1) {
										productData.setState(-3);
										notifyDataSetChanged();
									}
									break;
								case 6:
									ToastUtil.showCostumToast(activity, message);
									if (errno == 1) {
										productData.setState(10);
										notifyDataSetChanged();
									}
									break;
								default:
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 查看物流跟踪
	 *
	 * @param position position
	 */
	private void showExpress(int position) {
		// The tracking screen is started without a result, so the list is not refreshed when it
		// closes.
		Intent intent = new Intent(activity, ExpressListActivity.class);
		intent.putExtra("orderid", productDatas.get(position).getOrderid());
		activity.startParallaxSwipeBackActivty(activity, intent);
	}

	/**
	 * 更新
	 *
	 * @param productData productData
	 */
	public void updateState(ProductData productData) {
		try {
			// Replaces the order at index. If the list has shrunk and index is out of range, the
			// exception is caught and the list stays as it was.
			productDatas.set(index, productData);
			notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 更新
	 */
	public void updateByDel() {
		// Removes the order at index, the last one opened in the detail screen. The owner is
		// notified only when this leaves the list empty.
		productDatas.remove(index);
		notifyDataSetChanged();
		if (productDatas.size() == 0 && onOrderDelCallBack != null) {
			onOrderDelCallBack.onClear();
		}
	}

	/**
	 * 删除回调
	 */
	public interface OnOrderDelCallBack {
		/**
		 * Called after a removal empties the list.
		 */
		void onClear();
	}

	/**
	 * 设置颜色
	 *
	 * @param color color
	 * @param textView textView
	 */
	private void setBtnColor(int color, TextView textView) {
		// Only color 2 gets the confirm style; every other value, including unknown ones, gets the
		// cancel style.
		if (color == 2) {
			textView.setTextColor(activity.getResources().getColor(R.color.white));
			textView.setBackgroundResource(R.drawable.exist_alart_comfirm);
		} else {
			textView.setTextColor(activity.getResources().getColor(R.color.accountTxtcolor));
			textView.setBackgroundResource(R.drawable.exist_alart_cancle);
		}
	}

	/**
	 * 点击交互行为含界面交互和接口访问
	 *
	 * @param event 1查看订单物流，2延长收货，3确认收货，4提醒发货，5手动取消订单，6删除订单，7、9、10进入订单详情，8联系客服
	 * @param position position
	 */
	private void toUI(int event, final int position, String mode, int code, final TextView tv_lost_time,
			String msg) {
		// Any event outside 1 to 10 matches no case and does nothing.
		switch (event) {
			case 1:
				showExpress(position);
				break;
			case 2:
				String flag = productDatas.get(position).getExtended_receipt();
				// The extension is offered only when the flag equals "0"; any other value shows
				// the already-used toast.
				if (flag.equals("0")) {
					final OrderDialog dialog = new OrderDialog(activity);
					// 0可使用
					dialog.setTextContent("亲~~", "延长收货仅限使用一次，延长收货时间为7天!", "取消", "确定");
					dialog.getNevigationText().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
						}
					});
					dialog.getPositationText().setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							dialog.cancel();
							// Handle code 2 extends the receipt period.
							orderControl("extend", position, 2);
						}
					});
				} else {
					ToastUtil.showCostumToast(activity, "亲，你已经使用过延长收货了！");
				}
				break;
			case 3:
				showReceiveDialog(position, msg);
				break;
			case 4:
				// Handle code 3 only shows the server's message; no row changes.
				orderControl("remind", position, 3);
				break;
			case 5:
				final OrderDialog dialog1 = new OrderDialog(activity);
				dialog1.setTextContent("亲~~", "亲，你确定要取消该订单么？", "手滑了", "确认");
				dialog1.getNevigationText().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog1.cancel();
					}
				});
				dialog1.getPositationText().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog1.cancel();
						// Handle code 1 cancels the order. On success the countdown text is hidden
						// and the returned order replaces the row at this position.
						new OrderControlAsyncTask(position, "remove", 1, tv_lost_time, new OrderControlCallback() {

							@Override
							public void onResult(ProductData productData) {
								try {
									tv_lost_time.setVisibility(View.GONE);
									productDatas.set(position, productData);
									notifyDataSetChanged();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}
				});
				break;
			case 6:
				final OrderDialog dialog2 = new OrderDialog(activity);
				dialog2.setTextContent("亲~~", "亲，你确定要删除该订单么？", "不删了", "删除吧");
				dialog2.getNevigationText().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog2.cancel();
					}
				});
				dialog2.getPositationText().setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog2.cancel();
						final ProductData item = productDatas.get(position);
						// Handle code 0 deletes the order. Its callback receives null, so the row
						// is removed using the item captured above, not the argument.
						new OrderControlAsyncTask(position, "del", 0, tv_lost_time, new OrderControlCallback() {

							@Override
							public void onResult(ProductData productData) {
								tv_lost_time.setVisibility(View.GONE);
								// The order shown when delete was tapped is removed, even if the
								// list changed while the request ran.
								productDatas.remove(item);
								notifyDataSetChanged();
								// The owner is notified only when the last order is gone, the same
								// rule updateByDel follows.
								if (productDatas.size() == 0 && onOrderDelCallBack != null) {
									onOrderDelCallBack.onClear();
								}
							}
						});
					}
				});
				break;
			case 7:
				toDetailActivity(position);
				break;
			case 8:
				// Contact dialog: a tap on its content or outside it closes it.
				final Dialog dialog3 = new Dialog(activity, R.style.orderDialogTheme);
				dialog3.setCancelable(true);
				View view = LayoutInflater.from(activity).inflate(R.layout.dialog_order_contact, null);
				view.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						dialog3.cancel();
					}
				});
				dialog3.setContentView(view);
				dialog3.setCanceledOnTouchOutside(true);
				dialog3.show();
				break;
			case 9:
				toDetailActivity(position);
				break;
			case 10:
				toDetailActivity(position);
				break;
		}
	}

	/**
	 * type is the order's selectshow value. Any value other than 1, 2 or 3 leaves both text views
	 * unchanged.
	 */
	private void setOrderDescription(int type, int position, TextView tv_num, TextView tv_price) {
		switch (type) {
			// selectshow==1，展示商品件数和合计金额
			case 1:
				tv_num.setText("共" + productDatas.get(position).getTotal_num() + "件商品，合计");
				tv_price.setText(
						"¥" + StringUtil.formatPrice(Float.parseFloat(productDatas.get(position).getPrice())));
				break;
			// selectshow==2，展示交易金额和申请退款金额
			case 2:
				// The transaction amount is shown as the raw string, while the refund amount is
				// parsed and formatted.
				tv_num.setText("交易金额:¥" + productDatas.get(position).getPrice() + "，申请退款金额:");
				tv_price.setText("¥" + StringUtil.formatPrice(
						Float.parseFloat(productDatas.get(position).getRebackamount())));
				break;
			// selectshow==3，展示交易金额和退款金额
			case 3:
				tv_num.setText("交易金额:¥" + productDatas.get(position).getPrice() + "，退款金额:");
				tv_price.setText("¥" + StringUtil.formatPrice(
						Float.parseFloat(productDatas.get(position).getRebackamount())));
				break;
			default:
				break;
		}
	}

	/**
	 * Holds the row's views. position is rewritten on every bind, so a tap on the row opens the
	 * order bound most recently.
	 */
	class ViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
		View order_item_divider;
		TextView tv_seller_name;
		TextView tv_order_state;
		ListViewInScrollView list_product;
		TextView tv_product_num;
		TextView tv_total_price;
		TextView tv_product_express;
		TextView tv_product_btn1;
		TextView tv_product_btn2;
		TextView tv_product_btn3;
		TextView tv_lost_time;
		SimpleDraweeView iv_seller_avatar;
		int position;

		/**
		 * getViewHolder passes isItem false, which looks up no views and sets no click listener.
		 * Only rows inflated by onCreateViewHolder get both.
		 */
		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				order_item_divider = itemView.findViewById(R.id.order_item_divider);
				tv_seller_name = (TextView) itemView.findViewById(R.id.tv_seller_name);
				tv_order_state = (TextView) itemView.findViewById(R.id.tv_order_state);
				list_product = (ListViewInScrollView) itemView.findViewById(R.id.list_product);
				tv_product_num = (TextView) itemView.findViewById(R.id.tv_product_num);
				tv_total_price = (TextView) itemView.findViewById(R.id.tv_total_price);
				tv_product_express = (TextView) itemView.findViewById(R.id.tv_product_express);
				tv_product_btn1 = (TextView) itemView.findViewById(R.id.tv_product_btn1);
				tv_product_btn2 = (TextView) itemView.findViewById(R.id.tv_product_btn2);
				tv_product_btn3 = (TextView) itemView.findViewById(R.id.tv_product_btn3);
				tv_lost_time = (TextView) itemView.findViewById(R.id.tv_lost_time);
				iv_seller_avatar = (SimpleDraweeView) itemView.findViewById(R.id.iv_seller_avatar);
				// Each row gets its own copy of the Drawable loaded in the constructor as the
				// placeholder.
				iv_seller_avatar.getHierarchy().setPlaceholderImage(
						headerDrawable.getConstantState().newDrawable(activity.getResources()),
						ScalingUtils.ScaleType.FOCUS_CROP);
				itemView.setOnClickListener(this);
			}
		}

		// 点击进入详情界面
		public void onClick(View v) {
			toDetailActivity(position);
		}
	}

	@Override
	public ViewHolder getViewHolder(View view) {
		// Builds a holder that looks up no child views.
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		// Each order row is inflated from the same layout and gets full view lookups.
		View view = LayoutInflater.from(activity).inflate(R.layout.item_myorder_list, parent, false);
		return new ViewHolder(view, true);
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, final int position, boolean isItem) {
		// A final copy for the listeners below. The onItemClick parameter that is also named
		// position shadows the outer one.
		final int index = position;
		// Any exception is printed and stops binding at that point, so views not yet set keep what
		// they showed before.
		try {
			holder.position = position;
			// The divider is hidden only above the first row.
			if (position == 0) {
				holder.order_item_divider.setVisibility(View.GONE);
			} else {
				holder.order_item_divider.setVisibility(View.VISIBLE);
			}
			final TextView tv_lost_time = holder.tv_lost_time;
			// The payment countdown appears when surplus is non-empty and the first button's event
			// is 5 or 9. Otherwise the text is cleared, but the view's visibility stays as it was.
			if (!StringUtil.isEmpty(productDatas.get(position).getSurplus())
					&& (productDatas.get(position).getButton().get(0).getEvent() == 5
							|| productDatas.get(position).getButton().get(0).getEvent() == 9)) {
				// 待支付
				tv_lost_time.setVisibility(View.VISIBLE);
				tv_lost_time.setText(productDatas.get(position).getRemain_paytime_word());
			} else {
				tv_lost_time.setText("");
			}
			holder.tv_seller_name.setText(productDatas.get(position).getSeller());
			holder.iv_seller_avatar.setImageURI(Uri.parse(productDatas.get(position).getSeller_headerimg()));
			// A new ProductAdapter is built on every bind. The proAdapter field ends up holding
			// the adapter of the last row bound.
			OrderListItem[] products = productDatas.get(position).getProducts();
			if (products != null) {
				proAdapter = new ProductAdapter(activity, products);
				holder.list_product.setAdapter(proAdapter);
				holder.list_product.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// A tap on any product opens the detail of the whole order, using the
						// captured row index.
						toDetailActivity(index);
					}
				});
			}
			setOrderDescription(productDatas.get(position).getSelectshow(), position, holder.tv_product_num, holder.tv_total_price);
			// express is compared as a float, so "0" and "0.00" both show free shipping.
			if (Float.parseFloat(productDatas.get(position).getExpress()) == 0) {
				holder.tv_product_express.setText("(免运费)");
			} else {
				holder.tv_product_express.setText("(含运费¥" + StringUtil.formatPrice(
						Float.parseFloat(productDatas.get(position).getExpress())) + ")");
			}
			holder.tv_order_state.setText(productDatas.get(position).getStateword());
			// The number of buttons sets the layout: one uses btn3 only, two use btn2 and btn3,
			// three use all of them. Any other count leaves the buttons as an earlier bind set
			// them.
			if (productDatas.get(position).getButton().size() == 1) {
				holder.tv_product_btn1.setVisibility(View.GONE);
				holder.tv_product_btn2.setVisibility(View.GONE);
				holder.tv_product_btn3.setVisibility(View.VISIBLE);
				holder.tv_product_btn3.setText(productDatas.get(position).getButton().get(0).getTitle());
				setBtnColor(productDatas.get(position).getButton().get(0).getColor(), holder.tv_product_btn3);
				// The listener reads the list again through index at tap time. Only event 3 passes
				// the button's word, which becomes the text of the confirm-receipt dialog.
				holder.tv_product_btn3.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(0).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(0).getWord();
						}
						toUI(productDatas.get(index).getButton().get(0).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});
			} else if (productDatas.get(position).getButton().size() == 2) {
				holder.tv_product_btn1.setVisibility(View.GONE);
				holder.tv_product_btn2.setVisibility(View.VISIBLE);
				holder.tv_product_btn3.setVisibility(View.VISIBLE);
				setBtnColor(productDatas.get(position).getButton().get(0).getColor(), holder.tv_product_btn2);
				holder.tv_product_btn2.setText(productDatas.get(position).getButton().get(0).getTitle());
				setBtnColor(productDatas.get(position).getButton().get(1).getColor(), holder.tv_product_btn3);
				holder.tv_product_btn3.setText(productDatas.get(position).getButton().get(1).getTitle());
				// The first button goes to btn2 and the second to btn3. Each listener reads its
				// own button from the list at tap time.
				holder.tv_product_btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(0).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(0).getWord();
						}
						toUI(productDatas.get(index).getButton().get(0).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});
				holder.tv_product_btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(1).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(1).getWord();
						}
						toUI(productDatas.get(index).getButton().get(1).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});
			} else if (productDatas.get(position).getButton().size() == 3) {
				holder.tv_product_btn1.setVisibility(View.VISIBLE);
				holder.tv_product_btn2.setVisibility(View.VISIBLE);
				holder.tv_product_btn3.setVisibility(View.VISIBLE);
				setBtnColor(productDatas.get(position).getButton().get(0).getColor(), holder.tv_product_btn1);
				holder.tv_product_btn1.setText(productDatas.get(position).getButton().get(0).getTitle());
				setBtnColor(productDatas.get(position).getButton().get(1).getColor(), holder.tv_product_btn2);
				holder.tv_product_btn2.setText(productDatas.get(position).getButton().get(1).getTitle());
				setBtnColor(productDatas.get(position).getButton().get(2).getColor(), holder.tv_product_btn3);
				holder.tv_product_btn3.setText(productDatas.get(position).getButton().get(2).getTitle());
				// With three buttons, the list order maps to btn1, btn2 and btn3, left to right in
				// the same way as above.
				holder.tv_product_btn1.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(0).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(0).getWord();
						}
						toUI(productDatas.get(index).getButton().get(0).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});
				holder.tv_product_btn2.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(1).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(1).getWord();
						}
						toUI(productDatas.get(index).getButton().get(1).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});
				holder.tv_product_btn3.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String description = "";
						if (productDatas.get(index).getButton().get(2).getEvent() == 3) {
							description = productDatas.get(index).getButton().get(2).getWord();
						}
						toUI(productDatas.get(index).getButton().get(2).getEvent(), index, "", 0, tv_lost_time, description);
					}
				});

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getAdapterItemCount() {
		// Counts only the order rows in the backing list.
		return productDatas.size();
	}

}
