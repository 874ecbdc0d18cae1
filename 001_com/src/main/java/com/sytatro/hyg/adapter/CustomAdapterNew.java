/*
 * Shows a list of PPTProducts as product grid cells in a RecyclerView, through the hooks of
 * BaseRecyclerAdapter. The constructor fixes a square picture size from the screen width and picks
 * one of two item layouts by platform level. onCreateViewHolder inflates that layout, and the
 * holder looks up its views and sizes the picture once. onBindViewHolder then fills in the name,
 * the prices, the source label and the badge icons for each position. A click on the cell root
 * reaches the listener given to setOnItemClickListener, with the position the holder was last
 * bound to.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.PPTProducts;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

/**
 * 推荐商品适配器
 */
public class CustomAdapterNew extends BaseRecyclerAdapter<CustomAdapterNew.PPTViewHolder> {
    private String TAG = getClass().getSimpleName();
    /**
     * Kept by reference, with no copy. getAdapterItemCount and onBindViewHolder both read this
     * same list.
     */
    private List<PPTProducts> goodsList;
    private Context context;
    private int viewWidth;
    private boolean isHeightVersion;

    public CustomAdapterNew(Context context, List<PPTProducts> goodsList) {
        this.goodsList = goodsList;
        this.context = context;
        // Half of the screen width after taking off 30dp. For example, if 30dp is 90px on a screen
        // 1080px wide, each picture is (1080 - 90) / 2 = 495px square.
        this.viewWidth = (DisplayUtil.getScreenSize(context).x - DisplayUtil.dip2px(context, 30)) / 2;
        // Only API levels above 19 set this. It picks the CardView layout here and decides whether
        // the holder casts rl_root to CardView or to RelativeLayout.
        if (Build.VERSION.SDK_INT > 19) {
            isHeightVersion = true;
        }
    }

    @Override
    public PPTViewHolder getViewHolder(View view) {
        // The holder is built with isItem false, so no child views are looked up, its view fields
        // stay null and no click listener is attached.
        return new PPTViewHolder(view, false);
    }

    @Override

    public PPTViewHolder onCreateViewHolder(ViewGroup parent) {
        View v;
        // Both layouts must have the same view ids. rl_root must be a CardView in the first layout
        // and a RelativeLayout in the low layout, or the cast in the holder fails.
        if (isHeightVersion) {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_index_products, parent, false);
        } else {
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_index_products_low, parent, false);
        }

        return new PPTViewHolder(v, true);
    }

    @Override
    public void onBindViewHolder(PPTViewHolder holder, final int position, boolean isItem) {
        PPTProducts products = goodsList.get(position);
        // The position is saved so that onClick can report which item was tapped.
        holder.position = position;
        holder.tv_index_product_name.setText(products.getName());
        // getcPrice must hold a numeric string, because Float.parseFloat throws on anything else
        // before formatPrice runs.
        holder.tv_index_product_cprice.setText("¥"+StringUtil.formatPrice(Float.parseFloat(products.getcPrice())));

        // An empty is_hot or an unknown code hides the badge. Setting it INVISIBLE on every path
        // clears the icon a recycled holder may still show from an earlier item.
        if(!StringUtil.isEmpty(products.getIs_hot())){
            if(products.getIs_hot().equals("1")){
                holder.iv_product_flag.setVisibility(View.VISIBLE);
                holder.iv_product_flag.setBackgroundResource(R.mipmap.ico_new);
            }else if(products.getIs_hot().equals("2")){
                holder.iv_product_flag.setVisibility(View.VISIBLE);
                holder.iv_product_flag.setBackgroundResource(R.mipmap.ico_hot);
            }else if(products.getIs_hot().equals("3")){
                holder.iv_product_flag.setVisibility(View.VISIBLE);
                holder.iv_product_flag.setBackgroundResource(R.mipmap.ico_special);
            }else{
                holder.iv_product_flag.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.iv_product_flag.setVisibility(View.INVISIBLE);
        }

        // State "2" shows the sold-out overlay. INVISIBLE keeps its space in the layout, and
        // getState must not be null.
        if(products.getState().equals("2")){
            holder.iv_product_sellout.setVisibility(View.VISIBLE);
        }else{
            holder.iv_product_sellout.setVisibility(View.INVISIBLE);
        }

        // Source codes map to fixed text labels. Any other code blanks the label, so a recycled
        // cell does not keep the text of an earlier item.
        if (products.getSource().equals("1")) {

            holder.tv_index_product_source.setText("淘宝");

        } else if (products.getSource().equals("2")) {
            holder.tv_index_product_source.setText("天猫");
        } else if (products.getSource().equals("99")) {
            holder.tv_index_product_source.setText("特卖");
        } else if (products.getSource().equals("4")) {
            holder.tv_index_product_source.setText("专场");
        } else if (products.getSource().equals("5")) {
            holder.tv_index_product_source.setText("品牌");
        } else if(products.getSource().equals("6")){
            holder.tv_index_product_source.setText("京东");
        } else {
            holder.tv_index_product_source.setText("");
        }

        // The picture URL is parsed and handed to the SimpleDraweeView to load.
        holder.iv_index_product_pic.setImageURI(Uri.parse(products.getPicUrl()));
        holder.tv_index_product_oprice.getPaint().setAntiAlias(true);// 抗锯齿
        holder.tv_index_product_oprice.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);// 设置中划线

        // The original price needs the same numeric string as the current price and shows with a
        // line through it.
        holder.tv_index_product_oprice.setText("¥"+StringUtil.formatPrice(Float.parseFloat(products.getoPrice())));

    }

    @Override
    public int getAdapterItemCount() {
        return goodsList.size();
    }

    class PPTViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView iv_index_product_pic;
        private TextView tv_index_product_name;
        private TextView tv_index_product_cprice;
        private TextView tv_index_product_oprice;
        private TextView tv_index_product_source;
        private LinearLayout ll_product_info;
        private CardView rootView;
        private RelativeLayout rl_root;
        private RelativeLayout rl_index_price;
        private ImageView iv_product_flag;
        private ImageView iv_product_sellout;
        /**
         * The last bound position, set in onBindViewHolder and read in onClick.
         */
        private int position;

        public PPTViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_index_product_name = (TextView) itemView.findViewById(R.id.tv_index_product_name);
                tv_index_product_cprice = (TextView) itemView.findViewById(R.id.tv_index_product_cprice);
                tv_index_product_oprice = (TextView) itemView.findViewById(R.id.tv_index_product_oprice);
                tv_index_product_source = (TextView) itemView.findViewById(R.id.tv_index_product_source);
                iv_product_sellout = (ImageView)itemView.findViewById(R.id.iv_product_sellout);
                iv_index_product_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_index_product_pic);
                // One LayoutParams object is set on both the picture and the sold-out overlay, so
                // the overlay covers exactly the same viewWidth square.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_index_product_pic.getLayoutParams();
                params.width = viewWidth;
                params.height = viewWidth;
                iv_index_product_pic.setLayoutParams(params);
                iv_product_sellout.setLayoutParams(params);
                iv_product_flag = (ImageView) itemView.findViewById(R.id.iv_product_flag);
                rl_index_price = (RelativeLayout) itemView.findViewById(R.id.rl_index_price);

                ll_product_info = (LinearLayout)itemView.findViewById(R.id.ll_product_info);
                // The root view gets the click listener, so a tap anywhere in the cell calls
                // onClick.
                if (isHeightVersion) {
                    rootView = (CardView) itemView.findViewById(R.id.rl_root);
                    rootView.setOnClickListener(this);
                } else {
                    rl_root = (RelativeLayout) itemView.findViewById(R.id.rl_root);
                    rl_root.setOnClickListener(this);
                }
            }
        }

        @Override

        public void onClick(View v) {
            // Clicks before a listener is set are ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
