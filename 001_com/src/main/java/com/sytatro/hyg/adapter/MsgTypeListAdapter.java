/*
 * Binds NewProduct entries as message rows in a BaseRecyclerAdapter subclass, showing the picture,
 * title, creation date and subtitle. Only holders built through onCreateViewHolder look up their
 * child views and listen for clicks; holders from getViewHolder are made with isItem false and do
 * neither. Each bind stores the row index on the holder, and a click passes that index to the
 * listener registered with setOnItemClickListener, if one is set.
 */
package com.sytatro.hyg.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.NewProduct;
import com.sytatro.hyg.recycleview.BaseRecyclerAdapter;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

public class MsgTypeListAdapter extends BaseRecyclerAdapter<MsgTypeListAdapter.ViewHolder> {

    private Context context;

    private List<NewProduct> messageList;

    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public MsgTypeListAdapter(Context context, List<NewProduct> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public MsgTypeListAdapter.ViewHolder getViewHolder(View view) {
        // With isItem false the constructor finds no child views, so onBindViewHolder must not be
        // called on a holder made here.
        return new MsgTypeListAdapter.ViewHolder(view,false);
    }

    @Override
    public MsgTypeListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_msg_type_list,parent,false);
        return new MsgTypeListAdapter.ViewHolder(view,true);
    }

    @Override
    public void onBindViewHolder(final MsgTypeListAdapter.ViewHolder holder, int position, boolean isItem) {
        // The holder keeps the index from its latest bind; this is the value a click reports.
        holder.position = position;
        holder.iv_msg_icon.setImageURI(Uri.parse(messageList.get(position).getPic_url()));
        holder.tv_msg_title.setText(messageList.get(position).getTitle());
        // create_time is in seconds; multiplying by 1000L gives milliseconds as a long, so the
        // product is not computed in int arithmetic.
        holder.tv_msg_time.setText(TimeUtil.parseLong(messageList.get(position).getCreate_time()*1000L, "yy/MM/dd"));
        holder.tv_msg_description.setText(messageList.get(position).getSubtitle());
    }

    @Override
    public int getAdapterItemCount() {
        return messageList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private LinearLayout ll_root_view;
        private SimpleDraweeView iv_msg_icon;
        private TextView tv_msg_title;
        private TextView tv_msg_time;
        private TextView tv_msg_description;

        private int position;


        public ViewHolder(View itemView,boolean isItem) {
            super(itemView);
            if(isItem){
                ll_root_view = (LinearLayout)itemView.findViewById(R.id.ll_root_view);
                iv_msg_icon = (SimpleDraweeView)itemView.findViewById(R.id.iv_msg_icon);
                tv_msg_title = (TextView)itemView.findViewById(R.id.tv_msg_title);
                tv_msg_time = (TextView)itemView.findViewById(R.id.tv_msg_time);
                tv_msg_description = (TextView)itemView.findViewById(R.id.tv_msg_description);

                // The click target is the root layout, and the holder itself is its listener.
                ll_root_view.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            // A click before any listener is registered is ignored.
            if(onItemClickListener != null){
                onItemClickListener.onItemClick(position);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

}
