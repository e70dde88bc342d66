/*
 * Small rules that decide per-user classroom behaviour from the user id, the current account id,
 * whether the device is a tablet, and fields of the user's JSON record.
 */
package com.rendavel.classroom.newroom.controller;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obvalia.account.AccountImpl;
import com.obvalia.baselogic.base.BaseApp;
import com.obvalia.utils.AppInstanceHelper;

import org.json.JSONObject;

public final class NewRoomUserViewDecisionController {

    private static boolean isSelf(long uid) {
        return uid == AccountImpl.getImpl().getAccountIdNumber() && BaseApp.isTablet();
    }

    @NonNull
    public static String getCountryEnglish(@Nullable JSONObject userObject) {
        return userObject == null ? "" : userObject.optString("countryEnglish");
    }

    /**
     * Only the assistant teacher id gets a non-zero role: 2 on a tablet, 1 elsewhere. For example,
     * uid 7 with assistant 7 on a phone gives 1, and any other uid gives 0.
     */
    public static int resolveRole(long uid, long assistantTeacherUid) {
        if (uid == assistantTeacherUid) {
            return BaseApp.isTablet() ? 2 : 1;
        }
        return 0;
    }

    /**
     * Rejects null, empty, and the exact, case-sensitive value "China".
     */
    public static boolean isValidCountry(@Nullable String country) {
        return !TextUtils.isEmpty(country) && !TextUtils.equals(country, "China");
    }

    /**
     * True only when helper mode is enabled and the uid is not the logged-in account.
     */
    public static boolean isOtherUser(long uid) {
        return AppInstanceHelper.isAppHelperEnabled() && uid != AccountImpl.getImpl().getAccountIdNumber() && !isSelf(uid);
    }

    public static boolean isSameUser(long firstUid, long secondUid) {
        return firstUid == secondUid;
    }

    public interface StreamIdSetter {
        void setStreamId(@Nullable String streamId);
    }

    public interface TeacherUidSetter {
        void setTeacherUid(long uid);
    }

    public static void applyStreamAndTeacher(long uid,
                                             long assistantTeacherUid,
                                             @Nullable JSONObject itemObject,
                                             int role,
                                             @NonNull StreamIdSetter streamIdSetter,
                                             @NonNull TeacherUidSetter teacherUidSetter) {
        // A null item sets nothing. The stream id is read only for the assistant teacher uid. The
        // teacher uid is set for that uid on a tablet, or for any uid with role 2.
        if (itemObject == null) {
            return;
        }
        if (uid == assistantTeacherUid) {
            streamIdSetter.setStreamId(itemObject.optString("streamID"));
        }
        if ((BaseApp.isTablet() && assistantTeacherUid == uid)
                || role == 2) {
            teacherUidSetter.setTeacherUid(uid);
        }
    }
}
