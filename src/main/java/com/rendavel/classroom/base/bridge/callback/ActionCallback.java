/*
 * Receives action notifications: a trigger with event, type, action id and interval, a title
 * message, or Param data.
 */
package com.rendavel.classroom.base.bridge.callback;

import com.obvalia.log.Param;

public interface ActionCallback {

    void onActionTriggered(long eventId, long type, long actionId, long interval);

    void onActionMessage(String title);

    void onActionEvent(Param extra);
}
