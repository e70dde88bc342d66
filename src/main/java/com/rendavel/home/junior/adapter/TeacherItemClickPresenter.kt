/*
 * On a teacher tap, opens that teacher's profile through a ProfileService looked up by route path,
 * then reports a tracking event for the first three positions in the adapter's list.
 */
package com.rendavel.home.junior.adapter

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.baselogic.service.ProfileService
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.talk.baseui.databinding.ItemClickPresenter
import com.obvalia.utils.Util

class TeacherItemClickPresenter : ItemClickPresenter<ServicerProfile> {
    lateinit var context: Context
    lateinit var adapter: JuniorHomepageRecTeacherAdapter

    override fun onItemClick(v: View, item: ServicerProfile) {
        val profileService =
            ARouter.getInstance().build("/app_common/service/profile").navigation()
        // navigation() returns an untyped object; if it is not a ProfileService the profile isn't
        // opened, but the tracking below still runs.
        if (profileService is ProfileService) {
            profileService.openProfileFrom(context, item, true, "首页教师风采")
        }

        // only the first three teachers have a tracking event
        var event: String? = null
        // indexOf returns -1 for a missing item; that and indexes beyond 2 leave event null, so
        // nothing is reported.
        when (adapter.list.indexOf(item)) {
            0 -> event = "1.2_Homepage_page.2_Default_area.2_A608436_ele"
            1 -> event = "1.2_Homepage_page.2_Default_area.2_A608437_ele"
            2 -> event = "1.2_Homepage_page.2_Default_area.2_A608438_ele"
        }
        if (event != null) {
            UMAnalyticsHelper.reportBuriedEvent(
                context,
                false,
                2, Util.toJsonString(), event
            )
        }
    }

}
