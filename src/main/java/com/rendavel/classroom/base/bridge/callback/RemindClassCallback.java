/*
 * Decides whether to remind a user about class, given the reminder's title, message and button
 * text.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface RemindClassCallback {
    boolean shouldRemindClass(long userId, String title, String message, String buttonText);
}
