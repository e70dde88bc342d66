/*
 * ARouter provider that fetches a topic's details by id and opens the detail page. parseData must
 * run before startService, which reads the stored topicId; on success the Topic goes to
 * /topic/topic/detail, on failure the error message is toasted.
 */
package com.obvalia.topic

import android.app.Activity
import cn.obvalia.topic.model.Topic
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouteResult
import com.obvalia.talk.baseservice.service.RendaVelProvider
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.topic.view_model.TopicOperation

@Route(path = "/topic/service/data")
class TopicService : RendaVelProvider() {

    /**
     * Stays 0 until parseData runs.
     */
    private var topicId: Long = 0L

    override fun parseData(param: Param) {
        topicId = param.getLong("topicId")
    }

    override fun startService(activity: Activity?): RouteResult {
        TopicOperation.requestTopicDetail(HttpTaskBuilder.asLifecycleOwner(activity), topicId, object : TopicOperation.OnGetTopicDetail {
            override fun onError(msg: String) {
                RendavelToastUtils.showShortToast(msg)
            }

            override fun onSuccess(topic: Topic) {
                // Same route and extra key as TopicViewModel.navigateToTopicDetail.
                ARouter.getInstance().build("/topic/topic/detail")
                        .withSerializable(" topic", topic)
                        .navigation()
            }
        })
        // Returns true whatever the request's outcome, which is reported only through the
        // callbacks.
        return RouteResult(true)
    }
}
