/*
 * Shows the delivery tracking for one order. initData takes the order id from the launching
 * intent, or closes the screen if there is none. getRequest then posts it and fills the screen
 * from the parsed ExpressBean in a fixed order: the header with status, carrier, tracking number,
 * item count and picture; the courier row; the supplier notice; and the tracking list. The courier
 * phone number saved from the response is what onClick dials when the courier row is tapped. An
 * empty list or a failed parse shows the no-data panel instead.
 */
package com.sytatro.hyg.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.adapter.ExpressAdapter;
import com.sytatro.hyg.async.OKHttpUtil;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.ExpressBean;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.view.ListViewInScrollView;
import com.sytatro.hyg.view.ShapeDrawable;
import com.squareup.okhttp.Request;

import hpz.okhttp_utils.callback.StringCallback;

/**
 * 物流列表
 *
 */
public class ExpressListActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView topbar_left_iv;
    private ListViewInScrollView express_list;
    private TextView tv_express_state;//配送状态
    private TextView tv_express_company;//投递公司
    private TextView tv_express_num;//投递单号
    private TextView tv_company_phone;//投递公司电话
    private TextView tv_product_num;//本次购买商品数量
    private LinearLayout ll_postman_info;
    private RelativeLayout rl_postman_info;
    private SimpleDraweeView iv_post_header;//派送员头像
    private TextView tv_postman_name;//派送员姓名
    private TextView tv_express_title;//供应商公告
    private SimpleDraweeView iv_express_icon;//图标
    private LinearLayout ll_express_top;
    private LinearLayout ll_express_provider_info;
    /**
     * Filled only from the intent's "orderid" extra in initData, which is also the only place that
     * calls getRequest.
     */
    private String orderid;//订单id
    /**
     * Set only when the response has an enabled courier block. While it is null or empty, tapping
     * the courier row does nothing.
     */
    private String postman_phone;//派送员手机
    private SimpleDraweeView iv_product_pic;
    private RelativeLayout nodata_relative;
    private TextView textView1,textView2;

    @Override
    public int getLayout() {
        return R.layout.activity_express_list;
    }

    @Override
    public void initUI() {
        topbar_left_iv = (ImageView) findViewById(R.id.topbar_left_iv);
        TextView title = (TextView) findViewById(R.id.topbar_name_tv);
        title.setText("查看物流");
        iv_product_pic = (SimpleDraweeView) findViewById(R.id.iv_product_pic);
        tv_express_state = (TextView) findViewById(R.id.tv_express_state);
        tv_express_company=(TextView)findViewById(R.id.tv_express_company);
        tv_express_num = (TextView) findViewById(R.id.tv_express_num);
        tv_company_phone=(TextView) findViewById(R.id.tv_company_phone);
        tv_product_num = (TextView) findViewById(R.id.tv_product_num);
        ll_postman_info=(LinearLayout)findViewById(R.id.ll_postman_info);
        rl_postman_info=(RelativeLayout) findViewById(R.id.rl_postman_info);
        iv_post_header = (SimpleDraweeView) findViewById(R.id.iv_post_header);
        tv_postman_name = (TextView) findViewById(R.id.tv_postman_name);
        tv_express_title = (TextView) findViewById(R.id.tv_express_title);
        iv_express_icon = (SimpleDraweeView) findViewById(R.id.iv_express_icon);
        express_list = (ListViewInScrollView) findViewById(R.id.express_list);
        ll_express_top=(LinearLayout) findViewById(R.id.ll_express_top);
        ll_express_provider_info=(LinearLayout) findViewById(R.id.ll_express_provider_info);
        View view_divider1=findViewById(R.id.view_divider1);
        View view_divider2=findViewById(R.id.view_divider2);
        ShapeDrawable normalDrawable = new ShapeDrawable(getResources()
                .getColor(R.color.f5), 0, 1);
        // View.setBackground exists only from API 16, so on older devices both dividers keep
        // whatever background the layout gives them.
        if(Build.VERSION.SDK_INT>=16){
        	view_divider1.setBackground(normalDrawable);
        	view_divider2.setBackground(normalDrawable);
        }
        nodata_relative=(RelativeLayout) findViewById(R.id.nodata_relative);
        textView1=(TextView) findViewById(R.id.textView1);
        textView2=(TextView) findViewById(R.id.textView2);
        // The no-data panel's texts are set once here. getRequest makes the panel visible when
        // there are no tracking items or when handling the response throws.
        textView1.setText("暂时没有物流信息");
        textView2.setText("");
        // Making the top block focusable and asking it for focus gives the opening focus to the
        // top of the page rather than to the list inside it.
        ll_express_top.setFocusable(true);
        ll_express_top.setFocusableInTouchMode(true);
        ll_express_top.requestFocus();
    }

    @Override
    public void initAction() {
        topbar_left_iv.setOnClickListener(this);
        rl_postman_info.setOnClickListener(this);
    }

    @Override
    public void getRequest() {
        // The order id comes before the shared suffix from StringUtil. The whole query string goes
        // through SecurityUtil.getEncryptData and is sent as the single "data" form field.
        String params = "orderid=" + orderid + "&" + StringUtil.getParamsSuffix();
        OKHttpUtil.post().url(URLConfig.GET_EXPRESS_LIST)
                .addParams("data", SecurityUtil.getEncryptData(params)).build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Request request, Exception e) {
                        loadFail();
                    }

                    @Override
                    public void onResponse(String response) {
                        // loadComple runs before any parsing, so it is called for every delivered
                        // response, even one that later fails to parse.
                        loadComple();
                        System.out.println(response);
                        try {
                            final ExpressBean bean = JSON.parseObject(response,
                                    ExpressBean.class);
                            // Nothing is bound unless errno is 1 and data is present. Any other
                            // response leaves the views as they are and does not show the no-data
                            // panel.
                            if (bean.getErrno() == 1 && bean.getData()!=null) {
                                if (bean.getData().getBase_info() != null) {
                                    tv_express_state.setText(bean.getData().getBase_info().getExpress_status());
                                    tv_express_company.setText(bean.getData().getBase_info().getCompany());
                                    tv_express_num.setText(bean.getData().getBase_info().getExpress_num());
                                    tv_company_phone.setText(bean.getData().getBase_info().getCompany_phone());
                                    // The count is followed by the suffix "件商品", so a count of 3
                                    // shows as "3件商品".
                                    tv_product_num.setText(bean.getData().getBase_info().getCount()+"件商品");
                                    iv_product_pic.setImageURI(Uri.parse(bean.getData().getBase_info().getPic_url()));
                                }
                                //派送员信息
                                if (bean.getData().getPostman_info() != null
                                        && bean.getData().getPostman_info().getIs_enable()==1) {
                                    //显示派送员信息
                                    tv_postman_name.setText(bean.getData().getPostman_info().getName());
                                    // Kept so that onClick can dial the courier later. When the
                                    // courier block is missing or disabled, the whole courier
                                    // section is hidden instead.
                                    postman_phone=bean.getData().getPostman_info().getPhone();
                                }else{
                                    //隐藏派送员信息
                                    ll_postman_info.setVisibility(View.GONE);
                                }
                                //供应商信息
                                if (bean.getData().getProvider_info() != null
                                        && bean.getData().getProvider_info().getIs_enable()==1) {
                                    iv_express_icon.setImageURI(Uri.parse(bean.getData().getProvider_info().getItem().getPic_url()));
                                    final String match=bean.getData().getProvider_info().getItem().getSubtitle();
                                    String text = bean.getData().getProvider_info().getItem().getTitle();
                                    // Only the part of the title equal to the subtitle becomes a
                                    // link. With the title "Notice: view details" and the subtitle
                                    // "view details", indexOf gives 8 and both spans cover 8 to
                                    // 20. If the title lacks the subtitle, the notice text view is
                                    // not set here.
                                    if(text.contains(match)){
                                        int start=text.indexOf(match);
                                        SpannableString spannableString = new SpannableString(text);
                                        // The colour span and the clickable span share the same
                                        // range, so the linked words get the order_wait colour
                                        // with no underline.
                                        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.order_wait));
                                        spannableString.setSpan(
                                                new ClickableSpan(){
                                                    @Override
                                                    public void updateDrawState(TextPaint ds) {
                                                        super.updateDrawState(ds);
                                                        ds.setUnderlineText(false);    //去掉下划线
                                                    }
                                                    @Override
                                                    public void onClick(View widget) {
                                                        Intent intent =new Intent(ExpressListActivity.this,OtherWebActivity.class);
                                                        // Reads the detail URL from the captured response
                                                        // bean when tapped. The subtitle doubles as the web
                                                        // page title.
                                                        intent.putExtra("url", bean.getData().getProvider_info().getItem().getDetail_url());
                                                        intent.putExtra("title", match);
                                                        startParallaxSwipeBackActivty(ExpressListActivity.this,intent);
                                                    }
                                                },start,(start+match.length()),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        spannableString.setSpan(span, start,(start+match.length()),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                        tv_express_title.setText(spannableString);
                                        // A ClickableSpan gets no taps unless the TextView has
                                        // LinkMovementMethod as its movement method.
                                        tv_express_title.setMovementMethod(LinkMovementMethod.getInstance());//必须加上这个才有效。
                                    }
                                }else{
                                    ll_express_provider_info.setVisibility(View.GONE);
                                }
                                //物流信息列表
                                if (bean.getData().getList_info() != null && bean.getData().getList_info().getItems()!=null && bean.getData().getList_info().getItems().size()>0) {
                                    ExpressAdapter adapter = new ExpressAdapter(ExpressListActivity.this, bean.getData().getList_info().getItems());
                                    express_list.setAdapter(adapter);
                                }else{
                                    nodata_relative.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (Exception e) {
                        	// Any exception while parsing or binding lands here. That includes
                        	// absent nested objects such as a null subtitle reaching contains. The
                        	// no-data panel then shows, while views bound earlier keep their new
                        	// values.
                        	nodata_relative.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    @Override
    public void initData() {
        if (getIntent().hasExtra("orderid")) {
            orderid = getIntent().getStringExtra("orderid");
            getRequest();
        } else {
            // Without an order id there is nothing to request, so the screen closes before any
            // network call.
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topbar_left_iv:
                finish();
                break;
            case R.id.rl_postman_info:
                if(!StringUtil.isEmpty(postman_phone)){
                    // ACTION_DIAL only opens the dialer with the number filled in; the user must
                    // still place the call.
                    Intent intent =new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+postman_phone));
                    startActivity(intent);
                }
                break;
        }
    }

}
