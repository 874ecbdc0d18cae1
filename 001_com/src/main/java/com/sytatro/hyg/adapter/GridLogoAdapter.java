/*
 * Builds grid cells that each show one NewProduct picture and passes taps to an optional listener
 * along with the tapped product. Each call inflates a new cell instead of reusing convertView. Any
 * exception while building a cell is printed, and whatever convertView holds at that point is
 * returned.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.util.StringUtil;

import java.util.List;

public class GridLogoAdapter extends BaseAdapter {

    private Context context;
    private List<NewProduct> logos;
    /**
     * Optional; taps do nothing while it is null.
     */
    private onItemClickListener onItemClickListener;

    public void setOnItemClickListener(GridLogoAdapter.onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public GridLogoAdapter(Context context, List<NewProduct> logos) {
        this.context = context;
        this.logos = logos;
    }

    @Override
    public int getCount() {
        return logos.size();
    }

    @Override
    public Object getItem(int position) {
        return logos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    // 每个图标宽度为屏幕宽度的四分之一
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            convertView = LayoutInflater.from(context).inflate(R.layout.grid_logo_item, null);
            SimpleDraweeView simpleDraweeView = (SimpleDraweeView) convertView.findViewById(R.id.iv_logo);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) simpleDraweeView.getLayoutParams();
            // For example, a screen 1080 pixels wide gives cells 270 pixels wide.
            params.width = HygApplication.getInstance().width / 4;
            simpleDraweeView.setLayoutParams(params);
            simpleDraweeView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
            // An empty picture URL is skipped, so the image is left unset.
            if (!StringUtil.isEmpty(logos.get(position).getPic_url())) {
                simpleDraweeView.setImageURI(Uri.parse(logos.get(position).getPic_url()));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The position captured when the cell was built picks the product passed
                        // to the listener.
                        onItemClickListener.onItemClick(logos.get(position));
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    /**
     * Called with the product of the tapped cell.
     */
    public interface onItemClickListener {
        void onItemClick(NewProduct product);
    }

}
