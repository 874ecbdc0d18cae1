/*
 * Adapts a list of NewProduct deal messages to a RecyclerView through BaseRecyclerAdapter. That
 * base class gets holders in two ways: onCreateViewHolder inflates the item layout and looks up
 * its views, while getViewHolder wraps a given view without doing so. Binding fills the picture,
 * time, title, subtitle and two description lines. It also stores the position, so a tap on the
 * card hands the matching item to ALiBaiChuanUtil.toUIByEventType.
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
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;

import java.util.List;

/**
 * 成交播报信息adapter
 */
public class DealMsgAdapter extends BaseRecyclerAdapter<DealMsgAdapter.ViewHolder> {
	
	private ParallaxSwipeBackActivity context;
	private List<NewProduct> messageList;
	
	public DealMsgAdapter(ParallaxSwipeBackActivity context, List<NewProduct> messageList) {
		this.context = context;
		this.messageList = messageList;
	}
	
	@Override
	public ViewHolder getViewHolder(View view) {
		// Holders built here keep every subview field null, so they cannot go through
		// onBindViewHolder.
		return new ViewHolder(view, false);
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_message_deal, parent, false);
		return new ViewHolder(view, true);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position, boolean isItem) {
		// The position is refreshed on every bind because holders are reused, and onClick reads
		// the item at this position.
		holder.position = position;
		NewProduct msg = messageList.get(position);
		if (!StringUtil.isEmpty(msg.getPic_url())) {
			holder.iv_msg_pic.setImageURI(Uri.parse(msg.getPic_url()));
		} else {
			// Clearing the image stops a recycled holder from showing the previous item's picture.
			holder.iv_msg_pic.setImageURI((Uri) null);
		}
		holder.tv_msg_time.setText(TimeUtil.parseLong(msg.getCreate_time() * 1000L, "yyyy-MM-dd HH:mm"));
		holder.tv_msg_title.setText(msg.getTitle());
		holder.tv_msg_subtitle.setText(msg.getSubtitle());
		String content = msg.getDescription();
		try {
			// The description is split on '|' and parts 0 and 2 are shown, so 'a|b|c' gives 'a'
			// and 'c'. With fewer than three parts, or a null description, the exception path
			// shows the whole text on line one and clears line two.
			holder.tv_msg_description1.setText(content.split("\\|")[0]);
			holder.tv_msg_description2.setText(content.split("\\|")[2]);
		} catch (Exception e) {
			holder.tv_msg_description1.setText(msg.getDescription());
			holder.tv_msg_description2.setText("");
		}
	}
	
	@Override
	public int getAdapterItemCount() {
		return messageList.size();
	}
	
	class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
		
		private TextView tv_msg_time;
		private SimpleDraweeView iv_msg_pic;
		private TextView tv_msg_subtitle;
		private TextView tv_msg_title;
		private TextView tv_msg_description1;
		private TextView tv_msg_description2;
		private CardView msg_deal_root;
		private int position;
		
		public ViewHolder(View itemView, boolean isItem) {
			super(itemView);
			if (isItem) {
				tv_msg_time = (TextView) itemView.findViewById(R.id.tv_msg_time);
				iv_msg_pic = (SimpleDraweeView) itemView.findViewById(R.id.iv_msg_pic);
				tv_msg_subtitle = (TextView) itemView.findViewById(R.id.tv_msg_subtitle);
				tv_msg_title = (TextView) itemView.findViewById(R.id.tv_msg_title);
				tv_msg_description1 = (TextView) itemView.findViewById(R.id.tv_msg_description1);
				tv_msg_description2 = (TextView) itemView.findViewById(R.id.tv_msg_description2);
				msg_deal_root = (CardView) itemView.findViewById(R.id.msg_deal_root);
				msg_deal_root.setOnClickListener(this);
			}
			
		}

		@Override
		public void onClick(View v) {
			ALiBaiChuanUtil.toUIByEventType(context, messageList.get(position), false);
		}
	}
}
