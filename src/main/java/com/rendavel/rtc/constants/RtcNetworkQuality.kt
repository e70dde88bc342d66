/*
 * Network quality levels as integer constants. 0 means undefined, and 1 through 6 run from best to
 * worst according to the constant comments. 0xFF marks the network as unavailable, with video and
 * voice cut off.
 */
package com.rendavel.rtc.constants

class RtcNetworkQuality {
    companion object {
        /**
         * 未定义网络质量
         */
        const val RTC_QUALITY_UNKONW: Int = 0
        /**
         * 网络质量极佳，音质优秀，适用于1至8人小班课等大多数课传场景
         */
        const val RTC_QUALITY_EXCELLENT: Int = 1
        /**
         * 网络质量良好，音质优秀，某些复杂场景或10人以上多人场景可能会出现卡顿现象
         */
        const val RTC_QUALITY_GOOD: Int = 2
        /**
         * 网络质量一般，音质较优，日常网络或500人以上大班课可能会出现少量卡顿
         */
        const val RTC_QUALITY_MEDIUM: Int = 3
        /**
         * 网络质量较差，音质一般可接受，日常网络或500人伤大班课可能会出现卡顿现象
         */
        const val RTC_QUALITY_SOSO: Int = 4
        /**
         * 网络质量差，音质不稳定或极差。复杂网络下也不며保证体验
         */
        const val RTC_QUALITY_POOR: Int = 5
        /**
         * 网络质量极差，将无法应用，只能提供最基本保障
         */
        const val RTC_QUALITY_BAD: Int = 6
        /**
         * 网络不可用，视频与语音中断。
         */
        const val RTC_QUALITY_VBED: Int = 0xFF
    }
}
