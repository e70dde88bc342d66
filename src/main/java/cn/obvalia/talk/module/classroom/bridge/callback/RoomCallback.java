/*
 * Declares native room management: forwarding room events, querying room state and users, setting
 * layout and mode, updating a user's role, opening a room dialog and exiting. Queries, user
 * updates and the dialog answer through a WebBridge.Callback instead of a return value.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

import cn.cydevex.web.WebBridge;

import com.obvalia.log.Param;

/**
 * 房间管理的回调
 */
public interface RoomCallback {

    void onRoomEvent(Param data);

    void queryRoomState(final WebBridge.Callback callback);

    void setRoomLayout(final int mode, boolean visible, int layout);

    void setRoomMode(final int mode);

    void queryRoomUser(final int type, final WebBridge.Callback callback);

    void updateRoomUser(long userId, int role, int type, String tips, boolean enabled, WebBridge.Callback callback);

    void openRoomDialog(long id, int width, int height, String url, boolean allowOutsideClick, boolean allowBackClick, long showToast,WebBridge. Callback callback);

    void exitRoom();
}
