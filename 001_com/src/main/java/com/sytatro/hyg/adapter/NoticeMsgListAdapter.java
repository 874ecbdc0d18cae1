/*
 * Shows notice messages as a RecyclerView list, with a picture, a title and a formatted creation
 * time in each row. A tap on a row passes that row's NewProduct to
 * ALiBaiChuanUtil.toUIByEventType. The holder keeps the position from its last bind, and onClick
 * uses it to look up the message in the shared list.
 */
package com.sytatro.hyg.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ParallaxSwipeBackActivity;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.ALiBaiChuanUtil;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class NoticeMsgListAdapter extends BaseRecyclerAdapter<NoticeMsgListAdapter.ViewHolder> {
    private ParallaxSwipeBackActivity context;
    private List<NewProduct> messageList;

    public NoticeMsgListAdapter(ParallaxSwipeBackActivity context, List<NewProduct> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public ViewHolder getViewHolder(View view) {
        return new ViewHolder(view, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_message_notice, parent, false);
        return new ViewHolder(view, true);
    }

    @Override
    public int getAdapterItemCount() {
        return messageList.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
        holder.position = position;
        NewProduct msg = messageList.get(position);
        holder.iv_msg_pic.setImageURI(Uri.parse(msg.getPic_url()));
        // create_time is in seconds; multiplying by 1000L in long arithmetic turns it into
        // milliseconds before formatting, so 1,500,000,000 becomes 1,500,000,000,000.
        holder.tv_msg_time.setText(TimeUtil.parseLong(msg.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
        holder.tv_msg_title.setText(msg.getTitle());
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private SimpleDraweeView iv_msg_pic;
        private TextView tv_msg_title;
        private TextView tv_msg_time;
        private LinearLayout ll_notice_root_view;
        private int position;

        public ViewHolder(View itemView, boolean isItem) {
            super(itemView);
            if (isItem) {
                tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
                iv_msg_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_msg_pic);
                tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
                ll_notice_root_view = (LinearLayout) itemView.findViewById(R.id.ll_notice_root_view);
                // Only the root layout listens, so a tap anywhere in the row reaches onClick.
                ll_notice_root_view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // Uses the position stored at bind time to pick the message from the shared list.
            ALiBaiChuanUtil.toUIByEventType(context, messageList.get(position), false);
        }
    }
}
