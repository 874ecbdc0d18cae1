/*
 * Image-loading listener for a brand's top banner image. A loaded bitmap is stored on the brand
 * from setBrand as index_ad_bmp, and the view fades in over 500 ms only the first time each URI
 * appears in the inherited displayedImages. A null bitmap does nothing.
 */
package com.sytatro.hyg.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sytatro.hyg.jbean.Brand;
import com.sytatro.hyg.util.Logs;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 为品牌的 顶部样式 图片监听器
 */
public class TitleBgAnimateFirstDisplayListener extends AnimateFirstDisplayListener{
    
    private Brand brand;

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(loadedImage != null){
            Logs.e("LogonActivity", "onLoadingComplete: imageUri  " + imageUri);
            // If setBrand was never called, the image is still shown but is not stored.
            if(brand != null)
                brand.index_ad_bmp = loadedImage;
                ImageView imageView = (ImageView) view;
            boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }

    public void setBrand(Brand brand) {
        this.brand = brand;
    }
    
}
