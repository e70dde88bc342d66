/*
 * Screen and keyboard helpers. Unit conversions, the language check and the status-bar height are
 * passed straight to AndroidPlatformUtil under several alias names. Screen size and the soft
 * keyboard are handled here with the platform APIs.
 */
package com.obvalia.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 屏幕尺寸、单位换算与软键盘工具.
 */
public class DisplayUtils {

    /**
     * Every dp and sp overload, whatever its name, returns AndroidPlatformUtil's result unchanged,
     * so all the aliases agree.
     */
    public static int dpToPx(float dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int dpToPx(int dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int dp2px(float dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int dp2px(int dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int dip2px(float dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int dipToPx(float dp, Context context) {
        return AndroidPlatformUtil.dpToPx(dp, context);
    }

    public static int spToPx(float sp, Context context) {
        return AndroidPlatformUtil.spToPx(sp, context);
    }

    public static int spToPx(int sp, Context context) {
        return AndroidPlatformUtil.spToPx(sp, context);
    }

    /**
     * Three names for the same language query.
     */
    public static boolean isChinese() {
        return AndroidPlatformUtil.isChineseLanguage();
    }

    public static boolean isChineseLocale() {
        return AndroidPlatformUtil.isChineseLanguage();
    }

    public static boolean isChineseLanguage() {
        return AndroidPlatformUtil.isChineseLanguage();
    }

    /**
     * Pixels come from this context's resources, so they follow its configuration; for example,
     * width and height swap after a rotation.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return AndroidPlatformUtil.getStatusBarHeight(context);
    }

    /**
     * 隐藏软键盘：取当前焦点所在的窗口，没有焦点时取整个窗口
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        // Any window token of the activity serves hideSoftInputFromWindow, so the decor view
        // stands in when nothing has focus.
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        // If the manager is null the call quietly does nothing.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideKeyboard(Activity activity) {
        hideSoftInput(activity);
    }

    /**
     * 让view获得焦点并弹出软键盘
     */
    public static void showSoftInput(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        // Focus comes first, because the input method is shown for the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT makes a non-explicit request, which the system may decline.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(View view, Context context) {
        showSoftInput(view, context);
    }
}
