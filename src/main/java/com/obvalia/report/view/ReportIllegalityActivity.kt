/*
 * Hosts the illegality report screen. The route supplies the "uId" and "lId" longs, and injection
 * copies them into the fields. The screen then builds the report fragment through its route with
 * both ids and swaps it into the container with a fade. initViews reads uId and lId, so injection
 * must run before it, or both ids stay 0.
 */
package com.obvalia.report.view

import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.report.R
import com.obvalia.report.databinding.ActivityIllegalityReportBinding
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import kotlin.jvm.JvmField

@Route(path = "/report/activity/illegality")
class ReportIllegalityActivity : BaseBindingActivity<RendaVelViewModel, ActivityIllegalityReportBinding>() {

    /**
     * Stays 0 when the extra is absent. The fragment treats only values above 0 as a user report.
     */
    @Autowired(name = "uId")
    @JvmField
    var uId: Long = 0

    @Autowired(name = "lId")
    @JvmField
    var lId: Long = 0

    override fun getLayoutResId(): Int {
        return R.layout.activity_illegality_report
    }

    override fun initData(): Boolean {
        // Fills the @Autowired fields from the extras named "uId" and "lId".
        ARouter.getInstance().inject(this)
        return true
    }

    override fun initViews() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        fragmentTransaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // navigation() on a fragment route returns a new fragment carrying both longs as
        // arguments. The cast fails if the route does not yield a Fragment.
        val fragment =
                ARouter.getInstance().build("/report/fragment/illegality")
                        .withLong("uId", uId)
                        .withLong("lId", lId)
                        .navigation() as Fragment
        // replace drops any fragment already in fragment_container, so the report fragment is its
        // only content.
        fragmentTransaction.replace(R.id.fragment_container, fragment)
        fragmentTransaction.commit()
    }
}
