/*
 * Runs action on the first change from source, then removes itself, so action fires once per
 * registration.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

class RemoveObserverAfterChangeObserver(val action: (Any?) -> Unit,val source: LiveData<Any>) : Observer<Any?> {
    override fun onChanged(it: Any?) {
        action(it)
        source.removeObserver(this)
    }
}
