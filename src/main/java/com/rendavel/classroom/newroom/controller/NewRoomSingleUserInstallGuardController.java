/*
 * Decides whether a user's view may be installed, based on whether the uid already exists. Missing
 * input, or a uid the checker already knows, is refused; otherwise the uid is allowed.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public final class NewRoomSingleUserInstallGuardController {
    public interface UserExistsChecker {
        boolean exists(long uid);
    }

    public static final class GuardResult {
        public final boolean allowed;
        public final long uid;

        private GuardResult(boolean allowed, long uid) {
            this.allowed = allowed;
            this.uid = uid;
        }
    }

    @NonNull
    public static GuardResult checkInstallGuard(@Nullable JSONObject params,
                                                @Nullable UserExistsChecker checker) {
        // Missing params or checker is refused with the uid set to -1, marking that no uid was
        // read.
        if (params == null || checker == null) {
            return new GuardResult(false, -1L);
        }
        // optLong returns 0 when "uid" is missing, so a missing uid is checked as uid 0.
        long uid = params.optLong("uid");
        if (checker.exists(uid)) {
            return new GuardResult(false, uid);
        }
        return new GuardResult(true, uid);
    }
}
