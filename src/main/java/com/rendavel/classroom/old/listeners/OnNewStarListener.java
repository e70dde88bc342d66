package com.rendavel.classroom.old.listeners;

/**
 * Told of stars given in the room (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnNewStarListener {
    void onStarGiven(long uid, int starCount, boolean isNew);

    void onNewStarReset();

    void onStarMessage(String message);
}
