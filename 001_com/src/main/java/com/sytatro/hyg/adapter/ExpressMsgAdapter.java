/*
 * Binds NewProduct messages to cards in a RecyclerView built on BaseRecyclerAdapter, showing
 * picture, creation time, title and description. A tapped card opens a screen through
 * ALiBaiChuanUtil. Each holder records the position it was last bound to, and its click handler
 * uses that position to find the message in the shared list.
 */
package com.sytatro.hyg.adapter;

import android.net.Uri;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class ExpressMsgAdapter extends BaseRecyclerAdapter<ExpressMsgAdapter.ViewHolder> {

    private List<NewProduct> messageList;
    private ParallaxSwipeBackActivity context;

    public ExpressMsgAdapter(ParallaxSwipeBackActivity context, List<NewProduct> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        // Holders built here pass false, so their view fields stay null and no click listener is
        // set.
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_message_express, parent, false);
        // Item holders pass true so their child views are found and the card gets the click
        // listener.
        return new ViewHolder(view, true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        // Saved so that onClick opens the message this holder currently shows, not the one it was
        // first created for.
        holder.position = position;
        NewProduct msg = messageList.get(position);
        holder.iv_msg_pic.setImageURI(Uri.parse(msg.getPic_url()));
        // Creation time is multiplied by 1000 before formatting, e.g. 1600000000 becomes
        // 1600000000000.
        holder.tv_msg_time.setText(TimeUtil.parseLong(msg.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.tv_msg_title.setText(msg.getTitle());
        holder.tv_msg_description.setText(msg.getDescription());
    }

    @Override
    public int getAdapterItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView tv_msg_time;
        private SimpleDraweeView iv_msg_pic;
        private TextView tv_msg_title;
        private TextView tv_msg_description;
        private CardView msg_express_root;
        private int position;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
                iv_msg_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_msg_pic);
                tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
                tv_msg_description = (TextView) itemView.findViewById(R.id.tv_msg_description);
                msg_express_root = (CardView) itemView.findViewById(R.id.msg_express_root);
                msg_express_root.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Picks the message by the position saved at bind time.
            ALiBaiChuanUtil.toUIByEventType(context, messageList.get(position), false);
        }
    }

}
