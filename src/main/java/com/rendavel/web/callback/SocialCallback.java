package com.rendavel.web.callback;

import com.obvalia.log.Param;

/**
 * Configures sharing and whether the navigation bar is shown.
 */
public interface SocialCallback {
    /**
     * 配置分享
     *
     * @param data              分享数据
     * @param shareReturnListener        分享回调
     * @param showNavigationBar 显示导行栏
     */
    void shareWithConfig(Param data, OnShareReturnListener shareReturnListener, int showNavigationBar);

    /**
     * 配置标题行
     *
     * @param show 是否显示
     */
    void setupNavigationBar(boolean show);
}
