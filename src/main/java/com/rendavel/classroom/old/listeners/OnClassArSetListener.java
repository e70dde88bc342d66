package com.rendavel.classroom.old.listeners;

/**
 * Told of the AR sticker set for the class (written from its callers: no file holds this version of the old classroom's listeners).
 */
public interface OnClassArSetListener {
    void onClassArSet(String arName);
}
