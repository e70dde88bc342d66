package com.rendavel.classroom.old.listeners;

/**
 * Told that the lesson's booking was cancelled, with the reason (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnReserveCanceledListener {
    void onReserveCanceled(String reason);
}
