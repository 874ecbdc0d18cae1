/*
 * Image-loading listener for a brand's small tag icon. When a bitmap arrives, it stores it on the
 * brand given through setBrand. It then fades the view in over 500 ms the first time each URI is
 * shown, using displayedImages inherited from AnimateFirstDisplayListener. A null bitmap does
 * nothing.
 */
package com.sytatro.hyg.callback;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.sytatro.hyg.jbean.Brand;
import com.sytatro.hyg.util.Logs;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

/**
 * 为品牌的 小标签 图标 监听器
 */
public class TinyLogoAnimateFirstDisplayListener extends AnimateFirstDisplayListener{
    
    private Brand brand;
    
    public void setBrand(Brand brand) {
        this.brand = brand;
    }
    
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if(loadedImage != null){
            Logs.e("LogonActivity", "onLoadingComplete: imageUri  " + imageUri);
            // With no brand set, the image is still shown but is not stored anywhere.
            if(brand != null)
                brand.index_tiny_logo_bmp = loadedImage;
            ImageView imageView = (ImageView) view;
                boolean firstDisplay = !displayedImages.contains(imageUri);
            if (firstDisplay) {
                FadeInBitmapDisplayer.animate(imageView, 500);
                displayedImages.add(imageUri);
            }
        }
    }
    
}
