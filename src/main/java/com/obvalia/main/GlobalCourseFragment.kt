/*
 * Hosts a three-tab pager of course screens plus a badge entry point. initViews fills the parallel
 * mTitles and mFragments arrays by index, loading each page fragment by ARouter path, then binds
 * the page indicator and view pager to the same indices so a title tap moves the pager without
 * animation. After layout the pager opens on index 1. The medal prompt's visibility comes from a
 * stored preference, and the server check started in initData can also turn it visible.
 */
package com.obvalia.main

import android.graphics.Typeface
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import cn.cydevex.ResourcesUtils
import cn.obvalia.main.R
import cn.obvalia.main.databinding.FragmentCourseBinding
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.account.AccountImpl
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.util.SPUtil

@Route(path = "/main/global")
class GlobalCourseFragment: BaseFragment<FragmentCourseBinding>() {
    /**
     * Index order is shared: the titles at 0, 1 and 2 name the fragments at the same index in
     * mFragments, whose size is taken from mTitles.
     */
    private var mTitles = arrayOfNulls<String>(3)
    private lateinit var mAdapter: FragmentPagerAdapter
    private var mFragments = arrayOfNulls<Fragment>(mTitles.size)

    /**
     * Asks the server whether the current student has a new achievement, with the request bound to
     * the host activity's lifecycle; only success together with ent.hasnew true shows the prompt,
     * and this path never hides it.
     */
    private fun hasNewAwardBadge() {
        HttpTaskBuilder("/kidapi/kidachievement/achievement/hasnew")
            .putParam("stuid", AccountImpl.getInstance().userId)
            .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(activity))
            .setListener { httpTask ->
                run {
                    val result = httpTask.result
                    if (result.success &&
                        result.data.optJSONObject("ent").optBoolean("hasnew", false)) {
                        dataBindingView.medalPromptImage.visibility = View.VISIBLE
                    }
                }
            }.build()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_course
    }

    override fun initData(): Boolean {
        hasNewAwardBadge()
        return super.initData()
    }

    override fun initViews() {
        mTitles[0] = getString(R.string.course_tab_my_recording)
        mTitles[1] = getString(R.string.course_tab_my_course)
        mTitles[2] = getString(R.string.all_lessons)

        mFragments[0] =
            ARouter.getInstance().build("/junior_afterclass/fragment/mycourse").navigation() as Fragment
        mFragments[1] = ARouter.getInstance().build("/talk/appointment/list/junior/fragment")
            .withBoolean("isHomeAppointment", true)
            .navigation() as Fragment
        mFragments[2] =
            ARouter.getInstance().build("/junior/fragment/global_all_course").navigation() as Fragment

        dataBindingView.pageIndicator.setTitles(mTitles)
        dataBindingView.pageIndicator.setTextSize(R.dimen.norm_text_size_16)
        dataBindingView.pageIndicator.setNormalTextColor(
            ResourcesUtils.getColor(
                context,
                cn.obvalia.talk.R.color.c_333333
            )
        )
        dataBindingView.pageIndicator.setIndicatorColor(
            ResourcesUtils.getColor(
                context,
                cn.obvalia.talk.R.color.c_ff8000
            )
        )
        // mAdapter is read only when a title is tapped, after the assignment below; the count
        // check keeps an out-of-range index from reaching setCurrentItem.
        dataBindingView.pageIndicator.setOnItemClick {
            dataBindingView.pageIndicator.scrollIndicator(it, 0f)
            if (mAdapter.count > it) {
                dataBindingView.viewPager.setCurrentItem(it, false)
            }
        }

        mAdapter = object : FragmentPagerAdapter(childFragmentManager) {
            override fun getCount(): Int {
                return mFragments.size
            }

            override fun getItem(position: Int): Fragment {
                return mFragments[position]!!
            }
        }

        dataBindingView.pageIndicator.setItemInterval(28)
        dataBindingView.pageIndicator.setTextType(Typeface.defaultFromStyle(Typeface.BOLD))
        // A limit equal to the page count keeps all three pages alive once created, so switching
        // tabs does not rebuild them.
        dataBindingView.viewPager.offscreenPageLimit = mFragments.size
        dataBindingView.viewPager.adapter = mAdapter
        // Posted so the pager and indicator are laid out before both move to index 1.
        dataBindingView.viewPager.post {
            dataBindingView.viewPager.setCurrentItem(1, false)
            dataBindingView.pageIndicator.scrollIndicator(1, 0f)
        }
        dataBindingView.badgeImage.setOnClickListener{
            // This preference hides the medal prompt the next time initViews runs.
            SPUtil.putBoolean("junior_homepage_badge_prompt", true)
            RouterConstants.openRoute(mActivity, "/badge/junior/center")
        }
        dataBindingView.medalPromptImage.visibility = when (SPUtil.getBoolean("junior_homepage_badge_prompt", false)) {
            true -> View.GONE
            false -> View.VISIBLE
        }
    }
}
