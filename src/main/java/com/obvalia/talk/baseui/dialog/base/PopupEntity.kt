package com.obvalia.talk.baseui.dialog.base

/**
 * 所有弹窗实体均应实现此接口
 */
interface PopupEntity
