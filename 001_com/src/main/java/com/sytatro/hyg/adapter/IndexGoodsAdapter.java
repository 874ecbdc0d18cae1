/*
 * Binds a list of NewProduct entries to recycled product rows whose picture is sized from the
 * screen width measured once in the constructor. Each getView call reuses or inflates a row, then
 * picks one of three display modes from the product's cell type. For normal cells it also chooses
 * a price style from the source id, a status overlay from the start time and flags, and a
 * statistics line. The coupon badge and the corner flag are bound in every mode. Views are reused,
 * so every branch must set the visibility, text and size that an earlier bind may have changed.
 */
package com.sytatro.hyg.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.view.RoundRectTextView;

import java.util.List;

/**
 * The adapter keeps the caller's list, so calls to getCount and getView read its current contents.
 */
public class IndexGoodsAdapter extends BaseAdapter {
	private ParallaxSwipeBackActivity activity;
	private List<NewProduct> goodsList;
	
	/**
	 * Set when the screen width is below 720, and then the original price view is hidden in every
	 * mode.
	 */
	private boolean isSmallScreen;
	private LayoutInflater inflater;
	/**
	 * Side length of the picture, taken as half the screen width after 4 pixels are removed: a
	 * width of 1080 gives (1080 - 4) / 2 = 538.
	 */
	private int viewWidth;
	/**
	 * True on API level 20 and above; it picks which of the two row layouts is inflated.
	 */
	private boolean isHeightVersion;
	
	public IndexGoodsAdapter(ParallaxSwipeBackActivity activity,List<NewProduct> goodsList) {
		this.goodsList = goodsList;
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		int width = HygApplication.getInstance().width; 
		if(width<720){
			isSmallScreen = true;
		}
		viewWidth = (width -4)/2;
		if(Build.VERSION.SDK_INT > 19){
			isHeightVersion = true;
		}
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Any exception thrown while binding is caught here, and the row is returned with whatever
		// had been bound before the exception.
		try{
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				// Both layouts must contain every id looked up below, because the holder is filled
				// the same way from either one.
				if(isHeightVersion){
					convertView = inflater.inflate(R.layout.adapter_index_products, null);
				}else{
					convertView = inflater.inflate(R.layout.adapter_index_products_low, null);
				}
				holder.tv_index_product_name = (TextView) convertView.findViewById(R.id.tv_index_product_name);
				holder.tv_index_product_cprice = (TextView) convertView.findViewById(R.id.tv_index_product_cprice);
				holder.tv_index_product_oprice = (TextView) convertView.findViewById(R.id.tv_index_product_oprice);
				holder.tv_index_product_source = (TextView) convertView.findViewById(R.id.tv_index_product_source);
				holder.iv_index_product_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_index_product_pic);
				
				// FOCUS_CROP is set once per inflated view; recycled rows keep it, so it is not
				// set again on each bind.
				holder.iv_index_product_pic.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
				
				holder.iv_product_flag = (ImageView)convertView.findViewById(R.id.iv_product_flag);
				holder.iv_product_sellout = (ImageView)convertView.findViewById(R.id.iv_product_sellout);
				
				holder.rl_index_price = (RelativeLayout)convertView.findViewById(R.id.rl_index_price);
				holder.tv_product_statistics = (TextView)convertView.findViewById(R.id.tv_product_statistics);
				holder.iv_form_source = (SimpleDraweeView)convertView.findViewById(R.id.iv_form_source);
				holder.tv_product_description = (RoundRectTextView)convertView.findViewById(R.id.tv_product_description);
				holder.rl_layout_bottom = (RelativeLayout)convertView.findViewById(R.id.rl_layout_bottom);
				holder.rl_product_couponmark = (RelativeLayout)convertView.findViewById(R.id.rl_product_couponmark);
				holder.iv_product_couponmark_bg = (SimpleDraweeView)convertView.findViewById(R.id.iv_product_couponmark_bg);
				holder.tv_product_couponmark_word = (TextView)convertView.findViewById(R.id.tv_product_couponmark_word);
				// The text colours from the layout are saved before any bind can change them, so a
				// coupon with no title colour can go back to them on a recycled row.
				holder.couponWordColors = holder.tv_product_couponmark_word.getTextColors();
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			if(isSmallScreen){
				holder.tv_index_product_oprice.setVisibility(View.GONE);
			}
			// These LayoutParams objects are changed in place by the branches below and applied
			// together at the end of the method.
			RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)holder.iv_index_product_pic.getLayoutParams();
			RelativeLayout.LayoutParams params1=(RelativeLayout.LayoutParams)holder.iv_product_sellout.getLayoutParams();
			RelativeLayout.LayoutParams tv_params=(RelativeLayout.LayoutParams)holder.tv_index_product_cprice.getLayoutParams();
			RelativeLayout.LayoutParams params2=(RelativeLayout.LayoutParams)holder.tv_product_statistics.getLayoutParams();
			params.width = viewWidth;
			params1.width= viewWidth;
			params1.height= viewWidth;
			
			// Coin-priced rows shrink this text to 11 sp, so every bind first puts it back to 16
			// sp.
			holder.tv_index_product_cprice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			final NewProduct goods = goodsList.get(position);
			if(!StringUtil.isEmpty(goods.getPic_url())){
				holder.iv_index_product_pic.setImageURI(Uri.parse(goods.getPic_url()));
			}else{
				// A null URI clears the image left over from the previous product on a reused row.
				holder.iv_index_product_pic.setImageURI((Uri) null);
			}
			// Cell type 3 shows only the picture, made 72 dp taller than it is wide, plus the
			// statistics line stretched across the row; the price, name, source and bottom areas
			// are hidden.
			if(goods.getCell_type() == 3){
				params.height = viewWidth+DisplayUtil.dip2px(activity, 72f);
				holder.iv_product_sellout.setVisibility(View.GONE);
				holder.rl_index_price.setVisibility(View.GONE);
				holder.tv_index_product_name.setVisibility(View.GONE);
				holder.iv_form_source.setVisibility(View.GONE);
				holder.tv_index_product_source.setVisibility(View.GONE);
				holder.rl_layout_bottom.setVisibility(View.GONE);
				params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			}else if(goods.getCell_type() == 2){
				params.height = viewWidth;
				holder.tv_index_product_name.setText(goods.getTitle());
				holder.tv_index_product_cprice.setText(goods.getSubtitle());
				holder.tv_index_product_cprice.setVisibility(View.VISIBLE);
				holder.iv_product_sellout.setVisibility(View.GONE);
				holder.rl_layout_bottom.setVisibility(View.VISIBLE);
				holder.rl_index_price.setVisibility(View.VISIBLE);
				holder.tv_index_product_oprice.setVisibility(View.GONE);
				holder.tv_index_product_name.setVisibility(View.VISIBLE);
				holder.tv_index_product_name.setGravity(Gravity.CENTER);
				tv_params.width=RelativeLayout.LayoutParams.MATCH_PARENT;
				holder.tv_product_description.setVisibility(View.GONE);
				holder.iv_form_source.setVisibility(View.GONE);
				holder.tv_index_product_source.setVisibility(View.GONE);
				holder.tv_product_statistics.setText("进入专场");
				params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
			}else{
				holder.tv_index_product_oprice.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);
				holder.rl_index_price.setVisibility(View.VISIBLE);
				holder.tv_index_product_name.setVisibility(View.VISIBLE);
				holder.rl_layout_bottom.setVisibility(View.VISIBLE);
				holder.tv_index_product_name.setGravity(Gravity.LEFT | Gravity.CENTER);
				tv_params.width=RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder.tv_index_product_name.setText(goods.getTitle());
				//设置角标（圆角矩形）
				if(goods.getMark_map() != null && !StringUtil.isEmpty(goods.getMark_map().getWord())
						&&!StringUtil.isEmpty(goods.getMark_map().getColor_word())){
					holder.tv_product_description.setVisibility(View.VISIBLE);
					holder.tv_product_description.setText(goods.getMark_map().getWord());
					// Color.parseColor throws IllegalArgumentException on a colour string it can't
					// read, and the badge then falls back to the gray colour resource.
					try {
						holder.tv_product_description.setPaintColor(Color.parseColor(goods.getMark_map().getColor_word()));
					} catch (Exception e) {
						holder.tv_product_description.setPaintColorRes(R.color.txtColor_Gray);
					}
				}else{
					holder.tv_product_description.setVisibility(View.GONE);
					holder.tv_product_description.setText("");
				}
				//设置是否即将开始/已抢完/已下架
				if(goods.getStart_time() > goods.getCurrent_time()){
					holder.iv_product_sellout.setVisibility(View.VISIBLE);
					holder.iv_product_sellout.setImageResource(R.drawable.soon_start);
				}else if(goods.is_sellout()){
					holder.iv_product_sellout.setVisibility(View.VISIBLE);
					holder.iv_product_sellout.setImageResource(R.drawable.qgl);
				}else if(goods.is_expire()){
					holder.iv_product_sellout.setVisibility(View.VISIBLE);
					holder.iv_product_sellout.setImageResource(R.drawable.off_sale);
				}else{
					holder.iv_product_sellout.setVisibility(View.GONE);
				}
				//设置来源
				holder.iv_form_source.setVisibility(View.GONE);
				holder.tv_index_product_source.setVisibility(View.VISIBLE);
				params2.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				holder.tv_index_product_cprice.setVisibility(View.VISIBLE);
				holder.tv_index_product_oprice.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);
				params.height = viewWidth;
				holder.tv_index_product_cprice.setText("¥"+StringUtil.formatPrice(goods.getC_price()));
				holder.tv_index_product_oprice.getPaint().setAntiAlias(true);//抗锯齿
				// setFlags replaces all paint flags with strike-through plus anti-alias. Coin
				// cells clear the strike-through on this shared paint, so the flags are set again on every
				// normal bind.
				holder.tv_index_product_oprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
				holder.tv_index_product_oprice.setText("¥"+StringUtil.formatPrice(goods.getO_price()));
				// Source ids 87 and 88 replace the strike-through original price with a coin
				// amount at 11 sp followed by a fixed label, and hide the source text.
				if(goods.getFrom_source_d().getId() == 87){
					holder.tv_index_product_source.setVisibility(View.GONE);
					holder.iv_form_source.setVisibility(View.GONE);
					params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					// The strike-through flag lives on the paint shared by this view, so it is
					// turned off here and turned back on by the next normal bind.
					holder.tv_index_product_oprice.getPaint().setStrikeThruText(false);
					holder.tv_index_product_oprice.getPaint().setAntiAlias(true);
					holder.tv_index_product_cprice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
					holder.tv_index_product_cprice.setText(goods.getCoin());
					holder.tv_index_product_oprice.setText("惠币");
				}else if(goods.getFrom_source_d().getId() == 88){
					holder.tv_index_product_source.setVisibility(View.GONE);
					holder.iv_form_source.setVisibility(View.GONE);
					params2.width = RelativeLayout.LayoutParams.MATCH_PARENT;
					// For id 88, a score that is empty or exactly "0" hides both price views; any
					// other score shows the coin amount the same way as id 87.
					if(StringUtil.isEmpty(goods.getScore())||goods.getScore().equals("0")){
						holder.tv_index_product_cprice.setVisibility(View.GONE);
						holder.tv_index_product_oprice.setVisibility(View.GONE);
 					}else{
						holder.tv_index_product_oprice.getPaint().setStrikeThruText(false);
						holder.tv_index_product_oprice.getPaint().setAntiAlias(true);
						holder.tv_index_product_cprice.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
						holder.tv_index_product_cprice.setText(goods.getCoin());
						holder.tv_index_product_oprice.setText("惠币");
					}
				}else{
					holder.tv_index_product_source.setText(goods.getFrom_source_d().getWord());
				}
				//设置统计信息
				if(goods.getFrom_source_d().getId() == 87 || goods.getFrom_source_d().getId() == 88){
					if(goods.getCurrent_time()-goods.getEnd_time() > 0){
						holder.tv_product_statistics.setText("活动已结束");
					}else if(goods.getCurrent_time()-goods.getStart_time() > 0){
						holder.tv_product_statistics.setText("距结束还有"+
								TimeUtil.parsecountDownTimer(goods.getEnd_time()*1000 - System.currentTimeMillis(), 3));
					}else{
						holder.tv_product_statistics.setText("距开始还有"+
								TimeUtil.parsecountDownTimer(goods.getStart_time()*1000 - System.currentTimeMillis(), 3));
					}
				}else{
					if(!StringUtil.isEmpty(goods.getHint_word())){
						// Only the part that StringUtil.getNumbers returns is highlighted; an
						// empty result shows the hint unstyled.
						String num = StringUtil.getNumbers(goods.getHint_word());
						if(StringUtil.isEmpty(num)){
							holder.tv_product_statistics.setText(goods.getHint_word());
						}else{
							try {
								SpannableString s = new SpannableString(goods.getHint_word());
								// Substring(0) returns num itself, so this is the first place the
								// extracted number occurs. For "abc123de" with num "123",
								// start_num is 3: gray covers 0 to 3, the highlight covers 3 to 6,
								// and gray covers 6 to 8. If num is not found, indexOf gives -1,
								// setSpan throws, and the catch shows plain text.
								int start_num = goods.getHint_word().indexOf(num.substring(0));
								s.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), 0, start_num, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								s.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3366")), start_num, start_num+num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								s.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), start_num+num.length(), goods.getHint_word().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.tv_product_statistics.setText(s);
							} catch (Exception e) {
								holder.tv_product_statistics.setText(goods.getHint_word());
							}
						}
					}else{
						holder.tv_product_statistics.setText("");
					}
				}		
			}
			// The coupon badge is shown only when coupon info exists and its is_enable value is
			// exactly 1; cell type does not matter.
			if(goods.getCoupon_info() != null &&
					goods.getCoupon_info().getIs_enable() == 1){
				holder.rl_product_couponmark.setVisibility(View.VISIBLE);
				try {
					if(!StringUtil.isEmpty(goods.getCoupon_info().getPic_url())){
						holder.iv_product_couponmark_bg.setImageURI(Uri.parse(goods.getCoupon_info().getPic_url()));
					}else{
						holder.iv_product_couponmark_bg.setImageURI((Uri) null);
					}
					String couponInfoText = goods.getCoupon_info().getTitle();
					// The title text is used only when it contains the two characters backslash
					// and n, which become a real line break. A title without them shows the
					// default badge text instead.
					if(!StringUtil.isEmpty(goods.getCoupon_info().getTitle()) && couponInfoText.contains("\\n")){
						couponInfoText = couponInfoText.replace("\\n", "\n");
						holder.tv_product_couponmark_word.setText(couponInfoText);
					}else{
						holder.tv_product_couponmark_word.setText("领优惠券");
					}
					if(!StringUtil.isEmpty(goods.getCoupon_info().getTitle_color())){
						// A colour string that cannot be parsed throws into the catch below, and
						// the whole coupon badge is hidden.
						holder.tv_product_couponmark_word.setTextColor(Color.parseColor(goods.getCoupon_info().getTitle_color()));
					}else{
						holder.tv_product_couponmark_word.setTextColor(holder.couponWordColors);
					}
					// A new listener is set on each bind, so a reused row opens the coupon of the
					// product it now shows.
					holder.rl_product_couponmark.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							ALiBaiChuanUtil.toUIByEventType(activity, goods.getCoupon_info(), false);
						}
					});
				} catch (Exception e) {
					holder.rl_product_couponmark.setVisibility(View.GONE);
				}
			}else{
				holder.rl_product_couponmark.setVisibility(View.GONE);
			}
			if(goods.getMark_type() == 1){
				holder.iv_product_flag.setVisibility(View.VISIBLE);
				holder.iv_product_flag.setImageResource(R.mipmap.ico_new);
			}else if(goods.getMark_type() == 2){
				holder.iv_product_flag.setVisibility(View.VISIBLE);
				holder.iv_product_flag.setImageResource(R.mipmap.ico_hot);
			}else if(goods.getMark_type() == 3){
				holder.iv_product_flag.setVisibility(View.VISIBLE);
				holder.iv_product_flag.setImageResource(R.mipmap.ico_special);
			}else{
				// INVISIBLE keeps the flag's space in the layout, while GONE would remove it.
				holder.iv_product_flag.setVisibility(View.INVISIBLE);
			}
			// The LayoutParams changed above take effect only once they are set back on their
			// views.
			holder.iv_index_product_pic.setLayoutParams(params);
			holder.iv_product_sellout.setLayoutParams(params1);
			holder.tv_index_product_cprice.setLayoutParams(tv_params);
			holder.tv_product_statistics.setLayoutParams(params2);
		}catch(Exception e){
			
		}
		return convertView;
	}
	
	class ViewHolder {
		SimpleDraweeView iv_index_product_pic;//首页商品图片
		TextView tv_index_product_name;//首页商品名
		TextView tv_index_product_cprice;//首页商品现价
		TextView tv_index_product_oprice;//首页商品原价
		TextView tv_index_product_source;//首页商品来源
		//商品角标（新/热/专）
		ImageView iv_product_flag;
		//即将开始/已抢完/已下架标志
		ImageView iv_product_sellout; 
		//优惠券角标
		RelativeLayout rl_product_couponmark;
		//gif或图片背景
		SimpleDraweeView iv_product_couponmark_bg;
		//图层上面的文字
		TextView tv_product_couponmark_word;
		/**
		 * The coupon word's text colours as inflated from the layout, captured once per view
		 * before any bind.
		 */
		ColorStateList couponWordColors;
		//商品统计信息
		TextView tv_product_statistics;
		//商品价格
		RelativeLayout rl_index_price;
		SimpleDraweeView iv_form_source;
		RoundRectTextView tv_product_description;
		RelativeLayout rl_layout_bottom;
	}

}
