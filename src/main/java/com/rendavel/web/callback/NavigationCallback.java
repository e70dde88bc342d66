/*
 * Host-side navigation actions the page can trigger: going back, full-screen mode, orientation and
 * close-button visibility.
 */
package com.rendavel.web.callback;

public interface NavigationCallback {
    /**
     * 返回操作
     */
    void back();

    /**
     * 设置全屏
     */
    void setFullScreen(int type);

    /**
     * 设置横竖屏
     */
    void orientationSetting(String type);

    /**
     * 设置关闭按钮状态
     */
    void setCloseButtonVisibility(int index);
}
