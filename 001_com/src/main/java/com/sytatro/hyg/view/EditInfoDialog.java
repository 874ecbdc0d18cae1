/*
 * Builds a modal text-entry dialog from an inflated layout that holds a title, a nickname field, a
 * QQ field, a hint line, and cancel and confirm buttons. The caller sets it up through the
 * setters, picks which of the two fields is visible, and reads the entered text back through the
 * getters. Button taps go to an OnDialogBtnClickCallBack and are not handled here. A TextWatcher
 * on the nickname field caps its length by GBK byte count.
 */
package com.sytatro.hyg.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.ToastUtil;

import java.io.UnsupportedEncodingException;

public class EditInfoDialog extends Dialog implements View.OnClickListener {
    private Context context;
    private TextView tv_title;
    private EditText et_nick,et_qq;
    /**
     * Layout params of the nickname field, captured once in init so setGravityCenter and
     * setGravityLeft can change its height and reapply the same object.
     */
    private LinearLayout.LayoutParams layoutParams;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private TextView tv_hint_word;
    private LinearLayout ll_dialog_content;
    public EditInfoDialog(Context context) {
        super(context, R.style.Dialog);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.dialog_set_nick, null);

        ll_dialog_content = (LinearLayout) view.findViewById(R.id.ll_dialog_content);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_dialog_content.getLayoutParams();
        // Makes the content box 40dp narrower than the width stored in HygApplication; DisplayUtil
        // converts the 40dp to pixels.
        params.width = HygApplication.getInstance().width - DisplayUtil.dip2px(context, 40);
        ll_dialog_content.setLayoutParams(params);

        tv_title = (TextView) view.findViewById(R.id.tv_title);
        et_nick = (EditText) view.findViewById(R.id.et_nick);
        et_qq = (EditText) view.findViewById(R.id.et_qq);
        layoutParams = (LinearLayout.LayoutParams) et_nick.getLayoutParams();
        tv_hint_word = (TextView) view.findViewById(R.id.tv_hint_word);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_confirm = (TextView) view.findViewById(R.id.tv_confirm);
        // View.setBackground exists only from API 16, so on older devices the nickname field keeps
        // the background from the layout.
        if (Build.VERSION.SDK_INT >= 16) {
            et_nick.setBackground(new ShapeDrawable(context.getResources().getColor(R.color.e9), DisplayUtil.dip2px(context, 4), 0));
        }
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
        et_nick.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // GBK encodes an ASCII character as one byte and a Chinese character as two,
                    // so 40 bytes allows 40 Latin letters or 20 Chinese characters; typing a 21st
                    // Chinese character gives 42 bytes and trips the check.
                    if (et_nick.getText().toString().getBytes("GBK").length > 40) {
                        ToastUtil.showCostumToast(context,"最大不能超过20个汉字或40个英文字符");
                        // Cuts the text back to what came before the change at start, dropping the
                        // inserted text and anything after it; this setText re-enters
                        // onTextChanged with the shortened text.
                        et_nick.setText(et_nick.getText().toString().substring(0, start));
                        et_nick.requestFocus();
                        et_nick.setSelection(et_nick.getText().length());
                    }
                } catch (UnsupportedEncodingException e) {
                    // If the platform lacks GBK, the error is only printed and no length limit
                    // applies.
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setContentView(view);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    public void setTv_title(String title) {
        tv_title.setText(title);
    }

    public void setEt_ContentHint(String hint) {
        et_nick.setHint(hint);
    }

    /**
     * Places the cursor after the last character so further typing appends.
     */
    public void setEt_Content(String text) {
        et_nick.setText(text);
        et_nick.setSelection(text.length());
    }
    public void setEt_qq_Content(String text) {
        et_qq.setText(text);
        et_qq.setSelection(text.length());
    }

    public String getEt_Content() {
        return et_nick.getText().toString();
    }

    public void setHintWord(String word) {
        tv_hint_word.setText(word);
    }

    public void hideHintWord() {
        tv_hint_word.setVisibility(View.GONE);
    }

    public void showHintWord() {
        tv_hint_word.setVisibility(View.VISIBLE);
    }
    /**
     * Only one of the two fields is visible at a time; the QQ field has neither the byte-length
     * watcher nor the custom background.
     */
    public void showQQEdittext(){
        et_nick.setVisibility(View.GONE);
        et_qq.setVisibility(View.VISIBLE);
    }
    public void showNickEdittext(){
        et_nick.setVisibility(View.VISIBLE);
        et_qq.setVisibility(View.GONE);
    }
    public String getQQEditContent(){
        return et_qq.getText().toString();
    }

    public EditText getEditText() {
        return et_nick;
    }
    public EditText getQQEditText() {
        return et_qq;
    }

    /**
     * Centers the nickname text and lets the field's height wrap its content; setGravityLeft
     * instead left-aligns the text and fixes the height at 80dp.
     */
    public void setGravityCenter() {
        et_nick.setGravity(Gravity.CENTER);
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        et_nick.setLayoutParams(layoutParams);
    }

    public void setGravityLeft() {
        et_nick.setGravity(Gravity.LEFT);
        layoutParams.height = DisplayUtil.dip2px(context, 80);
        et_nick.setLayoutParams(layoutParams);
    }

    /**
     * Neither button dismisses the dialog here, so dismissing is up to the callback; taps are
     * ignored while no callback is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (onDialogBtnClickCallBack != null)
                    onDialogBtnClickCallBack.onLeftClick();
                break;
            case R.id.tv_confirm:
                if (onDialogBtnClickCallBack != null)
                    onDialogBtnClickCallBack.onRightClick();
                break;
        }
    }

    private OnDialogBtnClickCallBack onDialogBtnClickCallBack;

    public void setOnDialogBtnClickCallBack(OnDialogBtnClickCallBack onDialogBtnClickCallBack) {
        this.onDialogBtnClickCallBack = onDialogBtnClickCallBack;
    }

    /**
     * onLeftClick answers the cancel button and onRightClick the confirm button.
     */
    public interface OnDialogBtnClickCallBack {
        void onLeftClick();

        void onRightClick();
    }

}
