/*
 * Lets Agora's default video source act as an IRtcVideoSource. Orientation and mirroring requests
 * are ignored.
 */
package com.rendavel.rtc.agora.videosource

import com.rendavel.rtc.rtc.videosource.IRtcVideoSource
import io.agora.rtc.mediaio.AgoraDefaultSource

class DefaultVideoSourceAgora : AgoraDefaultSource(), IRtcVideoSource {

    override fun setOrientation(orientation: Int) {}

    override fun setMirrored(mirrored: Boolean) {}
}
