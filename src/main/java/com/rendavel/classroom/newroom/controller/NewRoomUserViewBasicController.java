/*
 * Sets a user's avatar icon on that user's view, found through a lookup the caller supplies; the
 * icon is passed on as given, even when null.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.userview.ClassRoomUserView;
import com.rendavel.classroom.userview.base.ClassRoomUserViewBase;

public final class NewRoomUserViewBasicController {

    public interface UserViewFinder {
        @Nullable
        ClassRoomUserView findUserView(long uid);
    }

    public static void applyUserAvatar(long uid,
                                       @Nullable String icon,
                                       @NonNull UserViewFinder finder) {
        // An id with no view is ignored.
        ClassRoomUserViewBase userView = finder.findUserView(uid);
        if (userView != null) {
            userView.setUserAvatar(icon);
        }
    }
}
