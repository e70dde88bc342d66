/*
 * Declares audio playback operations that take a Param and report through a Callback, except
 * stopAudio, which takes no arguments and has no callback.
 */
package com.rendavel.web.player

import com.rendavel.web.callback.Callback
import com.obvalia.log.Param

interface IAudioPlayerManager {
    fun playAudio(param: Param, callback: Callback)
    fun pauseAudio(param: Param, callback: Callback)
    fun resumeAudio(param: Param, callback: Callback)
    fun stopAudio()
    fun seekAudio(param: Param, callback: Callback)
    fun preloadAudio(param: Param, callback: Callback)
    fun setAudioVolume(param: Param, callback: Callback)
    fun releaseAudio(param: Param, callback: Callback)
}
