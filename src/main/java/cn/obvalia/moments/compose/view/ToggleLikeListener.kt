/*
 * Applies the outcome of a like request. On success it records the new state and moves the like
 * count up or down by one; on failure it shows the error text as a toast.
 */
package cn.obvalia.moments.compose.view

import cn.obvalia.moments.model.Podcast
import cn.obvalia.moments.operation.PodcastOperation
import com.obvalia.talk.baseui.toast.RendavelToastUtils

internal class ToggleLikeListener(private val podcast: Podcast) : PodcastOperation.OnSetMomentLike {
    override fun onSuccess(isLike: Boolean) {
        podcast.setIsLike(isLike)
        if (isLike) {
            podcast.likeCountIncrease()
        } else {
            podcast.likeCountDecrease()
        }
    }

    override fun onFailure(errors: String) {
        RendavelToastUtils.showShortToast(errors)
    }
}
