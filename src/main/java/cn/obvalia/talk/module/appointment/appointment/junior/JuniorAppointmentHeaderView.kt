/*
 * A list header view that, depending on the app channel, inflates one of two data-binding layouts
 * and shows a study-plan entry, a WeChat binding prompt, a star count and an empty-state block. At
 * construction it also sends a request whose response sets the remaining lesson count, and that
 * count decides where the study-plan button leads. Callers push state through updateView, then
 * updateEmptyState, which reuses the hasCourse flag stored by updateView. Click handlers go to
 * routes, web pages or the bind listener. The pulsing study-plan animation follows window attach
 * and detach.
 */
package cn.obvalia.talk.module.appointment.appointment.junior

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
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

import cn.obvalia.talk.R
import cn.obvalia.talk.common.AppInstances
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorBinding
import cn.obvalia.talk.databinding.AppointmentAppointmentListHeaderJuniorGlobalBinding

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.constants.RendaVelAppUrlSuffix
import com.obvalia.autotracker.SensorsDataAutoTrackHelper
import com.obvalia.course.schedule.SingleClassAppointmentUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.span.SpanUtils
import com.obvalia.talk.baseui.toast.RendavelToastUtils

import java.util.Locale

class JuniorAppointmentHeaderView : FrameLayout {
    private var isGlobalVersion = false
    private var holder: AppointmentAppointmentListHeaderJunior? = null
    /**
     * Stays 0 until the lesson request returns a positive entry, so a tap before or without a good
     * response is treated as having no lessons left.
     */
    private var remainLessons: Int = 0
    /**
     * Stored by updateView so that updateEmptyState can choose between the schedule-now and
     * free-trial empty content.
     */
    private var hasCourse = false
    var bindWeiXinOnClickListener: BindWeiXinOnClickListener? = null
    /**
     * Kept so that a later call can cancel it and so that attach and detach can restart or stop
     * it.
     */
    private var animatorSet: AnimatorSet? = null

    private fun startScaleAnimation() {
        val scaleX = ObjectAnimator.ofFloat(holder!!.studyPlanImage,
                "scaleX", 1.1f, 0.8f)
        val scaleY = ObjectAnimator.ofFloat(holder!!.studyPlanImage,
                "scaleY", 1.1f, 0.8f)
        // Both axes repeat forever in reverse, so the image pulses 1.1 → 0.8 → 1.1 until the set
        // is cancelled.
        scaleX.repeatCount = ValueAnimator.INFINITE
        scaleX.repeatMode = ValueAnimator.REVERSE
        scaleY.repeatCount = ValueAnimator.INFINITE
        scaleY.repeatMode = ValueAnimator.REVERSE

        // Cancelling the earlier set first keeps repeated updateView calls from stacking endless
        // animators on the same image.
        animatorSet?.cancel()
        animatorSet = AnimatorSet().apply {
            playTogether(
                    scaleX,
                    scaleY
            )
        }
        // A duration set on the AnimatorSet applies to each child, so one half-pulse takes 666 ms
        // and a full in-and-out cycle about 1332 ms.
        animatorSet?.duration = 666
        animatorSet?.start()
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The shorter constructors delegate here, so initView runs exactly once for each instance.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * Init blocks run after the super constructor but before this constructor's body, so
     * isGlobalVersion is already set when initView reads it.
     */
    init {
        isGlobalVersion = TextUtils.equals(BaseApp.getInstance().getAppChannel(), "palfih-global")
    }

    private fun initView() {
        // Inflating with attachToRoot true adds the layout as this FrameLayout's child, and the
        // holder wraps whichever binding was chosen.
        if (isGlobalVersion) {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                LayoutInflater.from(context), R.layout.appointment_appointment_list_header_junior_global, this, true
            ) as AppointmentAppointmentListHeaderJuniorGlobalBinding
            holder = AppointmentAppointmentListHeaderJunior(binding)
        } else {
            val binding = DataBindingUtil.inflate<ViewDataBinding>(
                    LayoutInflater.from(context), R.layout.appointment_appointment_list_header_junior, this, true
            ) as AppointmentAppointmentListHeaderJuniorBinding
            holder = AppointmentAppointmentListHeaderJunior(binding)
        }
        // The result comes back through the finish listener, so remainLessons is set
        // asynchronously after construction.
        HttpTaskBuilder("/kidapi/ugc/curriclum/student/remain/lesson/get").setHost(HttpTaskBuilder.hostOf(context)).setFinishListener {
            parseRemainLessons(this, it)
        }.execute()
    }

    // Keeps the first positive remaining lesson count from the response.
    private fun parseRemainLessons(header: JuniorAppointmentHeaderView, task: HttpTask) {
        // Example: ent = [{remain:0},{remain:3},{remain:5}] sets 3. A failed result, a missing
        // array, or all entries ≤ 0 leave the earlier value unchanged.
        if (task.result.success) {
            val array = task.result.data.optJSONArray("ent")
            if (array != null) {
                val length = array.length()
                if (length > 0) {
                    for (i in 0 until length) {
                        val obj = array.getJSONObject(i)
                        val remain = obj.optInt("remain")
                        if (remain > 0) {
                            header.remainLessons = remain
                            return
                        }
                    }
                }
            }
        }
    }

    interface BindWeiXinOnClickListener {
        fun onBindWeChat(weChatId: String?)
    }

    private fun onBindWeChatClick(weChat: String?, header: JuniorAppointmentHeaderView, view: View) {
        // The listener fires only for a non-empty id and an Activity context, and in that case an
        // analytics event is reported first.
        if (!weChat.isNullOrEmpty() && header.context is Activity) {
            UMAnalyticsHelper.reportEvent("TimeTable", "我的课表-绑定微信点击")
            header.bindWeiXinOnClickListener?.onBindWeChat(weChat)
        }
    }

    private fun onStudyPlanClick(header: JuniorAppointmentHeaderView, view: View) {
        UMAnalyticsHelper.reportEvent("TimeTable", "我的课表-固定预约点击")
        // A toast is shown in place of navigation whenever the count is zero or below, including
        // before the lesson response arrives.
        if (header.remainLessons <= 0) {
            RendavelToastUtils.showToast("所有课程已学习完毕，联系课程顾问为宝贝定制进阶学习计划吧~")
        } else {
            RouterConstants.openRoute(
                    header.context as? Activity,
                    "/junior_appointment/parent/studyplan"
            )
        }
    }

    private fun onScheduleRecordClick(header: JuniorAppointmentHeaderView, view: View) {
        RouterConstants.openRoute(header.context as? Activity, RendaVelAppUrlSuffix.kScheduleRecordList.value())
    }

    private fun onScheduleNowClick(context: Context, view: View) {
        // Scheduling needs a FragmentActivity, and any other context makes the tap do nothing.
        if (context is FragmentActivity) {
            SingleClassAppointmentUtils.startScheduleCourse(context)
        }
    }

    private fun onFreeTrialClick(context: Context, view: View) {
        UMAnalyticsHelper.onEvent(context, "my_reserve", "申请试听课点击")
        // The web view URL is the free-trial template formatted with the current user id and a
        // fixed integer, using the default locale.
        ARouter.getInstance().build("/webview/web/webview")
                .withString(
                        "url",
                        String.format(
                                Locale.getDefault(),
                                RendaVelAppUrlSuffix.kOfficialCourseFreeTrialJunior.value(),
                                AppInstances.getAccount().getUserId(),
                                11004
                        )
                )
                .navigation()
    }

    /**
     * Listeners are reassigned on every call, so the WeChat tap always uses the bindWeChatId from
     * the latest update. Call this before updateEmptyState so hasCourse is current.
     */
    fun updateView(hasCourse: Boolean, showBindWeChat: Boolean?, bindingTitle: String?
                   , bindingTip: String?, starCount: Int, bindWeChatId: String?, forceHide: Boolean) {
        this.hasCourse = hasCourse
        // forceHide hides the entry even when there is a course. The animation is restarted only
        // for the non-global layout.
        if (hasCourse && !forceHide) {
            holder?.studyPlanEnter?.visibility = View.VISIBLE
            if (!isGlobalVersion) {
                startScaleAnimation()
            }
        } else {
            holder?.studyPlanEnter?.visibility = View.GONE
        }

        if (showBindWeChat == true) {
            holder?.weChatBindView?.visibility = View.VISIBLE
            UMAnalyticsHelper.reportEvent("TimeTable", "我的课表-绑定微信曝光")
        } else {
            holder?.weChatBindView?.visibility = View.GONE
        }
        holder?.bindingTitleText?.text = bindingTitle
        holder?.bindingTipText?.text = bindingTip

        // The string resource is formatted with the "{ICON}" placeholder and the count, then the
        // six characters of "{ICON}" are replaced by the star drawable. For example, with the
        // placeholder at index 4, characters 4 to 10 become the image.
        if (starCount > 0) {
            val temp = context.getString(R.string.appointment_bind_we_chat
                    , "{ICON}"
                    , starCount)
            val res = SpanUtils.replaceWithImage(context
                    , temp
                    , temp.indexOf("{ICON}")
                    , temp.indexOf("{ICON}") + 6, R.drawable.star_coin_small)
            holder?.starCountText?.text = res
        } else {
            // Clearing the text keeps an earlier star count from staying visible.
            holder?.starCountText?.text = ""
        }
        holder?.weChatBindView?.setOnClickListener {
            onBindWeChatClick(bindWeChatId, this,it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder?.studyPlanEnter?.setOnClickListener {
            onStudyPlanClick(this,it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        holder?.optionalText?.setOnClickListener {
            onScheduleRecordClick(this,it)
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }

    /**
     * A null context makes this a no-op. The content is picked from the hasCourse value stored by
     * the last updateView.
     */
    fun updateEmptyState(context: Context?, showEmpty: Boolean) {
        if (context != null) {
            if (showEmpty) {
                holder?.apply {
                    emptyAppointmentLayout.visibility = View.VISIBLE
                    if (hasCourse) {
                        emptyPromptText.text = context.getString(R.string.appointment_nothing_tip)
                        emptyPhoto.setImageResource(R.drawable.appointment_list_empty_buy_class)
                        startFreeTrialText.text = context.getString(R.string.appointment_schedule_now)
                        // The click lambdas capture the context passed in here, not the view's own
                        // context.
                        startFreeTrialText.setOnClickListener {
                            onScheduleNowClick(context, it)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    } else {
                        emptyPhoto.setImageResource(R.drawable.junior_order_no_buy)
                        emptyPromptText.text = context.getString(R.string.junior_order_no_buy_prompt)
                        startFreeTrialText.text = context.getString(R.string.junior_order_start_free_trial)
                        startFreeTrialText.setOnClickListener {
                            onFreeTrialClick(context, it)
                            SensorsDataAutoTrackHelper.trackViewOnClick(it)
                        }
                    }
                }
            } else {
                holder?.emptyAppointmentLayout?.visibility = View.GONE
            }
        }
    }

    /**
     * This resumes the pulse only if updateView has already created a set.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        animatorSet?.start()
    }

    /**
     * Cancelling stops the infinite animators while the view is off screen, and they restart on
     * the next attach.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        animatorSet?.cancel()
    }

    /**
     * Sets the header title text on whichever layout variant was inflated.
     */
    fun setText(content: CharSequence?) {
        holder?.headerText?.text = content
    }
}
