package com.rendavel.classroom.old.listeners;

/**
 * Result of setting a user's level (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnSetLevel {
    void onSetLevelSuccess();

    void onSetLevelFailed(String msg);
}
