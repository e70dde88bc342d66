package com.obvalia.image.videocompressor.util

import android.media.MediaMetadataRetriever

object AudioVideoUtils {

    /**
     * Bits per second per pixel of the output frame; 1920x1080 gives about 4.1 Mbit/s and
     * 1280x720 about 1.8 Mbit/s.
     */
    private const val BITS_PER_PIXEL = 2

    private const val DEFAULT_FORMAT = "video/mp4"

    /**
     * The container's mime type, e.g. "video/mp4"; "video/mp4" when the file does not say.
     */
    @JvmStatic
    fun getAudioVideoFormat(path: String): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: DEFAULT_FORMAT
        } catch (e: RuntimeException) {
            DEFAULT_FORMAT
        } finally {
            retriever.release()
        }
    }

    /**
     * The encoder bit rate for an output frame of the given pixel count.
     */
    @JvmStatic
    fun getBitrate(pixels: Int): Int {
        return pixels * BITS_PER_PIXEL
    }
}
