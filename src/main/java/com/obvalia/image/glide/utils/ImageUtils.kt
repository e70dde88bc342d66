package com.obvalia.image.glide.utils

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.ContextWrapper
import android.net.Uri

/** True for an http or https address. */
fun String.isHttpUrl(): Boolean {
    return startsWith("http://", true) || startsWith("https://", true)
}

/** True when the context belongs to an activity that is finishing or destroyed. */
fun isContextDestroyed(context: Context): Boolean {
    var current: Context? = context
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    if (current is Activity) {
        return current.isFinishing || current.isDestroyed
    }
    return false
}

/** The android.resource uri of the drawable [resId] of this app, for a "drawable://id" source. */
fun toResourceUri(source: Any?, context: Context, resId: Int): Uri {
    return Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(context.packageName)
        .appendPath(resId.toString())
        .build()
}
