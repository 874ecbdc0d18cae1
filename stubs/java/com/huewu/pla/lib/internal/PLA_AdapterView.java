/* Stand-in for the PLA (multi-column list) library (not served by any registry): only the members this app
 * calls. Built on android.widget.ListView so adapters, headers, scrolling and clicks are the platform's own. */
package com.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener itemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				performPlaItemClick(view, position, id);
			}
		});
	}

	/** Hands a click on list row {@code position} to the listener; subclasses may map rows to items first. */
	protected void performPlaItemClick(View view, int position, long id) {
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, view, position, id);
		}
	}
}
