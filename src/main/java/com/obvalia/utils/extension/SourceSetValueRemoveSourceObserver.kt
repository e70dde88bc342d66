/*
 * Sets the mediator's value from the first change of source, then removes that source from the
 * mediator, so it acts as a one-time bridge between the two.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SourceSetValueRemoveSourceObserver<T>(
    private val mediator: MediatorLiveData<T>,
    private val source: LiveData<T>,
) : Observer<Any?> {

    override fun onChanged(value: Any?) {
        mediator.value = value as T
        mediator.removeSource(source)
    }
}
