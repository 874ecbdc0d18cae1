package com.sytatro.hyg.util;

public class VersionTool {
    public static Boolean checkVersion(String nowVersion, String serVersion){
        // Compared as decimal numbers, so "1.10" counts as lower than "1.9".
        if (Double.parseDouble(nowVersion) < Double.parseDouble(serVersion)){
            return true;
        } else {
            return false;
        }
    }
}
