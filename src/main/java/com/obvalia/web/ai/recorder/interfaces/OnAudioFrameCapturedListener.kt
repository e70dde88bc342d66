package com.obvalia.web.ai.recorder.interfaces

/**
 * Receives each block of PCM data that the microphone capture reads.
 */
interface OnAudioFrameCapturedListener {
    fun onAudioFrameCaptured(byteArray: ByteArray?)
}
