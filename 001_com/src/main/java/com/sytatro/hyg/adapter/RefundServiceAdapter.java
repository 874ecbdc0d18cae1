/*
 * Lists the steps of one refund case for RefundServiceActivity, each with time, title, reason text
 * and any evidence thumbnails. Only the first row is styled by its state, and only there do states
 * 2, 6, 7 and 9 show an action button. Three of those buttons open another screen with request
 * code 19. The state 9 button signs, encrypts and posts an "involved" request, and its reply
 * reaches the handler, which shows the server message, reloads the activity and broadcasts an
 * order update. Config info reaches the launched screens only after setConfigInfo has been called.
 */
package com.sytatro.hyg.adapter;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.sytatro.hyg.R;
import com.sytatro.hyg.activity.ApplyRefundActivity;
import com.sytatro.hyg.activity.ApplyRefundAgainActivity;
import com.sytatro.hyg.activity.EditRefundInfoActivity;
import com.sytatro.hyg.activity.ImagePreviewViewActivity;
import com.sytatro.hyg.activity.RefundServiceActivity;
import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.async.AsyncPost;
import com.sytatro.hyg.config.URLConfig;
import com.sytatro.hyg.jbean.RefundServiceData;
import com.sytatro.hyg.jbean.ReturnConfigInfo;
import com.sytatro.hyg.util.DisplayUtil;
import com.sytatro.hyg.util.SecurityUtil;
import com.sytatro.hyg.util.StringUtil;
import com.sytatro.hyg.util.TimeUtil;
import com.sytatro.hyg.util.ToastUtil;
import com.sytatro.hyg.view.ShapeDrawable;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RefundServiceAdapter extends BaseAdapter {

    /**
     * Typed as RefundServiceActivity because rows call its startForResultParallaxSwipeBackActivty,
     * startParallaxSwipeBackActivty and onRefresh.
     */
    private RefundServiceActivity context;
    private List<RefundServiceData> refundList;
    /**
     * Null until setConfigInfo is called; the state 2, 6 and 7 buttons forward it unchanged as the
     * "configinfo" extra.
     */
    private ReturnConfigInfo configInfo;
    /**
     * price, send_state and max_refund_num are never shown in rows. They are only forwarded as
     * extras by the state 6 and 7 buttons, and max_refund_num goes as the string "refundnum" only
     * for state 6.
     */
    private String price;
    private int max_refund_num;
    private int send_state;

    public RefundServiceAdapter(RefundServiceActivity context,
                                List<RefundServiceData> refundList, String price, int send_state,
                                int max_refund_num) {
        this.context = context;
        this.refundList = refundList;
        this.price = price;
        this.send_state = send_state;
        this.max_refund_num = max_refund_num;
    }

    @Override
    public int getCount() {
        return refundList.size();
    }

    @Override
    public Object getItem(int position) {
        return refundList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Views are looked up only on inflation. The time label's ShapeDrawable background is
        // built once here and kept through recycling.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.adapter_refund_receive, null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_time.setBackgroundDrawable(new ShapeDrawable(context
                    .getResources().getColor(R.color.f5), Color.WHITE, 1));
            holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.tv_content = (TextView) convertView
                    .findViewById(R.id.tv_content);
            holder.tv_num = (TextView) convertView.findViewById(R.id.tv_num);
            holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
            holder.ll_refund_content = (LinearLayout) convertView
                    .findViewById(R.id.ll_refund_content);
            holder.ll_pics_layout = (LinearLayout) convertView
                    .findViewById(R.id.ll_pics_layout);
            holder.ll_pic_container = (LinearLayout) convertView
                    .findViewById(R.id.ll_pic_container);
            holder.tv_evidence = (TextView) convertView
                    .findViewById(R.id.tv_evidence);
            holder.tv_preview = (TextView) convertView
                    .findViewById(R.id.tv_preview);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Cleared on every bind because a recycled row could still show an earlier first row's
        // order number; only position 0 sets it again.
        holder.tv_num.setText("");

        //第一个条目是最近的状态，字体为白色
        if (position == 0) {
            // Shown as "NO." plus the order number only when that value is non-empty.
            if (!StringUtil.isEmpty(refundList.get(position).getOrdernum())) {
                holder.tv_num.setText("NO." + refundList.get(position).getOrdernum());
            } else {
                holder.tv_num.setText("");
            }
            holder.tv_evidence.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.tv_preview.setTextColor(Color.parseColor("#ccffffff"));
            holder.tv_title.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.tv_content.setTextColor(context.getResources().getColor(
                    R.color.white));
            holder.tv_edit.setTextColor(context.getResources().getColor(
                    R.color.white));
            // The first row's background and button share one drawable chosen by state. States 1
            // and 8 are red; 2, 4, 6, 7, 9, 12, 13 and -1 are blue; 3, 5 and 11 are green; 10 is
            // the gray rounded shape used by other rows; any other value is red.
            if (refundList.get(position).getState() == 1
                    || refundList.get(position).getState() == 8
                    ) {
                holder.ll_refund_content
                        .setBackgroundResource(R.drawable.shape_dialog_red_bg);
                holder.tv_edit.setBackgroundResource(R.drawable.shape_dialog_red_bg);

            } else if (refundList.get(position).getState() == 2
                    || refundList.get(position).getState() == 4
                    || refundList.get(position).getState() == 6
                    || refundList.get(position).getState() == 7
                    || refundList.get(position).getState() == 9
                    || refundList.get(position).getState() == 13
                    || refundList.get(position).getState() == -1
                    || refundList.get(position).getState() == 12
                    ) {
                holder.ll_refund_content
                        .setBackgroundResource(R.drawable.shape_dialog_blue_bg);
                holder.tv_edit.setBackgroundResource(R.drawable.shape_dialog_blue_bg);

            } else if (refundList.get(position).getState() == 3
                    || refundList.get(position).getState() == 5
                    || refundList.get(position).getState() == 11
                    ) {
                holder.ll_refund_content
                        .setBackgroundResource(R.drawable.shape_dialog_green_bg);
                holder.tv_edit.setBackgroundResource(R.drawable.shape_dialog_green_bg);

            } else if (refundList.get(position).getState() == 10) {
                holder.ll_refund_content
                        .setBackgroundResource(R.drawable.shape_roundrect_f5);
                holder.tv_edit.setBackgroundResource(R.drawable.shape_roundrect_f5);

            } else {
                holder.ll_refund_content
                        .setBackgroundResource(R.drawable.shape_dialog_red_bg);
                holder.tv_edit.setBackgroundResource(R.drawable.shape_dialog_red_bg);

            }
        } else {
            // 第一个条目之外，其他全是是这个状态
            holder.tv_evidence.setTextColor(context.getResources().getColor(
                    R.color.textcolor_desc));
            holder.tv_preview.setTextColor(Color.parseColor("#cc555555"));
            holder.tv_title.setTextColor(context.getResources().getColor(
                    R.color.accountTxtcolor));
            holder.tv_content.setTextColor(context.getResources().getColor(
                    R.color.textcolor_desc));
            holder.tv_edit.setTextColor(context.getResources().getColor(
                    R.color.accountTxtcolor));
            // Every later row gets this plain shape whatever its state, so state changes the look
            // only at position 0.
            holder.ll_refund_content
                    .setBackgroundResource(R.drawable.shape_roundrect_f5);
            holder.tv_edit.setBackgroundResource(R.drawable.shape_roundrect_f5);

        }

        // The time is seconds since the epoch as text, multiplied by 1000 for milliseconds.
        // Non-numeric text throws here, and nothing catches it. When the time is empty, the view
        // is cleared.
        if (!StringUtil.isEmpty(refundList.get(position).getTime())) {

            holder.tv_time.setText(TimeUtil.long2Date("MM-dd HH:mm",
                    Long.parseLong(refundList.get(position).getTime()) * 1000L));
        } else {
            holder.tv_time.setText("");
        }
        holder.tv_title.setText(refundList.get(position).getTitle());
        // If getReson returns null, the contains call below throws and is caught, so temp stays
        // null when passed to tv_content.
        String temp = null;
        try {
            temp = refundList.get(position).getReson();
            // Turns each literal backslash-n pair in the server text into a real line break. For
            // example, a, backslash, n, b becomes a and b on two lines.
            while (temp.contains("\\n")) {
                temp = temp.replace("\\n", "\n");

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        holder.tv_content.setText(temp);
        // Hidden on every bind so a recycled row never keeps a button; the branches below show it
        // again only at position 0.
        holder.tv_edit.setVisibility(View.GONE);
        // State 2 opens EditRefundInfoActivity with only the orderid2 and configinfo extras.
        if (refundList.get(position).getState() == 2) {
            if (position == 0) {

                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText("填写退货信息");
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                EditRefundInfoActivity.class);
                        intent.putExtra("orderid2",
                                refundList.get(position).getOrderid2());
                        intent.putExtra("configinfo", configInfo);
                        context.startForResultParallaxSwipeBackActivty(context,
                                intent, 19);

                    }
                });
            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }

        } else if (refundList.get(position).getState() == 6) {
            if (position == 0) {
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText("修改申请");
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ApplyRefundActivity.class);
                        intent.putExtra("orderid2",
                                refundList.get(position).getOrderid2());
                        intent.putExtra("send_state", send_state);
                        intent.putExtra("price", price);
                        intent.putExtra("refundnum", String.valueOf(max_refund_num));
                        intent.putExtra("configinfo", configInfo);
                        context.startForResultParallaxSwipeBackActivty(context,
                                intent, 19);

                    }
                });

            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }

        } else if (refundList.get(position).getState() == 9) {
            if (position == 0) {
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText("申请小二介入");
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // tcode is the current time in whole seconds, because integer division by
                        // 1000 drops the milliseconds.
                        String params = "mod=involved"
                                + "&orderid2="
                                + refundList.get(position).getOrderid2()
                                + "&uid="
                                + HygApplication.getInstance().getSpUtil()
                                .getUserId() + "&tcode="
                                + System.currentTimeMillis() / 1000;
                        // The signature is taken over the plain parameters and appended as k. Only
                        // then is the whole string encrypted and posted, and the reply reaches
                        // handler with what 0.
                        String kcode = SecurityUtil.sign(context, params,
                                "UTF-8");
                        new AsyncPost().postRequest(context,
                                URLConfig.getTransPath("PRODUCT_ORDER"),
                                SecurityUtil.encrypt(context, params + "&k="
                                        + kcode, "UTF-8"), handler, 0, false,
                                false);
                    }
                });

            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }
        } else if (refundList.get(position).getState() == 7) {
            if (position == 0) {
                holder.tv_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText("修改申请");
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                ApplyRefundAgainActivity.class);
                        intent.putExtra("orderid2",
                                refundList.get(position).getOrderid2());
                        intent.putExtra("send_state", send_state);
                        intent.putExtra("price", price);
                        intent.putExtra("configinfo", configInfo);
                        context.startForResultParallaxSwipeBackActivty(context,
                                intent, 19);
                    }
                });

            } else {
                holder.tv_edit.setVisibility(View.GONE);
            }

        }
        try {
            if (refundList.get(position).getPic_urls() != null
                    && refundList.get(position).getPic_urls().size() > 0) {
                holder.ll_pics_layout.setVisibility(View.VISIBLE);
                // Emptied before adding, since a recycled row would otherwise keep the previous
                // row's thumbnails.
                holder.ll_pic_container.removeAllViews();
                for (int i = 0; i < refundList.get(position).getPic_urls()
                        .size(); i++) {
                    // Empty URLs are skipped, so there can be fewer thumbnails than URLs. Each
                    // thumbnail is 50 by 50 dp with a 10 dp left margin, converted through
                    // DisplayUtil.dip2px.
                    if (!StringUtil.isEmpty(refundList.get(position)
                            .getPic_urls().get(i))) {
                        SimpleDraweeView draweeView = (SimpleDraweeView) LayoutInflater
                                .from(context).inflate(
                                        R.layout.simpledraweeview_refund_imgs,
                                        null);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                DisplayUtil.dip2px(context, 50),
                                DisplayUtil.dip2px(context, 50));
                        params.leftMargin = DisplayUtil.dip2px(context, 10);
                        draweeView.setImageURI(Uri.parse(refundList
                                .get(position).getPic_urls().get(i)));
                        // index counts positions in the full URL list, the same list passed as
                        // imagePaths. The preview therefore opens on the tapped picture even when
                        // empty entries were skipped.
                        final int index = i;
                        draweeView.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,
                                        ImagePreviewViewActivity.class);
                                intent.putExtra("imagePaths", refundList
                                        .get(position).getPic_urls());
                                intent.putExtra("fromNet", true);
                                intent.putExtra("count", index);
                                context.startParallaxSwipeBackActivty(context,
                                        intent);

                            }
                        });
                        holder.ll_pic_container.addView(draweeView, params);

                    }
                }

                // When every URL was empty, nothing was added, and the section is hidden instead
                // of showing just its header.
                if (holder.ll_pic_container.getChildCount() == 0) {
                    holder.ll_pics_layout.setVisibility(View.GONE);
                }

            } else {
                holder.ll_pics_layout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while building thumbnails hides the whole picture section.
            holder.ll_pics_layout.setVisibility(View.GONE);
        }

        return convertView;
    }

    class ViewHolder {
        LinearLayout ll_refund_content;
        LinearLayout ll_pics_layout;
        LinearLayout ll_pic_container;
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        // 退货单号
        TextView tv_num;
        // 节点编辑－－－修改信息
        TextView tv_edit;
        // 凭证标头
        TextView tv_evidence;
        // 查看大图
        TextView tv_preview;
    }

    /**
     * Replaces the list reference with the caller's list, then redraws every row.
     */
    public void update(List<RefundServiceData> refundList) {
        this.refundList = refundList;
        this.notifyDataSetChanged();
    }

    /**
     * Receives only the reply to the state 9 request. Case 0 reads msg.obj as JSON text, shows its
     * "msg" field as a toast, calls onRefresh and sends the "com.sytatro.action.updateorder"
     * broadcast. Bad JSON or a missing field only logs the JSONException and skips the refresh and
     * broadcast.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        JSONObject json = new JSONObject(msg.obj.toString());
                        String tip = json.getString("msg");
                        ToastUtil.showCostumToast(context, tip);
                        context.onRefresh();
                        // 发送更新订单广播
                        Intent intent = new Intent("com.sytatro.action.updateorder");
                        context.sendBroadcast(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                default:
                    break;
            }
        }

    };

    /**
     * Has to run before a state 2, 6 or 7 button is tapped, or null is sent as "configinfo".
     */
    public void setConfigInfo(ReturnConfigInfo configInfo) {
        this.configInfo = configInfo;
    }
}
