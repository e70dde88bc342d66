/*
 * Contract for an audio player driven through the web bridge. Most operations take a Param and
 * report back through a bridge callback, while pause, stop, reset and release take no arguments.
 */
package cn.cydevex.web.player

import cn.cydevex.web.WebBridge
import com.obvalia.log.Param

interface IAudioPlayerManager {
    fun play(param: Param?, callback: WebBridge.Callback?)
    fun pause()
    fun stop()
    fun seekTo(param: Param?, callback: WebBridge.Callback?)
    fun setVolume(param: Param?, callback: WebBridge.Callback?)
    fun setPlaybackRate(param: Param?, callback: WebBridge.Callback?)
    fun preload(param: Param?, callback: WebBridge.Callback?)
    fun setLooping(param: Param?, callback: WebBridge.Callback?)
    fun reset()
    fun setSource(param: Param?, callback: WebBridge.Callback?)
    fun release()
}
