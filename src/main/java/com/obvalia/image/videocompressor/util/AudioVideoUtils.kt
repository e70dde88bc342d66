package com.obvalia.image.videocompressor.util

import android.media.MediaMetadataRetriever

object AudioVideoUtils {

    /**
     * The container's MIME type as the media framework reads it (e.g. "video/mp4"); empty when
     * the file's type can't be read.
     */
    @JvmStatic
    fun getAudioVideoFormat(path: String): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE) ?: ""
        } catch (e: RuntimeException) {
            ""
        } finally {
            retriever.release()
        }
    }

    /**
     * The bit rate for frames of this many pixels: about a tenth of a bit per pixel at 30 frames
     * a second (1920x1080 gives about 6 Mbit/s).
     */
    @JvmStatic
    fun getBitrate(pixels: Int): Int = pixels * 3
}
