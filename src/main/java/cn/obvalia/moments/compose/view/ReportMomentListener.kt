/*
 * Handles the report dialog's outcomes for one podcast. Reporting ignores the podcast id. Hiding
 * shields the author and ignores the author id. Deleting opens the illegality report screen.
 */
package cn.obvalia.moments.compose.view

import cn.obvalia.moments.adapter.AbsMomentAdapter
import cn.obvalia.moments.compose.utls.RecommendShieldUserManager
import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

class ReportMomentListener(private val podcast: Podcast) : AbsMomentAdapter.OnReportListener {
    override fun onPodcastReported(podcast: Podcast?) {
        if (podcast != null) {
            PodcastOperation.ignoreLong(podcast.podcastId())
        }
    }

    override fun onPodcastHidden(podcast: Podcast?) {
        // Both null checks guard the author id reads below. A null podcast or a missing author
        // does nothing.
        if (podcast != null && podcast.memberInfo() != null) {
            RecommendShieldUserManager.addShieldUser(podcast.memberInfo().getId())
            PodcastOperation.ignoreLongValue(podcast.memberInfo().getId())
        }
    }

    override fun onPodcastDeleted(podcast: Podcast?) {
        val param = Param()
        // Uses the podcast given at construction, not the argument, so this still works when the
        // argument is null.
        param.put("lId", this.podcast.podcastId())
        RouterConstants.openRoute(
            null,
            "/report/activity/illegality",
            param
        )
    }
}
