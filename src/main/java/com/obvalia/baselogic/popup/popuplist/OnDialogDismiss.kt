package com.obvalia.baselogic.popup.popuplist

/**
 * 弹框消失的回调
 */
interface OnDialogDismiss {
    /**
     * 弹框消失，弹框类型
     * @param type Int
     */
    fun onDismissType(type: Int)

    /**
     * 弹框消失（弹框弹出来后的自动消失）
     */
    fun onDismiss()
}
