/*
 * Builds two ready-made view animations: a three-second fade from fully opaque to transparent that
 * keeps its end state, and a fast linear full turn about the view's own center.
 */
package com.sytatro.hyg.util;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 动画工具类
 */
public class AnimationUtil
{
    
    
    /**
     * 创建渐变消失的动画
     * 
     * @return
     */
    public static Animation createAlphaAnim()
    {
        Animation alphaAnim = new AlphaAnimation(1f, 0f);
        // The fade lasts 3000 ms; fill-before holds alpha 1 before it starts and fill-after holds
        // alpha 0 once it ends.
        alphaAnim.setDuration(3000);
        alphaAnim.setFillBefore(true);
        alphaAnim.setFillAfter(true);//设置动画之后的状态是否保持动画结束之后的状态 
        return alphaAnim;
    }
    
    /**
     * 创建绕自身中心旋转的动画
     * 
     * @return
     */
    public static Animation createRotateAnim()
    {
        Interpolator fInterpolator = new LinearInterpolator(); // 设定插值器
        
        // A pivot of 0.5 of the view's own width and height puts the turn at its center.
        RotateAnimation anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        
        anim.setInterpolator(fInterpolator);
        
        // One 0 to 360 degree turn takes 150 ms; 100 repeats give 101 turns, about 15150 ms in
        // all.
        anim.setDuration(150);
        anim.setRepeatMode(Animation.RESTART);
        // 动画执行次数,这里设为100次
        anim.setRepeatCount(100);
        
        // 如果要保持动画执行后的效果,需要添加下面语句
        anim.setFillAfter(true);
        return anim;
    }
}
