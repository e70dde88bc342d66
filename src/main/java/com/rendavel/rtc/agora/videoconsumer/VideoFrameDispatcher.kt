/*
 * Pushes raw camera frames into an Agora RtcEngine as external video. I420 data is copied plane by
 * plane into one cached JavaI420Buffer, which is reused while the frame size stays the same and
 * replaced when it changes. NV21 data is wrapped in an NV21Buffer instead. I420 dispatch and
 * releaseCachedBuffer hold the same lock, so the cached buffer is not released while a frame is
 * being copied and pushed.
 */
package com.rendavel.rtc.agora.videoconsumer

import com.rendavel.rtc.agora.videosource.MediaIO
import com.rendavel.rtc.utils.CameraLog
import com.rendavel.video.capture.PixelFormat
import io.agora.base.JavaI420Buffer
import io.agora.base.NV21Buffer
import io.agora.base.VideoFrame
import io.agora.rtc2.RtcEngine

object VideoFrameDispatcher {
    private var cachedBuffer: JavaI420Buffer? = null
    private val lock = Any()

    /**
     * After this, the next I420 frame allocates a fresh buffer.
     */
    fun releaseCachedBuffer() {
        synchronized(lock) {
            cachedBuffer?.release()
            cachedBuffer = null
        }
    }

    fun dispatchFrame(
        engine: RtcEngine?,
        data: ByteArray?,
        width: Int,
        height: Int,
        rotation: Int,
        pixelFormat: PixelFormat,
    ) {
        if (engine == null || data == null) return

        // Zero or negative sizes are rejected before any buffer is allocated.
        if (!(width > 0 && height > 0)) {
            CameraLog.logError("dispatch: invalid frame size=${width}x$height", null)
            return
        }

        // -1 表示不支持的像素格式
        val agoraPixelFormat: Int = when (pixelFormat) {
            PixelFormat.I420 -> MediaIO.PixelFormat.I420.value
            PixelFormat.NV21 -> MediaIO.PixelFormat.NV21.value
            else -> {
                CameraLog.logError("onDataReceived: pixel format not supported: $pixelFormat", null)
                -1
            }
        }

        // Formats other than I420 and NV21 were logged above, and the frame is dropped here.
        if (agoraPixelFormat == -1) {
            return
        }

        if (agoraPixelFormat == MediaIO.PixelFormat.I420.value) {
            synchronized(lock) {
                // 检查缓存的buffer是否可用，避免重复分配
                var buffer = cachedBuffer
                if (buffer == null) {
                    buffer = JavaI420Buffer.allocate(width, height)
                    cachedBuffer = buffer
                } else if (buffer.width != width || buffer.height != height) {
                    // 如果尺寸发生变化，释放旧的并创建新的
                    cachedBuffer?.release()
                    // A 640x480 buffer followed by a 1280x720 frame releases the old buffer and
                    // allocates a new one.
                    cachedBuffer = JavaI420Buffer.allocate(width, height)
                    buffer = cachedBuffer
                }

                if (buffer == null) return

                // For 640x480 the Y, U and V planes hold 307200, 76800 and 76800 bytes, so data
                // needs at least 460800.
                val totalCallbackSize = buffer.dataY.limit() + buffer.dataU.limit() + buffer.dataV.limit()
                if (data.size < totalCallbackSize) {
                    CameraLog.logError("dispatch: invalid I420 frame size=${data.size}, expected=$totalCallbackSize", null)
                    return
                }

                // 清空buffer并重新写入数据
                buffer.dataY.clear()
                buffer.dataU.clear()
                buffer.dataV.clear()

                // Data must be planar Y then U then V. After clear() rewinds positions, U is read
                // from the end of Y and V from the end of Y plus U.
                buffer.dataY.put(data, 0, buffer.dataY.limit())
                buffer.dataU.put(data, buffer.dataY.limit(), buffer.dataU.limit())
                buffer.dataV.put(data, buffer.dataY.limit() + buffer.dataU.limit(), buffer.dataV.limit())

                engine.pushExternalVideoFrame(
                    VideoFrame(buffer, rotation, System.nanoTime()),
                )
            }
        } else if (agoraPixelFormat == MediaIO.PixelFormat.NV21.value) {
            // NV21 is a full Y plane followed by interleaved VU at half its size, so 640x480 needs
            // 307200 + 153600 = 460800 bytes; integer division rounds odd products down.
            val ySize = width * height
            val uvSize = width * height / 2
            val totalSize = ySize + uvSize

            if (data.size < totalSize) {
                CameraLog.logError("dispatch: invalid NV21 frame size=${data.size}, expected=$totalSize", null)
                return
            }

            engine.pushExternalVideoFrame(
                VideoFrame(
                    NV21Buffer(data, width, height) { },
                    rotation,
                    System.nanoTime(),
                ),
            )
        }
    }
}
