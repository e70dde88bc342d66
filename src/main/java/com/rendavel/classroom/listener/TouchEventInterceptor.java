/*
 * Lets a component first decide whether to claim a touch event, then handle it.
 */
package com.rendavel.classroom.listener;

import android.view.MotionEvent;

public interface TouchEventInterceptor {
    /**
     * 是否拦截
     */
    boolean onIntercept(MotionEvent event);

    /**
     * 处理拦截事件
     */
    void handleTouch(MotionEvent event);
}
