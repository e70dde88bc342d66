/*
 * Holds one process-wide, nullable Context reference that other code sets and reads.
 */
package com.obvalia.log.util

import android.annotation.SuppressLint
import android.content.Context

/**
 * 持有 Context 引用
 */
@SuppressLint("StaticFieldLeak")
object ContextUtil {
    var context: Context? = null
}
