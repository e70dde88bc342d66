/*
 * Contract for frame checking: shouldCheck reports whether a frame is wanted, uploadFrame takes
 * raw frame bytes with their size, and release stops the work.
 */
package com.rendavel.classroom.newroom.interfaces

import androidx.lifecycle.LifecycleOwner

interface IVideoFrameUploader {
    fun uploadFrame(
        owner: LifecycleOwner?,
        index: Int,
        data: ByteArray?,
        width: Int,
        height: Int,
        needCheck: Boolean
    )

    fun isAvailable(): Boolean

    fun shouldCheck(): Boolean

    fun release()
}
