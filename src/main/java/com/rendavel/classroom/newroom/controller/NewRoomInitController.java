/*
 * Builds the classroom page URLs by passing caller data to ClassRoomUrlMaker. The only logic added
 * here is turning the two role flags and the device type into a role string.
 */
package com.rendavel.classroom.newroom.controller;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.rendavel.classroom.newroom.utils.ClassRoomUrlMaker;
import com.obvalia.baselogic.base.BaseApp;

public final class NewRoomInitController {

    /**
     * Value holder whose fields buildUrl passes on in the same order, with the two role flags
     * replaced by one role string.
     */
    public static final class ClassRoomUrlParams {
        @NonNull
        public final Context context;
        @NonNull
        public final Intent intent;
        @NonNull
        public final String className;
        @NonNull
        public final String nickName;
        @NonNull
        public final String userAvatar;
        public final boolean isStudentRole;
        public final boolean isParentRole;
        public final boolean isPreview;
        public final long roomId;
        public final long lessonId;
        public final long userId;
        public final int rtcEngine;
        public final int version;

        public ClassRoomUrlParams(@NonNull Context context,
                                  @NonNull Intent intent,
                                  @NonNull String className,
                                  @NonNull String nickName,
                                  @NonNull String userAvatar,
                                  boolean isStudentRole,
                                  boolean isParentRole,
                                  boolean isPreview,
                                  long roomId,
                                  long lessonId,
                                  long userId,
                                  int rtcEngine,
                                  int version) {
            this.context = context;
            this.intent = intent;
            this.className = className;
            this.nickName = nickName;
            this.userAvatar = userAvatar;
            this.isStudentRole = isStudentRole;
            this.isParentRole = isParentRole;
            this.isPreview = isPreview;
            this.roomId = roomId;
            this.lessonId = lessonId;
            this.userId = userId;
            this.rtcEngine = rtcEngine;
            this.version = version;
        }
    }

    /**
     * Returns whatever ClassRoomUrlMaker.buildUrl produces; the only value computed here is the
     * role.
     */
    @NonNull
    public static String buildUrl(@NonNull ClassRoomUrlParams params) {
        return ClassRoomUrlMaker.INSTANCE.buildUrl(
                params.context,
                params.intent,
                params.className,
                params.nickName,
                params.userAvatar,
                getUserRole(params.isStudentRole, params.isParentRole),
                params.isPreview,
                params.roomId,
                params.lessonId,
                params.userId,
                params.rtcEngine,
                params.version);
    }

    /**
     * Passes its arguments unchanged to ClassRoomUrlMaker.buildPrepareUrl.
     */
    @NonNull
    public static String buildUrlFromIntent(@NonNull Intent intent,
                                            @NonNull String version,
                                            long userId,
                                            long roomId,
                                            @NonNull String platform) {
        return ClassRoomUrlMaker.INSTANCE.buildPrepareUrl(
                intent,
                version,
                userId,
                roomId,
                platform);
    }

    /**
     * True for null or a zero-length string.
     */
    public static boolean isEmptyString(@Nullable String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * The student flag wins first. Otherwise a tablet always gets "teacher", even with the parent
     * flag set. The parent flag applies only on other devices, and everything else falls back to
     * "student". Example: isStudentRole false and isParentRole true give "teacher" on a tablet and
     * "parent" on a phone.
     */
    @NonNull
    private static String getUserRole(boolean isStudentRole, boolean isParentRole) {
        if (isStudentRole) {
            return "student";
        }
        if (BaseApp.isTablet()) {
            return "teacher";
        }
        if (isParentRole) {
            return "parent";
        }
        return "student";
    }
}
