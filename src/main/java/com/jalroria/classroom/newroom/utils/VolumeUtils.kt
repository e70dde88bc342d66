/*
 * Reads the voice-call and media stream volumes, then either warns the user with a toast when the
 * stream in use is low or records both values in a classroom log event. The AudioManager is
 * fetched from the first context passed and reused afterwards.
 */
package com.jalroria.classroom.newroom.utils

import android.content.Context
import android.media.AudioManager
import com.jalroria.classroom.R
import com.rendavel.classroom.base.helper.NewClassRoomHelper
import com.rendavel.rtc.rtc.RTCEngineFactory
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.utils.toast.ToastUtil
import java.util.Locale

object VolumeUtils {

    private var audioManager: AudioManager? = null

    fun showVolumeInfo(context: Context, autoShow: Boolean) {
        if (audioManager == null) {
            audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        val streamVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_VOICE_CALL)
        val musicVolume = audioManager!!.getStreamVolume(AudioManager.STREAM_MUSIC)
        // Only the logging branch uses this text.
        val str = String.format(Locale.getDefault(), "当前通话音量：%d, 媒体音量: %d", streamVolume, musicVolume)
        if (autoShow) {
            // mode 2 plays through the voice-call stream, otherwise the media stream is used
            if (RTCEngineFactory.getEngine().getAudioMode() == 2) {
                // Two or below counts as low, so a voice volume of 1 in mode 2 shows the toast
                // whatever the media volume.
                if (streamVolume <= 2) {
                    ToastUtil.showShort(R.string.u0)
                }
            } else if (musicVolume <= 2) {
                ToastUtil.showShort(R.string.u0)
            }
        } else {
            val param: Param = NewClassRoomHelper.createParam(null)
            param.put("volume", str)
            TKLog.logEvent("classroom", param)
        }
    }
}
