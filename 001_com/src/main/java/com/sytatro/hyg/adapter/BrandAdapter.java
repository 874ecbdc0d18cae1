/*
 * Shows NewProduct items as rows, each with a title, a subtitle, an optional coloured mark word, a
 * countdown worked out from the item's start and end times, a flag icon picked by mark type, and a
 * square picture loaded into a SimpleDraweeView. The constructor fixes the picture side at half
 * the screen width, less a margin, and picks one of two row layouts by SDK level. getView reuses
 * rows through a ViewHolder kept in the view tag and refills every field for the current position.
 * A tap on a row hands its product to the OnUDItemClickListener set through
 * setOnUDItemClickListener, if there is one.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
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
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class BrandAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    private List<NewProduct> goodsList;

    /**
     * True only when the SDK level is above 19. It makes every new row use adapter_brand_products
     * instead of adapter_brand_products_low.
     */
    private boolean isHeightVersion;
    
    /**
     * Side in pixels of the square picture and of the sellout overlay. For example, a 1080 px
     * screen where 12dp is 36 px gives (1080 - 36) / 2 = 522.
     */
    private int viewWidth;
    
    public interface OnUDItemClickListener {
        void onItemClick(NewProduct product);
    }

    /**
     * Stays null until setOnUDItemClickListener is called, and while it is null row taps do
     * nothing.
     */
    private OnUDItemClickListener onUDItemClickListener;

    public BrandAdapter(Context activity, List<NewProduct> goodsList) {

        super();
        this.goodsList = goodsList;
        this.inflater = LayoutInflater.from(activity);
        
        // The size is computed once from the width held by the application singleton, so a later
        // change to that width does not reach this adapter.
        int width = HygApplication.getInstance().width;
        this.viewWidth = (width - DisplayUtil.dip2px(activity, 12)) / 2;
        
        if (Build.VERSION.SDK_INT > 19) {
            this.isHeightVersion = true;
        }
    }

    @Override
    public int getCount() {
        // The list is held by reference, not copied, so callers change it and then notify the
        // adapter.
        return this.goodsList.size();
    }

    @Override
    public Object getItem(int position) {

        return this.goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // A row is inflated and its views looked up only once. A recycled row brings back its
        // holder from the tag, which is why every field below is set again for each position.
        if (null == convertView) {

            holder = new ViewHolder();

            if(this.isHeightVersion){
                convertView = inflater.inflate(R.layout.adapter_brand_products, null);
            } else {
                convertView = inflater.inflate(R.layout.adapter_brand_products_low, null);
            }

            holder.tv_index_product_name = (TextView) convertView.findViewById(R.id.tv_index_product_name);
            holder.tv_index_product_cprice = (TextView) convertView.findViewById(R.id.tv_index_product_cprice);
            holder.iv_index_product_pic = (SimpleDraweeView) convertView.findViewById(R.id.iv_index_product_pic);
            holder.iv_index_product_pic.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);

            holder.iv_product_flag = (ImageView) convertView.findViewById(R.id.iv_product_flag);
            holder.iv_product_sellout = (ImageView) convertView.findViewById(R.id.iv_product_sellout);
            holder.tv_index_brand_timer = (TextView) convertView.findViewById(R.id.tv_index_brand_timer);
            holder.tv_brand_description = (TextView) convertView.findViewById(R.id.tv_brand_description);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }
        
        // The size is applied again on each bind, and both casts need the picture and overlay to
        // sit inside a RelativeLayout.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)holder.iv_index_product_pic.getLayoutParams();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams)holder.iv_product_sellout.getLayoutParams();
        params.width = this.viewWidth;
        params.height = this.viewWidth;
        params1.width = this.viewWidth;
        params1.height = this.viewWidth;
        holder.iv_index_product_pic.setLayoutParams(params);
        holder.iv_product_sellout.setLayoutParams(params1);
        
        final NewProduct goods = this.goodsList.get(position);

        holder.tv_index_product_name.setText(goods.getTitle());
        holder.tv_index_product_cprice.setText(goods.getSubtitle());
        
        // Without a mark map the text is cleared so a recycled row does not show the previous
        // product's word. The text colour keeps whatever it last had. Color.parseColor throws
        // IllegalArgumentException on a colour string it cannot read.
        if(goods.getMark_map() != null){
            holder.tv_brand_description.setText(goods.getMark_map().getWord());
            holder.tv_brand_description.setTextColor(Color.parseColor(goods.getMark_map().getColor_word()));
        } else {
            holder.tv_brand_description.setText("");
        }

        // start and end times are in seconds
        if (System.currentTimeMillis() - goods.getEnd_time() * 1000L > 0) 
        {
            // Times are multiplied by the long literal 1000L so the arithmetic is done in long.
            // For example, an end_time of 100 s becomes 100000 ms, and once the current millis
            // pass it the ended label is shown.
            holder.tv_index_brand_timer.setText("已结束");
        } 
        else 
        {
            if(System.currentTimeMillis() - goods.getStart_time() * 1000L > 0)
            {
                // The item has started but not ended, so the text shows the end time in ms minus
                // now, formatted by TimeUtil with argument 3. The text is computed only when the
                // row is bound and changes only when the row is bound again.
                holder.tv_index_brand_timer.setText("剩余：" + TimeUtil
                        .parsecountDownTimer((goods.getEnd_time() * 1000L) - System.currentTimeMillis(), 3));
            }
            else
            {
                // The item has not started yet, so the text shows the time until start_time,
                // converted to ms the same way.
                holder.tv_index_brand_timer.setText("距开始：" + TimeUtil
                        .parsecountDownTimer((goods.getStart_time() * 1000L) - System.currentTimeMillis(), 3));
            }
        }

        // Mark types 1, 2 and 3 show ico_new, ico_hot and ico_special. Any other value hides the
        // flag with INVISIBLE, which keeps its space in the layout.
        if (goods.getMark_type() == 1)
        {
            holder.iv_product_flag.setVisibility(View.VISIBLE);
            holder.iv_product_flag.setImageResource(R.mipmap.ico_new);
        } 
        else if (goods.getMark_type() == 2) 
        {
            holder.iv_product_flag.setVisibility(View.VISIBLE);
            holder.iv_product_flag.setImageResource(R.mipmap.ico_hot);
        }
        else if (goods.getMark_type() == 3) 
        {
        	holder.iv_product_flag.setVisibility(View.VISIBLE);
        	holder.iv_product_flag.setImageResource(R.mipmap.ico_special);
        }
        else
        {
            holder.iv_product_flag.setVisibility(View.INVISIBLE);
        }
        
        // An empty URL passes a null Uri so a recycled row drops the previous product's picture.
        if(!StringUtil.isEmpty(goods.getPic_url()))
        {
        	holder.iv_index_product_pic.setImageURI(Uri.parse(goods.getPic_url()));
        }
        else
        {
        	holder.iv_index_product_pic.setImageURI((Uri) null);
        }
        
        // A new listener is made on each bind and captures this position's final product, so a
        // recycled row reports the product it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onUDItemClickListener != null){
                    onUDItemClickListener.onItemClick(goods);                    
                }
            }
        });

        return convertView;
    }

    public void setOnUDItemClickListener(OnUDItemClickListener onUDItemClickListener){
        this.onUDItemClickListener = onUDItemClickListener;
    }

    /**
     * Holds the row's looked-up views; it is stored as the row's tag at inflation.
     */
    class ViewHolder {

        TextView tv_index_product_name;

        TextView tv_index_product_cprice;

        SimpleDraweeView iv_index_product_pic;

        ImageView iv_product_flag;
        

        ImageView iv_product_sellout;

        TextView tv_index_brand_timer;
        
        TextView tv_brand_description;
    }
}
