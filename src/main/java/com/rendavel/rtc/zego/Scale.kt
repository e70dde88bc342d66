package com.rendavel.rtc.zego

/**
 * A remote stream's video size as the last play-quality report gave it (ZegoLivePlayCallback keeps one a stream and
 * hands it on with the stream's first video frame).
 */
internal data class Scale(val width: Int, val height: Int)
