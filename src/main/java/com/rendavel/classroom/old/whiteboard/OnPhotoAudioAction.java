/*
 * Callback for a courseware photo being selected and for changes in its audio state.
 */
package com.rendavel.classroom.old.whiteboard;

import com.obvalia.account.image.InnerPhoto;

public interface OnPhotoAudioAction {

    /**
     * 课件切换
     *
     * @param photo 当前课件
     */
    void onPhotoSelected(InnerPhoto photo);

    /**
     * 音频状态发生变化
     *
     */
    void onAudioStateChanged();
}
