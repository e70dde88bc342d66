package com.obvalia.topic.view_model

import androidx.lifecycle.LiveData

class TopicLiveData<T> : LiveData<T>() {

    /**
     * Widened to public so callers outside LiveData can post or set values.
     */
    public override fun l(value: T) {
        super.l(value)
    }

    public override fun o(value: T) {
        super.o(value)
    }

}
