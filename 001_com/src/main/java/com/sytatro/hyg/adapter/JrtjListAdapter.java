/*
 * Shows a list of GoodsPreview items as rows in one of two layouts, picked by shape: 1 gives a
 * line with original price, discount and a buy button, and any other value gives a square image
 * tile with a want-to-buy count. getView inflates a row or reuses one, keeps its views in a
 * GoodsLineViewHolder stored as the row's tag, and then setHolder fills those views from the item
 * at that position. Tapping the buy button, or tapping a row whose source is not "99", calls
 * toBuy. toBuy shows a toast for sold-out items (state "2"). Otherwise it saves a copy of the item
 * in CollectionsDB and opens a product detail page for source "99" or a web page for any other
 * source. Tapping a row whose source is "99" opens the detail page straight away, with no sold-out
 * check and no database write.
 */
package com.sytatro.hyg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.CollectionsDB;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ProductDetailActivity;
import com.sytatro.hyg.activity.WebActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.callback.AnimateFirstDisplayListener;
import com.sytatro.hyg.jbean.GoodsPreview;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ImageUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.GoodsLineViewHolder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class JrtjListAdapter extends BaseAdapter {
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
    private DisplayImageOptions options;
    /**
     * The caller's list is kept by reference, and getCount and every position look up items in it.
     */
    private List<GoodsPreview> goodsList;
    private Activity activity;
    /**
     * Reassigned on each getView call to the holder of the row being bound.
     */
    private GoodsLineViewHolder holder;
    private Intent intent;
    /**
     * Only the constructor sets this, so every row of one adapter uses the same layout and a
     * recycled row always has the views its branch expects.
     */
    private int shape;
    private CollectionsDB db;

    public JrtjListAdapter(List<GoodsPreview> goodsList, Activity activity, int shape) {
        super();
        this.goodsList = goodsList;
        this.activity = activity;
        // Opened with the activity as context; toBuy writes each purchase attempt to it.
        db = new CollectionsDB(activity);
        options = ImageUtil.getImageOptions(R.drawable.hyg_loading, false);
        this.shape = shape;
    }

    @Override
    public int getCount() {
        return goodsList.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means a new row, so views are looked up once here; a recycled row
        // gets its holder back from the tag.
        if (convertView == null) {
            holder = new GoodsLineViewHolder();
            LayoutInflater mInflater = LayoutInflater.from(activity);
            if(shape == 1 ){      ////热销列表
                convertView = mInflater.inflate(R.layout.hyg_goods_list_line, null);
                holder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);
                holder.cutprice = (TextView) convertView.findViewById(R.id.cutprice);
                holder.detailImg = (ImageView) convertView.findViewById(R.id.goods_detail_img);
                holder.by_txt = (TextView) convertView.findViewById(R.id.by_txt);
                holder.cut_txt = (TextView) convertView.findViewById(R.id.cut_txt);
                holder.toBuy = (Button) convertView.findViewById(R.id.tobuy);
                // Saves the button's original text and background so setHolder can restore them
                // when a recycled row moves from a sold-out item to one in stock.
                holder.toBuy.setTag(new Object[]{holder.toBuy.getText(), holder.toBuy.getBackground()});
            }else{    ///  方形
                convertView = mInflater.inflate(R.layout.hyg_goods_list_line_square, null);
                holder.index_want_buy_tv = (TextView) convertView.findViewById(R.id.index_want_buy_tv); //想买
                holder.goods_img = (SimpleDraweeView) convertView.findViewById(R.id.goods_img);//商品图片

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.goods_img.getLayoutParams();
                // The tile side is half of the stored screen width minus the pixel value dip2px
                // returns for 7; for example, a width of 1080 gives 540 minus that value. The cast
                // requires goods_img's parent to be a RelativeLayout.
                params.width = (HygApplication.getInstance().width / 2) -DisplayUtil.dip2px(activity, 7);
                params.height = (HygApplication.getInstance().width / 2)-DisplayUtil.dip2px(activity, 7);
                holder.goods_img.setLayoutParams(params);
            }
            // These ids are looked up after the branch, so both layouts must define them.
            holder.item_new_ico = (ImageView) convertView.findViewById(R.id.item_new_ico); //new ico 图标
            holder.goods_source_iv = (ImageView) convertView.findViewById(R.id.goods_source_iv);// 商品来源的图标
            holder.qgl_img = (ImageView) convertView.findViewById(R.id.qgl_img);
            holder.goods_name = (TextView) convertView.findViewById(R.id.goods_name);
            holder.realprice = (TextView) convertView.findViewById(R.id.realprice); //显示的价格
            convertView.setTag(holder);
        } else {
            holder = (GoodsLineViewHolder) convertView.getTag();
        }
        // If binding or listener setup throws, the error is printed and the row is still returned,
        // possibly only partly filled.
        try {
            setHolder(holder, position);
            // A new listener is attached on each bind, and it captures this call's position, so a
            // recycled row acts on the item it now shows.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (goodsList.get(position).getSource().equals("99")) {

                        Intent intent = new Intent();
                        intent.setClass(activity, ProductDetailActivity.class);
                        intent.putExtra("pid", goodsList.get(position).getId());
                        activity.startActivity(intent);

                    } else {
                        toBuy(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Rows are recycled, so each view that depends on the item's state is set in every branch;
     * otherwise a row would keep a badge or disabled button from its previous item.
     */
    private void setHolder(GoodsLineViewHolder holder, final int position) {
        GoodsPreview goodsPreview = goodsList.get(position);

        holder.goods_name.setText(goodsPreview.getName());  //设置商品名称
        // Shows the yen sign followed by the current price after StringUtil.formatPrice.
        holder.realprice.setText("¥ " + StringUtil.formatPrice(goodsPreview.getcPrice())); //显示的(拍下) 价格
        try {
            // If the picture URL is bad, the error is printed and the rest of the row is still
            // bound.
            holder.goods_img.setImageURI(Uri.parse(goodsList.get(position).getPicUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shape == 1) {   //热销列表
            holder.cutprice.setText("¥ " + StringUtil.formatPrice(goodsPreview.getoPrice()));      //显示de 原价
            // setFlags makes strike-through the paint's whole flag set, replacing any flags it had
            // before.
            holder.cutprice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            holder.cut_txt.setText(goodsPreview.getDiscount() + "折");
            holder.toBuy.setOnClickListener(new View.OnClickListener() {  //立即购买

                @Override
                public void onClick(View v) {
                    toBuy(position);
                }
            });
            holder.detailImg.setVisibility(View.VISIBLE);
            holder.by_txt.setVisibility(View.VISIBLE);
        } else {
            holder.index_want_buy_tv.setText(goodsPreview.getViewtotal() + "人想买");
        }

        // Source "2" gets the Tmall icon, "99" gets the own-shop icon, and any other value gets
        // the Taobao icon; the line and square layouts use different drawables for the same
        // source.
        if (goodsPreview.getSource().equals("2")) {						//来源于天猫
            if (shape == 1)
                holder.goods_source_iv.setImageResource(R.mipmap.icon_tianmao);
            else
                holder.goods_source_iv.setImageResource(R.mipmap.icon_tmall);
        } else if (goodsPreview.getSource().equals("99")) {				//自营商品
            holder.goods_source_iv.setImageResource(R.mipmap.icon_temai);
        } else {														//来源于淘宝
            if (shape == 1)
                holder.goods_source_iv.setImageResource(R.mipmap.icon_taobao);
            else
                holder.goods_source_iv.setImageResource(R.mipmap.icon_tb);
        }

        // is_hot "1" shows the new badge, "2" shows the hot badge, and anything else hides it with
        // INVISIBLE, which keeps its space in the layout.
        if (goodsPreview.getIs_hot().equals("1")) {						//显示new 字样
            holder.item_new_ico.setVisibility(View.VISIBLE);
            holder.item_new_ico.setBackgroundResource(R.mipmap.ico_new);
        } else if (goodsPreview.getIs_hot().equals("2")) {				//显示热门字样
            holder.item_new_ico.setVisibility(View.VISIBLE);
            holder.item_new_ico.setBackgroundResource(R.mipmap.ico_hot);

        } else {                                                        //普通商品不显示图标
            holder.item_new_ico.setVisibility(View.INVISIBLE);
        }

        // State "2" means sold out. The overlay is shown in both layouts, but only the line layout
        // has a toBuy button, so the button is touched only when shape is 1.
        if (goodsPreview.getState().equals("2")) {		//已经抢完
            holder.qgl_img.setVisibility(View.VISIBLE);
            if (shape == 1) {   //方形布局没有购买按钮
                holder.toBuy.setText("已抢完");
                holder.toBuy.setEnabled(false);
                holder.toBuy.setBackgroundResource(R.drawable.hyg_item_tobuy_sel_pressed);
            }
        } else {
            holder.qgl_img.setVisibility(View.INVISIBLE);
            if (shape == 1) {
                // Restores the original text and background saved at inflation, undoing the
                // sold-out look a recycled row may still have.
                Object[] defaults = (Object[]) holder.toBuy.getTag();
                holder.toBuy.setText((CharSequence) defaults[0]);
                holder.toBuy.setEnabled(true);
                holder.toBuy.setBackgroundDrawable((Drawable) defaults[1]);
            }
        }
    }

    /**
     * Runs on a buy-button tap, or on a row tap for any source other than "99", and checks for
     * sold out before anything else.
     */
    private void toBuy(int position) {
        if (goodsList.get(position).getState().equals("2")) {
            ToastUtil.showCostumToast(activity, "亲~\n你所查看的商品已抢完\n下手要趁早哦！", 2500);
        } else {
            try {
                // Copies chosen fields into a new GoodsPreview before saving it; previewUrl is set
                // from picUrl, and shareurl is not copied.
                GoodsPreview goods = new GoodsPreview();
                goods.setName(goodsList.get(position).getName());
                goods.setcPrice(goodsList.get(position).getcPrice());
                goods.setoPrice(goodsList.get(position).getoPrice());
                goods.setExpress_fee(goodsList.get(position).getExpress_fee());
                goods.setId(goodsList.get(position).getId());
                goods.setPicUrl(goodsList.get(position).getPicUrl());
                goods.setPreviewUrl(goodsList.get(position).getPicUrl());
                goods.setSource(goodsList.get(position).getSource());
                goods.setIs_hot(goodsList.get(position).getIs_hot());
                goods.setDetailUrlandroid(goodsList.get(position).getDetailUrlandroid());
                goods.setViewtotal(goodsList.get(position).getViewtotal());
                goods.setStarttime(goodsList.get(position).getStarttime());
                goods.setEndtime(goodsList.get(position).getEndtime());
                // Saves the copy under type 2, keyed by the current time in milliseconds as a
                // string.
                db.addGoods(2, goods, System.currentTimeMillis() + "");
                intent = new Intent();
                // Source "99" opens ProductDetailActivity with title and pid. Any other source
                // opens WebActivity with the Android detail URL, share URL, image and a notice.
                // The notice includes the raw cPrice value, not the formatPrice form shown in the
                // row.
                if (goodsList.get(position).getSource().equals("99")) {									//自营商品
                    intent.setClass(activity, ProductDetailActivity.class);
                    intent.putExtra("title", goodsList.get(position).getName());
                    intent.putExtra("pid", goodsList.get(position).getId());
                } else {																				//来源其他(淘宝天猫)
                    intent.setClass(activity, WebActivity.class);
                    intent.putExtra("title", goodsList.get(position).getName());
                    intent.putExtra("reductionType", "1");
                    intent.putExtra("reductionNotice", "拍下自动变成" + goodsList.get(position).getcPrice() + "元哦，请放心购买");
                    intent.putExtra("url", goodsList.get(position).getDetailUrlandroid());
                    intent.putExtra("shareurl", goodsList.get(position).getShareurl());
                    intent.putExtra("imgurl", goodsList.get(position).getPicUrl());
                }
                activity.startActivity(intent);
                // overridePendingTransition must come right after startActivity so the slide
                // animation applies to this transition.
                activity.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
