/*
 * Reads the voice-call and music stream volumes, then either warns the user or logs them. In
 * release mode it shows a long toast when the relevant stream is at or below 2. Otherwise it logs
 * both values with the common parameters. The AudioManager comes from the first context passed and
 * is reused afterwards.
 */
package com.rendavel.classroom.newroom.utils

import android.content.Context
import android.media.AudioManager
import com.rendavel.classroom.R
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.rtc.rtc.RTCEngineFactory
import com.obvalia.log.TKLog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale

object VolumeUtils {
    private var audioManager: AudioManager? = null

    fun reportVolume(context: Context, isRelease: Boolean) {
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        val callVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        val mediaVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        val volumeTxt = String.format(
            Locale.getDefault(), "当前通话音量：%d, 媒体音量: %d",
            callVolume, mediaVolume
        )

        if (isRelease) {
            // Engine type 2 is judged by the call stream, and every other engine type by the music
            // stream.
            if (RTCEngineFactory.getInstance().getEngineType() == 2) {
                if (callVolume <= 2) {
                    RendavelToastUtils.instance.showLongRes(R.string.X0)
                }
            } else if (mediaVolume <= 2) {
                RendavelToastUtils.instance.showLongRes(R.string.X0)
            }
        } else {
            val args = NewClassRoomHelper.addCommonParams(null)
            args.put("volume", volumeTxt)
            TKLog.logNamedParam("classroom", args)
        }
    }
}
