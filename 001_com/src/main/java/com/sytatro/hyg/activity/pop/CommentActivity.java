/*
 * Collects a comment in a pop-up and hands it back to the caller. A text watcher greys out or
 * highlights the send and clear controls as the field empties or fills. Sending puts the text into
 * the launching intent and finishes with ContentConfig.COMMENT_POST_RETURN as the result code.
 * Cancel, or a tap on the outer layout, closes without calling setResult.
 */
package com.sytatro.hyg.activity.pop;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytatro.hyg.R;
import com.sytatro.hyg.config.ContentConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 评论界面
 */
public class CommentActivity extends BasePopActivity implements View.OnClickListener {
    private EditText et_edit_comment;
    private TextView tv_send;
    private TextView tv_cancel;
    private TextView tv_clear_text;
    private RelativeLayout edit_content_rl;

    @Override
    public int getLayout() {
        return R.layout.activity_popup_edit_comment;
    }

    @Override
    public void initUI() {
        tv_send = (TextView) findViewById(R.id.tv_send);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_clear_text = (TextView) findViewById(R.id.tv_clear_text);
        edit_content_rl = (RelativeLayout) findViewById(R.id.edit_content_rl);
        et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
        et_edit_comment.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Runs after every edit, including the clear action's setText(""), so the controls
                // turn grey and unclickable as soon as the field is empty.
                if (!TextUtils.isEmpty(et_edit_comment.getText().toString())) {
                    tv_send.setTextColor(getResources().getColor(R.color.accountTxtcolor));
                    tv_clear_text.setTextColor(getResources().getColor(R.color.accountTxtcolor));
                    tv_clear_text.setClickable(true);
                } else {
                    tv_send.setTextColor(getResources().getColor(R.color.textcolor_desc));
                    tv_clear_text.setTextColor(getResources().getColor(R.color.textcolor_desc));
                    tv_clear_text.setClickable(false);
                }
            }
        });

    }

    @Override
    public void initAction() {
        tv_send.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_clear_text.setOnClickListener(this);
        edit_content_rl.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            // The outer layout dismisses the pop-up like cancel, so a tap outside the editor
            // discards the text.
            case R.id.edit_content_rl:
                finish();
                break;
            case R.id.tv_send:
                // TextUtils.isEmpty rejects only zero-length text, so a comment of only spaces is
                // still sent.
                if (!TextUtils.isEmpty(et_edit_comment.getText().toString())) {
                    // The launching intent is reused, so the caller also gets back any extras it
                    // passed in, alongside "comments".
                    Intent intent = getIntent();
                    intent.putExtra("comments", et_edit_comment.getText().toString());
                    setResult(ContentConfig.COMMENT_POST_RETURN, intent);
                    finish();
                } else {
                    Toast.makeText(this, "亲，评论内容不能为空哦~", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_clear_text:
                et_edit_comment.setText("");
                // Focus returns to the field so typing can resume right after clearing.
                et_edit_comment.requestFocus();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        // Page tracking is paired across onResume and onPause under the class name.
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void getRequest() {
    }
}
