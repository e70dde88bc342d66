/*
 * Fragment for the all-courses page that combines appointment data from HomepageViewModel with the
 * user's course entry from MyCourseOperation. initData subscribes to appointment data, the
 * remaining lesson count and the course list's hasData flag, then starts the first course load.
 * Pull-to-refresh repeats that load and re-runs the learn-info query. The fields hasAppointment,
 * courseCount, hasData and isCourseLoading are written by these callbacks and read by the click
 * handlers and showTrialPrompt, which chooses between the appointment prompt and the free-trial
 * prompt.
 */
package com.rendavel.junior

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.junior.home.R
import com.rendavel.junior.home.databinding.FragmentGlobalAllCourseBinding
import com.rendavel.junior.model.AppointmentAndCourseData
import com.rendavel.junior.viewmodel.HomepageViewModel
import com.rendavel.junior.viewmodel.MyCourseOperation
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.account.AccountImpl
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.data.Util
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.SingleClassAppointmentUtilsService
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import java.util.Locale

@Route(path = "/junior/fragment/global_all_course")
class GlobalAllCourseFragment : BaseFragment<FragmentGlobalAllCourseBinding>() {
    private var viewModel: HomepageViewModel? = null
    /**
     * Remaining lesson count from the view model; the study-plan entry opens its route only while
     * this is above 0.
     */
    private var courseCount = 0
    /**
     * Mirrors the latest appointment data and decides the texts and the click action of the trial
     * prompt.
     */
    private var hasAppointment = false
    private var hasData = false
    private var isCourseLoading = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_global_all_course
    }

    override fun initData(): Boolean {
        // The !! throws if the fragment has no activity, so initData must run while the fragment
        // is attached.
        viewModel = RendaVelViewModel.getViewModel(
            BaseApp.instance(), activity!!, HomepageViewModel::class.java
        )
        // Each appointment update rebinds the list and shows the study-plan entry only when an
        // appointment exists.
        viewModel?.appointmentLiveData?.observe(this) { appointmentAndCourseData: AppointmentAndCourseData ->
            dataBindingView.courseListView.bindData(appointmentAndCourseData)
            hasAppointment = appointmentAndCourseData.hasAppointment()
            dataBindingView.studyPlanEntry.visibility =
                if (appointmentAndCourseData.hasAppointment()) View.VISIBLE else View.GONE
            dataBindingView.refreshLayout.x()
        }

        // The lambda given here reloads the course entry and re-runs the learn-info query.
        dataBindingView.refreshLayout.M { refreshLayout: RefreshLayout? ->
            loadMyCourses()
            val builder = viewModel?.buildLearnInfoSession()
            builder?.query()
        }

        viewModel?.getRemainLessonCount(activity)?.observe(this) { integer: Int -> courseCount = integer }
        // An empty course list shows the trial prompt unless courses are still loading; a list
        // with data hides it.
        dataBindingView.courseListView.hasData.observe(this) { hasData: Boolean ->
            this.hasData = hasData
            if (!this.hasData && !isCourseLoading) {
                showTrialPrompt()
            } else {
                dataBindingView.trialPromptContainer.visibility = View.GONE
            }
        }

        loadMyCourses()

        return true
    }

    override fun initViews() {
        dataBindingView.studyPlanEntry.setOnClickListener { v: View? ->
            if (courseCount <= 0) {
                RendavelToastUtils.showToast("所有课程已学习完毕，联系课程顾问为宝贝定制进阶学习计划吧~")
            } else {
                RouterConstants.openRoute(
                    context as? Activity,
                    "/junior_appointment/parent/studyplan"
                )
            }
        }
    }

    private fun loadMyCourses() {
        // Both callbacks update myCourseEntry, and onCourseLoaded also hides the trial prompt
        // because the user has a course.
        MyCourseOperation.fetchCourse(object : MyCourseOperation.OnGetMyCourse {
            override fun onCourseLoaded(route: String, imageUrl: String, courseCount: Int) {
                dataBindingView.myCourseEntry.visibility = View.VISIBLE
                dataBindingView.myCourseEntry.setAvatar(imageUrl)
                // The activity is checked at click time, so a tap after the fragment is detached
                // does nothing.
                dataBindingView.myCourseEntry.setOnClickListener { v: View? ->
                    if (activity != null) {
                        RouterConstants.openRoute(activity, route)
                    }
                }
                // This courseCount is the callback parameter, not the remaining-lesson field used
                // by the study-plan entry.
                val countView = dataBindingView.myCourseEntry.findViewById<TextView>(R.id.text_count)
                countView.text = courseCount.toString()
                dataBindingView.trialPromptContainer.visibility = View.GONE
            }

            override fun onCourseUnavailable() {
                dataBindingView.myCourseEntry.visibility = View.GONE
                // Without a course, the prompt follows hasData: an empty list shows it and a
                // filled list hides it.
                isCourseLoading = false
                if (!hasData) {
                    showTrialPrompt()
                } else {
                    dataBindingView.trialPromptContainer.visibility = View.GONE
                }
            }
        })
    }

    private fun showTrialPrompt() {
        // Example: when hasAppointment is true the prompt shows the schedule-now action with the
        // no-schedule text; when it is false it shows the start-free-trial action with the non-VIP
        // text.
        dataBindingView.trialPromptContainer.visibility = View.VISIBLE
        dataBindingView.trialActionText.text = getString(
            if (hasAppointment) {
                R.string.appointment_schedule_now
            } else {
                R.string.junior_order_start_free_trial
            }
        )
        dataBindingView.trialPromptText.text = getString(
            if (hasAppointment) {
                R.string.junior_order_no_schedule_prompt
            } else {
                R.string.junior_order_unVip
            }
        )
        // The click branch reads hasAppointment when the user taps, not when the prompt was built.
        dataBindingView.trialActionText.setOnClickListener(View.OnClickListener { v: View? ->
            if (hasAppointment) {
                UMAnalyticsHelper.reportClick(
                    context,
                    false,
                    2,
                    Util.buildParams("refer_url", "unknown"),
                    "1.2_A514329_page.2_Default_area.2_A514334_ele"
                )
                // With no attached activity, the click is still reported but the appointment flow
                // is skipped.
                val activity = activity ?: return@OnClickListener
                val singleClassAppointmentUtilsService =
                    ARouter.getInstance().build("/talk/service/single_class_appointment_utils")
                        .navigation() as? SingleClassAppointmentUtilsService
                singleClassAppointmentUtilsService?.startAppointment(activity)
            } else {
                // The free-trial page URL is formatted from the template with the current user id
                // and 11002, then opened through the web view route.
                ARouter.getInstance().build("/webview/web/webview")
                    .withString(
                        "url", String.format(
                            Locale.getDefault(),
                            RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.value(),
                            AccountImpl.instance().userId(),
                            11002
                        )
                    ).navigation()
            }
        })
    }
}
