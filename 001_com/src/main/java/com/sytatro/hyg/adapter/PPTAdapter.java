/*
 * Binds a list of promotion items to RecyclerView cards with an image, title, subtitle and a
 * start-to-end date range. The card layout is chosen once, in the constructor, from the platform
 * version. Each holder stores its bound position so that an image tap can report it to the
 * registered listener. The list can be replaced, appended to, inserted into or cleared, and the
 * first two notify the view of the change.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class PPTAdapter extends BaseRecyclerAdapter<PPTAdapter.ViewHolder> {

    private Context context;
    private List<NewProduct> listItems;

    /**
     * True on API levels above 19, which selects adapter_ppt. Otherwise adapter_ppt_low is used.
     */
    private boolean isHeightVersion;
    private OnItemClickListener onItemClickListener;

    public PPTAdapter(Context context, List<NewProduct> listItems) {
        this.context = context;
        this.listItems = listItems;
        if (Build.VERSION.SDK_INT > 19){
            this.isHeightVersion = true;
        }
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders made here pass isItem false, so their views are never looked up and their fields
        // stay null.
        return new ViewHolder(view,false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View v;
        //create a new view
        if (isHeightVersion){
            v = LayoutInflater.from(context).inflate(R.layout.adapter_ppt, parent, false);
        }else{
            v = LayoutInflater.from(context).inflate(R.layout.adapter_ppt_low, parent, false);
        }
        return new ViewHolder(v,true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        // The element is read as an Index_Item, so NewProduct must be a subtype of it for this
        // assignment to compile.
        Index_Item listItem = listItems.get(position);
        // Saved for onClick, which reports this stored value rather than asking the holder for its
        // current position.
        holder.position = position;


        holder.img_ppt.setImageURI(Uri.parse(listItem.getPic_url()));

        holder.tv_ppt_title.setText(listItem.getTitle());
        holder.tv_leave_time.setText(listItem.getSubtitle());

        // Start and end times are in seconds and are multiplied by 1000 to get milliseconds. The
        // long literal keeps the product from overflowing int. Both dates are shown as month.day,
        // for example "03.01 ~ 03.15".
        holder.tv_ppt_time.setText(TimeUtil.long2Date("MM.dd", listItem.getStart_time() * 1000L) + " ~ " + TimeUtil.long2Date("MM.dd", listItem.getEnd_time() * 1000L));
    }

    @Override
    public int getAdapterItemCount() {
        return listItems.size();
    }

    public void insert(NewProduct pptItems, int position) {
        insert(listItems, pptItems, position);
    }

    public void insertList(List<NewProduct> list) {
        // Adds to the list currently held. After setList, that is the caller's own list object.
        listItems.addAll(list);
        notifyDataSetChanged();
    }

    public void setList(List<NewProduct> list) {
        // Keeps the caller's list by reference, so later changes the caller makes to it show up
        // after the next notify.
        this.listItems = list;
        notifyDataSetChanged();
    }

    public void clear() {
        clear(listItems);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private int position;
        private SimpleDraweeView img_ppt;
        private TextView tv_ppt_title;
        private TextView tv_ppt_time;
        private TextView tv_leave_time;

        public ViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if (isItem){
                img_ppt = (SimpleDraweeView) itemView.findViewById(R.id.img_ppt);
                tv_leave_time = (TextView) itemView.findViewById(R.id.tv_leave_time);
                tv_ppt_time = (TextView) itemView.findViewById(R.id.tv_ppt_time);
                tv_ppt_title = (TextView) itemView.findViewById(R.id.tv_ppt_title);

                // Only the image takes taps. The rest of the card does not report clicks.
                img_ppt.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // A tap with no listener set is ignored.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
