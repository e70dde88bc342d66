/*
 * Requests a topic's details for the current user and reports the parsed Topic or the error
 * message through OnGetTopicDetail. The request is bound to the given lifecycle owner, and its
 * listener hands the finished task to notifyTopicDetail.
 */
package com.obvalia.topic.view_model

import androidx.lifecycle.LifecycleOwner
import cn.obvalia.topic.model.Topic
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder

object TopicOperation {

    fun requestTopicDetail(owner: LifecycleOwner?, topicId: Long, onGetTopicDetail: OnGetTopicDetail) {
        HttpTaskBuilder("/topic/gettopicinfo")
                .putParam("uid", AccountHelper.instance.userId)
                .putParam("topicid", topicId)
                .setLifecycleOwner(owner)
                .setListener { task ->
                    notifyTopicDetail(onGetTopicDetail, task)
                }
                .build()
    }

    private fun notifyTopicDetail(onGetTopicDetail: OnGetTopicDetail, task: HttpTask?) {
        // Expects a non-null task with a result; the success flag alone decides which callback
        // runs.
        if (task?.result?.success!!) {
            // The Topic is filled from data.ent.info in the response JSON.
            onGetTopicDetail.onSuccess(Topic().fillFromJson(task!!.result.data.optJSONObject("ent").optJSONObject("info")))
        } else {
            onGetTopicDetail.onError(task!!.result.errorMessage)
        }
    }

    interface OnGetTopicDetail {
        fun onError(msg: String)
        fun onSuccess(topic: Topic)
    }
}
