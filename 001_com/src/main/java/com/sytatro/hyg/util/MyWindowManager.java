/*
 * Keeps a single overlay window in static fields and adds or removes it through the application's
 * WindowManager. createSmallWindow builds the layout params once and adds the view only when none
 * is showing. It always passes the latest item to the view. removeSmallWindow clears the static
 * reference and removes the view. The params object outlives removal, so a later createSmallWindow
 * reuses it instead of recomputing the starting position.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.WindowManager;

import com.sytatro.hyg.jbean.MainRecommend;
import com.sytatro.hyg.view.FloatWindowSmallView;

/**
 * 悬浮窗管理：创建、移除小悬浮窗（同一时间最多一个）
 */
public class MyWindowManager {

    private static FloatWindowSmallView smallWindow;
    private static WindowManager.LayoutParams smallWindowParams;
    private static WindowManager mWindowManager;

    /**
     * 创建小悬浮窗并显示推荐项，初始位置在屏幕右侧中部；已显示时只更新推荐项
     */
    @SuppressWarnings("deprecation")
    public static void createSmallWindow(Context context, MainRecommend item) {
        WindowManager windowManager = getWindowManager(context);
        if (smallWindow == null) {
            smallWindow = new FloatWindowSmallView(context);
            // The params are built only the first time; after that the same object, including any
            // x and y it holds, is reused.
            if (smallWindowParams == null) {
                int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
                int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
                smallWindowParams = new WindowManager.LayoutParams();
                // On API 26 and above, ordinary apps must use the application overlay type for
                // such windows; older versions use TYPE_PHONE.
                smallWindowParams.type = Build.VERSION.SDK_INT >= 26
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                smallWindowParams.format = PixelFormat.RGBA_8888;
                // Not focusable, so key input stays with the app below; not touch modal, so
                // touches outside the small window pass to the windows behind it.
                smallWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                smallWindowParams.gravity = Gravity.LEFT | Gravity.TOP;
                smallWindowParams.width = FloatWindowSmallView.viewWidth;
                smallWindowParams.height = FloatWindowSmallView.viewHeight;
                // Left/top gravity makes x and y absolute offsets. On a 1080x1920 screen with a
                // view 150px wide, x = 930 puts the view flush with the right edge, and y = 960
                // puts its top edge at mid-height.
                smallWindowParams.x = screenWidth - FloatWindowSmallView.viewWidth;
                smallWindowParams.y = screenHeight / 2;
            }
            // The view receives the same params object that is added to the window manager.
            smallWindow.setParams(smallWindowParams);
            windowManager.addView(smallWindow, smallWindowParams);
        }
        smallWindow.setMainItem(item);
    }

    /**
     * 移除小悬浮窗
     */
    public static void removeSmallWindow(Context context) {
        if (smallWindow != null) {
            FloatWindowSmallView view = smallWindow;
            // The field is cleared before removeView, so isWindowShowing reports false from here
            // on and a second call does nothing.
            smallWindow = null;
            getWindowManager(context).removeView(view);
        }
    }

    /**
     * 当前是否有悬浮窗显示
     */
    public static boolean isWindowShowing() {
        return smallWindow != null;
    }

    private static WindowManager getWindowManager(Context context) {
        if (mWindowManager == null) {
            // The manager is looked up through the application context, so the cached instance
            // keeps no Activity alive.
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        return mWindowManager;
    }
}
