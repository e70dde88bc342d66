package com.rendavel.classroom.base.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * The classroom's view helpers (written: the slider view and the view-keeping HashMap call them,
 * and no file holds them).
 */
public class ViewUtils {

    /** Raises the view above its siblings at the default z of 0, so it draws over them. */
    public static void setZ(View view) {
        view.setZ(1f);
    }

    /** Takes a view that is no longer kept out of the parent it sits in (no view: nothing to take out). */
    public static void releaseView(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
