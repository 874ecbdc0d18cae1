/*
 * Static readers of device facts. Each string getter catches failures and returns an empty string
 * in place of null, and the emulator check only compares build constants.
 */
package com.sytatro.hyg.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import com.sytatro.hyg.app.HygApplication;

/**
 * 设备信息
 */
public class DeviceUtil {

    /**
     * 设备标识（ANDROID_ID），取不到时为空串
     */
    public static String getDeviceInfo(Context context) {
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }

    /**
     * WLAN MAC 地址，取不到时为空串
     */
    public static String getMac(Context context) {
        String mac = null;
        try {
            // The WiFi service is taken from the application context, so it holds no reference to
            // a shorter-lived activity.
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi.getConnectionInfo();
            if (info != null) {
                mac = info.getMacAddress();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac == null ? "" : mac;
    }

    /**
     * 统计用设备标识，与 getDeviceInfo 相同
     */
    public static String getUtDid() {
        // Uses the application singleton, so it needs no context argument but does need the
        // application to exist.
        return getDeviceInfo(HygApplication.getInstance());
    }

    /**
     * 当前版本名（versionName），取不到时为空串
     */
    public static String getVersion(Context context) {
        try {
            // Reads this package's own info with no flags; versionName is null when the manifest
            // sets none.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 是否运行在模拟器上
     */
    public static boolean isEmulator(Context context) {
        // A single match is enough. The checks compare fingerprint, model, manufacturer, product
        // and hardware against names used by emulator images, so any device reporting such a name
        // also returns true.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.PRODUCT.contains("sdk")
                || "goldfish".equals(Build.HARDWARE)
                || "ranchu".equals(Build.HARDWARE);
    }
}
