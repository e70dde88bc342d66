// Stand-in for FaceUnity's input-texture kinds (com.faceunity.core.enumeration.FUInputTextureEnum): FaceUnity's SDK
// is native code and is not served. Only the constants the app names (render.model.Constants).
package com.faceunity.core.enumeration;

public enum FUInputTextureEnum {
    FU_ADM_FLAG_COMMON_TEXTURE,
    FU_ADM_FLAG_EXTERNAL_OES_TEXTURE,
    FU_ADM_FLAG_NV21_TEXTURE,
    FU_ADM_FLAG_I420_TEXTURE
}
