package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import com.obvalia.utils.AndroidPlatformUtil;

/**
 * Shows or hides an activity's status bar, and pads a view that lies under a see-through status
 * bar so that its content starts below it.
 */
public class StatusBarUtil {

    public static void setStatusBarVisible(Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void fitStatusBar(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        int top = AndroidPlatformUtil.getStatusBarHeight(context);
        view.setPadding(view.getPaddingLeft(), top, view.getPaddingRight(), view.getPaddingBottom());
    }
}
