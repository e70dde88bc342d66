package com.rendavel.web.callback;

/**
 * Starts a payment; the result arrives through the listener set with setPayListener.
 */
public interface Pay {
    /**
     * 支付
     *
     * @param windowMode   窗口模式
     * @param productNo    商品号
     * @param productCount 商品数量
     * @param cmd          命令
     * @param qrCodeUrl    二维码链接
     * @param qrCodeTitle  二维码标题
     */
    void pay(int windowMode, int productNo, int productCount, int cmd, String qrCodeUrl, String qrCodeTitle);

    /**
     * 支付成功或失败回调
     */
    void setPayListener(PayListener mPayListener);
}
