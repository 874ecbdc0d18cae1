/*
 * Confirmation-style dialog that inflates its layout, lets back or an outside touch cancel it, and
 * shows itself in the constructor. Callers fill the title, content and two button labels through
 * setTextContent. They attach click handling through the two getters, since the dialog sets no
 * listeners of its own.
 */
package com.sytatro.hyg.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sytatro.hyg.R;

public class OrderDialog extends Dialog{

	private TextView tv_dialog_title, tv_dialog_content, tv_nevigation, tv_positation;

	public OrderDialog(Context context) {
		this(context, R.style.orderDialogTheme);
	}

	public OrderDialog(Context context, int theme) {
		super(context, theme);
		initView(context);
	}

	private void initView(Context context) {
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_alert, null);
		tv_dialog_title = (TextView) view.findViewById(R.id.tv_dialog_title);
		tv_dialog_content = (TextView) view.findViewById(R.id.tv_dialog_content);
		tv_nevigation = (TextView) view.findViewById(R.id.tv_nevigation);
		tv_positation = (TextView) view.findViewById(R.id.tv_positation);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		setContentView(view);
		// Shown at construction, so text set later through setTextContent updates a dialog that is
		// already on screen.
		show();
	}

	public TextView getNevigationText(){
		return tv_nevigation;
	}

	public TextView getPositationText(){
		return tv_positation;
	}

	public void setTextContent(String title, String content, String btn1, String btn2){
		tv_dialog_title.setText(title);
		tv_dialog_content.setText(content);
		tv_nevigation.setText(btn1);
		tv_positation.setText(btn2);
	}
}
