/*
 * Finds the Activity behind a View or Context by unwrapping ContextWrapper layers, and returns it
 * only while it is neither finishing nor destroyed.
 */
package com.obvalia.web.component

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import java.util.Collections
import java.util.IdentityHashMap

object WebActivityOwner {

    @JvmStatic
    fun from(view: View?): Activity? = from(view?.context)

    @JvmStatic
    fun from(context: Context?): Activity? {
        // The identity set ends the walk if a wrapper chain loops back to a context already seen.
        val visited = Collections.newSetFromMap(IdentityHashMap<Context, Boolean>())
        var current = context
        while (current is ContextWrapper && visited.add(current)) {
            if (current is Activity) {
                // The first Activity found ends the search; if it is unusable the result is null.
                return current.takeIf(::isUsable)
            }
            current = current.baseContext
        }

        return null
    }

    @JvmStatic
    fun fromAttached(view: View?): Activity? =
        view?.takeIf(View::isAttachedToWindow)?.let(::from)

    @JvmStatic
    fun isUsable(activity: Activity?): Boolean =
        activity != null && !activity.isFinishing && !activity.isDestroyed
}
