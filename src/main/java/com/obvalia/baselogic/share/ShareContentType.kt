/*
 * Lists the MIME type strings that SystemShareHelper handles, with a source-retained annotation
 * that marks parameters holding one of them.
 */
package com.obvalia.baselogic.share

@Retention(AnnotationRetention.SOURCE)
annotation class ShareContentType {
    companion object {
        /**
         * 音频
         */
        const val AUDIO = "audio/*"

        /**
         * 图片
         */
        const val IMAGE = "image/*"

        /**
         * 视频
         */
        const val VIDEO = "video/*"

        /**
         * 任意类型
         */
        const val ALL = "*/*"

        /**
         * 纯文本
         */
        const val TEXT = "text/plain"
    }
}
