/*
 * Drives a homepage section showing a junior learner's courses, a picture-book reading card and,
 * when neither has content, a prompt overlay. initData wires observers on HomepageViewModel to the
 * bound views, and refreshData, run on each onResume, resets a two-slot state and asks the view
 * model to reload. The course callback and the cover observer each write one slot of
 * courseStateLiveData, whose observer shows the overlay only once both slots report absence.
 * Navigation goes through mFragmentTransactor when set, otherwise through
 * RouterConstants.openRoute.
 */
package com.rendavel.home.junior

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import cn.cydevex.ResourcesUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.home.R
import com.rendavel.home.common.viewmodel.HomepageViewModel
import com.rendavel.home.databinding.FragmentJuniorAllCourseBinding
import com.rendavel.home.junior.model.VideoCourseEntity
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.Util

@Route(path = "/junior/fragment/allcourse")
class JuniorAllCourseFragment : BaseFragment<FragmentJuniorAllCourseBinding>() {
    /**
     * Set from each appointmentAndCourse update and read later by showOverlay to pick the overlay
     * texts and click target.
     */
    private var officialStudent = false

    private val viewModel: HomepageViewModel by lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            activity ?: this,
            HomepageViewModel::class.java,
            activity ?: this
        )
    }

    override fun getLayoutResId() = R.layout.fragment_junior_all_course

    override fun getNavBar(): View? = dataBindingView.navigationBar

    override fun initData(): Boolean {
        viewModel.appointmentAndCourse.observe(this) {
            val courseView = dataBindingView.homepageCourseView
            // Homework entry is hidden only for students that InterStudentHelper reports as inter
            // students.
            if (InterStudentHelper.isInterStudent()) {
                courseView.setHomeworkVisible(false)
            } else {
                courseView.setHomeworkVisible(true)
            }
            // The callback reports whether the bound data holds courses; it writes 1 or -1 into
            // the first slot of the state pair and leaves the second slot untouched.
            courseView.hasCourse = {
                if (it) {
                    courseStateLiveData.value = courseStateLiveData.value?.copy(first = 1)
                } else {
                    courseStateLiveData.value = courseStateLiveData.value?.copy(first = -1)
                }
            }
            courseView.onBindingData(it)
            officialStudent = it.isOfficialStudent
            // The study-plan area is shown only for official students, matching the click handler
            // set in initViews.
            dataBindingView.constraintLayout.visibility =
                if (it.isOfficialStudent) View.VISIBLE else View.GONE
            dataBindingView.refreshLayout.u()
        }

        viewModel.courseListView.observe(this){
            val courseView = dataBindingView.homepageCourseView
            // Non-video entries and a null list are dropped, so the view receives a possibly empty
            // list of VideoCourseEntity.
            courseView.setVideoCourse(it.orEmpty().filterIsInstance<VideoCourseEntity>())
        }

        dataBindingView.refreshLayout.H {
            refreshData()
        }

        viewModel.coverInfo.observe(this) {
            // A null cover hides the card and marks the second slot -1; otherwise the card is
            // shown, its click is wired and the slot is set to 1.
            if (it != null) {
                dataBindingView.pictureBookCardView.visibility =
                    View.VISIBLE
                dataBindingView.pictureBookCardView.setOnClickListener { view ->
                    val transactor = mFragmentTransactor
                    if (transactor != null) {
                        transactor.transactActivity(it.second.orEmpty())
                    } else {
                        RouterConstants.openRoute(activity, it.second.orEmpty())
                    }
                }
                // The title embeds the third component, and the same text is then searched for in
                // it to colour it; with third equal to 8 the count is "8", so the span starts at
                // its first index in the title and covers one character.
                val title =
                    activity?.getString(R.string.homepage_junior_reading_class_titile, it.third.toString())
                        ?: ""
                val count = it.third.toString()
                // highlight the count inside the title
                (dataBindingView.pictureBookCardView.findViewById<View>(R.id.tvTitle) as TextView).text =
                    SpanUtils.applyColor(
                        title.indexOf(count),
                        count.length,
                        title,
                        ResourcesUtils.getColor(activity, R.color.color_FD5D5D)
                    )
                // Only for this exact channel value together with a Chinese UI language is the
                // subtitle replaced with fixed text.
                if (AppInstanceHelper.getInstance().channel == "xiwoxxj" && AndroidPlatformUtil.isChineseLanguage())
                    (dataBindingView.pictureBookCardView.findViewById<View>(R.id.tvSubtitle) as TextView).text =
                        "星桥-蓝鲸精读课"
                courseStateLiveData.value = courseStateLiveData.value?.copy(second = 1)
            } else {
                dataBindingView.pictureBookCardView.visibility = View.GONE
                courseStateLiveData.value = courseStateLiveData.value?.copy(second = -1)
            }
        }

        // Slots are 0 while unknown, 1 when present and -1 when absent. After a refresh to (0,0),
        // a null cover gives (0,-1) and the overlay stays hidden; a later empty course report
        // gives (-1,-1) and the overlay appears. A null value also takes the hiding branch.
        courseStateLiveData.observe(this) {
            if (it != null && it.first < 0 && it.second < 0) {//说明没有课程，无封面
                showOverlay()
            }else{
                dataBindingView.linearLayout.visibility = View.GONE
            }
        }
        return true
    }

    /**
     * First slot tracks courses, second tracks the reading cover; it holds no value until
     * refreshData first runs, and the ?.copy updates keep it null until then.
     */
    private val courseStateLiveData = MutableLiveData<Pair<Int, Int>>()

    private fun refreshData() {
        // Resetting to (0,0) first keeps -1 results from an earlier load from showing the overlay
        // before the new answers arrive.
        courseStateLiveData.value = Pair(0, 0)
        if (!InterStudentHelper.isInterStudent()) {
            viewModel.loadHomepage()
            viewModel.loadCurriculum(activity)
        } else {
            dataBindingView.pictureBookCardView.visibility =
                View.GONE
            courseStateLiveData.value = courseStateLiveData.value?.copy(second =-1)
        }
        viewModel.createCurriculumBuilder().start()
    }

    private fun showOverlay() {
        // Does nothing when detached or destroyed, since the bindings and getString need a live
        // host.
        if (activity != null && !isDestroy()) {
            dataBindingView.linearLayout.visibility = View.VISIBLE
            dataBindingView.subtitleText.text =
                getString(if (officialStudent) R.string.junior_homepage_overlay_top_title else R.string.astro_homepage_overlay_top_title)
            dataBindingView.titleText.setText(
                if (officialStudent) R.string.junior_homepage_overlay_btn_text else R.string.astro_homepage_overlay_btn_text2
            )
            dataBindingView.subtitleText.setOnClickListener {
                // Official students get an analytics event and then the single-class appointment
                // route; others open a web view on the free-trial URL.
                if (officialStudent) {
                    UMAnalyticsHelper.reportBuriedEvent(
                        context,
                        false,
                        2,
                        Util.toJsonString("refer_url", "unknown"),
                        "1.2_A514329_page.2_Default_area.2_A514334_ele"
                    )
                    if (activity != null) {
                        val params = Param().apply {
                            put("method", "singleClassAppointment")
                        }
                        val transactor = mFragmentTransactor
                        if (transactor != null) {
                            transactor.transactActivity(
                                "/junior_appointment/service/appointment/course",
                                params
                            )
                        } else {
                            RouterConstants.openRoute(
                                activity,
                                "/junior_appointment/service/appointment/course", params
                            )
                        }
                    }
                } else {
                    val transactor = mFragmentTransactor
                    if (transactor != null) {
                        transactor.transactActivity(
                            "/webview/web/webview",
                            Param().apply {
                                put("url", FreeTrialUrlProvider.getFreeTrialUrl(5))
                            }
                        )
                    } else
                        RouterConstants.openRoute(
                            activity,
                            "/webview/web/webview",
                            Param().apply {
                                put("url", FreeTrialUrlProvider.getFreeTrialUrl(5))
                            }
                        )
                }
            }
        }
    }

    override fun initViews() {
        dataBindingView.constraintLayout.setOnClickListener {
            val transactor = mFragmentTransactor
            if (transactor != null) {
                transactor.transactActivity("/junior_appointment/parent/studyplan")
            } else {
                // The study-plan route receives the context only when it is an Activity, otherwise
                // null.
                RouterConstants.openRoute(
                    if (context is Activity) context as Activity
                    else null, "/junior_appointment/parent/studyplan"
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads on each resume, so returning to the screen restarts the state pair and the data
        // loads.
        refreshData()
    }
}
