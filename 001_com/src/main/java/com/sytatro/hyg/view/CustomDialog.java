/*
 * Dialog built on AlertDialog with the R.style.Dialog theme, a content area and two text buttons.
 * Its views exist only after onCreate, which runs when the dialog is first shown. onCreate
 * inflates the layout, binds the views and then calls onInflated, and from that point the text,
 * colour and content setters find their views. A button tap goes to the OnBtnClickListener when
 * one is set; otherwise it cancels the dialog.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;

/**
 * Description : 全局统一Dialog
 *
 */
public class CustomDialog extends AlertDialog {

    private LinearLayout dialog_content_layout;
    private TextView dialog_left_tv;
    private TextView dialog_right_tv;

    /**
     * Must be set before the dialog is shown for onInflated to be called. The click handlers read
     * it at tap time, so a later change still affects the buttons.
     */
    private OnBtnClickListener onBtnClickListener;

    public CustomDialog(Context context) {
        super(context, R.style.Dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_custom_dialog);

        init();

        if (onBtnClickListener != null) {
            onBtnClickListener.onInflated();
        }
    }

    private void init() {
        dialog_content_layout = (LinearLayout) findViewById(R.id.dialog_content_layout);
        dialog_left_tv = (TextView) findViewById(R.id.dialog_left_tv);
        dialog_right_tv = (TextView) findViewById(R.id.dialog_right_tv);

        dialog_left_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When a listener is set, a tap does not close the dialog, and dismissing it is
                // left to the listener.
                if (onBtnClickListener != null) {
                    onBtnClickListener.onLeftClick();
                } else {
                    cancel();
                }
            }
        });

        dialog_right_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onBtnClickListener != null) {
                    onBtnClickListener.onRightClick();
                } else {
                    cancel();
                }
            }
        });
    }

    /**
     * Uses dialog_left_tv directly, so calling this before onCreate throws a NullPointerException.
     * The same holds for the other button setters.
     */
    public void setLeftText(String str) {
        dialog_left_tv.setText(str);
    }

    public void setRightText(String str) {
        dialog_right_tv.setText(str);
    }

    /**
     * color is a colour resource id resolved through Resources.getColor, not an ARGB value.
     */
    public void setLeftTextColor(int color) {
        dialog_left_tv.setTextColor(getContext().getResources().getColor(color));
    }

    public void setRightTextColor(int color) {
        dialog_right_tv.setTextColor(getContext().getResources().getColor(color));
    }

    /**
     * bgId is a drawable resource id, whereas the BackgroundColor variants below take a colour
     * resource id.
     */
    public void setLeftTextBackgroundRes(int bgId) {
        dialog_left_tv.setBackgroundResource(bgId);
    }

    public void setRightTextBackgroundRes(int bgId) {
        dialog_right_tv.setBackgroundResource(bgId);
    }

    public void setLeftTextBackgroundColor(int color) {
        dialog_left_tv.setBackgroundColor(getContext().getResources().getColor(color));
    }

    public void setRightTextBackgroundColor(int color) {
        dialog_right_tv.setBackgroundColor(getContext().getResources().getColor(color));
    }

    /**
     * Before onCreate the layout field is null and the view is dropped without notice. After that,
     * each added view is appended after the layout's existing children.
     */
    public void setCustomContentView(View view) {
        if (dialog_content_layout != null) {
            dialog_content_layout.addView(view);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        this.onBtnClickListener = onBtnClickListener;
    }

    /**
     * onInflated fires on each onCreate, after the three views are bound.
     */
    public interface OnBtnClickListener {

        void onLeftClick();

        void onRightClick();

        void onInflated();
    }
}
