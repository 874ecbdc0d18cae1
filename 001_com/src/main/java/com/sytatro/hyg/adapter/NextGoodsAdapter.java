/*
 * Binds a list of NewProduct records to a RecyclerView grid, sizing each picture to half the
 * screen width less a 1 dp gap and choosing one of three card layouts by cell type. Each normal
 * card's alert button toggles a reminder, which is kept in three places: a SetClockDB record, a
 * server collection entry and an alarm from MyAlarmManager. When a reminder is set, the record is
 * written before the request and removed again if the request fails. Binding and clicks both index
 * the shared goodsList by the position stored in the holder, so a click acts on whatever item sits
 * at that index.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.db.SetClockDB;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.service.MyAlarmManager;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.squareup.okhttp.Request;

import java.util.List;

public class NextGoodsAdapter extends BaseRecyclerAdapter<NextGoodsAdapter.ViewHolder> {
    private List<NewProduct> goodsList;
    private Context activity;
    /**
     * Local store of product ids that have a reminder set; it is read when binding and changed by
     * the alert button and the request callbacks.
     */
    private SetClockDB setClockDB;
    /**
     * True when the screen width is under 720; the original-price text is then hidden.
     */
    private boolean isSmallScreen;
    /**
     * Side of each square picture in pixels: half the screen width after a 1 dp gap.
     */
    private int viewWidth;
    /**
     * True on API levels above 19, which picks the square layout over its low variant.
     */
    private boolean isHeightVersion;

    public NextGoodsAdapter(Context activity, List<NewProduct> goodsList) {
        this.goodsList = goodsList;
        this.activity = activity;
        setClockDB = new SetClockDB(activity);
        int screenWidth = HygApplication.getInstance().width;
        if (screenWidth < 720) {
            isSmallScreen = true;
        }
        // With a screen 1080 wide and dip2px returning 3, this is (1080 - 3) / 2 = 538 by integer
        // division.
        viewWidth = (screenWidth - DisplayUtil.dip2px(activity, 1)) / 2;
        if (Build.VERSION.SDK_INT > 19) {
            isHeightVersion = true;
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v;
        if (isHeightVersion) {
            v = LayoutInflater.from(activity).inflate(R.layout.adapter_next_goods_square, parent, false);
        } else {
            v = LayoutInflater.from(activity).inflate(R.layout.adapter_next_goods_square_low, parent, false);
        }
        return new ViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        NewProduct goods = goodsList.get(position);
        holder.position = position;
        if (!StringUtil.isEmpty(goods.getPic_url())) {
            holder.index_goods_iv.setImageURI(Uri.parse(goods.getPic_url()));
        } else {
            // Clearing the URI keeps a recycled holder from showing the previous item's picture.
            holder.index_goods_iv.setImageURI((Uri) null);
        }
        if (goods.is_sellout() || goods.is_expire()) {
            holder.index_sellout_iv.setVisibility(View.VISIBLE);
        } else {
            holder.index_sellout_iv.setVisibility(View.GONE);
        }
        // The same LayoutParams object is given to both the picture and the sold-out overlay, so
        // the later height change applies to both.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.index_goods_iv.getLayoutParams();
        params.width = viewWidth;
        params.height = viewWidth;
        holder.index_goods_iv.setLayoutParams(params);
        holder.index_sellout_iv.setLayoutParams(params);

        RelativeLayout.LayoutParams tv_params = (RelativeLayout.LayoutParams) holder.index_cPrice_tv.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) holder.tv_product_statistics.getLayoutParams();

        // Cell type 3 shows the picture only, 72 dp taller to take the space of the hidden name
        // and price rows, and the statistics label spans the full width.
        if (goods.getCell_type() == 3) {
            holder.btn_set_alert.setVisibility(View.GONE);
            //进入专场
            params.height = (viewWidth + DisplayUtil.dip2px(activity, 72));
            holder.rl_index_price.setVisibility(View.GONE);
            holder.index_name_tv.setVisibility(View.GONE);
            holder.index_goods_iv.setLayoutParams(params);
            holder.index_sellout_iv.setLayoutParams(params);
            holder.iv_form_source.setVisibility(View.GONE);
            holder.index_source_tv.setVisibility(View.GONE);

            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.tv_product_statistics.setText("进入专场");
        } else if (goods.getCell_type() == 2) {
            holder.btn_set_alert.setVisibility(View.GONE);
            holder.rl_index_price.setVisibility(View.VISIBLE);
            holder.index_name_tv.setVisibility(View.VISIBLE);

            tv_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.index_name_tv.setGravity(Gravity.CENTER);
            holder.index_name_tv.setText(goods.getTitle());
            holder.index_cPrice_tv.setText(goods.getSubtitle());
            holder.tv_index_product_oprice.setVisibility(View.GONE);
            holder.iv_form_source.setVisibility(View.GONE);
            holder.index_source_tv.setVisibility(View.GONE);

            params2.width = ViewGroup.LayoutParams.MATCH_PARENT;
            holder.tv_product_statistics.setText("进入专场");
        } else {
            holder.btn_set_alert.setVisibility(View.VISIBLE);

            holder.rl_index_price.setVisibility(View.VISIBLE);
            holder.index_name_tv.setVisibility(View.VISIBLE);
            holder.index_source_tv.setVisibility(View.VISIBLE);
            holder.iv_form_source.setVisibility(View.GONE);
            holder.tv_index_product_oprice.setVisibility(isSmallScreen ? View.GONE : View.VISIBLE);
            tv_params.width = ViewGroup.LayoutParams.WRAP_CONTENT;

            holder.index_name_tv.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
            holder.index_name_tv.setText(goods.getTitle());


            holder.tv_index_product_oprice.getPaint().setAntiAlias(true);//抗锯齿
            holder.tv_index_product_oprice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);//中划线 + 抗锯齿
            holder.tv_index_product_oprice.setText("¥" + StringUtil.formatPrice(goods.getO_price()));
            params2.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Cleared so a recycled label does not keep the section text from another card style;
            // a hint word below may still replace it.
            holder.tv_product_statistics.setText("");
            // A missing source shows only the trailing space.
            holder.index_source_tv.setText((goods.getFrom_source_d() == null ? "" : goods.getFrom_source_d().getWord()) + " ");
            holder.index_cPrice_tv.setText("¥" + StringUtil.formatPrice(goods.getC_price()));

            // The button image shows whether a local reminder record exists for this product id.
            if (setClockDB.getClockByID(goodsList.get(position).getId())) {
                holder.btn_set_alert.setBackgroundResource(R.mipmap.qxtx_normal);
            } else {
                holder.btn_set_alert.setBackgroundResource(R.mipmap.tx_normal);
            }
        }
        // A non-empty hint overrides the label text set above for every cell type; the digits in
        // it are coloured pink and the text around them grey.
        if (!StringUtil.isEmpty(goods.getHint_word())) {
            String num = StringUtil.getNumbers(goods.getHint_word());
            if (StringUtil.isEmpty(num)) {
                holder.tv_product_statistics.setText(goods.getHint_word());
            } else {
                try {
                    SpannableString spannableString = new SpannableString(goods.getHint_word());
                    // For the hint "sold 25 today" with num "25", indexOf is 5, so characters 0–5
                    // are grey, 5–7 pink and 7 to the end grey.
                    int indexOf = goods.getHint_word().indexOf(num.substring(0));
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), 0, indexOf, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF3366")), indexOf, indexOf + num.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), indexOf + num.length(), goods.getHint_word().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.tv_product_statistics.setText(spannableString);
                } catch (Exception e) {
                    holder.tv_product_statistics.setText(goods.getHint_word());
                }
            }
        }

        // Applied after all branches so that each branch's width choice takes effect.
        holder.index_cPrice_tv.setLayoutParams(tv_params);
        holder.tv_product_statistics.setLayoutParams(params2);

        // Mark types 1, 2 and 3 pick the new, hot and special badge; any other value hides the
        // badge but keeps its space.
        if (goods.getMark_type() == 1) {
            holder.index_is_hot_iv.setVisibility(View.VISIBLE);
            holder.index_is_hot_iv.setBackgroundResource(R.mipmap.ico_new);
        } else if (goods.getMark_type() == 2) {
            holder.index_is_hot_iv.setVisibility(View.VISIBLE);
            holder.index_is_hot_iv.setBackgroundResource(R.mipmap.ico_hot);
        } else if (goods.getMark_type() == 3) {
            holder.index_is_hot_iv.setVisibility(View.VISIBLE);
            holder.index_is_hot_iv.setBackgroundResource(R.mipmap.ico_special);
        } else {
            holder.index_is_hot_iv.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public int getAdapterItemCount() {
        return goodsList.size();
    }

    /**
     * Item holders look up their child views once and listen for taps on the picture and the alert
     * button; position is set on each bind and used by onClick.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        int position;
        ImageView index_sellout_iv, index_is_hot_iv;
        SimpleDraweeView index_goods_iv, iv_form_source;
        TextView index_name_tv,tv_product_statistics, tv_index_product_oprice, index_cPrice_tv, index_source_tv;
        Button btn_set_alert;
        RelativeLayout rl_index_price;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                index_sellout_iv = (ImageView) itemView.findViewById(R.id.index_sellout_iv);
                index_goods_iv = (SimpleDraweeView) itemView.findViewById(R.id.index_goods_iv);
                index_goods_iv.getHierarchy().setPlaceholderImage(HygApplication.getInstance().getPlaceHolderDrawable(), ScalingUtils.ScaleType.FOCUS_CROP);
                rl_index_price = (RelativeLayout) itemView.findViewById(R.id.rl_index_price);
                index_is_hot_iv = (ImageView) itemView.findViewById(R.id.index_is_hot_iv);
                index_name_tv = (TextView) itemView.findViewById(R.id.index_name_tv);
                index_source_tv = (TextView) itemView.findViewById(R.id.index_source_tv);
                tv_index_product_oprice = (TextView) itemView.findViewById(R.id.tv_index_product_oprice);
                btn_set_alert = (Button) itemView.findViewById(R.id.btn_set_alert);
                index_cPrice_tv = (TextView) itemView.findViewById(R.id.index_cPrice_tv);
                iv_form_source =  (SimpleDraweeView) itemView.findViewById(R.id.iv_form_source);
                tv_product_statistics = (TextView)itemView.findViewById(R.id.tv_product_statistics);
                // Hidden here as well as in onBindViewHolder for normal cards.
                if (isSmallScreen) {
                    tv_index_product_oprice.setVisibility(View.GONE);
                }
                index_goods_iv.setOnClickListener(this);
                btn_set_alert.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.index_goods_iv:
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                    break;
                case R.id.btn_set_alert:
                    // An existing record means a reminder is set, so the press cancels it.
                    // Otherwise the record is written first, with start_time converted from
                    // seconds to milliseconds, and addCollection removes it again if the request
                    // fails.
                    if (setClockDB.getClockByID(goodsList.get(position).getId())) {
                        deleteCollection(goodsList.get(position), btn_set_alert);
                    } else {
                        setClockDB.addClockByID(goodsList.get(position).getId(), goodsList.get(position).getTitle(), "1", "" + goodsList.get(position).getStart_time() * 1000L);
                        addCollection(goodsList.get(position), btn_set_alert);
                    }
                    break;
            }
        }
    }

    /**
     * Returns at once when the product has no source. Source ids 87, 88 and 99 map to types 3, 2
     * and 5, and any other id sends type 1. The pid, the type and the common suffix are encrypted
     * together into one data parameter.
     */
    private void addCollection(final NewProduct product, final Button button) {
        if (product.getFrom_source_d() == null) return;
        int type = 1;
        if (product.getFrom_source_d().getId() == 87) {
            type = 3;
        } else if (product.getFrom_source_d().getId() == 88) {
            type = 2;
        } else if (product.getFrom_source_d().getId() == 99) {
            type = 5;
        }
        String params = "pid=" + product.getId() + "&type=" + type + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.get()
                .url(URLConfig.ADD_COLLECTION)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(new hpz.okhttp_utils.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Removes the record written in onClick, so the database agrees with the
                        // unchanged button.
                        setClockDB.deleteClockByID(product.getId());
                    }

                    @Override
                    public void onResponse(String response) {
                        ToastUtil.showCostumToast(activity, "已设置，开抢前3分钟提醒");
                        // The alarm fires three minutes before the start: a start_time of 1,000 s
                        // gives 1,000,000 − 180,000 = 820,000 ms. The product id, parsed as an
                        // int, identifies the alarm so it can be cancelled later.
                        MyAlarmManager.addAlarm(activity, product.getStart_time() * 1000L - 3 * 60 * 1000, Integer.parseInt(product.getId()));
                        button.setBackgroundResource(R.mipmap.qxtx_normal);
                    }
                });
    }

    /**
     * Only a successful response removes the local record, cancels the alarm and restores the
     * button, so a failed request leaves all three as they were.
     */
    private void deleteCollection(final NewProduct product, final Button button) {
        String params = "pid=" + product.getId() + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.get()
                .url(URLConfig.DELETE_COLLECTION)
                .addParams("data", SecurityUtil.getEncryptData(params))
                .build()
                .execute(new hpz.okhttp_utils.callback.StringCallback() {
                    @Override
                    public void onError(Request request, Exception e) {
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            ToastUtil.showCostumToast(activity, "已取消，开抢前提醒");
                            setClockDB.deleteClockByID(product.getId());
                            MyAlarmManager.cancleAlarm(activity, Integer.parseInt(product.getId()));
                            button.setBackgroundResource(R.mipmap.tx_normal);
                        } catch (Exception e) {
                        }
                    }
                });
    }


    /**
     * Receives picture taps with the holder's bound position; while it is null, taps do nothing.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
