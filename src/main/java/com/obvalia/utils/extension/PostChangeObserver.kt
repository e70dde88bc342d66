/*
 * Forwards the first value from source into mutableLiveData with postValue, then unregisters
 * itself, so each registration forwards only one value.
 */
package com.obvalia.utils.extension

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class PostChangeObserver(val mutableLiveData: MutableLiveData<Any>, val source: LiveData<Any>) :
    Observer<Any?> {
    override fun onChanged(t: Any?) {
        mutableLiveData.postValue(t)
        source.removeObserver(this)
    }

}
