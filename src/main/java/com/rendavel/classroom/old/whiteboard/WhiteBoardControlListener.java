/*
 * Callback through which the whiteboard reports page changes, updated drawing indices, sync, lock
 * and visibility changes, and requests to clear.
 */
package com.rendavel.classroom.old.whiteboard;

import com.obvalia.baselogic.whiteboard.model.DrawInfo;

import java.util.ArrayList;

public interface WhiteBoardControlListener {
    /**
     * 课件切换
     */
    void onPageChanged(int page, boolean bySlide);

    /**
     * 白板数据改变
     */
    void onDrawInfosUpdated(ArrayList<Integer> drawInfos);

    /**
     * 同步状态变化
     */
    void onSyncChanged(boolean sync);

    /**
     * 白板锁定状态变化
     */
    void onLockChanged(boolean canScroll);

    /**
     * 白板清空
     */
    void onClearRequested();

    /**
     * 可见性变化
     */
    void onVisibilityChanged(boolean visable);
}
