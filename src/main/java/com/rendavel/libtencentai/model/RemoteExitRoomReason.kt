/*
 * Defines an annotation for parameters whose companion lists remote exit reason codes -1 to 3;
 * TencentRtcListener.onRemoteUserLeaveRoom turns any other reason into -1.
 */
package com.rendavel.libtencentai.model

import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention
@Target(AnnotationTarget.VALUE_PARAMETER)
annotation class RemoteExitRoomReason {
    companion object {
        // 未知.
        const val UN_KNOWN = -1

        const val EXIT_BY_SELF = 0
        const val EXIT_TIME_OUT = 1
        const val EXIT_KICK_OUT = 2
        const val EXIT_SWITCH_ROLE = 3
    }
}
