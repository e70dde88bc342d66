/*
 * Callbacks for a room operation succeeding or failing with a message.
 */
package cn.obvalia.talk.module.classroom.classroom.classroom.listeners;

public interface OnRoomOperationListener {
    void onSuccess();
    void onOperationFailed(String msg);
}
