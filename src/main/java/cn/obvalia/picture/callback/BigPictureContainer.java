package cn.obvalia.picture.callback;

/**
 * A view of the big-picture viewer that reports the choice to a listener (written: in no file of
 * the tree; the viewer's fragment implements it, and its hosts hand in the listener).
 */
public interface BigPictureContainer {
    void setOnBigPictureSelected(OnBigPictureSelected onBigPictureSelected);
}
