/*
 * Shows the user's study plans in a RecyclerView and reloads them through the view model on every
 * resume, copying each delivered list into a local observable list that the adapter was given.
 * Cancelling a row asks for confirmation and then calls the view model. On success it posts a
 * refresh event on EventBus and removes the plan locally. If the response lists nonzero reserved
 * times, it then shows an alert with them. The empty view is re-checked both when new data arrives
 * and when the adapter reports a change. Back and right-text clicks go through the fragment
 * transactor when one is set and through the activity otherwise, and every click handler reports
 * itself for tracking.
 */
package cn.obvalia.junior.appointment.studyplan.ui

import android.text.TextUtils
import android.view.View
import androidx.databinding.ObservableArrayList
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.ParentFragmentStudyPlanBinding
import cn.obvalia.junior.appointment.studyplan.model.StudyPlan
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.autotracker.SensorsDataInstrumented
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.constants.AppointmentEventType
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.fragment.BaseFragment
import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import de.greenrobot.event.EventBus
import java.text.SimpleDateFormat
import java.util.ArrayList
import org.json.JSONObject

@Route(name = "固定预约页面", path = "/junior_appointment/parent/studyplan/outer")
class StudyPlanFragment : BaseFragment<ParentFragmentStudyPlanBinding>() {

  /**
   * Assigned in initData, and read when a cancel is sent and on every resume; lateinit throws if
   * either runs before initData.
   */
  private lateinit var viewModel: StudyPlanViewModel

  /**
   * This same instance is handed to the adapter, so the clear, addAll and remove done here act on
   * the list the adapter holds.
   */
  private val studyPlans = ObservableArrayList<StudyPlan>()

  private lateinit var adapter: StudyPlanListAdapter

  /**
   * E is the weekday name and HH:mm is 24-hour time, in the default locale, giving text such as
   * "Mon 09:30".
   */
  private val dateFormat = SimpleDateFormat("E HH:mm")

  override fun getLayoutResId(): Int {
    return R.layout.parent_fragment_study_plan
  }

  override fun getNavBar(): View {
    return dataBindingView.clNavBar
  }

  override fun initData(): Boolean {

    // activity!! throws if the fragment is not attached when initData runs.
    viewModel = RendaVelViewModel.getViewModel(activity!!.application, activity!!, StudyPlanViewModel::class.java, activity)

    return super.initData()
  }

  override fun initViews() {

    adapter = StudyPlanListAdapter(context!!, studyPlans)
    // schedulestamp is in seconds and is multiplied by 1000 into milliseconds before formatting,
    // so 1700000000 becomes 1700000000000.
    adapter.setOnCancelClick { studyPlan ->
      val tips = getString(R.string.cancel_auto_appointment_content, studyPlan.name, dateFormat.format(studyPlan.schedulestamp * 1000))
      showCancelDialog(tips, studyPlan)
    }
    // Re-checks the empty view whenever the adapter reports a data change, not only when a new
    // list loads.
    adapter.setOnDataChanged { updateEmptyView() }
    dataBindingView.rvStudyPlanList.setLayoutManager(LinearLayoutManager(context, RecyclerView.VERTICAL, false))
    dataBindingView.rvStudyPlanList.setAdapter(adapter)
    dataBindingView.rvStudyPlanList.setNestedScrollingEnabled(false)
    dataBindingView.rvStudyPlanList.setHasFixedSize(true)
    dataBindingView.rvStudyPlanList.setFocusable(false)

    bindClickListeners()

    observeStudyPlans()
  }

  override fun onResume() {
    super.onResume()

    // Runs on every resume, so the list is refreshed after returning from the pages opened by the
    // click handlers.
    viewModel.loadStudyPlans()
  }

  private fun bindClickListeners() {
    dataBindingView.clNavBar.setBackViewClickListener { onBackClick(it) }
    dataBindingView.clNavBar.setOnRightTextClick { onFixedWeekListClick(it) }
    dataBindingView.llStudyPlanEntry.setOnClickListener { onStudyPlanEntryClick(it) }
  }

  private fun observeStudyPlans() {
    // Uses the fragment as the lifecycle owner, so updates stop when the fragment is destroyed.
    viewModel.getStudyPlans().observe(this, Observer { onStudyPlansChanged(it) })
  }

  /**
   * Replaces the list rather than merging into it, so an empty list from the view model leaves
   * nothing and shows the empty view.
   */
  private fun onStudyPlansChanged(list: ArrayList<StudyPlan>) {
    studyPlans.clear()
    studyPlans.addAll(list)
    updateEmptyView()
  }

  private fun updateEmptyView() {
    dataBindingView.viewEmpty.visibility = when(studyPlans.isEmpty()) {
      true -> View.VISIBLE
      else -> View.GONE
    }
  }

  private fun showCancelDialog(content: String, studyPlan: StudyPlan) {
    SimpleAlert.Builder(activity!!)
        .setContent(content)
        .setCancelText(context?.getString(R.string.study_plan_cancel_dialog_cancel))
        .setConfirmText(context?.getString(R.string.study_plan_cancel_dialog_confirm))
        .setTitle(context?.getString(R.string.study_plan_cancel_dialog_title))
        .setAlertListener { onCancelDialogStatus(studyPlan, it) }
        .show()
  }

  private fun onCancelDialogStatus(studyPlan: StudyPlan, status: SimpleAlert.SimpleAlertStatus) {
    when(status) {
      // Only confirm cancels the plan; any other status leaves it untouched.
      SimpleAlert.SimpleAlertStatus.kConfirm -> cancelStudyPlan(studyPlan)
      else -> {}
    }
  }

  private fun cancelStudyPlan(plan: StudyPlan) {
    // The plan is captured in the callback so that the same row can be removed once the response
    // arrives.
    viewModel.cancelStudyPlan(plan.schedule_id, plan.schedulestamp) {
      onCancelResponse(plan, it)
    }
  }

  private fun onCancelResponse(plan: StudyPlan, task: HttpTask) {
    val response = task.result
    // A null result ends here with no toast and no removal.
    response ?: return

    if (response.success) {
      // optJSONObject yields null when "ent" is absent, and buildTimeText turns that null into an
      // empty string.
      val reserves = response.data.optJSONObject("ent")
      EventBus.getDefault().post(Event(AppointmentEventType.kRefreshAppointment))

      LogEx.log("ent:$reserves")
      // Removes the plan locally instead of reloading the whole list.
      studyPlans.remove(plan)

      val time = buildTimeText(reserves)
      // The alert appears only when at least one nonzero stamp was listed.
      if (!TextUtils.isEmpty(time)) {
        showCancelResultAlert(time)
      }
    } else {
      RendavelToastUtils.showToast(response.errorMessage())
    }
  }

  private fun buildTimeText(reserves: JSONObject?): String {
    val reserveItems = reserves?.optJSONArray("reserve_items")
    val timeBuilder = StringBuilder()
    reserveItems?.let {

      // Entries with stamp 0 are skipped; a "、" goes before every written entry except the first.
      for (index in 0 until it.length()) {
        // optLong gives 0 when "stamp" is absent, so entries without a stamp are skipped just like
        // a stamp of 0.
        val stamp = it.optJSONObject(index).optLong("stamp")
        if (stamp != 0L) {
          if (timeBuilder.isNotEmpty()) {
            timeBuilder.append("、")
          }
          timeBuilder.append(TimeUtil.formatTime(stamp * 1000, "yyyy-MM-dd E HH:mm"))
        }
      }
    }
    // Stamps [0, 1700000000, 1700600000] give two formatted dates joined by "、". A null reserves
    // object, a missing array or all-zero stamps give "".
    return timeBuilder.toString()
  }

  private fun showCancelResultAlert(time: String) {
    // Returns without an alert when mActivity is null or reported destroyed.
    if (RendaVelBaseActivity.isActivityDestroyed(mActivity) || mActivity == null) {
      return;
    }

    // setCancelable(false) means the alert can only be closed with one of its two buttons.
    SimpleAlert.Builder(mActivity!!)
        .setTitle(getString(R.string.guide_cancel_single_appointment_title))
        .setContent(getString(R.string.guide_cancel_single_appointment_content, time))
        .setCancelable(false)
        .setConfirmText(getString(R.string.guide_cancel_fixed_appointment_confirm))
        .setCancelText(getString(R.string.cancel))
        .setAlertListener { onResultAlertStatus(it) }
        .show()
  }

  private fun onResultAlertStatus(status: SimpleAlert.SimpleAlertStatus) {
    when(status) {
      // The cancel button, not confirm, opens the appointment list; confirm does nothing here.
      SimpleAlert.SimpleAlertStatus.kCancel -> {
        RouterConstants.openRoute(activity, "/junior_appointment/list/junior")
      }
      else -> {}
    }
  }

  @SensorsDataInstrumented
  private fun onBackClick(view:View) {
    // Goes back through the transactor when one is set, and otherwise falls back to the activity's
    // back press.
    mFragmentTransactor?.let {
      it.transactBack()
    } ?: let {
      activity?.onBackPressed()
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @SensorsDataInstrumented
  private fun onFixedWeekListClick(view:View) {
    mFragmentTransactor?.let {
      // The transactor and the router both get the same fixed-week-list URL built on the
      // non-shared base URL.
      it.transactActivity(RendaVelShareUrlSuffix.getBaseUrl(false) +"/main/fixedappointment/fixedweeklist")
    } ?: let {
      RouterConstants.openUrl(activity, RendaVelShareUrlSuffix.getBaseUrl(false) +"/main/fixedappointment/fixedweeklist")
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  @SensorsDataInstrumented
  private fun onStudyPlanEntryClick(view:View) {
    RouterConstants.openRoute(activity, "/talk/parent/studyplan")
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
