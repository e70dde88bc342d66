package com.rendavel.face.interfaces

import android.graphics.Bitmap
import com.rendavel.face.entity.TextureDataType

interface IFaceRender : IFaceControlListener {

    fun start3()
    fun renderBitmap(bitmap: Bitmap, frameWidth: Int, frameHeight: Int)
    fun processTexture(textureId: Int, type: TextureDataType, width: Int, height: Int): Int
    /**
     * Both the input frame and the result are nullable, so callers must handle a null frame coming
     * back.
     */
    fun processNv21Frame(data: ByteArray?, width: Int, height: Int): ByteArray?
    fun processI420Frame(data: ByteArray?, width: Int, height: Int): ByteArray?
    fun release()
    /**
     * Lets callers check readiness before they pass frames to the process methods.
     */
    fun isReady(): Boolean
    /** Whether the render can put a picture behind the person (renderBitmap's virtual background). */
    fun isVirtualBackgroundSupported(): Boolean
    fun stop()
    fun setEffectSelectListener(listener: IEffectSelectListener?)
    fun setSystemErrorListener(listener: ISystemErrorListener?)
    fun setTrackingStatusListener(listener: ITrackingStatusChangedListener?)
    fun setFaceLogListener(listener: IFaceLogListener?)
    /** Attaches the screen that is told which effect the user picked. */
    fun attach(listener: IEffectSelectListener?)
    /** The render's callback for its log lines. */
    fun setRenderCallback(callback: IFaceLogListener?)
}
