/*
 * Declares the ARouter provider that builds face renderers and camera engines: a caller fetches an
 * implementation, may set a render path, then creates an IFaceRender or CameraEngine with
 * per-feature flags.
 */
package com.rendavel.face.component

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.rendavel.face.interfaces.IFaceRender
import com.rendavel.video.capture.interfaces.CameraEngine

interface FaceRenderProvider : IProvider {
    override fun init(context: Context) {
    }

    fun setRenderPath(path: String)

    fun createFaceRender(
        context: Context,
        tracking: Boolean,
        smoothBeauty: Boolean,
        preprocess: Boolean,
        animoji: Int,
        enablePreview: Float,
        handTracking: Float
    ): IFaceRender


    fun createCameraEngine(
        context: Context,
        tracking: Boolean
    ): CameraEngine
}
