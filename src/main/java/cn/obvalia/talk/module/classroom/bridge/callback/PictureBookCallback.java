/*
 * Controls the picture-book view: setting its URL, opening it by type, and per-id flags for
 * visibility, looping, locking and editing.
 */
package cn.obvalia.talk.module.classroom.bridge.callback;

/**
 * 绘本模式的回调
 */
public interface PictureBookCallback {

    void setBookUrl(String bookUrl);

    void openPictureBook(long bookType, String url);

    void setBookVisible(long visible, boolean enabled);

    void setBookLoop(long id, boolean enabled);

    void setBookLocked(long id, boolean enabled);

    void setBookEditable(long id, boolean enabled);
}
