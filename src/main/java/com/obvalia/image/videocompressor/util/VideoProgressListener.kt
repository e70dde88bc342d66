package com.obvalia.image.videocompressor.util

/**
 * Hears how a VideoProcessor run goes: progress from 0 up to exactly 1f when the output is
 * complete, or the error that stopped it.
 */
interface VideoProgressListener {
    fun onError(e: Exception?)

    fun onProgress(progress: Float)
}
