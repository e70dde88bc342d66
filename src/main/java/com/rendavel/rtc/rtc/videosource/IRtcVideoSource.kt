package com.rendavel.rtc.rtc.videosource

/**
 * Video source that accepts an orientation value and a mirroring flag.
 */
interface IRtcVideoSource {

    fun setOrientation(orientation: Int)

    fun setMirrored(mirrored: Boolean)
}
