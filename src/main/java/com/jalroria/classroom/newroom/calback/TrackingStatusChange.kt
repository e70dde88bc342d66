/*
 * Adapts an optional IVideoFrameUploader to the face-tracking listener, returning null when no
 * uploader is given and otherwise passing each query and frame on to it.
 */
package com.jalroria.classroom.newroom.calback

import androidx.lifecycle.LifecycleOwner
import com.jalroria.classroom.newroom.interfaces.IVideoFrameUploader
import com.rendavel.face.interfaces.ITrackingStatusChangedListener

fun createListener(
    videoFrameUploader: IVideoFrameUploader?,
    lifecycleOwner: LifecycleOwner
): ITrackingStatusChangedListener? {
    return videoFrameUploader?.let {
        object : ITrackingStatusChangedListener {
            override fun needVideoFrame(): Boolean {
                return videoFrameUploader.needVideoFrame()
            }

            /**
             * Each frame is uploaded with the lifecycleOwner captured at creation, along with its
             * type, size and mirror flag unchanged.
             */
            override fun onVideoFrame(type: Int, videoFrame: ByteArray, width: Int, height: Int, mirror: Boolean) {
                videoFrameUploader.uploadVideoFrame(lifecycleOwner, type, videoFrame, width, height, mirror)
            }

            override fun isTracking(): Boolean {
                return videoFrameUploader.isTracking()
            }
        }
    }
}
