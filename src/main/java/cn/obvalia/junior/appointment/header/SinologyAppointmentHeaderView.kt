/*
 * Shows the appointment list header for a second layout and hands its button taps to routes or to
 * a half-click listener. bindData sets the bound flag and the visibility of the course-plan views,
 * and setCallState then picks the empty-state text and action from that flag. setOnlineStatus and
 * setBindWeiXinOnClickListener have empty bodies, and setAppointmentFavourite defers to the
 * IAppointmentHeader default body. setText both sets the header text and wires the schedule-record
 * button, so that button gets its handler only once setText has been called.
 */
package cn.obvalia.junior.appointment.header

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorSinologyBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants

/**
 * attrs defaults to null, so the view can be built in code with only a Context.
 */
class SinologyAppointmentHeaderView constructor(context: Context, attrs: AttributeSet? = null): FrameLayout(context, attrs), IAppointmentHeader {
    private var binding: AppointmentAppointmentListHeaderJuniorSinologyBinding? = null
    /**
     * Set by bindData and read by setCallState. Until bindData runs it is false, so the
     * free-trial prompt shows.
     */
    private var bound = false

    init {
        // Inflation runs in init, after FrameLayout construction, and attaches the layout to this
        // view.
        binding = DataBindingUtil.inflate(LayoutInflater.from(context),
                R.layout.appointment_appointment_list_header_junior_sinology, this, true)
    }

    private var halfClickListener: AdapterHalfClickListener? = null
    override fun setAdapterHalfClickListener(listener: AdapterHalfClickListener) {
        this.halfClickListener = listener
    }

    override fun setOnlineStatus(hasPlan: Boolean, planId: String?) {

    }

    override fun setCallState(context: Context?, show: Boolean) {
        // With a null context nothing changes.
        context?.let {
            if (show) {
                // When shown, the container is always visible; only its title, button text and
                // action vary with bound.
                binding?.emptyContainer?.visibility = View.VISIBLE
                if (bound) {
                    binding?.tvEmptyTitle?.text = context.getString(R.string.appointment_header_single_class_tip)
                    binding?.tvEmptyAction?.text = context.getString(R.string.appointment_header_single_class_button)
                    // Opens the single-class flow, using the context passed in here rather than
                    // the view's own context.
                    binding?.tvEmptyAction?.setOnClickListener{ v: View ->
                        onBindAppointmentClick(context, this, v)
                    }
                } else {
                    binding?.tvEmptyTitle?.text = context.getString(R.string.appointment_header_free_trial_tip)
                    binding?.tvEmptyAction?.text = context.getString(R.string.appointment_header_free_trial_button)
                    // Each call replaces the action listener, so toggling bound swaps the button's
                    // behaviour.
                    binding?.tvEmptyAction?.setOnClickListener {
                        UMAnalyticsHelper.onEventGlobal("my_reserve", "申请试听课点击")
                        ARouter.getInstance().build("/webview/web/webview")
                            .withString("url", FreeTrialUrlProvider.getFreeTrialUrl(6))
                            .navigation()
                    }
                }
            } else {
                // Only the container is hidden. Its texts and listener stay for the next show.
                binding?.emptyContainer?.visibility = View.GONE
            }
        }
    }

    override fun bindData(
            boolean: Boolean,
            integer: Boolean?,
            string: String?,
            url: String?,
            integer2: Int,
            string2: String?,
            integer3: String?,
            integer4: Boolean) {
        // Must run before setCallState for the empty state to show the single-class prompt instead
        // of the free-trial one.
        bound = boolean

        // The container and its actions always share one visibility.
        binding?.coursePlanContainer?.visibility = if (boolean) View.VISIBLE else View.GONE
        binding?.coursePlanActions?.visibility = if (boolean) View.VISIBLE else View.GONE

        // Listeners are wired on every bind, whatever the flag, and each call replaces the earlier
        // ones.
        binding?.studyPlanAppointment?.setOnClickListener { v: View ->
            onStudyPlanClick(this, v)
        }
        binding?.singleClassAppointment?.setOnClickListener{ v: View ->
            onAppointmentClick(this, v)
        }
        // Opens the course list with can_back_press set to true.
        binding?.myCourse?.setOnClickListener { _ ->
            ARouter.getInstance().build("/junior_afterclass/activity/mycourse")
                    .withBoolean("can_back_press", true).navigation()
        }
    }

    override val view: View
        get() = this

    override fun setAppointmentFavourite(text: String) {
        // Delegates to the interface's default body. This layout has no favourite text view of its
        // own.
        super.setAppointmentFavourite(text)
    }

    override fun setBindWeiXinOnClickListener(listener: BindWeiXinOnClickListener){
    }

    override fun setText(text: CharSequence?) {
        binding?.tvHeaderText?.text = text
        // The schedule-record button is wired here, not at inflation.
        binding?.scheduleRecord?.setOnClickListener { v: View ->
            onScheduleRecordClick(this, v)
        }
    }

    private fun onStudyPlanClick(headerView: SinologyAppointmentHeaderView, v: View) {
        UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-固定预约点击")
        val params = Param()
        // Shares the course route with openSingleClassAppointment. Only the method value differs,
        // here studyPlanAppointment.
        params.put("method", "studyPlanAppointment")

        // With a listener set, the route goes to onHalfClick. With none, it opens through
        // RouterConstants, with a null Activity when the context is not one.
        headerView.halfClickListener?.run {
            headerView.halfClickListener?.onHalfClick("/junior_appointment/service/appointment/course", params, "")
        } ?: RouterConstants.openRoute(
                headerView.context as? Activity,
                "/junior_appointment/service/appointment/course", params)
    }

    private fun onAppointmentClick(headerView: SinologyAppointmentHeaderView, v: View) {
        // Nothing opens when the view's context is not a FragmentActivity.
        if (headerView.context is FragmentActivity) {
            headerView.openSingleClassAppointment(headerView.context as FragmentActivity)
        }
    }

    private fun onBindAppointmentClick(context: Context, headerView: SinologyAppointmentHeaderView, v: View?) {
        if (context is FragmentActivity) {
            headerView.openSingleClassAppointment(context)
        }
    }

    private fun onScheduleRecordClick(headerView: SinologyAppointmentHeaderView, v: View?){
        headerView.halfClickListener?.let {
            // The same schedule-record URL is built on both paths, whether it goes to the listener
            // or is opened as a route.
            val url = RendaVelAppUrlSuffix.kScheduleRecordList.buildUrl()
            headerView.halfClickListener?.onHalfClick(url, Param(), "")
        } ?: RouterConstants.openRoute(headerView.context as? Activity, RendaVelAppUrlSuffix.kScheduleRecordList.buildUrl())
    }

    private fun openSingleClassAppointment(activity: FragmentActivity) {
        val params = Param()
        // The method value singleClassAppointment selects the single-class flow on the shared
        // course route.
        params.put("method", "singleClassAppointment")
        halfClickListener?.let {
            halfClickListener?.onHalfClick("/junior_appointment/service/appointment/course", params, "")
        }?: RouterConstants.openRoute(activity,"/junior_appointment/service/appointment/course", params)
    }
}
