/*
 * Names the two detection modes, image and video, each holding a private integer code.
 */
package com.faceunity.core.enumeration

enum class FUHumanProcessorDetectModeEnum(private val value: Int) {
    /**
     * 检测图片模式
     */
    IMAGE(0),
    /**
     * 检测视频模式
     */
    VIDEO(1)
}
