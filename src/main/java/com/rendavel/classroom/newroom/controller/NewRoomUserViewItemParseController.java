/*
 * Turns one JSON entry of a user-view list into an immutable ItemData, or into null when the entry
 * lacks the parts needed to build a view.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.account.image.MemberInfo;

import org.json.JSONObject;

public final class NewRoomUserViewItemParseController {

    public static final class ItemData {
        public final JSONObject userObject;
        public final JSONObject locationObject;
        public final MemberInfo memberInfo;
        public final boolean objectFit;
        public final int backgroundColor;
        public final String nickName;
        public final boolean showName;
        public final long playerId;

        private ItemData(@NonNull JSONObject userObject,
                         @NonNull JSONObject locationObject,
                         @NonNull MemberInfo memberInfo,
                         boolean objectFit,
                         int backgroundColor,
                         @NonNull String nickName,
                         boolean showName,
                         long playerId) {
            this.userObject = userObject;
            this.locationObject = locationObject;
            this.memberInfo = memberInfo;
            this.objectFit = objectFit;
            this.backgroundColor = backgroundColor;
            this.nickName = nickName;
            this.showName = showName;
            this.playerId = playerId;
        }
    }

    /**
     * Returns null for a null entry, or when "user" or "location" is missing or is not a JSON
     * object; the other fields fall back to defaults.
     */
    @Nullable
    public static ItemData parseItem(@Nullable JSONObject object) {
        if (object == null) {
            return null;
        }
        JSONObject userObject = object.optJSONObject("user");
        JSONObject locationObject = object.optJSONObject("location");
        if (userObject == null || locationObject == null) {
            return null;
        }
        // The member info is built from the "user" object, and that same object is kept for the
        // later country lookup.
        MemberInfo memberInfo = new MemberInfo().fromJson(userObject);
        // objectFit is true when the "objectFit" field is 0 or absent, and false for any other
        // number, such as 1. Missing fields give a transparent background, an empty nickname,
        // showName false, and playerId -1, which later means no player is bound.
        return new ItemData(
                userObject,
                locationObject,
                memberInfo,
                object.optInt("objectFit") == 0,
                object.optInt("backgroundColor", android.graphics.Color.TRANSPARENT),
                object.optString("nickName"),
                object.optBoolean("showName"),
                object.optLong("playerId", -1)
        );
    }
}
