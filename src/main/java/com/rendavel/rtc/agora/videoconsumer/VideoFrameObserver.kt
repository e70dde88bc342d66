/*
 * Runs face rendering on locally captured frames inside Agora's video pipeline. Only captured
 * frames that carry a texture buffer are handled. The texture goes to the IFaceRender returned by
 * the provider, on a TextureBufferHelper thread bound to the frame's EGL context, and the texture
 * that comes back replaces the frame's buffer. Captured frames without a texture, and frames whose
 * rendering returns 0, pass through unchanged. The helper is created on the first texture frame
 * and kept until release().
 */
package com.rendavel.rtc.agora.videoconsumer

import com.rendavel.face.entity.TextureDataType
import com.rendavel.face.interfaces.IFaceRender
import io.agora.base.TextureBufferHelper
import io.agora.base.VideoFrame
import io.agora.rtc2.video.IVideoFrameObserver

class VideoFrameObserver constructor(private val faceRenderProvider: () -> IFaceRender?) : IVideoFrameObserver {

    override fun getVideoFrameProcessMode(): Int = IVideoFrameObserver.PROCESS_MODE_READ_WRITE

    override fun getVideoFormatPreference(): Int = IVideoFrameObserver.VIDEO_PIXEL_DEFAULT

    override fun getRotationApplied(): Boolean = false

    override fun getMirrorApplied(): Boolean = false

    override fun getObservedFramePosition(): Int {
        return 1
    }

    override fun onCaptureVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        // A null frame is let through by returning true.
        videoFrame ?: return true
        val buffer = videoFrame.buffer
        if (buffer is VideoFrame.TextureBuffer) {
            val result = renderTexture(buffer)
            result ?: return true
            videoFrame.replaceBuffer(result, videoFrame.rotation, videoFrame.timestampNs)
        }
        return true
    }

    override fun onRenderVideoFrame(channelId: String?, uid: Int, frame: VideoFrame?): Boolean {
        return false
    }

    override fun onPreEncodeVideoFrame(sourceType: Int, videoFrame: VideoFrame?): Boolean {
        return false
    }

    override fun onMediaPlayerVideoFrame(videoFrame: VideoFrame?, mediaPlayerId: Int): Boolean {
        return false
    }

    private var textureHelper: TextureBufferHelper? = null

    /**
     * Disposes the texture helper and its EGL context; a later frame creates a new one.
     */
    fun release() {
        textureHelper?.dispose()
        textureHelper = null
    }

    private fun renderTexture(buffer: VideoFrame.TextureBuffer): VideoFrame.TextureBuffer? {
        val width = buffer.width
        val height = buffer.height
        if (textureHelper == null) {
            val eglContext = buffer.eglBaseContext
            textureHelper = TextureBufferHelper.create(
                    "STRender",
                    eglContext,
            )
        }
        // invoke runs the block on the helper's thread, where its EGL context is current, and
        // waits for the texture id.
        val processedTextureId = textureHelper?.invoke {
            return@invoke renderFaceTexture(buffer, width, height)
        }
        // 0 means no renderer was available or rendering gave no texture; returning null makes the
        // caller keep the original buffer.
        if (processedTextureId == 0) return null

        return textureHelper?.wrapTextureBuffer(
                width,
                height,
                buffer.type,
                processedTextureId ?: 0,
                buffer.transformMatrix,
        )
    }

    private fun renderFaceTexture(buffer: VideoFrame.TextureBuffer, width: Int, height: Int): Int {
        // RGB buffers count as 2D textures and any other type as an external OES texture; a null
        // renderer yields 0.
        return faceRenderProvider.invoke()?.processTexture(
                buffer.textureId,
                if (buffer.type == VideoFrame.TextureBuffer.Type.RGB)
                    TextureDataType.COMMON_TEXTURE else TextureDataType.EXTERNAL_OES_TEXTURE,
                width,
                height,
        ) ?: 0
    }
}
