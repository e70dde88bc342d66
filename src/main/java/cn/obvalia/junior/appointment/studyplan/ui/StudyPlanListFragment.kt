/*
 * Shows the parent's recurring study plans in a vertical list backed by an observable list,
 * reloading them from a view model each time the fragment resumes. The view model's LiveData
 * replaces the list contents, and the empty view is shown or hidden to match. Tapping a plan runs
 * a parent check and then a confirmation dialog; only the dialog's left button asks the view model
 * to unbind that plan. On success the fragment posts a refresh event, drops the plan from the list
 * and, if the response lists reservations, opens a cancellation guide for them. Navigation uses
 * mFragmentTransactor when it is set, and otherwise routes or the activity.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.content.res.Configuration
import android.text.TextUtils
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ObservableArrayList
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentFragmentStudyPlanBinding
import cn.obvalia.junior.appointment.studyplan.dialog.FixedAppointIntroDialog
import cn.obvalia.junior.appointment.studyplan.model.StudyPlan
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.base.appointment.dialog.AppointmentAlertDialog
import com.obvalia.base.appointment.dialog.AppointmentAlertStatus
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus
import org.json.JSONObject

@Route(
    name = "固定预约页面",
    path = "/junior_appointment/parent/studyplan/outer"
)
class StudyPlanListFragment : BaseFragment<ParentFragmentStudyPlanBinding>() {

    /**
     * Passes the host activity when attached, otherwise the fragment itself, as both owner
     * arguments; lazy defers the lookup until first use, and the same instance is reused
     * afterwards.
     */
    private val viewModelDelegate = lazy {
        RendaVelViewModel.get(
            BaseApp.getApplication(),
            this.activity ?: this,
            StudyPlanViewModel::class.java,
            this.activity ?: this
        )
    }
    private val studyPlanViewModel by viewModelDelegate

    /**
     * Handed to the adapter at creation; observeStudyPlans and cancelStudyPlan change it, and
     * updateEmptyView reads its size.
     */
    private val studyPlans = ObservableArrayList<StudyPlan>()

    override fun getLayoutResId(): Int = R.layout.parent_fragment_study_plan

    override fun getNavBar(): View = dataBindingView.clNavBar

    override fun initViews() {
        val recyclerView = dataBindingView.rvStudyPlan
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, RecyclerView.VERTICAL, false)
        recyclerView.setNestedScrollingEnabled(false)
        recyclerView.setHasFixedSize(true)
        recyclerView.setFocusable(false)
        val adapter = StudyPlanListAdapter(recyclerView.context, studyPlans)
        // A plan tap does not cancel right away; it starts the parent check and confirmation
        // chain.
        adapter.setPlanClickListener {
            confirmCancelPlan(it, adapter)
        }
        // cancelStudyPlan removes items without calling updateEmptyView itself, so this hook lets
        // the adapter's change reports refresh the empty view.
        adapter.dataChangedListener = {
            updateEmptyView()
        }
        adapter.setSpanTextListener { title, message ->
            val builder = SimpleAlert.Builder(requireActivity())
            builder.setTitle(title)
            builder.setMessage(message)
            builder.setFullWidth(false)
            builder.setConfirmText(adapter.getContext()?.getString(R.string.confirm))
            builder.show()
        }
        recyclerView.adapter = adapter

        val navBar = dataBindingView.clNavBar
        navBar.setRightTextSize(16f)
        navBar.setRightTextColor(
            ResourcesUtils.getColor(
                navBar.context,
                R.color.nav_right_text
            )
        )
        // With no transactor, the fixed-week web page opens through the web route.
        navBar.setOnRightTextClick {
            if (this.mFragmentTransactor != null) {
                this.mFragmentTransactor?.transactActivity(fixedWeekListUrl)
            } else {
                RouterConstants.openWebUrl(activity,fixedWeekListUrl)
            }
        }
        navBar.setBackViewClickListener {
            if (this.mFragmentTransactor != null) {
                this.mFragmentTransactor?.transactBack();
            } else {
                activity?.onBackPressed()
            }
        }
        // Tags the course appointment route with method=studyPlanAppointment.
        dataBindingView.tvAddStudyPlan.setOnClickListener {
            val param =  Param()
            param.put("method", "studyPlanAppointment")
            if (this.mFragmentTransactor != null) {
                this.mFragmentTransactor?.transactActivity("/junior_appointment/service/appointment/course",  param)
            } else {
                RouterConstants.openRoute(activity,"/junior_appointment/service/appointment/course",  param)
            }
        }
        dataBindingView.fixedAppointIntro.setOnClickListener {
            FixedAppointIntroDialog(requireActivity()).show()
        }
        // Observation starts here in initViews, and the first data arrives from the request made
        // in onResume.
        observeStudyPlans()
        adjustButtonForLandscape()
    }

    override fun onResume() {
        super.onResume()
        // Requests on every resume, so the list reloads when the user comes back from the add or
        // cancel screens.
        studyPlanViewModel.requestLessonTable()
    }

    private fun observeStudyPlans() {
        // Clearing before addAll replaces the whole contents, not merges them; an empty result
        // shows the empty view.
        studyPlanViewModel.studyPlans.observe(this) { plans ->
            studyPlans.clear()
            studyPlans.addAll(plans)
            updateEmptyView()
        }
    }

    private fun adjustButtonForLandscape() {
        val orientation = resources.configuration.orientation
        // Only landscape changes the button; portrait keeps the layout from XML.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            val button = dataBindingView.tvAddStudyPlan
            val params = button.layoutParams as ConstraintLayout.LayoutParams
            params.width = ConstraintLayout.LayoutParams.WRAP_CONTENT
            // A vertical bias of 1 pushes the wrap-width button to the bottom of its vertical
            // constraints.
            params.verticalBias = 1f
            val padding = resources.getDimensionPixelSize(R.dimen.study_plan_button_padding)
            button.setPadding(padding, button.paddingTop, padding, button.paddingBottom)
            // Reassigning layoutParams applies the edited width and bias.
            button.layoutParams = params
        }
    }

    private fun confirmCancelPlan(studyPlan: StudyPlan, adapter: StudyPlanListAdapter) {
        ParentCheckDlg().showDialog(activity, true) {
            // Only a result of 0 continues to the confirmation dialog; any other result does
            // nothing.
            if (it == 0) {
                // schedulestamp is in seconds, so it is scaled to milliseconds; for example
                // 1700000000 becomes 1700000000000, printed as weekday and hour:minute.
                val timeDesc = TimeUtil.formatTime(studyPlan.schedulestamp * 1000, "E HH:mm")
                val text = adapter.getContext()?.getString(R.string.cancel_study_plan_message, studyPlan.name, timeDesc)
                // The highlight starts where the time text appears in the message; if the message
                // is null, the start falls back to 0.
                val spannableStringBuilder = SpanUtils.applyColor(text?.indexOf(timeDesc) ?: 0,
                    timeDesc.length, text, ResourcesUtils.getColor(
                        activity,
                        R.color.time_highlight
                    ))

                // The left button carries the cancel_study_plan_confirm text, and only
                // AppointmentAlertStatus.kLeft triggers the cancellation.
                AppointmentAlertDialog(
                    requireActivity(),
                    adapter.getContext()?.getString(R.string.cancel_study_plan_title),
                    spannableStringBuilder,
                    null,
                    studyPlan.avatar,
                    timeDesc,
                    studyPlan.title,
                    adapter.getContext()?.getString(R.string.cancel_study_plan_confirm),
                    adapter.getContext()?.getString(R.string.cancel_study_plan_dismiss)
                ) { status ->
                    if (status == AppointmentAlertStatus.kLeft) {
                        cancelStudyPlan(studyPlan)
                    }
                }.show()
            }
        }
    }

    private fun cancelStudyPlan(plan: StudyPlan) {
        // The plan is identified by both schedule_id and schedulestamp; a null task in the
        // callback leaves everything unchanged.
        studyPlanViewModel.unbindStamp(plan.schedule_id, plan.schedulestamp) {
            val task = it.result
            task?.apply {
                // On failure the error message is shown and the list keeps the plan.
                if (!this.success) {
                    RendavelToastUtils.showLongToast(task.errorMessage)
                    return@apply
                }
                val ent = task.data.optJSONObject("ent")
                // The EventBus event tells other subscribers to refresh their appointment data.
                EventBus.getDefault().post(Event(AppointmentEventType.kRefreshAppointment))
                LogEx.debug("ent:" + ent)
                studyPlans.remove(plan)
                // The cancellation guide opens only when at least one reservation has a nonzero
                // stamp.
                val reserveItems = formatReserveTimes(ent)
                if (!TextUtils.isEmpty(reserveItems)) {
                    val param = Param()
                    param.put("times", reserveItems)
                    if (this@StudyPlanListFragment.mFragmentTransactor != null) {
                        this@StudyPlanListFragment.mFragmentTransactor?.transactActivity("/junior_appointment/cancel/guide_single_cancel", param)
                    } else {
                        RouterConstants.openRoute(activity,"/junior_appointment/cancel/guide_single_cancel", param)
                    }
                }
            }
        }
    }

    /**
     * Joins each reservation's stamp (seconds) into "yyyy-MM-dd E HH:mm" text separated by "、".
     * Returns an empty string when ent or reserve_items is missing. Items with stamp 0 are
     * skipped, and a separator is placed only between formatted items.
     */
    private fun formatReserveTimes(ent: JSONObject?): String {
        val text = StringBuilder()
        val array = ent?.optJSONArray("reserve_items")
        if (null != array) {
            for (i in 0 until array.length()) {
                val item = array.optJSONObject(i)
                // optLong yields 0 for a missing stamp, so such items are dropped; stamps
                // 1700000000, 0, 1700003600 give two dates joined by one "、".
                val stamp = item.optLong("stamp")
                if (stamp != 0L) {
                    if (text.isNotEmpty()) {
                        text.append("、")
                    }
                    text.append(TimeUtil.formatTime(stamp * 1000, "yyyy-MM-dd E HH:mm"))
                }
            }
        }
        return text.toString()
    }

    private fun updateEmptyView() {
        dataBindingView.emptyView.visibility = if (studyPlans.isEmpty()) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * Built once for the class from the share base URL with false, plus a fixed path.
         */
        private val fixedWeekListUrl: String = RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/fixedappointment/fixedweeklist"
    }
}
