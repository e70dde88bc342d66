/*
 * Fetches a topic by id and opens its detail page. jumpToTopicDetail observes a new TopicLiveData
 * bound to the activity, then requests the topic and sets the result into it, so navigation runs
 * through the observer, which LiveData calls only while the activity is at least started. Errors
 * are toasted instead.
 */
package com.obvalia.topic.view_model

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils

class TopicViewModel : RendaVelViewModel() {

    /**
     * Seeded by TopicListViewModel.createTopicViewModel; jumpToTopicDetail does not use it.
     */
    val topicLiveData = TopicLiveData<Topic>()

    fun jumpToTopicDetail(owner: FragmentActivity, topicId: Long) {
        // A new LiveData per call, so each jump has its own observer.
        val liveData = TopicLiveData<Topic>()
        liveData.observe(owner, Observer {
            navigateToTopicDetail(it)
        })
        TopicOperation.requestTopicDetail(getLifeCycleOwner(), topicId, object : TopicOperation.OnGetTopicDetail {
            override fun onSuccess(topic: Topic) {
                liveData.setValue(topic)
            }

            override fun onError(msg: String) {
                RendavelToastUtils.showShortToast(msg)
            }

        })
    }

    private fun navigateToTopicDetail(topic: Topic?) {
        // A null topic opens nothing.
        topic?.let {
            ARouter.getInstance().build("/topic/topic/detail")
                    .withSerializable(" topic", it)
                    .navigation()
        }
    }
}
