/*
 * Handles a tap on the avatar of an upcoming-lesson card. A zero lesson id, a missing profile or
 * an AI class runs the fallback. Otherwise it reports an analytics event and opens the profile
 * through a service looked up by ARouter path.
 */
package com.rendavel.home.junior.view.home.vertical

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.home.junior.model.RecentAppointment
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.utils.Util

private class AvatarClickAction(
    private val appointment: RecentAppointment,
    private val fallback: () -> Unit,
    private val profile: ServicerProfile?,
    private val context: Context
) : Function0<Unit> {
    override fun invoke() {
        onAvatarClick()
    }

    private fun onAvatarClick() {
        if (appointment.lessonid == 0L) {
            fallback()
            return
        }
        // The analytics event is reported only on this branch, the one that goes on to open the
        // profile.
        if (profile != null && !appointment.isAiClass()) {
            UMAnalyticsHelper.reportBuriedEvent(
                context, false,
                2, Util.toJsonString(),
                "1.2_Homepage_page.2_Default_area.2_A512807_ele"
            )
            val profileService =
                ARouter.getInstance().build("/app_common/service/profile")
                    .navigation()
            // The navigation result is type-checked rather than cast, so if the path yields no
            // ProfileService the tap does nothing.
            if (profileService is ProfileService) {
                profileService.openProfile(context, profile, true)
            }
        } else {
            fallback()
        }
    }
}
