/*
 * Clears a preload request from its RequestManager once the request has completed. onResourceReady
 * posts message 1, carrying the target, to a single main-looper Handler shared by all instances.
 * handleMessage casts the message back to a target and calls clearTarget, so the clear runs on the
 * main thread after the callback has returned.
 */
package com.obvalia.glide.target

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class CustomPreloadTarget<Z> private constructor(
    private val requestManager: RequestManager, width: Int, height: Int) : CustomTarget<Z>(width, height) {

    companion object {

        private val handler = Handler(Looper.getMainLooper()) { message -> handleMessage(message) }

        fun <Z> create(requestManager: RequestManager, width: Int, height: Int): CustomPreloadTarget<Z> {
            return CustomPreloadTarget(requestManager, width, height)
        }

        /**
         * Returns true only for what == 1, the code onResourceReady posts, and leaves other
         * messages unhandled.
         */
        private fun handleMessage(message: Message): Boolean {
            return if (message.what == 1) {
                val target = message.obj as CustomPreloadTarget<*>
                target.clearTarget()
                true
            } else {
                false
            }
        }
    }

    fun clearTarget() {
        try {
            requestManager.clear(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The target keeps no reference to the resource, so there is nothing to release here.
     */
    override fun onLoadCleared(placeholder: Drawable?) {
        // Do nothing.
    }


    override fun onResourceReady(resource: Z & Any, transition: Transition<in Z>?) {
        val request = getRequest()
        if (request != null && request.isComplete()) {
            // A recycled Bitmap returns early, and no clear is posted for it.
            if (resource is Bitmap && resource.isRecycled) return
            handler.obtainMessage(1, this).sendToTarget()
        }
    }
}
