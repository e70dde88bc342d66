/*
 * Creation settings for a Zego engine, including bitrate, orientation and surface reset flags.
 */
package com.rendavel.rtc.rtc.model

data class ZegoEngineOptions(
        val bitrate: Int,
        val orientation: Int,
        val isCameraRotated: Boolean,
        val isSuperviseMode: Boolean,
        val resetLocalSurface: Boolean,
        val resetRemoteSurface: Boolean
)
