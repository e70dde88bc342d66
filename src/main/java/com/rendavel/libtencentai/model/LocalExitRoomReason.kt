/*
 * Defines an annotation for parameters whose companion holds the local exit reason codes, -1 for
 * unknown and then 0 to 2; TencentRtcListener.onExitRoom clamps SDK reasons into this range.
 */
package com.rendavel.libtencentai.model

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class LocalExitRoomReason {
    companion object {
        /**
         * 未知.
         */
        const val UN_KNOWN = -1

        /**
         * 用户主动退出房间.
         */
        const val EXIT_BY_ME = 0

        /**
         * 被踢出房间.
         */
        const val EXIT_KICK_OUT = 1

        /**
         * 房间被销毁.
         */
        const val EXIT_DISBAND = 2
    }
}
