/*
 * Shows the user's red-packet account and lets them send packets, open unopened packets or
 * exchange coins. initData calls getRequest, which fetches the account with message code 0.
 * handleAccountMsg then fills the views, rebuilds the rule rows and caches chance, unopened and
 * max, which onClick checks before acting. Sending posts a request with code 1, and a success
 * reply opens RedPackedSendActivity. Whenever a child activity returns result code 400, the
 * account is loaded again.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.pop.ExchangeHuibiActivity;
import com.sytatro.hyg.activity.pop.ReceivePerRedPacketActivity;
import com.sytatro.hyg.activity.pop.RedPackedSendActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.util.DeviceUtil;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.MarqueeTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包界面
 *
 */
public class RedPacketActivity extends BaseActivity implements View.OnClickListener {

    private String TAG = getClass().getSimpleName();
    /**
     * onActivityResult switches only on the result code, so these request codes do not decide what
     * happens when a child returns.
     */
    private int SEND_REQUEST = 100;
    private int RECEIVE_REQUEST = 200;
    private int EXCHANGE_REQUEST = 300;
    /**
     * This field hides Activity.RESULT_OK, which is -1. Its value 400 is the same literal that
     * onActivityResult compares against.
     */
    private int RESULT_OK = 400;

    private ImageView redpacket_topbar_iv;
    private ProgressBar redpacket_pgb;
    private Button redpacket_send_btn,redpacket_receive_btn,redpacket_exchange_btn;
    private ImageView redpacket_01_iv,redpacket_02_iv,redpacket_03_iv;
    private EditText redpacket_count_edt;
    private TextView redpacket_huibinum_tv,redpacket_unopenednum_tv,redpacket_chance_tv,redpacket_max_tv;
    private MarqueeTextView redpacket_bom_tv;
    private ImageView redpacket_refresh_iv;
    private LinearLayout redpacket_rule_ll;

    /**
     * These are cached from the latest account reply and read by onClick. They start at 0, so
     * before the first reply arrives, sending and opening are both refused.
     */
    private int chance = 0;
    private int unopened = 0;
    private int max = 0;

    @Override
    public int getLayout() {
        return R.layout.redpacket_layout;
    }

    @Override
    public void initUI() {
        redpacket_topbar_iv = (ImageView) findViewById(R.id.redpacket_topbar_iv);
        redpacket_pgb = (ProgressBar) findViewById(R.id.redpacket_pgb);
        redpacket_send_btn = (Button) findViewById(R.id.redpacket_send_btn);
        redpacket_receive_btn = (Button) findViewById(R.id.redpacket_receive_btn);
        redpacket_exchange_btn = (Button) findViewById(R.id.redpacket_exchange_btn);
        redpacket_01_iv = (ImageView) findViewById(R.id.redpacket_01_iv);
        redpacket_02_iv = (ImageView) findViewById(R.id.redpacket_02_iv);
        redpacket_03_iv = (ImageView) findViewById(R.id.redpacket_03_iv);
        redpacket_count_edt = (EditText) findViewById(R.id.redpacket_count_edt);
        redpacket_huibinum_tv = (TextView) findViewById(R.id.redpacket_huibinum_tv);
        redpacket_unopenednum_tv = (TextView) findViewById(R.id.redpacket_unopenednum_tv);
        redpacket_chance_tv = (TextView) findViewById(R.id.redpacket_chance_tv);
        redpacket_max_tv = (TextView) findViewById(R.id.redpacket_max_tv);
        redpacket_bom_tv = (MarqueeTextView) findViewById(R.id.redpacket_bom_tv);
        redpacket_refresh_iv = (ImageView) findViewById(R.id.redpacket_refresh_iv);
        redpacket_rule_ll = (LinearLayout) findViewById(R.id.redpacket_rule_ll);
    }

    @Override
    public void initAction() {
        redpacket_topbar_iv.setOnClickListener(this);
        redpacket_send_btn.setOnClickListener(this);
        redpacket_receive_btn.setOnClickListener(this);
        redpacket_exchange_btn.setOnClickListener(this);
        redpacket_refresh_iv.setOnClickListener(this);
    }

    /**
     * Dispatches network replies by what. 0 matches the code getRequest passes, and 1 matches the
     * one the send post passes. The Handler is created during construction, so it is bound to the
     * thread that builds the activity.
     */
    Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleAccountMsg(msg.obj.toString());
                    break;
                case 1:

                    handleSendRedPacket(msg.obj.toString());
                    break;
            }
        }
    };

    public void getRequest(){
		// Builds the account URL by putting the stored user id in place of "@uid". The reply comes
		// back through handler with what = 0.
		new AsyncGet().getRequest(
				this,
				handler,
				0,
				URLConfig
						.getTransPath(
								"REDPACKET_ACCOUNT")
								.replaceAll(
										"@uid",
										HygApplication
												.getInstance()
												.getSpUtil()
												.getUserId()));
	}

    /**
     * Runs on a send reply. It passes the returned coins and redbag_code to RedPackedSendActivity;
     * if state is not "ok", it only shows the server's msg.
     */
    private void handleSendRedPacket(String sendMsg){
        try{
            JSONObject jsonObject = new JSONObject(sendMsg);
            if(jsonObject.optString("state","").equals("ok")){
                Intent intent = new Intent(this,RedPackedSendActivity.class);
                intent.putExtra("coins",jsonObject.optString("coins",""));
                intent.putExtra("redbag_code",jsonObject.optString("redbag_code",""));
                startActivityForResult(intent,SEND_REQUEST);
            }else{
                ToastUtil.showCostumToast(this,jsonObject.optString("msg",""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The whole parse sits in one try block. If a field is missing or not numeric, the exception
     * stops the update at that point and leaves the later views with their old values.
     */
    private void handleAccountMsg(String accountMsg){
        try{
            JSONObject jsonObject = new JSONObject(accountMsg);
            if(jsonObject.optString("state","").equals("ok")){
                redpacket_huibinum_tv.setText(jsonObject.optString("coins","0"));
                // count defaults to "", so a missing count makes parseInt throw, and that skips
                // everything after this line.
                chance = Integer.parseInt(jsonObject.getJSONObject("chance").optString("count",""));
                // max falls back to 30 when absent, and the send button compares the typed count
                // against it.
                max = Integer.parseInt(jsonObject.getJSONObject("package").optString("max","30"));
                redpacket_max_tv.setText("红包发给不同好友，每次最多可同时发放@max红包".replaceAll("@max",max + ""));
                initRules(handleRule(jsonObject.getJSONObject("rule").optString("content","")));
                // Up to three chances fill the bar in steps of 33. For example, chance 2 gives 66
                // and two lit packets. From 3 on, the bar stays at 99 and the label shows the
                // surplus, so chance 5 shows "+2".
                if(chance < 3) {
                    setPGBProgress(chance * 33);
                    redpacket_chance_tv.setText("+0");
                }else {
                    setPGBProgress(99);
                    redpacket_chance_tv.setText("+" + (chance - 3));
                }
                unopened = Integer.parseInt(jsonObject.optString("unopened","0"));
                redpacket_unopenednum_tv.setText(unopened + "");
                // Victor names are joined with two spaces into a single scrolling marquee line.
                JSONArray victors = jsonObject.getJSONArray("victors");
                StringBuilder stringBuilder = new StringBuilder();
                for(int i = 0; i < victors.length(); i++){
                    if(i > 0){
                        stringBuilder.append("  ");
                    }
                    stringBuilder.append(victors.getString(i));
                }
                redpacket_bom_tv.setText(stringBuilder.toString());
                stringBuilder.setLength(0);
            }else{
                ToastUtil.showCostumToast(this,jsonObject.optString("msg",""));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initRules(List<String> rules){
        // Old rows are removed first so that each refresh does not stack a second copy of the
        // rules.
        redpacket_rule_ll.removeAllViews();
        for(int i = 0; i < rules.size();i++){
            LinearLayout ll = generateLL();
            TextView tv01 = genarateTV();
            // The int addition runs before the string concatenation, so i = 0 gives "1.".
            tv01.setText(i + 1 + ".");
            TextView tv02 = genarateTV();
            tv02.setText(rules.get(i));
            ll.addView(tv01);
            ll.addView(tv02);
            redpacket_rule_ll.addView(ll);
        }
    }

    private LinearLayout generateLL(){
        LinearLayout ll = new LinearLayout(this);
        ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        ll.setOrientation(LinearLayout.HORIZONTAL);
        return ll;
    }

    private TextView genarateTV(){
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        tv.setTextColor(getResources().getColor(R.color.redpacket_yellow));
        // The sp value from the resource is converted by DisplayUtil.sp2px and applied as raw
        // pixels, so it is not scaled a second time.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,DisplayUtil.sp2px(this,getResources().getInteger(R.integer.redpacket_rule_ts)));
        return tv;
    }
    /**
     * 处理规则，如果规则中出现系列"\n"则根据这个"\n"进行分割，注意，这里是两个"\\n"
     *
     * @param ruleContent 规则
     */
    private List<String> handleRule(String ruleContent){
        List<String> rules = new ArrayList<String>();
        int i = 0;
        // Each pass cuts the text before the next two-character marker. The first piece starts at
        // its third character, and the remainder then resumes four characters after the marker's
        // start.
        while(ruleContent.contains("\\n")){
            int index = ruleContent.indexOf("\\n");
            if(i == 0){
                rules.add(ruleContent.substring(2,index));
            }else {
                rules.add(ruleContent.substring(0, index));
            }
            ruleContent = ruleContent.substring(index + 4,ruleContent.length());
            i++;
        }
        // The text after the last marker, or the whole string when no marker is present, becomes
        // the final rule.
        rules.add(ruleContent);
        return rules;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.redpacket_topbar_iv:
                this.finish();
                break;
            case R.id.redpacket_refresh_iv:
                initData();
                break;
            case R.id.redpacket_send_btn:
                try{
                    // This break leaves the whole switch, so the count field is not read at all.
                    if(chance <= 0){
                        ToastUtil.showCostumToast(this,"您已经没有红包机会");
                        break;
                    }
                    String count = redpacket_count_edt.getText().toString().trim();
                    // The text is trimmed before the emptiness check and parseInt, so " 3" is
                    // read as 3.
                    if(StringUtil.isEmpty(count.trim())){
                        ToastUtil.showCostumToast(this,"请填写红包个数！");
                    }else if(Integer.parseInt(count) > max){
                        ToastUtil.showCostumToast(this,"红包数不能大于" + max + "！");
                    }else{
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("uid", HygApplication.getInstance().getSpUtil().getUserId());
                        jsonObject.put("device_no", DeviceUtil.getDeviceInfo(this));
                        jsonObject.put("count",Integer.parseInt(count));
                        jsonObject.put("type","2");

                        // The reply arrives at handler with what = 1 and is handled by
                        // handleSendRedPacket.
                        new AsyncPost().postRequest(
                                this,
                                URLConfig
                                        .getTransPath("REDPACKET_PACKAGE"),
                                jsonObject.toString(), handler,1, false,
                                false);
                    }
                }catch (NumberFormatException e){
                    ToastUtil.showCostumToast(this,"请填写红包个数！");
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            case R.id.redpacket_receive_btn:
                // unopened comes from the last account reply, so the button stays refused until a
                // reply reports at least one.
                if(unopened <= 0){
                    ToastUtil.showCostumToast(this,"您没有红包可拆！");
                }else{
                    Intent intent = new Intent(this,ReceivePerRedPacketActivity.class);
                    startActivityForResult(intent,RECEIVE_REQUEST);
                }
                break;
            case R.id.redpacket_exchange_btn:
                // Exchange is offered without checking any cached count.
                Intent intent = new Intent(this,ExchangeHuibiActivity.class);
                startActivityForResult(intent,EXCHANGE_REQUEST);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Any child returning 400 triggers a reload, whichever button opened it.
        switch (resultCode) {
            case 400:
                initData();
                break;
        }
    }

    /**
     * 根据当前进度设置每个红包图片显示的图片
     *
     * @param progress 当前进度
     */
    private void setPGBProgress(int progress){
        redpacket_pgb.setProgress(progress);
        // Thresholds are 33, 66 and 99. Lower values, including negatives, light no packet, and 99
        // or more lights all three.
        if(progress < 33){
            redpacket_01_iv.setImageResource(R.mipmap.redpacket_disable);
            redpacket_02_iv.setImageResource(R.mipmap.redpacket_disable);
            redpacket_03_iv.setImageResource(R.mipmap.redpacket_disable);
        }else if(progress >= 33 && progress < 66){
            redpacket_01_iv.setImageResource(R.mipmap.redpacket_normal);
            redpacket_02_iv.setImageResource(R.mipmap.redpacket_disable);
            redpacket_03_iv.setImageResource(R.mipmap.redpacket_disable);
        }else if(progress >= 66 && progress < 99){
            redpacket_01_iv.setImageResource(R.mipmap.redpacket_normal);
            redpacket_02_iv.setImageResource(R.mipmap.redpacket_normal);
            redpacket_03_iv.setImageResource(R.mipmap.redpacket_disable);
        }else if(progress >= 99){
            redpacket_01_iv.setImageResource(R.mipmap.redpacket_normal);
            redpacket_02_iv.setImageResource(R.mipmap.redpacket_normal);
            redpacket_03_iv.setImageResource(R.mipmap.redpacket_normal);
        }
    }
    
    @Override
	public void initData() {
		// Refreshing means refetching the account. The views change only when the reply is
		// handled.
		getRequest();
	}
    @Override
    public void onResume() {
        super.onResume();
        // The page start/end and resume/pause calls are paired across onResume and onPause, using
        // the class's simple name as the page name.
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }
}
