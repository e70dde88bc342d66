/*
 * Prepares single-user mode. It asks the host to sync streams when the local and remote uids are
 * the same user, and returns the view mode from NewRoomUserViewDecisionController.resolveRole.
 */
package com.rendavel.classroom.newroom.controller;

import androidx.annotation.NonNull;

public final class NewRoomSingleUserPrepareController {
    public interface StreamSyncAction {
        void onStreamSync();
    }

    public static final class PrepareResult {
        public final int viewMode;

        private PrepareResult(int viewMode) {
            this.viewMode = viewMode;
        }
    }

    @NonNull
    public static PrepareResult prepareSingleUser(long localUid, long remoteUid,
                                                  @NonNull StreamSyncAction streamSyncAction) {
        // The stream sync runs before the view mode is resolved, and only for the same-user case.
        if (NewRoomUserViewDecisionController.isSameUser(localUid, remoteUid)) {
            streamSyncAction.onStreamSync();
        }
        int viewMode = NewRoomUserViewDecisionController.resolveRole(localUid, remoteUid);
        return new PrepareResult(viewMode);
    }
}
