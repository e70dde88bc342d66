package com.belrano.baselogic.screenshot

/**
 * @description 截屏观察者回调
 */
interface Observe {
    /**
     * @param path 截屏保存的文件地址
     * @param source 二维码来源
     * @param qrCodePath 二维码路径
     */
    fun onScreenShot(path: String?, source: String, qrCodePath: String)
}
