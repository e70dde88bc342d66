/*
 * A lazily created single registry of per-user stroke colours, keyed by user id. getColor prefers
 * a colour stored through setColor or restoreColors. Otherwise it falls back to the app's red
 * resource for category 2 and the blue resource for any other category.
 */
package com.belrano.baselogic.whiteboard.model;

import com.belrano.baselogic.base.BaseApp;
import com.obvalia.talk.baselogic.R;

import java.util.HashMap;

public class UserColors {
    private HashMap<Long, Integer> colorByUser;

    public static UserColors getInstance() {
        if (instance == null) {
            instance = new UserColors();
        }

        return instance;
    }

    private UserColors() {
        colorByUser = new HashMap<>();
    }

    private static UserColors  instance;

    /**
     * Resource colours are looked up through BaseApp on each call and are not cached in the map.
     */
    public int getColor( long userId,  int category) {
        if (getInstance().hasColor(userId)) {
            return colorByUser.get(userId);
        }

        if (category == 2)
        {
            return BaseApp.instance().getResources().getColor(R.color.main_red);
        }

        return BaseApp.instance().getResources().getColor(R.color.main_blue);
    }

    public boolean hasColor( long userId) {
        return colorByUser.containsKey(userId);
    }

    public void setColor(long userId, int color) {
        if (colorByUser.containsKey(userId)) {
            colorByUser.remove(userId);
        }

        colorByUser.put(userId, color);
    }

    /**
     * Replaces all stored colours with the given entries. Null just clears them, so every user
     * falls back to the category colours.
     */
    public void restoreColors(final HashMap<Long, Integer> colors) {
        colorByUser.clear();
        if (colors != null) {
            colorByUser.putAll(colors);
        }
    }
}
