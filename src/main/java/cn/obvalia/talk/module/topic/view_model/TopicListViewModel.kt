/*
 * Keeps the topic list in a live-data holder and builds one TopicViewModel per list position.
 */
package cn.obvalia.talk.module.topic.view_model

import cn.obvalia.talk.module.topic.model.TopicList
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel

class TopicListViewModel : RendaVelViewModel() {

    private val topicListLiveData = TopicListLiveData<TopicList>(TopicList())
    val topicList: TopicListLiveData<TopicList>
        get() = topicListLiveData

    /**
     * A position at or past the size, such as 5 in a list of 5, yields a view model with no topic.
     */
    fun createTopicModel(position: Int): TopicViewModel {
        val topicViewModel = TopicViewModel()
        if (position < topicListLiveData.topicList.size()) {
            topicViewModel.topicLiveData.value = topicListLiveData.topicList.itemAt(position)
        }
        return topicViewModel
    }

}
