/*
 * Null-tolerant view helpers: a lookup on a null root returns null, null views are skipped, and
 * setVisibility runs only when the state differs, hiding with GONE so the view takes no layout
 * space.
 */
package cn.cydevex.ui;

import android.view.View;

public class ViewUtil {
    public static View findView(View v, int id) {
        if (null == v) {
            return null;
        }

        return v.findViewById(id);
    }

    public static void setVisible(boolean isVisible, View v) {
        if (null == v) {
            return;
        }

        if (isVisible) {
            if (View.VISIBLE != v.getVisibility()) {
                v.setVisibility(View.VISIBLE);
            }
        } else {
            if (View.GONE != v.getVisibility()) {
                v.setVisibility(View.GONE);
            }
        }
    }

    public static void setVisibleAll(boolean isVisible, View... views) {
        if (views == null) {
            return;
        }

        for (View v : views) {
            setVisible(isVisible, v);
        }
    }
}
