package com.obvalia.baselogic

/**
 * @className: FontHelper
 * @description: 提供对数字/英文字体大小的一些细粒度控制
 * 具体在宿主应用层是否生效、怎样生效由所在项目定义
 */
object FontHelper {
    /**
     * Never assigned in the code shown, so isEnabled() always returns false here.
     */
    private var enabled = false

    fun isEnabled(): Boolean {
        return enabled
    }
}
