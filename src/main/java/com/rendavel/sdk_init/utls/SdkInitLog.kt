/*
 * Writes each message at error level, with a fixed prefix.
 */
package com.rendavel.sdk_init.utls

import com.obvalia.utils.LogEx

object SdkInitLog {
    fun log(message: String) {
        LogEx.error("SdkInitLog ----> $message")
    }
}
