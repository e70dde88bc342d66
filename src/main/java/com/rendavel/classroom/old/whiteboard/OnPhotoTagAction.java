package com.rendavel.classroom.old.whiteboard;

public interface OnPhotoTagAction {

    /**
     * 课件标签切换
     *
     * @param tag 当前标签
     */
    void onTagSelected(String tag);
}
