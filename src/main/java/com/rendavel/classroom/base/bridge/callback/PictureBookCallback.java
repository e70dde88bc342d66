/*
 * Opens a picture book by string id and, for a given long index, sets flipping, playing,
 * visibility, lock state and text.
 */
package com.rendavel.classroom.base.bridge.callback;

public interface PictureBookCallback {
    void openBook(String bookId);

    void setBookFlipEnabled(long index, boolean state);

    void setBookPlaying(long index, boolean state);

    void setBookVisible(long index, boolean state);

    void setBookLocked(long index, boolean state);

    void setBookText(long index, String text);
}
