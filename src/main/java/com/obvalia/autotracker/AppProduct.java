package com.obvalia.autotracker;

/**
 * The app being tracked, as AutoTrackerEngine.init was told it.
 */
public class AppProduct {

    public static long getProductId() {
        return GlobalVariable.appId;
    }

    /**
     * 1 for a tablet-sized screen, 0 for a phone.
     */
    public static int getProductType() {
        if (GlobalVariable.application == null) {
            return 0;
        }
        return GlobalVariable.application.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? 1 : 0;
    }

    public static String getProductVersion() {
        return String.valueOf(GlobalVariable.versionCode);
    }
}
