/*
 * Drop-down category menu wrapped around a PopupWindow that fills the screen. The constructor
 * inflates the given layout and finds twelve category rows plus the container with id type. That
 * layout must contain every one of these ids, or setOnClickListener throws on a null view.
 * setOnClickListener gives one shared listener to all thirteen views, so the listener has to tell
 * them apart by view id. showAsDropDown opens the menu under an anchor view and dismiss closes it,
 * and both print any exception instead of passing it on.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sytatro.hyg.R;

public class PopMenuGoodsList {
	private PopupWindow popupWindow;
	private Context context;

	LinearLayout type;
	String name;
	RelativeLayout jpnzRl;
	RelativeLayout clnzRl;
	RelativeLayout myypRl;
	RelativeLayout xbpsRl;
	RelativeLayout jjbhRl;
	RelativeLayout smjdRl;
	RelativeLayout fwmsRl;
	RelativeLayout mrhfRl;
	RelativeLayout pptRl;
	RelativeLayout qtplRl;
	RelativeLayout jkyRl;
	RelativeLayout zdqRl;

	public PopMenuGoodsList(Context context, int layoutID) {
		this.context = context;
		// With a null root, the layout's own root size is not applied. The popup size comes from
		// the MATCH_PARENT values passed to the PopupWindow below.
		View view = LayoutInflater.from(context).inflate(layoutID, null);
		type = (LinearLayout) view.findViewById(R.id.type);
		jpnzRl = (RelativeLayout) view.findViewById(R.id.menu_jpnz);
		clnzRl = (RelativeLayout) view.findViewById(R.id.menu_clnz);
		myypRl = (RelativeLayout) view.findViewById(R.id.menu_myyp);
		xbpsRl = (RelativeLayout) view.findViewById(R.id.menu_xbps);
		jjbhRl = (RelativeLayout) view.findViewById(R.id.menu_jjbh);
		smjdRl = (RelativeLayout) view.findViewById(R.id.menu_smjd);
		fwmsRl = (RelativeLayout) view.findViewById(R.id.menu_fwms);
		mrhfRl = (RelativeLayout) view.findViewById(R.id.menu_mrhf);
		pptRl = (RelativeLayout) view.findViewById(R.id.menu_ppt);
		qtplRl = (RelativeLayout) view.findViewById(R.id.menu_qt);
		jkyRl = (RelativeLayout) view.findViewById(R.id.menu_jky);
		zdqRl = (RelativeLayout) view.findViewById(R.id.menu_zdq);

		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		// A non-null background lets the popup react to outside touches and the back key on older
		// platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
	}

	/**
	 * Replaces any listener set earlier on these views. Clicks on the type container also reach
	 * the same listener.
	 */
	public void setOnClickListener(View.OnClickListener onClickListener) {
		type.setOnClickListener(onClickListener);
		jpnzRl.setOnClickListener(onClickListener);
		clnzRl.setOnClickListener(onClickListener);
		myypRl.setOnClickListener(onClickListener);
		xbpsRl.setOnClickListener(onClickListener);
		jjbhRl.setOnClickListener(onClickListener);
		mrhfRl.setOnClickListener(onClickListener);
		fwmsRl.setOnClickListener(onClickListener);
		smjdRl.setOnClickListener(onClickListener);
		pptRl.setOnClickListener(onClickListener);
		qtplRl.setOnClickListener(onClickListener);
		jkyRl.setOnClickListener(onClickListener);
		zdqRl.setOnClickListener(onClickListener);
	}

	public void showAsDropDown(View view) {
		try {
			// Places the popup under the anchor, shifted one pixel left of its left edge.
			popupWindow.showAsDropDown(view, -1, 0);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			// Focusable and outside-touchable are set after the window is shown, so update() is
			// needed to apply them to the open window.
			popupWindow.update();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void dismiss() {
		try {
			popupWindow.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
