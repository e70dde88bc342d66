/*
 * A click callback that toggles following the podcast's author through FollowManager. The result
 * goes to a FollowResultListener that updates the podcast. Nothing happens when memberInfo() is
 * null.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import cn.obvalia.moments.model.Podcast
import com.rendavel.profile.domain.FollowManager

internal class FollowAuthorAction(private val podcast: Podcast, private val context: Context) :
    () -> Unit {
    override fun invoke() {
        followAuthor()
    }

    private fun followAuthor() {
        podcast.memberInfo()?.let {
            FollowManager.getInstance()
                .toggleFollow(context, it.id, FollowResultListener(podcast))
        }
    }
}
