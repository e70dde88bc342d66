/*
 * Shares text or one file through the system chooser with an ACTION_SEND intent. A Builder
 * collects the activity, MIME type, file Uri and text, and build() creates the helper. share()
 * checks those values, builds the intent for the type, fills in a default chooser title if needed,
 * and starts the chooser. Any failure is logged rather than thrown.
 */
package com.obvalia.baselogic.share

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.obvalia.talk.baselogic.R
import com.obvalia.utils.LogEx

/**
 * 基于系统的分享
 */
class SystemShareHelper private constructor(
    private val activity: Activity?,
    // 分享内容类型
    @ShareContentType
    private val type: String,
    // 系统Chooser的标题
    private var chooserTitle: String?,
    // 具体的分享文件
    private val uri: Uri?,
    // 文本内容
    private val textContent: String?
) {
    /**
     * 分享前校验参数
     */
    private fun isValid(): Boolean {
        if (activity == null) {
            LogEx.error("activity is null.")
            return false
        }

        if (TextUtils.isEmpty(type)) {
            LogEx.error("Share content type is empty.")
            return false
        }

        // Text shares need non-empty text and ignore the Uri. Every other type needs a Uri, even
        // an unsupported one, which buildIntent rejects later.
        if (ShareContentType.TEXT == type) {
            if (TextUtils.isEmpty(textContent)) {
                LogEx.error("Share text context is empty.")
                return false
            }
        } else if (null == uri) {
            LogEx.error("Share file path is null.")
            return false
        }

        return true
    }

    /**
     * 构建分享所需要的Intent对象
     */
    private fun buildIntent(): Intent? {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addCategory(Intent.CATEGORY_DEFAULT)

        // The type string chooses between a stream share and a text share.
        when (type) {
            ShareContentType.AUDIO,
            ShareContentType.ALL,
            ShareContentType.VIDEO,
            ShareContentType.IMAGE -> {
                intent.type = type
                intent.putExtra(Intent.EXTRA_STREAM, uri)
                // Asks the system to let the receiving app read the shared Uri.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                LogEx.debug("Share uri: $uri")
            }
            ShareContentType.TEXT -> {
                intent.putExtra(Intent.EXTRA_TEXT, textContent)
                intent.type = ShareContentType.TEXT
            }
            else -> {
                LogEx.debug("$type is not support share type.")
                return null
            }
        }
        return intent
    }

    /**
     * 分享事件
     */
    fun share() {
        // Invalid input ends the share with only a log entry.
        if (!isValid()) return

        val intent = buildIntent()
        if (null == intent) {
            LogEx.error("shareBySystem cancel.")
            return
        }

        // The default title comes from a string resource and is stored in the field, so later
        // share() calls reuse it.
        if (chooserTitle == null) {
            chooserTitle = activity?.getString(R.string.q0)
        }

        // A failing chooser launch is caught and only logged.
        try {
            activity?.run {
                startActivity(Intent.createChooser(intent, chooserTitle))
            }
        } catch (e: Exception) {
            LogEx.error(e.message)
        }
    }

    /**
     * Starts with the TEXT type and no title, Uri or text. There is no setter for the chooser
     * title, so build() always passes null and share() uses the default.
     */
    class Builder(
        private val activity: Activity?
    ) {
        // 分享内容类型
        @ShareContentType
        private var contentType: String = ShareContentType.TEXT
        // Chooser标题
        private var chooserTitle: String? = null
        // 具体分享内容Uri
        private var shareFileUri: Uri? = null
        // 文本内容
        private var textContent: String? = null

        fun setContentType(@ShareContentType contentType: String): Builder {
            this.contentType = contentType
            return this
        }

        fun setShareFileUri(shareFileUri: Uri): Builder {
            this.shareFileUri = shareFileUri
            return this
        }

        fun setTextContent(textContent: String): Builder {
            this.textContent = textContent
            return this
        }

        /**
         * Build.
         */
        fun build(): SystemShareHelper {
            // No checks happen here; invalid combinations are rejected only when share() runs.
            return SystemShareHelper(activity, contentType, chooserTitle, shareFileUri, textContent)
        }
    }
}
