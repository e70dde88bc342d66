/*
 * Holds up to four optional handlers, each set by its same-named function, which replaces any
 * earlier handler; unset ones stay null, so callers invoke them with ?.
 */
package com.obvalia.image.glide.core

/**
 * 请求结果回调封装
 */
class OnImageListener<T : Any?>  {
    var onError: ((String?) -> Unit)? = null
        private set
    var onSuccess: ((Any?) -> Unit)? = null
        private set
    var onStart: (() -> Unit)? = null
        private set
    var onCancel: (() -> Unit)? = null
        private set

    fun onError(action: (String?) -> Unit) {
        onError = action
    }

    fun onStart(action: () -> Unit) {
        onStart = action
    }

    fun onCancel(action: () -> Unit) {
        onCancel = action
    }

    fun onSuccess(action: (Any?) -> Unit) {
        onSuccess = action
    }
}
