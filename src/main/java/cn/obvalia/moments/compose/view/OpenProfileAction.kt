/*
 * A click callback that opens the author's member profile. It looks up the ProfileService by its
 * ARouter path and hands it the podcast's member info.
 */
package cn.obvalia.moments.compose.view

import android.content.Context
import cn.obvalia.moments.model.Podcast
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.service.ProfileService

internal class OpenProfileAction(private val podcast: Podcast, private val context: Context) : () -> Unit {
    override fun invoke() {
        openProfile()
    }

    private fun openProfile() {
        // Does nothing when the podcast has no member info, so the service lookup is skipped too.
        podcast.memberInfo()?.let {
            val profileService =
                ARouter.getInstance().build("/app_common/service/profile")
                    .navigation() as ProfileService
            profileService.openMemberProfile(context, it)
        }
    }
}
