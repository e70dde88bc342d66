/*
 * Names the frame formats that IFaceRender.processTexture accepts, each with an integer code.
 */
package com.rendavel.face.entity

enum class TextureDataType(private val ns: Int) {
    COMMON_TEXTURE(0),
    EXTERNAL_OES_TEXTURE(1),
    NV21_TEXTURE(2),
    I420_TEXTURE(3)
}
