/*
 * Callback for a topic-detail fetch: on success it routes to TopicDetailActivity with the topic
 * under the same " topic" key that the activity reads, and on error it shows the reason as a
 * toast.
 */
package cn.obvalia.topic.view.topic_detail

import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.topic.view_model.TopicOperation

class TopicDetailOpenListener : TopicOperation.OnGetTopicDetail {
    override fun onSuccess(topic: Topic) {
        ARouter
            .getInstance()
            .build("/topic/topic/detail")
            .withSerializable(" topic", topic)
            .navigation()
    }

    override fun onError(reason: String) {
        RendavelToastUtils.showShortToast(reason)
    }

}
