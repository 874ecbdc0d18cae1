/*
 * Builds a list row in code, with a text label on the left and a check image on the right, each
 * padded 10dp and vertically centered. Its Checkable state changes only through setChecked, which
 * swaps the text color and shows or clears the check image; toggle does nothing.
 */
package com.sytatro.hyg.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.util.DisplayUtil;

public class FilterTabviewItem extends RelativeLayout implements Checkable{

    private TextView textView;

    private ImageView imageView;

    /**
     * Starts false, and only setChecked changes it.
     */
    private boolean checked;

    private int padding;

    public FilterTabviewItem(Context context) {
        super(context);
        init(context);
    }

    public FilterTabviewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        padding= DisplayUtil.dip2px(context, 10);
        textView=new TextView(context);
        LayoutParams tv_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        textView.setPadding(padding, padding, padding, padding);
        // Same color that setChecked(false) uses, so a new row looks unchecked before setChecked
        // runs.
        textView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
        tv_params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tv_params.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(tv_params);
        addView(textView);

        imageView=new ImageView(context);
        LayoutParams iv_params=new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        imageView.setPadding(padding,padding,padding,padding);
        iv_params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        iv_params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setLayoutParams(iv_params);
        addView(imageView);
    }
    public void setText(String text){
        textView.setText(text);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked=checked;
        if(checked) {
            textView.setTextColor(getResources().getColor(R.color.txtColor_Red));
            imageView.setImageResource(R.mipmap.account_checked);
        }else{
            textView.setTextColor(getResources().getColor(R.color.accountTxtcolor));
            // Resource id 0 clears the image and leaves the padded ImageView empty.
            imageView.setImageResource(0);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {

    }
}
