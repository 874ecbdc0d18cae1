/*
 * Shows headline lines one at a time and scrolls them upward in a loop. addItemView inflates one
 * full-size child per item, labeled with its title, else its subtitle, else a fixed text, then
 * starts a Handler loop. Each tick pulls the top child up with a negative top margin until it
 * passes viewHeight, then moves it last and rests.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.jbean.Index_Item;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * vertical change 首页发现，垂直播放线性布局
 * 
 */
public class VChangeLinearLayout extends LinearLayout {

	private List<View> views = new ArrayList<View>();
	private int viewHeight = 80;
	private int topMargin = 0;
	/**
	 * Delay before the next tick: 5000 ms while a line rests, 5 ms while it slides.
	 */
	private int sleeptime = 5000;
	/**
	 * Counts completed rotations; modulo the view count it picks the view currently on top.
	 */
	private int position;
	private boolean start;
	private Context context;

	public VChangeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		viewHeight = DisplayUtil.dip2px(context, 40);
	}

	public void setViewHeight(int viewHeight) {
		this.viewHeight = viewHeight;
	}

	public void addItemView(List<Index_Item> data) {
		stopChange();
		views.clear();
		removeAllViews();
		position = 0;
		for (int i = 0; i < data.size(); i++) {
			View v = LayoutInflater.from(context).inflate(R.layout.index_vhange_item_layout, null);
			LayoutParams params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			v.setLayoutParams(params);

			TextView tv = (TextView) v.findViewById(R.id.tv_index_discovery);
			if (!StringUtil.isEmpty(data.get(i).getTitle())) {
				tv.setText(data.get(i).getTitle());
			}else if (!StringUtil.isEmpty(data.get(i).getSubtitle())) {
				tv.setText(data.get(i).getSubtitle());
			} else {
				tv.setText("发现头条");
			}

			views.add(v);
			addView(v, i);
		}
		startChange();
	}

	public void startChange() {
		if (!start) {
			start = true;
			handler.sendEmptyMessageDelayed(0, sleeptime);
		}
	}

	public void stopChange() {
		start = false;
		handler.removeMessages(0);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (msg.what == 0 && views.size() > 0) {
					LayoutParams params = (LayoutParams) views.get(position
							% views.size()).getLayoutParams();
					// Each tick slides the top view up by 25 px; with viewHeight 80 it moves to
					// -25, -50, -75, and the fourth tick (100 > 80) rotates it.
					topMargin += 25;
					if (topMargin > viewHeight) {
						topMargin = 0;
						sleeptime = 5000;
						// Moving the top view to the last index brings the next one to the top,
						// with its margin reset to 0.
						removeView(views.get(position % views.size()));
						params.topMargin = 0;
						addView(views.get(position % views.size()),
								views.size() - 1);
						position++;
					} else {
						sleeptime = 5;
						params.topMargin = -topMargin;
						views.get(position % views.size()).setLayoutParams(
								params);
						invalidate();
					}
					handler.sendEmptyMessageDelayed(0, sleeptime);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
}
