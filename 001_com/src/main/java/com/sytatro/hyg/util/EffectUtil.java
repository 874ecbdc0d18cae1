package com.sytatro.hyg.util;

import android.view.ViewGroup;

import com.sytatro.hyg.view.LabelView;
import com.sytatro.hyg.view.MyImageViewDrawableOverlay;

/**
 * 图片标签的添加与移除
 */
public class EffectUtil {

    /**
     * 把标签放进 container 的 (left, top) 处（记为起始位置）；overlay 不为空时标签交给它处理点击（可编辑）。
     * change 为 true 表示恢复/展示已有标签，false 表示新建。
     */
    public static void addLabelEditable(MyImageViewDrawableOverlay overlay, ViewGroup container,
                                        LabelView label, int left, int top, boolean change) {
        label.addTo(container, left, top);
        if (overlay != null) {
            overlay.addLabel(label);
        }
    }

    /**
     * 从 container 和 overlay 中移除标签
     */
    public static void removeLabelEditable(MyImageViewDrawableOverlay overlay, ViewGroup container, LabelView label) {
        container.removeView(label);
        if (overlay != null) {
            overlay.removeLabel(label);
        }
    }
}
