package com.rendavel.web.callback;

/**
 * Page load progress and the received page title.
 */
public interface OnWebPageLoadListener {
    /**
     * 网页加载进度变化
     *
     * @param newProgress 进度
     */
    void onProgressChanged(int newProgress);

    /**
     * 网页标题加载完成
     */
    void onReceivedTitle(String title);
}
