/*
 * Groups public references to the views of one goods row, including three title bars and three
 * countdown clocks. It has no behavior of its own, so whoever creates it must find and assign each
 * view.
 */
package com.sytatro.hyg.view;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class GoodsLineViewHolder {
    public TextView catalogue_zdq_time;//明日准点抢标签
    public TextView start_zdq_text;
    public SimpleDraweeView goods_img;//商品图片
    public TextView realprice;//活动价
    public TextView  cutprice;//原价
    public TextView  cut_txt;//已砍
    public TextView  by_txt;//你的帮忙砍
    public ImageButton detailBtn;//是否显示详情的按钮
    public TextView goods_name;//描述
    public RelativeLayout titleBar10,titleBar15,titleBar20;//立即抢购栏
    public CustomDigitalClock remainTime10,remainTime15,remainTime20;//立即抢购剩余时间
    public ImageView item_new_ico;//是否为新品
    public Button toBuy;//砍价
    public Button tobuy_clock;//准点抢
    public TextView index_want_buy_tv;//我要购买
    public RelativeLayout item_img_line;
    public ImageView detailImg;//是否显示详情的图片
    public ImageView qgl_img,goods_source_iv;//商品id大于100000 显示
    public TextView zsms_dollerMark;//折扣价￥标记
}
