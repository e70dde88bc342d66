package com.rendavel.rtc.rtc.model

import androidx.annotation.IntRange

/**
 * 创建Agora的一些配置
 * @channelProfile 0 直播， 1 互动
 * @role           1 观众, 2 主播
 * @enableWebInteroperability  是否需要网页端互看
 */
data class AgoraEngineOptions(
        @IntRange
        val channelProfile: Int,
        @IntRange
        val role: Int,
        val enableWebInteroperability: Boolean
)
