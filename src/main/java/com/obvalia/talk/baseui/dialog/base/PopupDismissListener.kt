package com.obvalia.talk.baseui.dialog.base

/**
 * 全局弹窗对象消失事件监听回调
 */
interface PopupDismissListener {

    /**
     * 弹窗对象已消失
     *
     * @param byUser true：由于用户主动行为消失（如点击了弹窗中的按钮），false：非用户主动行为消失
     */
    fun onDismiss(byUser: Boolean)
}
