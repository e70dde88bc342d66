/*
 * Base view model created through AndroidViewModelFactory that keeps a weak reference to a
 * lifecycle owner. The companion get() fetches or creates the instance from the store owner and
 * then binds the owner passed in. getLifeCycleOwner() returns null when no owner was bound or once
 * the owner has been collected.
 */
package com.obvalia.talk.baseservice.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import java.lang.ref.WeakReference

open class RendaVelViewModel : ViewModel() {

    /**
     * Weak so that a view model outliving an activity does not keep that activity alive.
     */
    private var lifeCycleOwnerRef: WeakReference<LifecycleOwner>? = null

    private fun bindLifecycle(b: LifecycleOwner?) {
        lifeCycleOwnerRef = if (b != null) WeakReference(b) else null
        b?.lifecycle?.addObserver(object :LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
            fun onResume() {
                lifeCycleOwnerRef = WeakReference(b)
            }
        })
    }

    fun getLifeCycleOwner() :LifecycleOwner? {
        return lifeCycleOwnerRef?.get()
    }

    // Callers read it as a property too; the JVM name keeps it apart from getLifeCycleOwner().
    val lifeCycleOwner: LifecycleOwner?
        @JvmName("lifeCycleOwnerProperty") get() = getLifeCycleOwner()


    companion object {

        fun <T : RendaVelViewModel> get(
            application: Application,
            owner: ViewModelStoreOwner,
            modelClass: Class<T>,
            lifeCycleOwner: LifecycleOwner? = null
        ): T {
            val viewModel =
                ViewModelProvider(owner, ViewModelProvider.AndroidViewModelFactory(application)).get(
                    modelClass
                )
            // Runs on every get: the last owner passed replaces the stored one, null clears it,
            // and each non-null owner gets another resume observer.
            viewModel.bindLifecycle(lifeCycleOwner)
            return viewModel as T
        }
    }
}
