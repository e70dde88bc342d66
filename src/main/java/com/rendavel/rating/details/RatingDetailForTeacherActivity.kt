/*
 * Hosts the teacher rating detail screen. It reads the "scores" and "owner" extras from the
 * launching intent and gets a fragment from ARouter by path, forwarding the same extras as its
 * arguments. It then places that fragment into the activity's container with a fade transition.
 */
package com.rendavel.rating.details

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.Fragment
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.rating.R
import com.rendavel.rating.databinding.ActivityRatingDetailForTeacherBinding
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel

@StabilityInferred(parameters = 8)
@Route(path = "/rating/activity/detail/teacher", name = "老师评价详情")
class RatingDetailForTeacherActivity : BaseBindingActivity<RendaVelViewModel, ActivityRatingDetailForTeacherBinding>() {


    private var detailFragment: Fragment? = null

    companion object {
        private const val SCORES_KEY = "scores"
        private const val OWNER_KEY = "owner"
    }

    private val layoutResId = R.layout.e

    override fun getLayoutResId() = layoutResId
    override fun initViews() {
        val scores = intent.getSerializableExtra(SCORES_KEY)
        // The nullable cast turns an absent owner extra into null rather than throwing, so the
        // fragment can fall back to its own default profile.
        val owner = intent.getSerializableExtra(OWNER_KEY) as ServicerProfile?
        val transactor = supportFragmentManager.beginTransaction()
        transactor.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
        // The object returned by navigation() is cast straight to Fragment, so the route path must
        // resolve to a Fragment class.
        detailFragment =  ARouter.getInstance().build("/rating/fragment/detail/teacher")
                .withSerializable(SCORES_KEY, scores)
                .withSerializable(OWNER_KEY, owner).navigation() as Fragment
        // replace drops any fragment already in the container, so each call shows only this detail
        // fragment.
        transactor.replace(R.id.I, detailFragment!!)
        transactor.commit()
    }

}
