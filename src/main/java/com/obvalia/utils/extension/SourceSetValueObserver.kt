/*
 * Copies every received value into target with setValue, so changes must arrive on the main
 * thread.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

class SourceSetValueObserver<T>(val target: MediatorLiveData<Any>) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        target.value = value
    }

}
