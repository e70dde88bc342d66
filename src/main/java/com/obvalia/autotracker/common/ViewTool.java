package com.obvalia.autotracker.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;

public class ViewTool {

    /**
     * The activity a view's context belongs to, unwrapping context wrappers; null if none.
     */
    public static Activity getActivity(Context context) {
        Context current = context;
        while (current != null) {
            if (current instanceof Activity) {
                return (Activity) current;
            }
            if (!(current instanceof ContextWrapper)) {
                break;
            }
            Context base = ((ContextWrapper) current).getBaseContext();
            if (base == current) {
                break;
            }
            current = base;
        }
        return null;
    }

    /**
     * Simple name of the class; anonymous classes use their full name.
     */
    public static String getClassName(Class<?> clazz) {
        if (clazz == null) {
            return "";
        }
        String name = clazz.getSimpleName();
        return TextUtils.isEmpty(name) ? clazz.getName() : name;
    }
}
