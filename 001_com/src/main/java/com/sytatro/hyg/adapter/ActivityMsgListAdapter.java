/*
 * Binds a list of NewProduct messages to RecyclerView cards that show a picture, a time, a title
 * and a description, and opens the tapped entry through ALiBaiChuanUtil.toUIByEventType.
 * BaseRecyclerAdapter gets holders from two places: getViewHolder wraps a view without looking up
 * any children, and onCreateViewHolder inflates a card and wires its views and click listener.
 * onBindViewHolder stores the bound index on the holder, and the card's click listener later uses
 * it to look up the same list entry. The list is kept by reference, so the item count and contents
 * follow whatever the caller does to it.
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

public class ActivityMsgListAdapter extends BaseRecyclerAdapter<ActivityMsgListAdapter.ViewHolder> {

	private ParallaxSwipeBackActivity context;
	private List<NewProduct> messageList;

	public ActivityMsgListAdapter(ParallaxSwipeBackActivity context,
								  List<NewProduct> messageList) {
		this.context = context;
		this.messageList = messageList;
	}

	/**
	 * The holder is built with isItem false, so its child view fields stay null and no click
	 * listener is attached.
	 */
	@Override
	public ViewHolder getViewHolder(View view) {
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_message_activity, parent, false);
		return new ViewHolder(view, true);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position,boolean isItem) {
		holder.position = position;
		NewProduct msg = messageList.get(position);
		holder.iv_msg_pic.setImageURI(Uri.parse(msg.getPic_url()));
		// create_time is in seconds. Multiplying by 1000L gives milliseconds in long arithmetic,
		// so 1500000000 becomes 1500000000000 without int overflow.
		holder.tv_msg_time.setText(TimeUtil.parseLong(msg.getCreate_time() * 1000L, "yy/MM/dd HH:mm"));
		holder.tv_activity_title.setText(msg.getTitle());
		holder.tv_message_subtitle.setText(msg.getDescription());
	}

	@Override
	public int getAdapterItemCount() {
		return messageList.size();
	}


	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

		private SimpleDraweeView iv_msg_pic;
		private TextView tv_msg_time;
		private TextView  tv_activity_title;
		private TextView tv_message_subtitle;
		private CardView act_rootview;
		/**
		 * Holders are recycled, so this index is overwritten on every bind and always names the
		 * row currently shown.
		 */
		private int position;

		public ViewHolder(View itemView,boolean isItem) {
			super(itemView);
			if(isItem){
				tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
				iv_msg_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_msg_pic);
				tv_activity_title = (TextView) itemView.findViewById(R.id.tv_activity_title);
				tv_message_subtitle = (TextView) itemView.findViewById(R.id.tv_message_subtitle);
				act_rootview = (CardView) itemView.findViewById(R.id.act_rootview);
				// The listener is attached once per holder. It reads position at click time, not
				// at creation time.
				act_rootview.setOnClickListener(this);
			}
		}

		@Override
		public void onClick(View v) {
			ALiBaiChuanUtil.toUIByEventType(context, messageList.get(position),false);
		}
	}


}
