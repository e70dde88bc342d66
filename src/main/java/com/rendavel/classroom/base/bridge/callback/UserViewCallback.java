/*
 * Declares updates to a user's view, each keyed by a long user id. They cover the enabled,
 * visible, front, highlighted, speaking, muted and video flags, text with a double value, style,
 * an x and y position, extra JSON data, and removal.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.rendavel.classroom.base.model.UserViewStyle;

import org.json.JSONObject;

public interface UserViewCallback {
    void setUserViewEnabled(long userId, boolean enabled);

    void updateUserViewExtra(long userId, JSONObject extra);

    void setUserViewVisible(long userId, boolean visible);

    void setUserViewFront(long userId, boolean isFront);

    void setUserViewHighlighted(long userId, boolean show);

    void setUserViewSpeaking(long userId, boolean show);

    void setUserViewText(long userId, String text, double percenter);

    void setUserViewVideo(long userId, boolean video);

    void setUserViewStyle(long userId, UserViewStyle style);

    void setUserViewMuted(long userId, boolean mute);

    void setUserViewPosition(long userId, double x, double y);

    void removeUserView(long userId);
}
