package cn.obvalia.picture.callback;

import com.obvalia.account.image.InnerPhoto;

/**
 * Told which remote photo the picture grid picked, with its position in the list (written: in no
 * file of the tree; the grid fragment calls it and the screens that host it implement it).
 */
public interface OnCoursePhotoSelected {
    void onPhotoSelected(InnerPhoto photo, int position);
}
