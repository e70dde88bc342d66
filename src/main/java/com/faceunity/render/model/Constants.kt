/*
 * Holds shared result codes and limits in a companion object, and converts the app's texture data
 * types into the matching input texture flags.
 */
package com.faceunity.render.model

import com.faceunity.core.enumeration.FUInputTextureEnum
import com.rendavel.face.entity.TextureDataType

class Constants {
    companion object {
        /**
         * Failure codes use the 10000 range and success codes use the 200 range, so the two sets
         * do not overlap.
         */
        const val OPERATE_FAILED_AUTH = 10000
        const val OPERATE_FAILED_FILE_NOT_FOUND = 10001
        const val OPERATE_FAILED_LOAD_AI_MODEL = 10002
        const val OPERATE_FAILED_LOAD_BUNDLE = 10003
        const val OPERATE_SUCCESS_AUTH = 200
        const val OPERATE_SUCCESS_LOAD_AI_MODEL = 201
        const val OPERATE_SUCCESS_LOAD_BUNDLE = 202
        const val MAX_FACES = 2
        const val MAX_TIMES = 10

        /**
         * Maps each of the four known texture types to its own flag; any other type falls back to
         * the common texture flag instead of failing.
         */
        fun getInputTextureType(type: TextureDataType): FUInputTextureEnum {
            return when (type) {
                TextureDataType.COMMON_TEXTURE -> FUInputTextureEnum.FU_ADM_FLAG_COMMON_TEXTURE
                TextureDataType.EXTERNAL_OES_TEXTURE -> FUInputTextureEnum.FU_ADM_FLAG_EXTERNAL_OES_TEXTURE
                TextureDataType.NV21_TEXTURE -> FUInputTextureEnum.FU_ADM_FLAG_NV21_TEXTURE
                TextureDataType.I420_TEXTURE -> FUInputTextureEnum.FU_ADM_FLAG_I420_TEXTURE
                else -> FUInputTextureEnum.FU_ADM_FLAG_COMMON_TEXTURE
            }
        }
    }
}
