/*
 * Shows a popup where the user types a comment and posts it to one of two server endpoints, chosen
 * by the integer extra type. A TextWatcher on the edit box checks multi-character insertions, such
 * as pastes, against a regex and restores the previous text when they fail; it also toggles the
 * send and clear buttons. onClick checks length and duplicates, signs and encrypts the query
 * string, and posts it with a what code of 0 or 1. The Handler gets the reply on that code:
 * success on code 0 returns the new totals through setResult after a one-second delay, while code
 * 1 broadcasts an order update and closes.
 */
package com.sytatro.hyg.activity.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sytatro.hyg.R;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PopupEditActivity extends Activity implements View.OnClickListener{
	private TextView tv_send,tv_cancel,tv_clear_text;
	private RelativeLayout edit_content_rl;
	private EditText et_edit_comment;
	private String edit_content = "";
	/**
	 * Comment total from the last successful reply, handed back to the caller with result code
	 * 100; it is an empty string if the reply had no total.
	 */
	private String total = "";
	private String d_totalcomment="";//添加的评论数
	
	private int cursorPos;   
    private String tmp;   // 这里是保存修改之前的正确的输入  
    /**
     * Set just before the watcher rewrites the text itself, so that the callbacks echoed by that
     * setText neither retake the tmp snapshot nor run the check again; onTextChanged clears it.
     */
    private boolean resetText; 
	
	/**
	 * The whole pasted slice must match this pattern through matches(); a slice that fails is
	 * rejected with the unsupported-emoji toast.
	 */
	private static final String reg="^([a-z]|[A-Z]|[0-9]|[\u2E80-\u9FFF]|[\\s\\p{P}\\p{L}\\p{N}\\p{Sm}\\p{Sc}\\p{Sk}]){2,}|[\uff0c \uff1f\uff01]|@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?|[wap.]{4}|[www.]{4}|[blog.]{5}|[bbs.]{4}|[.com]{4}|[.cn]{3}|[.net]{4}|[.org]{4}|[http://]{7}|[ftp://]{6}$";
	private static final Pattern pattern = Pattern.compile(reg);
	
	/**
	 * 0 posts to SEND_COMMENT; any other value posts to PRODUCT_COMMENT with orderid2. It is read
	 * from the int extra in initData.
	 */
	private int type=0;
	private String orderid2 = "";
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes 0 and 1 match the what values passed to postRequest, 10 is posted by this
			// handler itself, and -1 is handled as a failed request.
			switch (msg.what) {
			case 0:
				try {
					JSONObject jsonObj = new JSONObject(msg.obj.toString());
					// Only a state of exactly "ok" counts as success; any other state, and any
					// body that fails to parse, clears edit_content so the same text can be sent
					// again.
					if (jsonObj.optString("state").equals("ok")) {
						total = jsonObj.optString("total");
						d_totalcomment = jsonObj.optString("d_totalcomment", "");
						ToastUtil.showCostumToast(PopupEditActivity.this, "评论成功");
						// The delay keeps the success toast visible for a second before message 10
						// closes the screen.
						handler.sendEmptyMessageDelayed(10, 1000);
					} else {
						edit_content = "";
						ToastUtil.showCostumToast(PopupEditActivity.this, "很遗憾，评论失败了，稍后再来试试吧 ~");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					edit_content = "";
					ToastUtil.showCostumToast(PopupEditActivity.this, "很遗憾，评论失败了，稍后再来试试吧 ~");
				}
				break;

			case 1:
				try {
					// The reply body is not inspected here: any reply on code 1 broadcasts the
					// order update and closes the popup.
					Intent i =new Intent("com.sytatro.action.updateorder");
					PopupEditActivity.this.sendBroadcast(i);
					finish();
				} catch (Exception e) {
				}
				break;
			case 10:
				Intent data = new Intent();
				data.putExtra("total", total);
				data.putExtra("d_totalcomment", d_totalcomment);
				// Result code 100 carries total and d_totalcomment back to the starting activity;
				// d_totalcomment falls back to an empty string when absent.
				setResult(100, data);
				finish();
				break;
			case -1:
				// Clearing edit_content resets the duplicate guard in onClick, so a retry with the
				// same text is allowed.
				edit_content = "";
				ToastUtil.showCostumToast(getApplicationContext(), "很遗憾，评论失败了，稍后再来试试吧 ~");
				break;
			}

		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_popup_edit_comment);
		initView();
		initData();
		initAction();
	}

	private void initView() {
		tv_send = (TextView) findViewById(R.id.tv_send);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_clear_text = (TextView) findViewById(R.id.tv_clear_text);
		edit_content_rl = (RelativeLayout) findViewById(R.id.edit_content_rl);
		et_edit_comment = (EditText) findViewById(R.id.et_edit_comment);
		
		
		et_edit_comment.addTextChangedListener(new TextWatcher() {
            @Override  
            public void onTextChanged(CharSequence s, int start, int before, int count) {  
                if (!resetText) {  
                	//当添加字符个数为两个或者为两个以上调用正则表达式（此处判断是为粘贴多个字符使用）
                    if (count >= 2) {//粘贴时才执行  
                        try{  
                            // start is where the change begins, and the slice from there is
                            // taken as the inserted text. If the range runs
                            // past the end, the exception is logged and the text is kept.
                            CharSequence inputStr = s.subSequence(start, start + count);  
                            
                            Matcher m= pattern.matcher(inputStr.toString());
        					// On a mismatch the whole text reverts to tmp, the content before this
        					// edit, and the cursor moves to its end, so a partly typed comment
        					// survives a rejected paste.
        					if(!m.matches()){
                            	resetText = true;  
	                            et_edit_comment.setText(tmp);  
	                            et_edit_comment.setSelection(tmp.length());
	                            et_edit_comment.invalidate();
	                            ToastUtil.showCostumToast(PopupEditActivity.this, "不支持表情输入");
                            }
                        }catch (Exception e){  
                        	e.printStackTrace();
                        }  
                          
                    } 
                } else {  
                    // This branch runs for the callback echoed by setText(tmp); clearing the flag
                    // arms the check again for the next real edit.
                    resetText = false;  
                }  
  
            }  
  
            @Override  
            public void beforeTextChanged(CharSequence s, int start, int count,  
                    int after) {  
                if (!resetText) {  
                    // Snapshot taken before every user edit, so tmp always holds the text the
                    // rejected paste was applied to.
                    cursorPos = et_edit_comment.getSelectionEnd();  
                    // 这里用s.toString()而不直接用s是因为如果用s，那么，tmp和s内容是一样的，所以达不到效果  
                    tmp = s.toString();  
                }  
            }  
  
            @Override  
            public void afterTextChanged(Editable s) {  
                // Runs after every change, including the clear button's setText, so the button
                // colours and the clear button's clickability always follow whether the box is
                // empty.
                if(TextUtils.isEmpty(et_edit_comment.getText().toString()))
                {
                	tv_send.setTextColor(getResources().getColor(R.color.textcolor_desc));
                	tv_clear_text.setTextColor(getResources().getColor(R.color.textcolor_desc));
                	tv_clear_text.setClickable(false);
                }
                else
                {
                	tv_send.setTextColor(getResources().getColor(R.color.accountTxtcolor));
                	tv_clear_text.setTextColor(getResources().getColor(R.color.accountTxtcolor));
                	tv_clear_text.setClickable(true);
                }
            }  
        }); 

	}

	/**
	 * A type 1 screen without orderid2 finishes at once; initAction still runs afterwards, because
	 * finish only schedules closing.
	 */
	private void initData() {
		try {
			if (getIntent().hasExtra("type")) {
				type = getIntent().getIntExtra("type", 0);
			}
		} catch (Exception e) {

		}
		if (getIntent().hasExtra("orderid2")) {
			orderid2 = getIntent().getStringExtra("orderid2");
		}
		if (type == 1 && StringUtil.isEmpty(orderid2)) {
			finish();
		}
	}

	private void initAction() {
		tv_send.setOnClickListener(this);
		tv_cancel.setOnClickListener(this);
		tv_clear_text.setOnClickListener(this);
		edit_content_rl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapping the outer layout dismisses the popup the same way cancel does.
		case R.id.tv_cancel:
		case R.id.edit_content_rl:
			finish();
			break;
		case R.id.tv_send:
			if (!TextUtils.isEmpty(et_edit_comment.getText().toString())) {
				// length counts UTF-16 chars, so "ab" is rejected and "abc" passes.
				if (et_edit_comment.getText().toString().length() < 3) {
					ToastUtil.showCostumToast(this, "评论内容不能少于3个字哦~");
					return;
				}
				// Text identical to the last sent comment is ignored. edit_content is set before
				// the request and cleared again if the request fails.
				if (!edit_content.equals(et_edit_comment.getText().toString())) {
					edit_content = et_edit_comment.getText().toString();
					if (type == 0) {
						try {
							// tcode is Unix time in whole seconds: 1700000000123 ms gives
							// 1700000000. The signature of params is appended as k, and the
							// combined string is encrypted before posting; the comment text goes
							// in unencoded.
							String params = "uid=" + HygApplication.getInstance().getSpUtil().getUserId() + "&comments=" + edit_content
									+ "&pid=" + getIntent().getStringExtra("pid") + "&type="
									+ getIntent().getStringExtra("type") + "&tcode=" + System.currentTimeMillis() / 1000;
							String kcode = SecurityUtil.sign(this, params, "UTF-8");
							new AsyncPost().postRequest(this, URLConfig.getTransPath("SEND_COMMENT"),
									SecurityUtil.encrypt(this, (params + "&k=" + kcode), "UTF-8"), handler, 0, false, false);
						} catch (Exception e) {
							e.printStackTrace();
							// Clearing here lets the same text be retried after a local exception.
							edit_content = "";
						}
					} else {
						// Order comments use mod=to and orderid2 in place of pid and type, and
						// their reply arrives on code 1.
						String params = "mod=to&orderid2=" + orderid2 + "&uid=" + HygApplication.getInstance().getSpUtil().getUserId()
								+ "&comments=" + edit_content + "&tcode=" + System.currentTimeMillis() / 1000;
						String kcode = SecurityUtil.sign(this, params, "UTF-8");
						new AsyncPost().postRequest(this, URLConfig.getTransPath("PRODUCT_COMMENT"),
								SecurityUtil.encrypt(this, (params + "&k=" + kcode), "UTF-8"), handler, 1, false, false);
					}
				}
			} else {
				Toast.makeText(this, "亲，评论内容不能为空哦~", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.tv_clear_text:
			// setText fires the watcher with count 0, so no regex check runs, and afterTextChanged
			// greys the buttons.
			et_edit_comment.setText("");
			et_edit_comment.requestFocus();
			break;
		default:
			break;
		}
	}
}
