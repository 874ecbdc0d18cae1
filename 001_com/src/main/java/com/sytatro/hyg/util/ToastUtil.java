/*
 * Shows short on-screen messages through either the platform Toast or WindowsToast, always built
 * on the application context rather than the one passed in. The custom variants skip null or empty
 * messages and keep the last shown toast in a static field.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.widget.Toast;

import com.sytatro.hyg.app.HygApplication;
import com.sytatro.hyg.view.WindowsToast;

public class ToastUtil {

    /**
     * Replaced on every custom toast call that has a message.
     */
    private static WindowsToast windowsToast;

    public static void systemToast(Context activity, String msg){
        // The application context is used rather than the caller's.
        Toast.makeText(HygApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
    }

    public static void showCostumToast(Context context, String msg){
        if (!StringUtil.isEmpty(msg)) {
            // Fixed display time of 1000 ms.
            windowsToast = WindowsToast.makeText(HygApplication.getInstance(), msg, 1000L);
            windowsToast.show();
        }
    }

    public  static void showCostumToast(Context activity, String msg, long time){
        if (!StringUtil.isEmpty(msg)) {
            windowsToast = WindowsToast.makeText(HygApplication.getInstance(), msg, time);
            windowsToast.show();
        }
    }

    private void checkPermisson(){


    }

}
