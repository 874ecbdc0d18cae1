/*
 * Fades an image in the first time a URI finishes loading and records that URI, so later loads of
 * it through any listener show without a fade.
 */
package com.sytatro.hyg.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 图片第一次显示时淡入
 */
public class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

    /**
     * URIs already shown once; shared by all listeners so a URI fades in only the first time.
     */
    protected static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

    /**
     * No-argument constructor keeps these defaults: fade on, 500 ms.
     */
    private boolean animate = true;
    private int durationMillis = 500;

    public AnimateFirstDisplayListener() {
    }

    public AnimateFirstDisplayListener(boolean animate, int durationMillis) {
        this.animate = animate;
        this.durationMillis = durationMillis;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap is ignored and the URI stays unrecorded, so the next successful load still
        // fades.
        if (loadedImage != null) {
            // The view must be an ImageView, or this cast throws.
            ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                if (animate) {
                    FadeInBitmapDisplayer.animate(imageView, durationMillis);
                }
                // Recorded even when animate is false, so no later listener fades this URI.
                displayedImages.add(imageUri);
            }
        }
    }
}
