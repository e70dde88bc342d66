/*
 * Lets an implementer be registered as a lifecycle observer so onDestroy runs when its owner
 * reaches ON_DESTROY.
 */
package com.obvalia.topic

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

interface LifecycleInterface : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
