/*
 * Shows the appointment list header for one layout and sends its button taps to routes, web pages
 * or a half-click listener. setOnlineStatus and bindData both write the shared hasCoursePlan flag,
 * and setCallState reads it, so the empty or single-class state follows whichever of the two ran
 * last. Each tap handler first offers the route to halfClickListener when one is set. When none is
 * set, it opens the route itself through RouterConstants. The host places the header by reading
 * the view property.
 */
package cn.obvalia.junior.appointment.header

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.databinding.AppointmentAppointmentListHeaderJuniorSingaporeBinding
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * Header for the appointment list. Which buttons show depends on the last plan flag passed to
 * setOnlineStatus or bindData.
 */
class MathAppointmentHeaderView : FrameLayout, IAppointmentHeader {
    /**
     * Nullable only until initBinding runs. Every click handler and setter goes through it with
     * safe calls.
     */
    private var binding: AppointmentAppointmentListHeaderJuniorSingaporeBinding? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        // The one- and two-argument constructors chain here, so every construction path inflates
        // the layout.
        initBinding()
    }

    private fun initBinding() {
        // Attaches the layout to this FrameLayout, then casts the generic binding to this layout's
        // concrete binding class.
        binding = DataBindingUtil.inflate<ViewDataBinding>(
            LayoutInflater.from(context),
            R.layout.appointment_appointment_list_header_junior_singapore, this, true
        ) as AppointmentAppointmentListHeaderJuniorSingaporeBinding

        // Wired once at construction, unlike the other buttons, whose listeners are set again on
        // each call.
        binding?.coursePlan?.tvAppointmentFavourite
            ?.setOnClickListener { v: View -> onFavouriteSettingClick(this, v) }
    }

    private var halfClickListener: AdapterHalfClickListener? = null
    override fun setAdapterHalfClickListener(listener: AdapterHalfClickListener) {
        this.halfClickListener = listener
    }

    /**
     * Written by both setOnlineStatus and bindData, so whichever ran last decides what
     * setCallState shows.
     */
    private var hasCoursePlan = false
    override fun setOnlineStatus(hasPlan: Boolean, planId: String?) {
        hasCoursePlan = hasPlan
        // The group shows only when both hold. For example, hasPlan true with planId "" hides it,
        // and so does hasPlan false with planId "A1".
        if (hasCoursePlan && !TextUtils.isEmpty(planId)) {
            binding?.coursePlan?.scheduleSettingGroup?.visibility = View.VISIBLE
        } else {
            binding?.coursePlan?.scheduleSettingGroup?.visibility = View.GONE
        }
        // The text is set even while the group is hidden, so it can be null or empty.
        binding?.coursePlan?.tvScheduleSetting?.text = planId
        // Each call replaces the previous listener, so repeated calls leave one handler.
        binding?.coursePlan?.scheduleSetting?.setOnClickListener { v: View ->
            onParentCheckClick(
                this,
                v
            )
        }
    }

    override fun setCallState(context: Context?, show: Boolean) {
        // With a null context nothing changes, and the views keep their previous visibility.
        context?.let {
            if (show) {
                if (hasCoursePlan) {
                    binding?.emptyContainer?.visibility = GONE
                    // This is the top-level singleClassAppointment, a different view from
                    // coursePlan.singleClassAppointment, which bindData toggles.
                    binding?.singleClassAppointment?.visibility = View.VISIBLE
                    binding?.singleClassAppointment
                        ?.setOnClickListener { v: View? ->
                            onBindAppointmentClick(
                                context, this, v
                            )
                        }
                } else {
                    // With no plan, the empty container with the free-trial button takes the place
                    // of the single-class entry.
                    binding?.emptyContainer?.visibility = VISIBLE
                    binding?.singleClassAppointment?.visibility = GONE
                    binding?.applyFreeTrial?.setOnClickListener { v: View? ->
                        onFreeTrialClick(
                            context, v
                        )
                    }
                }
            } else {
                // Hiding covers both branches' views, whatever the plan flag is.
                binding?.emptyContainer?.visibility = GONE
                binding?.singleClassAppointment?.visibility = GONE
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
        integer4: Boolean
    ) {
        // This overwrites the flag from setOnlineStatus. Call setCallState after this if the empty
        // state should follow the bind result.
        hasCoursePlan = boolean
        if (boolean) {
            // Both course-plan entries share one visibility and are shown or hidden together.
            binding?.coursePlan?.studyPlanAppointment?.visibility = VISIBLE
            binding?.coursePlan?.singleClassAppointment?.visibility = VISIBLE
        } else {
            binding?.coursePlan?.studyPlanAppointment?.visibility = GONE
            binding?.coursePlan?.singleClassAppointment?.visibility = GONE
        }

        // Listeners are set whatever the flag is, so they stay in place after the views are
        // hidden.
        binding?.coursePlan?.studyPlanAppointment?.setOnClickListener { v: View -> onTimeTableClick(this, v) }
        binding?.coursePlan?.singleClassAppointment?.setOnClickListener { v: View -> onAppointmentClick(this, v) }
    }

    /**
     * Returns the header itself, so the host adds this FrameLayout directly.
     */
    override val view: View
        get() = this

    override fun setAppointmentFavourite(text: String) {
        binding?.coursePlan?.tvAppointmentFavourite?.text = text
    }

    private var bindWeiXinListener : BindWeiXinOnClickListener? = null
    override fun setBindWeiXinOnClickListener(listener: BindWeiXinOnClickListener) {
        this.bindWeiXinListener = listener
    }

    override fun setText(text: CharSequence?) {
        binding?.tvHeaderText?.text = text
    }

    private fun onTimeTableClick(headerView: MathAppointmentHeaderView, v: View) {
        // The analytics event is sent before the route opens, whichever path handles it.
        UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-固定预约点击")
        // With a listener set, the route goes to onHalfClick. With none, it opens as an Activity
        // route, or with a null Activity when the context is not one.
        headerView.halfClickListener?.run {
            headerView.halfClickListener?.onHalfClick(
                "/junior_appointment/parent/studyplan", Param(),
                ""
            )
        } ?: RouterConstants.openRoute(
            headerView.context as? Activity,
            "/junior_appointment/parent/studyplan"
        )
    }

    private fun onAppointmentClick(headerView: MathAppointmentHeaderView, v: View) {
        // Nothing opens when the view's context is not a FragmentActivity.
        if (headerView.context is FragmentActivity) {
            headerView.openSingleClassAppointment(headerView.context as FragmentActivity)
        }
    }

    private fun onFavouriteSettingClick(headerView: MathAppointmentHeaderView, v: View) {
        headerView.halfClickListener?.run {
            headerView.halfClickListener?.onHalfClick(
                "/junior_appointment/favourite/setting/activity",
                Param(),
                ""
            )
        } ?: RouterConstants.openRoute(
            headerView.context as? Activity,
            "/junior_appointment/favourite/setting/activity"
        )
    }

    private fun onParentCheckClick(headerView: MathAppointmentHeaderView, v: View?) {
        // The stored flag defaults to true when absent. For example, a stored false gives
        // disabledparentverify=true in the URL.
        val openClassSchedule: Boolean =
            AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        // parent verification is skipped on the web page when the local parent check is turned off
        val url = RendaVelShareUrlSuffix.getShareBaseUrl(false) +
                "/main/preparation/setclassschedule?disabledparentverify=${!openClassSchedule}"

        headerView.halfClickListener?.run {
            headerView.halfClickListener?.onHalfClick(url, Param(), "")
        } ?: RouterConstants.openWebUrl(null, url)
    }

    private fun onBindAppointmentClick(context: Context, headerView: MathAppointmentHeaderView, v: View?) {
        // Uses the context passed to setCallState, not the view's own context.
        if (context is FragmentActivity) {
            openSingleClassAppointment(context as FragmentActivity)
        }
    }

    private fun onFreeTrialClick(context: Context, v: View?) {
        UMAnalyticsHelper.onEvent(context, "my_reserve", "申请试听课点击")
        // Always goes straight to the webview route. halfClickListener is not consulted here.
        ARouter.getInstance().build("/webview/web/webview")
            .withString("url", FreeTrialUrlProvider.getFreeTrialUrl(6))
            .navigation()
    }

    private fun openSingleClassAppointment(activity: FragmentActivity) {
        // The method parameter tells the shared course route which appointment flow to start.
        val params = Param()
        params.put("method", "singleClassAppointment")
        halfClickListener?.run {
            halfClickListener?.onHalfClick("/junior_appointment/service/appointment/course", params, "")
        } ?: RouterConstants.openRoute(activity,"/junior_appointment/service/appointment/course", params)
    }
}
