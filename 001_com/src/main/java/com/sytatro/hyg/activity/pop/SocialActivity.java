package com.sytatro.hyg.activity.pop;

/** 分享：与 SocialActivityNew 同一页面，读取相同的 imgurl、item_name、detail_url */
public class SocialActivity extends SocialActivityNew {
}
