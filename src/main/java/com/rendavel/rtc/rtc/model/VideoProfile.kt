package com.rendavel.rtc.rtc.model

/**
 * 视频尺寸
 *
 * @param width  宽度
 * @param height 高度
 * @param frameRate 帧率
 */
class VideoProfile(
        val width: Int,
        val height: Int,
        val frameRate: Int = 15,
        val mirror: Boolean = false
) {

    /**
     * Preset sizes all use the default 15 fps without mirroring.
     */
    companion object {
        /**
         * 480x480尺寸
         */
        val VIDEO_PROFILE_480X480 = VideoProfile(480, 480)

        /**
         * 360x360尺寸
         */
        val VIDEO_PROFILE_360X360 = VideoProfile(360, 360)

        /**
         * 320x240尺寸
         */
        val VIDEO_PROFILE_320X240 = VideoProfile(320, 240)

        /**
         * 240x240
         */
        val VIDEO_PROFILE_240X240 = VideoProfile(240, 240)

        /**
         * 180x180
         */
        val VIDEO_PROFILE_180X180 = VideoProfile(180, 180)
    }
}
