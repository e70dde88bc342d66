/*
 * Gives empty bodies for every IZegoMediaPlayerWithIndexCallback method, so a subclass overrides
 * only the events it cares about. Each event carries the index of the player it came from.
 */
package com.rendavel.rtc.zego.interfaces

import android.graphics.Bitmap
import com.zego.zegoavkit2.IZegoMediaPlayerWithIndexCallback

/**
 * Abstract with no abstract members, so it can only be used through a subclass or an anonymous
 * object.
 */
abstract class ZegoMediaPlayerWithIndexCallback : IZegoMediaPlayerWithIndexCallback {
    override fun onAudioBegin(index: Int) {
    }

    override fun onBufferBegin(index: Int) {
    }

    override fun onBufferEnd(index: Int) {
    }

    override fun onLoadComplete(index: Int) {
    }

    override fun onMediaPlayerVideoSizeChanged(index: Int, width: Int, height: Int) {
    }

    override fun onPlayPause(index: Int) {
    }

    override fun onPlayResume(index: Int) {
    }

    override fun onPlayStop(index: Int) {
    }

    override fun onProcessInterval(time: Long, index: Int) {
    }

    override fun onReadEOF(index: Int) {
    }

    override fun onRenderingProcessInterval(time: Long, index: Int) {
    }

    override fun onSeekComplete(errorCode: Int, time: Long, index: Int) {
    }

    override fun onSnapshot(bitmap: Bitmap?, index: Int) {
    }

    override fun onVideoBegin(index: Int) {
    }
}
