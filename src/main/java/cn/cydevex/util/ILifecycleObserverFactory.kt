/*
 * Declares a single-method factory that creates a lifecycle observer on demand.
 */
package cn.cydevex.util

import androidx.lifecycle.LifecycleObserver

/**
 * lifecycle 观察者工厂
 */
fun interface ILifecycleObserverFactory {
    fun createLifecycleObserver(): LifecycleObserver
}
