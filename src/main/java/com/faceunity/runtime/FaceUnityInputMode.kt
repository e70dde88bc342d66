/*
 * Names the frame input kinds, with UNKNOWN serving as the reset state.
 */
package com.faceunity.runtime

enum class FaceUnityInputMode {
    UNKNOWN,
    BUFFER,
    TEXTURE
}
