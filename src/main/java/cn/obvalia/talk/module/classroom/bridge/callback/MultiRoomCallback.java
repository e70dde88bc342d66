/*
 * Declares native multi-room operations: querying, joining, creating, refreshing, switching,
 * moving users between, inviting to, muting and leaving rooms, and setting room admins and
 * members. Queries, invites, creation and refresh report through a Callback, while most of the
 * rest return an int.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import com.rendavel.web.callback.Callback;

import com.obvalia.log.Param;

public interface MultiRoomCallback {

    void queryRoomMembers(long roomId, Callback callback);

    Param getRoomParams();

    int updateRoomMember(long roomId, long uid, boolean isIn, boolean agree);

    /**
     * Takes roomId as an int, while the other room methods take a long.
     */
    int joinRoom(int roomId, int role, int needMic, int needDesktop, int appId, boolean agree);

    int getRoomState(long index);

    int moveToRoom(long roomId, long uid, boolean needMic);

    int setRoomAdmin(long roomId, long uid, boolean isAdmin);

    void inviteToRoom(long uid, long roomId, String roomTitle, Callback callback);

    void createRoom(int roomType, String title, String data, long userId, Callback callback, boolean needMic);

    void refreshRooms(Callback callback);

    void switchRoom(long uid, long rid);

    int setRoomMuted(long index, boolean needMute);

    int leaveRoom(long roomId);
}
