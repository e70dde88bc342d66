package cn.cydevex.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * The activity behind a context (written: the web pages' callers import it from here).
 */
public class ContextUtil {

    /**
     * The activity a context belongs to, unwrapping context wrappers; null if there is none.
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

    public static Activity findActivity(Context context) {
        return getActivity(context);
    }
}
