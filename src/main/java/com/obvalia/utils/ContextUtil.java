/*
 * Holds one process-wide Context set through setAppContext; getAppContext and getContext both
 * return that same field, which is null until set.
 */
package com.obvalia.utils;

import android.content.Context;

/**
 * 全局上下文环境管理类
 *
 */
public class ContextUtil {

    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static void setAppContext(Context context) {
        // Stores the given context as is; an Activity passed here stays reachable for the life of
        // the process.
        appContext = context;
    }
}
