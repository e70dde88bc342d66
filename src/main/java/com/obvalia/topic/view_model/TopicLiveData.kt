/*
 * Makes LiveData's protected postValue and setValue public, so holders can update it.
 */
package com.obvalia.topic.view_model

import androidx.lifecycle.LiveData

class TopicLiveData<T> : LiveData<T>() {

    public override fun postValue(value: T) {
        super.postValue(value)
    }

    public override fun setValue(value: T) {
        super.setValue(value)
    }

}
