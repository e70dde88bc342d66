/*
 * Notified when the navigation bar's back or close button is clicked.
 */
package com.rendavel.web.callback;

public interface OnNaClickListener {
    /**
     * 导航栏返回按钮被点击
     */
    public void onNavBack();
    /**
     * 导航栏关闭按钮被点击
     */
    public void onNavClose();
}
