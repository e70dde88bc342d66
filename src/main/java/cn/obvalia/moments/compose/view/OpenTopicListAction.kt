/*
 * A click callback that opens the topic list route without a context. It passes the podcast's
 * activity id and name as the labelId and labelText parameters.
 */
package cn.obvalia.moments.compose.view

import cn.obvalia.moments.model.Podcast
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

internal class OpenTopicListAction(private val podcast: Podcast) : () -> Unit {
    override fun invoke() {
        openTopicList()
    }

    private fun openTopicList() {
        RouterConstants.openRoute(
            null,
            "/moments/topicList",
            Param().apply {
                put("labelId", podcast.getActivity())
                put("labelText", podcast.getActivityName())
            },
        )
    }
}
