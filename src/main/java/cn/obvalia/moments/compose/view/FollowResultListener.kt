/*
 * Receives the result of a follow toggle. On success it stores the new follow state on the
 * podcast; on failure it shows the reason as a short toast.
 */
package cn.obvalia.moments.compose.view

import cn.obvalia.moments.model.Podcast
import com.rendavel.profile.domain.FollowManager
import com.obvalia.talk.baseui.toast.RendavelToastUtils

internal class FollowResultListener(private val podcast: Podcast) :
    FollowManager.OnFollowResultListener {
    override fun onFailure(id: Long, follow: Boolean, reason: String) {
        RendavelToastUtils.showShortToast(reason)
    }

    override fun onSuccess(id: Long, follow: Boolean) {
        podcast.setFollowed(follow)
    }
}
