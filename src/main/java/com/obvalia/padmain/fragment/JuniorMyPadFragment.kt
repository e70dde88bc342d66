/*
 * Builds the pad "my" page: a profile header, entries that navigate to the profile, badges,
 * settings and study reports, and a paged grid of posters. Each poster list from the view model
 * goes to buildPages. buildPages slices the list into pages of columnCount × rowCount items, each
 * shown by a MyJinGangFragment inside a ViewPager2. A row of indicator dots follows the pager
 * through the page-change callback. onResume redraws the header and asks for student info until
 * posters have arrived.
 */
package com.obvalia.padmain.fragment

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.databinding.ObservableArrayList
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.account.profile.CustomerAccountProfile
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.AccountHelper
import com.obvalia.baselogic.checkupdate.CheckUpdateManagerWrapper
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.image.imageloader.ImageLoadUtil
import com.obvalia.log.Param
import com.obvalia.padmain.R
import com.obvalia.padmain.databinding.FragmentJuniorMyPadBinding
import com.obvalia.padmain.viewmodel.MyPagePadViewModel
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import java.util.Locale

// 注册路由路径
@Route(path = "/padmain/junior/main/fragment/mycenter", name = "pad首页")
class JuniorMyPadFragment : BaseFragment<FragmentJuniorMyPadBinding>() {
    private lateinit var viewModel: MyPagePadViewModel

    // 属性声明
    private var screenWidth = 4
    private var screenHeight = 3
    /**
     * Columns per page, 3 or 4 once onViewCreated has run; each page fragment also uses it as its
     * grid span count.
     */
    private var columnCount = 3
    private val rowCount = 3
    /**
     * Size of the last poster list received; buildPages pages by it rather than by list.size, and
     * onResume treats zero as "data still needed".
     */
    private var itemCount = 0
    /**
     * Prebuilt page fragments that the pager adapter hands out by position; rebuilt for every
     * poster list.
     */
    private val pageFragments = ArrayList<Fragment>()
    /**
     * Holds one dot per page when there are several pages, and stays empty for a single page.
     */
    private val indicatorDots = ArrayList<View>()

    /**
     * Read once when the fragment is constructed; refreshProfile displays from this same reference
     * on every resume.
     */
    private var account = AccountHelper.account

    private fun buildParam(): Param {
        val param = Param()
        param.put("clearFragments", true)
        return param
    }

    private fun refreshProfile() {
        ImageLoadUtil.imageLoader.displayCircleImage(
            account.avatar,
            dataBindingView.ivAvatar,
            R.drawable.default_avatar
        )
        dataBindingView.tvNickname.text = account.nickName
        dataBindingView.tvId.text =
            String.format("ID: " + AccountImpl.getImpl().userId)
    }

    /**
     * The dots and the adapter both read pageFragments, so the pages must be rebuilt first.
     */
    private fun buildPages(list: ObservableArrayList<Any>) {
        pageFragments.clear()
        val pageSize = columnCount * rowCount
        // Ceiling division. With 3 columns pageSize is 9, so 10 items give (10 - 1) / 9 + 1 = 2
        // pages, holding items 0–8 and item 9. With zero items the result is still 1, giving one
        // empty page.
        val pageCount = (itemCount - 1) / pageSize + 1
        for (i in 0 until pageCount) {
            val startIndex = i * pageSize
            var endIndex = (i + 1) * pageSize
            // Clamps the last page so subList never runs past the end of the list.
            if (endIndex > itemCount) {
                endIndex = itemCount
            }
            val adapterData = ObservableArrayList<Any>()
            // Copies the slice into a new list, which the page fragment stores as a serializable
            // argument.
            adapterData.addAll(list.subList(startIndex, endIndex))
            pageFragments.add(MyJinGangFragment.newInstance(adapterData, columnCount))
        }

        dataBindingView.indicatorContainer.let {
            it.removeAllViews()
            indicatorDots.clear()
            if (pageFragments.size > 1) {
                for (i in pageFragments.indices) {
                    val dot = View(context)
                    val dotParams = LinearLayout.LayoutParams(
                        AndroidPlatformUtil.dpToPx(8f, context), AndroidPlatformUtil.dpToPx(
                            8f, context
                        )
                    )
                    dotParams.setMargins(AndroidPlatformUtil.dpToPx(10f, context), 0, 0, 0)
                    dot.layoutParams = dotParams
                    // The pager starts on page 0, so the first dot starts out selected.
                    if (i == 0) {
                        dot.setBackgroundResource(R.drawable.indicator_selected)
                    } else {
                        dot.setBackgroundResource(R.drawable.indicator_unselected)
                    }
                    it.addView(dot)
                    indicatorDots.add(dot)
                }
            }
        }
        // A fresh adapter is installed so the pager shows the new page list; this is skipped while
        // the fragment has no activity.
        activity?.let {
            dataBindingView.viewPager.adapter = object : FragmentStateAdapter(
                childFragmentManager,
                lifecycle
            ) {
                override fun createFragment(position: Int): Fragment {
                    return pageFragments[position]
                }

                override fun getItemCount(): Int {
                    return pageFragments.size
                }

            }
        }
    }

    override fun getLayoutResId(): Int = R.layout.fragment_junior_my_pad

    /**
     * The observers use the fragment as lifecycle owner, so values arrive only once it is started,
     * after onViewCreated has fixed columnCount.
     */
    override fun initData(): Boolean {
        viewModel = RendaVelViewModel.get(
            mActivity?.application!!,
            this,
            MyPagePadViewModel::class.java,
            activity
        )
        viewModel.posterLiveData.observe(this) {
            // itemCount must be set before buildPages runs, because it pages by that value.
            itemCount = it.size
            buildPages(it)
        }
        viewModel.levelLiveData.observe(this) {
            dataBindingView.tvLevel.text = it
        }
        viewModel.studyLengthLiveData.observe(this) {
            // An empty study length leaves the text already shown.
            if (!TextUtils.isEmpty(it)) {
                dataBindingView.tvStudyLength.text = it
            }
        }
        viewModel.achievementLiveData.observe(this) {
            dataBindingView.tvAchievement.text = it
        }
        return super.initData()
    }

    override fun initViews() {
        // Students in either of these plans see neither the regular-student group nor, further
        // down, the achievement entry.
        if (InterStudentHelper.isInBJStudentPlan || InterStudentHelper.isInUSEnStudentPlan) {
            dataBindingView.regularStudentGroup.visibility = View.GONE
        } else {
            dataBindingView.regularStudentGroup.visibility = View.VISIBLE
        }
        //页面切换监听
        dataBindingView.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (indicatorDots.size > 1) {
                    for (i in indicatorDots.indices) {
                        // Marks the dot for the new page as selected and clears the rest; the
                        // modulo keeps the index inside the dot list.
                        if (i == position % indicatorDots.size) {
                            indicatorDots[i].setBackgroundResource(R.drawable.indicator_selected)
                        } else {
                            indicatorDots[i].setBackgroundResource(R.drawable.indicator_unselected)
                        }
                    }
                }
            }
        })
        // Opens the current customer's profile, passing its MemberInfo along with clearFragments.
        dataBindingView.ivAvatar.setOnClickListener { view: View? ->
            val parma = buildParam()
            parma.put("memberInfo", MemberInfo(CustomerAccountProfile.getInstance()))
            mFragmentTransactor?.transactFragment(
                "/moments/junior/student/profile/fragment",
                parma
            )
        }

        //打开成就
        if (InterStudentHelper.isInBJStudentPlan || InterStudentHelper.isInUSEnStudentPlan) {
            dataBindingView.achievementEntry.visibility = View.GONE
        } else {
            dataBindingView.achievementEntry.visibility = View.VISIBLE
        }
        dataBindingView.achievementEntry.setOnClickListener {
            mFragmentTransactor?.transactActivity(
                "/badge/junior/center",
                buildParam()
            )
            UMAnalyticsHelper.onEvent(context, "Pad", "pad-我的-获得成就-点击")
        }

        dataBindingView.settingsEntry.setOnClickListener {
            mFragmentTransactor?.transactActivity(
                "/rendavel_settings/set/activity",
                buildParam()
            )
            // Opening settings also clears the settings badge.
            CheckUpdateManagerWrapper.getInstance().clearSettingBadge()
            UMAnalyticsHelper.onEvent(context, "Pad", "pad-我的-账号管理点击")
        }

        dataBindingView.monthlyReportEntry.setOnClickListener {
            UMAnalyticsHelper.onEvent(context, "Pad", "pad-学习周报-月月报-点击")
            // Fills the report-list URL with the user ID and a type flag: 1 here for the monthly
            // entry, 0 in the weekly one below.
            mFragmentTransactor?.transactActivity(
                String.format(
                    Locale.getDefault(),
                    RendaVelAppUrlSuffix.kStudyReportList.buildUrl(),
                    AccountImpl.getImpl().userId,
                    1
                ), buildParam()
            )
        }

        dataBindingView.weeklyReportEntry.setOnClickListener {
            UMAnalyticsHelper.onEvent(context, "Pad", "pad-学习周报-周周报-点击")
            mFragmentTransactor?.transactActivity(
                String.format(
                    Locale.getDefault(),
                    RendaVelAppUrlSuffix.kStudyReportList.buildUrl(),
                    AccountImpl.getImpl().userId,
                    0
                ), buildParam()
            )
        }

        // Both report entries are logged as shown once each time initViews runs.
        UMAnalyticsHelper.onEvent(context, "Pad", "pad-学习周报-周周报-展示")
        UMAnalyticsHelper.onEvent(context, "Pad", "pad-学习周报-月月报-展示")
    }

    override fun onResume() {
        super.onResume()
        refreshProfile()
        // Student info is requested on every resume until a non-empty poster list arrives; a null
        // user ID is sent as "0".
        if (itemCount == 0) {
            viewModel.loadStudentInfo(AccountImpl.getImpl().userId ?: "0")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenWidth = AndroidPlatformUtil.getPortraitScreenWidth(mActivity)
        screenHeight = AndroidPlatformUtil.getLandscapeScreenWidth(mActivity)
        // Uses 3 columns when the ratio of the two measured widths is below 1.5, and 4 otherwise;
        // for example 1200 / 800 = 1.5 gives 4.
        columnCount = if (screenWidth * 1f / screenHeight < 1.5f) {
            3
        } else {
            4
        }
    }
}
