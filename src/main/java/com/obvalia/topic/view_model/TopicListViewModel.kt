/*
 * Holds the list screen's TopicList and builds per-row TopicViewModels.
 */
package com.obvalia.topic.view_model

import cn.obvalia.topic.model.TopicList
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

class TopicListViewModel : RendaVelViewModel(){

    val topicListLiveData = TopicListLiveData(TopicList())

    fun createTopicViewModel(index: Int): TopicViewModel {
        return TopicViewModel().apply {
            // Out-of-range indexes leave topicLiveData unset: with 3 items, index 3 gives an empty
            // TopicViewModel.
            if (index < topicListLiveData.topicList.itemCount()) {
                topicLiveData.setValue(topicListLiveData.topicList.itemAt(index))
            }
        }
    }
}
