/*
 * Plays a one-shot fly-to-cart effect. A temporary square copy of the product image is added to
 * the window's decor view at its centre, then shrunk to a fifth and moved onto the target's centre
 * over 600 ms. It is then hidden, removed and reported to the listener. Each call builds its own
 * view and animation, so overlapping calls run independently.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 加入购物车动画：商品图从屏幕中央缩小飞入购物车图标
 */
public class AddShopCartAnimUtil {

    private Activity activity;
    private View target;
    private ImageView goodsImg;

    /**
     * @param target   购物车图标所在 View（终点）
     * @param goodsImg 显示商品图的 ImageView，其图片用于飞行动画
     */
    public AddShopCartAnimUtil(Activity activity, View target, ImageView goodsImg) {
        this.activity = activity;
        this.target = target;
        this.goodsImg = goodsImg;
    }

    public void addShopCart(final IAddShopListener listener) {
        // The root and the target must already be laid out; with zero width and height the copy
        // starts at the top-left corner.
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        int size = DisplayUtil.dip2px(activity, 60);
        final ImageView flyView = new ImageView(activity);
        flyView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if (goodsImg != null) {
            flyView.setImageDrawable(goodsImg.getDrawable());
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        int startX = (root.getWidth() - size) / 2;
        int startY = (root.getHeight() - size) / 2;
        params.leftMargin = startX;
        params.topMargin = startY;
        root.addView(flyView, params);

        int[] end = new int[2];
        target.getLocationInWindow(end);
        // Offset between the two centres in window coordinates. Example: a root 1080 wide and size
        // 180 give startX 450 and centre 540. A target at x 900 with width 100 has centre 950, so
        // dx is 410.
        float dx = end[0] + target.getWidth() / 2f - (startX + size / 2f);
        float dy = end[1] + target.getHeight() / 2f - (startY + size / 2f);

        // false lets each child keep its own interpolator, so only the move accelerates.
        AnimationSet set = new AnimationSet(false);
        ScaleAnimation scale = new ScaleAnimation(1f, 0.2f, 1f, 0.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        TranslateAnimation translate = new TranslateAnimation(0, dx, 0, dy);
        translate.setInterpolator(new AccelerateInterpolator());
        set.addAnimation(scale);
        set.addAnimation(translate);
        set.setDuration(600);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                flyView.setVisibility(View.GONE);
                // Removal is posted so the view leaves the hierarchy after this callback rather
                // than inside it. Hiding it first stops it showing in between, and the listener
                // fires before the removal runs.
                root.post(new Runnable() {
                    @Override
                    public void run() {
                        root.removeView(flyView);
                    }
                });
                if (listener != null) {
                    listener.addSucess();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        flyView.startAnimation(set);
    }

    /**
     * 动画结束（已加入购物车）回调
     */
    public interface IAddShopListener {
        void addSucess();
    }
}
