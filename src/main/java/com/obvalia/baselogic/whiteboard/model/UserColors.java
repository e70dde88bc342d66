/*
 * Process-wide singleton that maps user ids to color overrides. getSpecifiedColor returns a user's
 * override if one exists, otherwise an application resource color chosen by stroke category, with
 * category 2 getting its own color.
 */
package com.obvalia.baselogic.whiteboard.model;

import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.talk.baselogic.R;

import java.util.HashMap;

public class UserColors {
    private static UserColors sUserColors;

    private HashMap<Long, Integer> mUserColorMap = new HashMap<>();

    private UserColors() {
    }

    /**
     * Created lazily on the first call and shared afterwards.
     */
    public static UserColors instance() {
        if (sUserColors == null) {
            sUserColors = new UserColors();
        }
        return sUserColors;
    }

    public int getSpecifiedColor(long userId, int cate) {
        if (instance().hasSpecifiedColor(userId)) {
            // The Integer is unboxed; only ids that are map keys reach this point.
            return mUserColorMap.get(userId);
        }
        // Category 2 falls back to a separate resource color; every other category uses the
        // default one.
        if (cate == 2) {
            return BaseApp.getApplication().getResources().getColor(R.color.draw_color_cate_two);
        }
        return BaseApp.getApplication().getResources().getColor(R.color.draw_color_default);
    }

    public boolean hasSpecifiedColor(long userId) {
        return mUserColorMap.containsKey(userId);
    }

    public void setUserColor(long userId, int color) {
        if (mUserColorMap.containsKey(userId)) {
            mUserColorMap.remove(userId);
        }
        mUserColorMap.put(userId, color);
    }

    public void setUserColors(HashMap<Long, Integer> userColorMap) {
        // Replaces the whole map; a null argument leaves no overrides.
        mUserColorMap.clear();
        if (userColorMap != null) {
            mUserColorMap.putAll(userColorMap);
        }
    }
}
