/*
 * Holds RTC status codes as companion constants.
 */
package com.rendavel.rtc.constants

class RtcErrorCode {
    companion object {
        /***
         * 本地推流成功，数据包发送达到sdk
         */
        const val VIDEOSOURCE_REMOTE_PUSH_SUCCESS = 1000
    }
}
