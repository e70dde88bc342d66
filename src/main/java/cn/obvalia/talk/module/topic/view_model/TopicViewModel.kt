/*
 * Loads a topic by id and opens its detail page once it arrives, while topicLiveData is filled by
 * TopicListViewModel.createTopicModel.
 */
package cn.obvalia.talk.module.topic.view_model

import android.arch.lifecycle.Observer
import cn.obvalia.talk.module.topic.model.Topic
import cn.obvalia.talk.module.topic.view.topic_detail.TopicDetailActivity
import com.obvalia.talk.baseui.activity.BaseActivity
import com.obvalia.talk.baseui.viewmodel.RendaVelViewModel
import com.obvalia.utils.toast.ToastUtil

class TopicViewModel : RendaVelViewModel() {

    val topicLiveData = TopicLiveData<Topic>()

    fun loadTopic(owner: BaseActivity, id: Long) {
        // Each call observes its own live data bound to the owner's lifecycle, so a result
        // arriving after the owner is gone does not open the page.
        val localLiveData = TopicLiveData<Topic>()
        localLiveData.observe(owner, object : Observer<Topic> {
            override fun onChanged(t: Topic?) {
                if (t != null) {
                    TopicDetailActivity.start(owner, t)
                }
            }
        })
        TopicLoader.loadTopic(id, object : TopicLoader.TopicLoadListener {
            override fun onSuccess(topic: Topic) {
                localLiveData.value = topic
            }

            override fun onFailure(msg: String) {
                // On failure only a toast is shown, and no page opens.
                ToastUtil.showToast(msg)
            }
        })
    }
}
