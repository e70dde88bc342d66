/*
 * Places the fragment resolved from the "/badge/junior/fragment/center" route into
 * fragment_container, with a fade. It reports three UMAnalyticsHelper events: one when the views
 * are set up, one on each stop, and one on destroy. The stop event carries the time spent visible.
 * startTime is shared by onStart and onStop to measure that time.
 */
package com.obvalia.junior.badge.ui

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.junior.badge.R
import com.obvalia.junior.badge.databinding.JuniorBadgeActivityBadgeCenterJuniorBinding
import com.obvalia.junior.badge.viewmodel.JuniorBadgeViewModel
import com.obvalia.utils.Util

@Route(path = "/badge/junior/center", name = "证书中心")
class JuniorBadgeCenterActivity : BaseBindingActivity<JuniorBadgeViewModel, JuniorBadgeActivityBadgeCenterJuniorBinding>() {

    private val layoutResId = R.layout.junior_badge_activity_badge_center_junior

    override fun getLayoutResId(): Int {
        return layoutResId
    }

    private var startTime = 0L

    override fun initViews() {
        // Reports client_ts as 0 here, whereas onStop reports the elapsed time.
        UMAnalyticsHelper.reportBuriedEvent(this, false, 1, Util.toJsonString("refer_url", "unknown", "client_ts", 0),
                "1.2_A608449_page.2_Default_area.2_A608450_ele")

        val ft = supportFragmentManager.beginTransaction()
        ft.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // navigation() returns an untyped result, so the cast below throws if the route does not
        // resolve to a Fragment.
        val juniorBadgeFragment = ARouter.getInstance().build("/badge/junior/fragment/center").navigation()
        ft.replace(R.id.fragment_container, juniorBadgeFragment as Fragment)
        ft.commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        UMAnalyticsHelper.reportBuriedEvent(this, false, 2, Util.toJsonString("refer_url", "unknown"),
                "1.2_A608449_page.2_Default_area.2_A608453_ele")
    }

    override fun onStart() {
        super.onStart()
        startTime = System.currentTimeMillis()
    }

    override fun onStop() {
        super.onStop()

        // Overwrites startTime with the elapsed milliseconds, and the next onStart resets it. Each
        // stop therefore reports only the latest start-to-stop span. Example: a start at 10000 and
        // a stop at 13500 report 3500.
        startTime = System.currentTimeMillis() - startTime

        UMAnalyticsHelper.reportBuriedEvent(this, false, 7, Util.toJsonString("refer_url", "unknown", "client_ts", startTime),
                "1.2_A608449_page.2_Default_area.2_A514855_ele")
    }
}
