/*
 * Shows a teacher's rating details as a paged list with a header on top. initData reads the scores
 * list and an optional owner profile from the arguments. From these it builds the header holder
 * and a RatingQueryList keyed by the teacher's id, using ServerAccountProfile.getInstance() when
 * no owner was passed. initViews then attaches the header, binds a RatingAdapter to the query and
 * starts the first refresh. Because initViews dereferences headerHolder with !!, it relies on
 * initData having set it first.
 */
package com.rendavel.rating.details

import androidx.compose.runtime.internal.StabilityInferred
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.profile.domain.ServicerProfile
import com.rendavel.rating.R
import com.rendavel.rating.databinding.FragmentRatingDetailForTeacherBinding
import com.rendavel.rating.student.RatingAdapter
import com.rendavel.rating.student.model.RatingQueryList
import com.obvalia.account.profile.ServerAccountProfile
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import java.util.ArrayList

@Route(path = "/rating/fragment/detail/teacher")
class RatingDetailForTeacherFragment : BaseFragment<FragmentRatingDetailForTeacherBinding>() {

    private var headerHolder: RatingDetailForTeacherHeaderHolder? = null
    private var queryList: RatingQueryList? = null

    override fun getLayoutResId() = R.layout.k

    override fun initData(): Boolean {
        val scores = arguments?.getSerializable("scores")
        val owner = arguments?.getSerializable("owner") as ServicerProfile?
        if (scores !is ArrayList<*>) {
            return false
        }
        // With no owner, the header count comes from the account profile's totalCount. A passed
        // owner supplies count instead.
        if (owner == null) {
            val selfTeacher = ServerAccountProfile.getInstance()
            headerHolder = RatingDetailForTeacherHeaderHolder(context, scores, selfTeacher)
            queryList = RatingQueryList(selfTeacher.id)
            headerHolder!!.setCount(selfTeacher.totalCount)
        } else {
            headerHolder = RatingDetailForTeacherHeaderHolder(context, scores, owner)
            queryList = RatingQueryList(owner.id)
            headerHolder!!.setCount(owner.count)
        }
        // The analytics event id is "teacher_homepage" on tablets and "teacher_profile" otherwise.
        UMAnalyticsHelper.onEvent(
            context, if (BaseApp.isTablet()) "teacher_homepage" else "teacher_profile",
            "点击进入详细评分"
        )
        return true
    }

    override fun initViews() {
        val binding = dataBindingView as FragmentRatingDetailForTeacherBinding
        binding.navigationBar.setBackViewClickListener { handleBackClick() }
        binding.queryListView.refreshableView.addHeaderView(headerHolder!!.rootView)
        val ratingAdapter = RatingAdapter(context, queryList)
        // This loads the next page once the last row becomes visible.
        binding.queryListView.setLoadMoreOnLastItemVisible(true)
        binding.queryListView.setQuery(queryList, ratingAdapter)
        queryList?.refresh()
    }

    /**
     * The back action prefers the fragment transactor when one is attached and otherwise falls
     * back to the activity's back press. If neither exists, it does nothing.
     */
    private fun handleBackClick() {
        if (mFragmentTransactor != null) {
            mFragmentTransactor!!.transactBack(-1, null)
        } else if (mActivity != null) {
            mActivity!!.onBackPressed()
        }
    }

}
