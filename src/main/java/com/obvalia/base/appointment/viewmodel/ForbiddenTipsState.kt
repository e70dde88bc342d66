package com.obvalia.base.appointment.viewmodel

import com.obvalia.base.appointment.module.ForbiddenTips

/**
 * 禁约弹窗状态。
 */
data class ForbiddenTipsState(
    val visible: Boolean = false,
    val tips: ForbiddenTips? = null,
)
