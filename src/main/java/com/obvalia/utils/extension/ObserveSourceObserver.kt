/*
 * Passes one change to action, casting it to T, then removes liveData from mediator so that later
 * changes to that source no longer reach this observer.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class ObserveSourceObserver<T>(val action: (T) -> Unit, val mediator: MediatorLiveData<Any>, val liveData: MutableLiveData<T>) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        action(t as T)
        mediator.removeSource<T>(liveData)
    }

}
