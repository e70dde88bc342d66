package cn.obvalia.picture.callback;

import com.obvalia.talk.baseservice.picture.Picture;

import java.util.ArrayList;

/**
 * Told what the big-picture viewer ends with (written: in no file of the tree): the pictures
 * chosen, and whether they go out at once, or that the choice was cancelled.
 */
public interface OnBigPictureSelected {
    void onPicturesSelected(ArrayList<Picture> pictures, boolean isSendImmediately);

    void onSelectionCancelled();
}
