package com.sytatro.hyg.view;

import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Plain holder for a goods row that has a brand section header above it. Fields stay null until
 * assigned.
 */
public class GoodsLineWithSectionViewHolder {
    public LinearLayout title_bar;
    public ImageView title_bar_ppbg;//品牌折扣 标题图片背景
    public TextView ppname_txt;//品牌折扣是背景下的文字
    public TextView tv_more;//更多品牌 文字
    public RelativeLayout rl_more;//更多品牌布局
    public TextView this_goods_name;//今日上线  右下角的  品牌折扣名称
    public ImageView pp_img;//品牌折扣  左边的LOGO
    public LinearLayout item_img_line;//商品详情框
    /**
     * This is a ResizableImageView, not the SimpleDraweeView used in GoodsLineViewHolder, so image
     * loading differs between the two holders.
     */
    public ResizableImageView goods_img;//商品图片
    public TextView data_txt;//减价活动进行的时间
    public TextView  cutprice;//折扣金额
    public TextView  cut_txt;//已砍
    public TextView  by_txt;//你的帮忙砍
    public TextView cutinfo_txt;//0 分享给好友
    public ImageButton detailBtn;//是否显示详情的按钮
    public TextView goods_name;//描述
    public ImageView item_new_ico;//是否为新品
    public Button toBuy;//砍价
    public ImageView detailImg;//是否显示详情的图片
    public ImageView qgl_img;//商品id大于100000 显示
    public TextView realprice;//原价的文本内容
}
