package com.rendavel.web.callback;

/**
 * Share outcome and share button clicks, both tagged with a share type.
 */
public interface OnShareReturnListener {
    /**
     * 分享请求完成
     *
     * @param success   是否成功
     * @param shareType 分享类型
     */
    void onShareReturn(boolean success, int shareType);

    /**
     * 分享按钮点击
     *
     * @param type 分享类型
     */
    void onShareClick(int type);
}
