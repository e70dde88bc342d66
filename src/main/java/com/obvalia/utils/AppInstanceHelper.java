/*
 * Static access point to app-wide objects: the current account, held in a public field other code
 * assigns, and an AppHelper created lazily from ContextUtil's application context. getAccountMode,
 * isAppHelperEnabled and isTablet are all derived from these. ContextUtil.setAppContext must run
 * before the first getAppHelper or isTablet call, or those receive a null context.
 */
package com.obvalia.utils;

import android.annotation.SuppressLint;

import com.obvalia.utils.helper.AppHelper;

/**
 * 获取当前app类工具
 *
 */
public class AppInstanceHelper {

    /**
     * Created on the first getAppHelper call and then kept for the rest of the process.
     */
    @SuppressLint("StaticFieldLeak")
    private static AppHelper appHelper;

    /**
     * 当前使用的账号对象
     */
    public static BaseAccount currentAccount;

    /**
     * 获取当前使用的账号对象
     *
     * @return 当前使用的账号对象
     */
    public static BaseAccount getCurrentAccount() {
        return currentAccount;
    }

    /**
     * 获取当前账号的帮助对象
     *
     * @return 当前账号的帮助对象
     */
    public static AppHelper getAppHelper() {
        if (appHelper == null) {
            // The helper is built from whatever ContextUtil holds at this first call; later
            // changes to ContextUtil do not replace it.
            appHelper = AppHelper.getInstance(ContextUtil.getAppContext());
        }
        return appHelper;
    }

    /**
     * 当前账号的类型
     * @return 当前账号的类型
     */
    public static int getAccountMode() {
        // Returns 2 when the helper's isServicer() is true, otherwise 1.
        return isAppHelperEnabled() ? 2 : 1;
    }

    /**
     * The helper of the running app (the same object as {@link #getAppHelper()}).
     */
    public static AppHelper getInstance() {
        return getAppHelper();
    }

    public static boolean isTablet() {
        return AndroidPlatformUtil.isTablet(ContextUtil.getAppContext());
    }

    public static boolean isAppHelperEnabled() {
        return getAppHelper().isServicer();
    }
}
