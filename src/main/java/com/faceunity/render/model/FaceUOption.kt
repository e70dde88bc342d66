/*
 * Bundles renderer start options with defaults: it is enabled, creates no EGL context, sets both
 * levels to 0.3 and uses an image orientation of 270.
 */
package com.faceunity.render.model

data class FaceUOption(
    val enable: Boolean = true,
    @Deprecated("createEGLThread is deprecated")
    val createEGLThread: Boolean = true,
    val createEGLContext: Boolean = false,
    val radLevel: Double = 0.3,
    val colorLevel: Double = 0.3,
    val imageOrientation: Int = 270
)
