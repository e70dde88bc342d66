/*
 * Collects optional start, success, failure and finish handlers for one image request; the public
 * methods set them inside a builder lambda, and callers read the nullable properties to invoke
 * whichever are present.
 */
package com.obvalia.glide.core

class OnImageListener<T> {
    var onStart: (() -> Unit)? = null
        private set
    var onSuccess: ((T) -> Unit)? = null
        private set
    var onFailure: ((String?) -> Unit)? = null
        private set
    var onFinish: (() -> Unit)? = null
        private set

    fun onFailure(action: (String?) -> Unit) {
        onFailure = action
    }

    fun onStart(action: () -> Unit) {
        onStart = action
    }

    fun onFinish(action: () -> Unit) {
        onFinish = action
    }

    fun onSuccess(action: (T) -> Unit) {
        onSuccess = action
    }
}
