/*
 * Holds topicList as a plain property; the LiveData value itself is never set here.
 */
package com.obvalia.topic.view_model

import androidx.lifecycle.MutableLiveData

data class TopicListLiveData<T>(val topicList: T) : MutableLiveData<T>()
