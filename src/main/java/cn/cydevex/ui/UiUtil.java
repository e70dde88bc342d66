package cn.cydevex.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.obvalia.utils.Util;

import cn.cydevex.util.ContextUtil;

/**
 * Finds the activity behind a view, and an activity's top-level container.
 */
public class UiUtil {

    /**
     * Unwraps the view's context until an Activity is found; null when the view is not inside one.
     */
    public static Activity getActivity(View view) {
        if (view == null) {
            return null;
        }
        return ContextUtil.getActivity(view.getContext());
    }

    /**
     * The top one of nested parent activities.
     */
    public static Activity resolveActivity(Activity activity) {
        return Util.getRootActivity(activity);
    }

    public static ViewGroup getRootView(Activity activity) {
        return Util.getRootView(activity);
    }
}
