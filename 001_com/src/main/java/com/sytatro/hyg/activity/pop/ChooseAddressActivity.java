/*
 * Lists the user's saved addresses and lets the user add one, delete one or change which is
 * default, returning an address to the caller with result code 13. Server calls go through
 * AsyncGet and AsyncPost with mHandler and a what code: 0 fetches the list, 1 deletes, and 2 and 3
 * are address updates from the adapter callback. Every successful change leads back to getRequest,
 * and handleAddressList then rebuilds address_list and a new adapter. The change flag makes list
 * loads remember the default address so that the back button can return it. When the itemclick
 * extra is true, a successful code-3 update returns the first address in the reply and closes the
 * screen.
 */
package com.sytatro.hyg.activity.pop;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonFactory;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.AddressEditActivity;
import com.sytatro.hyg.activity.BaseActivity;
import com.sytatro.hyg.adapter.ChooseAddressAdapter;
import com.sytatro.hyg.async.AsyncGet;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.ContentConfig;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.AddressBean;
import com.sytatro.hyg.jbean.AddressListBean;
import com.sytatro.hyg.util.Logs;
import com.sytatro.hyg.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ChooseAddressActivity extends BaseActivity implements View.OnClickListener,ChooseAddressAdapter.AdapterCallBack {
    private ImageView topbar_left_iv;
    private TextView topbar_name_tv;
    private TextView topbar_right_tv;
    private ListView chooseaddress_lv;
    private RelativeLayout nodata_relative;
    private TextView textView1;
    private TextView textView2;
    /**
     * A new list is built on every list response. Adapter positions passed to adapterCallback and
     * the delete dialog index into it.
     */
    private List<AddressBean> address_list;
    private ChooseAddressAdapter addressAdapter;
    private String TAG = getClass().getSimpleName();
    /**
     * Set from the itemclick extra. Fields and methods have separate names in Java, so calls to
     * finish() still reach the Activity method.
     */
    private boolean finish;
    /**
     * Set once an edit screen returns or a code-2 update reply arrives; nothing here resets it.
     */
    private boolean change;
    private AddressBean default_bean;//修改了默认地址之后刷新选中地址

    @Override
    public int getLayout() {
        return R.layout.chooseaddress_layout;
    }

    @Override
    public void initUI() {
        topbar_left_iv =(ImageView) findViewById(R.id.topbar_left_iv);
        topbar_name_tv =(TextView) findViewById(R.id.topbar_name_tv);
        topbar_name_tv.setText("选择收货地址");
        topbar_right_tv =(TextView) findViewById(R.id.topbar_right_tv);
        topbar_right_tv.setVisibility(View.VISIBLE);
        topbar_right_tv.setText("添加");
        chooseaddress_lv =(ListView) findViewById(R.id.chooseaddress_lv);
        nodata_relative = (RelativeLayout) findViewById(R.id.nodata_relative);
        textView1= (TextView) findViewById(R.id.textView1);
        textView2= (TextView) findViewById(R.id.textView2);
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        topbar_right_tv.setOnClickListener(this);
    }

    @Override
    public void getRequest() {
        // The user id replaces the @uid placeholder in the path; the reply arrives as what 0.
        new AsyncGet().getRequest(this, mHandler, 0, URLConfig.getTransPath("UPADDRESS_LIST").replaceAll("@uid", spUtil.getUserId()));//地址管理列表
    }

    @Override
    public void initData() {
        if(getIntent().hasExtra("itemclick")){
            // Without the extra, finish stays false and code-3 replies only reload the list.
            finish = getIntent().getBooleanExtra("itemclick",false);
        }
        getRequest();
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.topbar_left_iv:
                // After a change, back returns the default address found by the last list load
                // with result code 13. Otherwise the screen closes without setting a result.
                if(change&&default_bean!=null){
                    try{
                        Intent data = new Intent();
                        data.putExtra("addressbean", default_bean);
                        setResult(13, data);
                        finish();
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                }else{
                    finish();
                }
                break;
            case R.id.topbar_right_tv:
                Intent intent = new Intent(ChooseAddressActivity.this,AddressEditActivity.class);
                // The edit screen's reply is matched in onActivityResult by resultCode, not by
                // this request code.
                startActivityForResult(intent,ContentConfig.ADDRESS_EDIT);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only ADDRESS_EDIT_RETURN reloads the list. Any other result, including a cancel, leaves
        // it as it is.
        switch(resultCode){
            case ContentConfig.ADDRESS_EDIT_RETURN:
                change = true;
                getRequest();
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void adapterCallback(int state, int position, boolean option) {
        if(state == 1){//删除一个地址
            showDeleteAddressAlart(position);
        }else if(state == 2){//修改默认地址状态
            // States 2 and 3 post the same full address record, with is_default taken from option.
            // They differ only in the handler code, which decides what their replies do. position
            // must be a valid index into address_list.
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", spUtil.getUserId());
                jsonObject.put("name", address_list.get(position).getName());
                jsonObject.put("mobile", address_list.get(position).getMobile());
                jsonObject.put("province", address_list.get(position).getProvince());
                jsonObject.put("city", address_list.get(position).getCity());
                jsonObject.put("district", address_list.get(position).getDistrict());
                jsonObject.put("address", address_list.get(position).getAddress());
                jsonObject.put("is_default", option);
                jsonObject.put("address_id", address_list.get(position).getAddress_id());
                new AsyncPost().postRequest(this, URLConfig.getTransPath("UPADDRESS"), jsonObject.toString(), mHandler, 2, false, false);//修改地址信息
            }catch(Exception e){
                e.printStackTrace();
            }
        }else if(state == 3){
            try{
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("uid", spUtil.getUserId());
                jsonObject.put("name", address_list.get(position).getName());
                jsonObject.put("mobile", address_list.get(position).getMobile());
                jsonObject.put("province", address_list.get(position).getProvince());
                jsonObject.put("city", address_list.get(position).getCity());
                jsonObject.put("district", address_list.get(position).getDistrict());
                jsonObject.put("address", address_list.get(position).getAddress());
                jsonObject.put("is_default", option);
                jsonObject.put("address_id", address_list.get(position).getAddress_id());
                new AsyncPost().postRequest(this, URLConfig.getTransPath("UPADDRESS"), jsonObject.toString(), mHandler, 3, false, false);//修改地址信息
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the activity. msg.obj is read as the response body text.
     */
    Handler mHandler =new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    handleAddressList(msg.obj.toString());
                    break;
                case 1:
                    try{
                        JSONObject delJson = new JSONObject(msg.obj.toString());
                        // Only state "ok" reloads the list. The server's msg is shown either way,
                        // as an empty toast when it is missing.
                        if(delJson.optString("state", "").equals("ok")){
                            getRequest();
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this, delJson.optString("msg",""));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 2://返回对象 刷新地址列表数据
                    try{
                        // Set before parsing, so even a failed or unparsable reply makes later
                        // list loads record the default address.
                        change = true;
                        JSONObject upaJson = new JSONObject(msg.obj.toString());
                        if(upaJson.optString("state", "").equals("ok")){
                            getRequest();
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this, upaJson.optString("msg",""));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
                case 3://返回对象 刷新地址列表数据
                    try{
                        JSONObject upaJson = new JSONObject(msg.obj.toString());
                        // The same body is parsed twice: the JSONObject supplies the msg text, and
                        // the inherited Jackson mapper supplies the state and address array
                        // through the first AddressListBean value.
                        AddressListBean addressListBean = mapper.readValues(new JsonFactory()
                        .createParser(msg.obj.toString()),AddressListBean.class).next();
                        if(addressListBean.getState().equals("ok")){
                            // For example, with finish true and a reply holding two addresses, the
                            // first one is returned and the screen closes. With finish false or an
                            // empty array, the list reloads instead.
                            if(addressListBean.getAddress_list().length > 0&&finish){
                                AddressBean bean = addressListBean.getAddress_list()[0];
                                Intent data = new Intent();
                                data.putExtra("addressbean", bean);
                                setResult(13, data);
                                ChooseAddressActivity.this.finish();
                            }else{
                                getRequest();
                            }
                        }
                        ToastUtil.showCostumToast(ChooseAddressActivity.this, upaJson.optString("msg",""));
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    /**
     * 处理地址列表数据
     */
    private void handleAddressList(String result){
        try{
            Logs.e(TAG, result);
            JSONObject jsonObject = new JSONObject(result);
            // An error state is shown for 5000 ms, but parsing goes on. If the bean then has no
            // address array, the length check throws, the exception is printed, and the old list
            // stays on screen.
            if(jsonObject.optString("state", "").equals("error")){
                ToastUtil.showCostumToast(ChooseAddressActivity.this,jsonObject.optString("msg",""),5000L);
            }
            AddressListBean addressListBean = mapper.readValues(new JsonFactory()
            .createParser(result),AddressListBean.class).next();
            if(addressListBean.getAddress_list().length>0){
                nodata_relative.setVisibility(View.GONE);
                address_list = new ArrayList<AddressBean>();
                for(int i=0;i<addressListBean.getAddress_list().length;i++){
                    address_list.add(addressListBean.getAddress_list()[i]);
                    // If several entries are flagged default, the last one wins. If none is,
                    // default_bean keeps its earlier value.
                    if(change&&addressListBean.getAddress_list()[i].isIs_default()){
                        default_bean = addressListBean.getAddress_list()[i];
                    }
                }
                addressAdapter = new ChooseAddressAdapter(ChooseAddressActivity.this, address_list,this);
                chooseaddress_lv.setAdapter(addressAdapter);
            }else{
                // The list becomes empty rather than null, so later callbacks see no entries.
                address_list = new ArrayList<AddressBean>();
                addressAdapter = null;
                chooseaddress_lv.setAdapter(null);
                nodata_relative.setVisibility(View.VISIBLE);
                textView1.setText("您还没有收货地址哦~~~");
                textView2.setText("去添加一个吧！");
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 显示删除地址alart
     * @param position
     */
    private void showDeleteAddressAlart(final int position) {
        WindowManager manager =  getWindowManager();
        Display display = manager.getDefaultDisplay();
        int width = display.getWidth();
        display.getHeight(); 
        // show() comes before the custom content is set. Showing the dialog lets AlertDialog
        // install its own layout first, and setContentView on the window then replaces it.
        final AlertDialog alert = new AlertDialog.Builder(ChooseAddressActivity.this).create();
        alert.show();
        View delete_address_alart = getLayoutInflater().inflate(R.layout.delete_address_alart, null);
        RelativeLayout delete_address_cancle_rl = (RelativeLayout) delete_address_alart.findViewById(R.id.delete_address_cancle_rl);
        delete_address_cancle_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.cancel();
            }
        });

        RelativeLayout delete_address_comfirm_rl = (RelativeLayout) delete_address_alart.findViewById(R.id.delete_address_comfirm_rl);
        delete_address_comfirm_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // {"uid":"uid","address_id":"11"}
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("uid", spUtil.getUserId());
                    // position was captured when the dialog opened, and address_list is read when
                    // the user confirms. The reply arrives as what 1.
                    jsonObject.put("address_id", address_list.get(position).getAddress_id());
                    new AsyncPost().postRequest(ChooseAddressActivity.this, URLConfig.getTransPath("DELADDRESS"),jsonObject.toString(),mHandler,1,false, false);//删除一个地址
                }catch(Exception e){
                    e.printStackTrace();
                }
                alert.cancel();
            }
        });
        // Dialog width is the display width minus the exist_margin_warp integer resource, both
        // used as raw pixels.
        alert.getWindow().setLayout(width-getResources().getInteger(R.integer.exist_margin_warp), ViewGroup.LayoutParams.WRAP_CONTENT);
        alert.getWindow().setContentView(delete_address_alart);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with onPageEnd and onPause below under the same
        // class-name key.
        MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
        MobclickAgent.onResume(this);
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

}
