/*
 * Turns a negative payment result code into a short message for the user, in Chinese when
 * AndroidPlatformUtil reports a Chinese language and in English otherwise.
 */
package com.obvalia.pay.pay.operation

import com.obvalia.utils.AndroidPlatformUtil

object WeChatPayHandler {

    /**
     * 获取错误提示
     * @param error 错误码
     * @return 提示信息
     */
    fun getErrorMessage(error: Int): String {
        // Only codes -1 to -5 have text. Any other code, such as 0 or a positive value, yields an
        // empty string, so an empty result means the code has no message.
        return when (error) {
            -2 -> when {
                // The language is checked on every call rather than stored, so a language change
                // applies to the next message.
                AndroidPlatformUtil.isChineseLanguage() -> {
                    "用户取消"
                }
                else -> {
                    "User canceled"
                }
            }
            -3 -> when {
                AndroidPlatformUtil.isChineseLanguage() -> {
                    "发送失败"
                }
                else -> {
                    "Unable to send"
                }
            }
            -4 -> when {
                AndroidPlatformUtil.isChineseLanguage() -> {
                    "认证被否决"
                }
                else -> {
                    "Authentication failed"
                }
            }
            -5 -> when {
                AndroidPlatformUtil.isChineseLanguage() -> {
                    "不支持错误"
                }
                else -> {
                    "Unsupport error"
                }
            }
            -1 -> when {
                AndroidPlatformUtil.isChineseLanguage() -> {
                    "一般错误"
                }
                else -> {
                    "General errors"
                }
            }
            else -> ""
        }
    }
}
