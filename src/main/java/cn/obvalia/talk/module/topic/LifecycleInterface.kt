/*
 * Lifecycle observer whose onDestroy runs when the observed lifecycle reaches ON_DESTROY.
 */
package cn.obvalia.talk.module.topic

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent

interface LifecycleInterface: LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
