package com.obvalia.image.videocompressor.util

/**
 * Progress of one VideoProcessor run: onProgress goes from 0 to 1.0f, and 1.0f is reported once,
 * after the output file is complete. onError ends the run without a 1.0f.
 */
interface VideoProgressListener {
    fun onError(e: Exception?)

    fun onProgress(progress: Float)
}
