package com.sytatro.hyg.util;

public class VersionTool {
    public static Boolean checkVersion(String nowVersion, String serVersion){
        // Compared part by part as whole numbers, so "1.10" is newer than "1.9" and "1.0.1" than
        // "1.0"; a missing part counts as 0.
        String[] now = nowVersion.split("\\."), ser = serVersion.split("\\.");
        for (int i = 0; i < Math.max(now.length, ser.length); i++) {
            int n = i < now.length ? Integer.parseInt(now[i]) : 0;
            int s = i < ser.length ? Integer.parseInt(ser[i]) : 0;
            if (n != s) {
                return n < s;
            }
        }
        return false;
    }
}
