/*
 * Overlays an activity's content area with a full-screen image sequence that the user steps
 * through by tapping. addImageGuide attaches one ImageView to the content FrameLayout, and each
 * tap shows the next resource. The tap on the last image removes the view, records in SpUtil that
 * the guide was shown, and calls the optional OnGuideComplete.
 */
package com.sytatro.hyg.util;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sytatro.hyg.app.HygApplication;

/**
 * 提供给Activity添加引导图页的类
 */
public class GuideControl {

    private Activity activity;

    private FrameLayout rootView;

    private OnGuideComplete onGuideComplete;

    /**
     * Index of the image currently shown. It is never reset, so it only counts up over the
     * instance's lifetime.
     */
    private int clickCount;

    public GuideControl(Activity activity) {
        this.activity = activity;
    }

    
    public void setOnGuideComplete(OnGuideComplete onGuideComplete) {
        this.onGuideComplete = onGuideComplete;
    }

    /**
     * resIds must hold at least one id, since the first is shown at once.
     */
    public void addImageGuide(final int[] resIds) {
        rootView = (FrameLayout) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        final ImageView imageView = new ImageView(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(layoutParams);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(resIds[0]);
        rootView.addView(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With three ids, the first two taps show images 1 and 2, and the third tap
                // finishes the guide.
                if (clickCount < resIds.length - 1) {
                    clickCount++;
                    imageView.setImageResource(resIds[clickCount]);
                } else {
                    rootView.removeView(imageView);
                    HygApplication.getInstance().getSpUtil().setShowedGuide(true);
                    if (onGuideComplete != null) {
                        onGuideComplete.onComplete();
                    }
                }
            }
        });
    }

    public interface OnGuideComplete {
        public void onComplete();
    }


}
