// Stand-in for the part of the jalnerix calendar library (com.jalnerix.calendar) that the project does not hold:
// only the member its WeekTitleView calls.
package com.jalnerix.calendar.util;

import android.content.Context;

public final class Util {
    private Util() {
    }

    /** dp in pixels on this screen. */
    public static float dpToPx(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
