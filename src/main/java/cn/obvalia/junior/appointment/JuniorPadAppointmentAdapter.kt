/*
 * Shows a horizontal list of Appointment items as four kinds of card: a header, a single lesson, a
 * "get appointment" card and a free-trial card. getViewType picks the layout from item.data: an
 * Int of 1, 3 or 4 selects that layout, and anything else becomes a lesson card of type 2.
 * onPostBind fills each card and wires its clicks. Most navigation goes to the
 * AdapterHalfClickListener as a route, a Param and an analytics tag, while lesson cards open the
 * classroom or courseware routes directly through RouterConstants. headerTitle is set from outside
 * and read only when the header card binds, so callers must rebind that row after changing it.
 */
package cn.obvalia.junior.appointment

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.databinding.ObservableArrayList

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentGetBinding
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentHeaderBinding
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentSingleBinding
import cn.obvalia.junior.appointment.databinding.ItemPadAppointmentTrialBinding

import com.obvalia.base.appointment.module.Appointment
import com.obvalia.base.appointment.module.SingleClass
import com.obvalia.baselogic.constants.RendaVelShareUrlSuffix
import com.obvalia.baselogic.fragment.AdapterHalfClickListener
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.baselogic.utils.FreeTrialUrlProvider
import com.obvalia.baselogic.utils.ScheduleTimeUtils
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.storage.AppKeyValueStore

/**
 * pad端教室/学习计划多类型Adapter
 */
class JuniorPadAppointmentAdapter(context: Context?, list: ObservableArrayList<Appointment>,
                                  private val clickListener: AdapterHalfClickListener?) : MultiTypeAdapter<Appointment>(context, list) {

    /**
     * Text for the header's adjust-schedule area; null or empty hides that area the next time the
     * header binds.
     */
    private var headerTitle: String? = null

    /**
     * The layout keys must match the numbers getViewType returns, or an item would get the wrong
     * card.
     */
    init {
        registerLayout(1, R.layout.item_pad_appointment_header)
        registerLayout(2, R.layout.item_pad_appointment_single)
        registerLayout(3, R.layout.item_pad_appointment_get)
        registerLayout(4, R.layout.item_pad_appointment_trial)
    }

    /**
     * Only stores the value; the caller must notify the header row (position 0 in the fragment)
     * for it to appear.
     */
    fun setHeaderTitle(title: String?) {
        this.headerTitle = title
    }

    /**
     * Picks the branch from the binding class rather than from viewType, and returns true for
     * every binding.
     */
    override fun onPostBind(holder: BindingViewHolder<*>, position: Int, viewType: Int): Boolean {
        val item = getList()[position]
        val binding = holder.getBinding()
        if (binding is ItemPadAppointmentSingleBinding) {
            // 单节课程卡片
            val singleClass = item?.data as SingleClass
            // inClass is worked out once at bind time, so a card bound earlier than 3 minutes
            // before start keeps its preview state until it is bound again.
            val inClass = isClassStartingSoon(singleClass)
            binding.tvTitle.text = if (TextUtils.isEmpty(singleClass.getDisplayTitle()))
                getContext()?.getString(R.string.appointment_default_title) else singleClass.getDisplayTitle()
            binding.tvLessonTitle.text = singleClass.getTrimmedTitle()
            // getTime() is in seconds and is scaled to milliseconds; the weekday name and HH:mm
            // time, joined by a space, fill the pattern that formatScheduleDate returns.
            binding.tvTime.text =
                    String.format(ScheduleTimeUtils.formatScheduleDate(item.getTime() * 1000)!!,
                            ScheduleTimeUtils.getWeekdayName(getContext(), item.getTime() * 1000) + " " +
                                    TimeUtil.formatTime(item.getTime() * 1000, "HH:mm"))
            // isTp() alone chooses between the disabled and normal preview backgrounds.
            binding.vgPreview.background = if (singleClass.isTp()) ResourcesUtils.getDrawable(getContext(), R.drawable.bg_appointment_preview_disabled)
            else ResourcesUtils.getDrawable(getContext(), R.drawable.bg_appointment_preview)

            // isTp() is checked first, so a lesson that is both isTp and in class shows the
            // disabled icon, not the enter-classroom one.
            binding.viewPreviewIcon.background = when {
                singleClass.isTp() -> ResourcesUtils.getDrawable(binding.viewPreviewIcon.context, R.mipmap.icon_appointment_preview_disabled)
                inClass -> ResourcesUtils.getDrawable(binding.viewPreviewIcon.context, R.mipmap.icon_appointment_enter_classroom)
                else -> ResourcesUtils.getDrawable(binding.viewPreviewIcon.context, R.mipmap.icon_appointment_preview)
            }
            // The text colour follows isTp() only, while the label below follows inClass only.
            binding.tvPreview.setTextColor(if (singleClass.isTp()) ResourcesUtils.getColor(binding.tvPreview.context, R.color.appointment_text_disabled)
            else ResourcesUtils.getColor(binding.tvPreview.context, R.color.appointment_text_normal))
            binding.tvPreview.text = if (inClass) binding.tvPreview.getContext()?.getString(R.string.appointment_enter_classroom)
            else binding.tvPreview.getContext()?.getString(R.string.appointment_preview)

            binding.vgPreview.isClickable = !singleClass.isTp()
            // openLessonPage checks isTp() again itself and shows a toast instead of navigating.
            binding.vgPreview.setOnClickListener { onPracticeClick(singleClass, inClass) }
            binding.tvEnterClassroom.setOnClickListener { onEnterClassroomClick(singleClass) }
            // When "open_parent_check" is on (default true) and the context is an Activity, the
            // cancel request is sent only after ParentCheckDlg reports type 0; otherwise it is
            // sent at once.
            binding.tvCancel.setOnClickListener {
                // 取消预约
                if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
                        && getContext() is Activity) {
                    val parentCheckDlg = ParentCheckDlg()
                    parentCheckDlg.showDialog(getContext() as Activity, true) { type ->
                        if (type == 0) {
                            val properties = Param()
                            properties.put("stamp", singleClass.getStamp())
                            // The route holds a :stamp placeholder, and the lesson's stamp goes in
                            // Param under the same name.
                            clickListener?.onHalfClick("/reserve/cancel/official/kids/:stamp", properties,
                                    "我的课表-取消预约点击")
                        }
                    }
                } else {
                    // Same cancel request, sent without the parent check.
                    val properties = Param()
                    properties.put("stamp", singleClass.getStamp())
                    clickListener?.onHalfClick("/reserve/cancel/official/kids/:stamp", properties,
                            "我的课表-取消预约点击")
                }
            }
        } else if (binding is ItemPadAppointmentHeaderBinding) {
            // 固定预约卡片部分
            if (TextUtils.isEmpty(headerTitle)) binding.vgAdjustSchedule.visibility = View.GONE
            else {
                // Shown only for a non-empty title, for example "startDate - endDate" as built by
                // the fragment.
                binding.vgAdjustSchedule.visibility = View.VISIBLE
                binding.tvScheduleRange.text = headerTitle
                binding.tvAdjustSchedule.setOnClickListener { onAdjustScheduleClick() }
            }
            // These two entries are wired whether or not the adjust-schedule area is visible.
            binding.vgFixedAppointment.setOnClickListener { onFixedScheduleClick() }
            binding.vgSingleAppointment.setOnClickListener { openSingleClassSchedule() }
        } else if (binding is ItemPadAppointmentGetBinding) {
            // Opens the same single-class booking page as the header's single appointment entry.
            binding.tvGetAppointment.setOnClickListener { openSingleClassSchedule() }
        } else if (binding is ItemPadAppointmentTrialBinding) {
            // 领取试听课卡片
            binding.tvTrialTitle.text = if (AppInstanceHelper.getAppHelper().isChineseApp())
                getContext()?.getString(R.string.free_trial_card_text_cn)
            else getContext()?.getString(R.string.free_trial_card_text)
            // The URL from FreeTrialUrlProvider goes out as the route with an empty Param; with no
            // listener the tap does nothing.
            binding.tvGetTrial.setOnClickListener {
                // 领取试听课入口
                val event = FreeTrialUrlProvider.getFreeTrialUrl(7)
                if (clickListener != null) {
                    clickListener.onHalfClick(event, Param(), "pad-试听卡片-点击领取")
                }
            }
        }
        return true
    }

    /**
     * Maps marker Ints to their layouts and anything else to the lesson card; for example Int 3 →
     * 3, Int 2, null or a SingleClass → 2.
     */
    override fun getViewType(item: Appointment): Int {
        return with(item.data) {
            when {
                this is Int && this == 3 -> 3
                this is Int && this == 1 -> 1
                this is Int && this == 4 -> 4
                else -> 2
            }
        }
    }

    /**
     * 打开单课程课表页面
     */
    private fun openSingleClassSchedule() {
        // Tells the appointment course route to open in single-class booking mode.
        val params = Param()
        params.put("method", "singleClassAppointment")
        clickListener?.onHalfClick("/junior_appointment/service/appointment/course", params, "我的课表-单独课程预约")
    }

    /**
     * 点击预习按钮
     */
    private fun onPracticeClick(singleClass: SingleClass, inClass: Boolean) {
        // 预习/进入教室按钮
        UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-预习按钮点击")
        openLessonPage(singleClass, inClass)
    }

    /**
     * isTp lessons stop at a toast. In class, it opens the classroom builder with isParent and
     * popupHighLight. Otherwise it opens the courseware viewer with the lesson, preview, review,
     * courseware and kid ids. The two routes spell the lesson key differently ("lessonId" and
     * "lessonid").
     */
    private fun openLessonPage(singleClass: SingleClass, inClass: Boolean) {
        if (singleClass.isTp()) {
            RendavelToastUtils.showLongRes(R.string.appointment_tp_toast)
            return
        }
        if (inClass) {
            // 上课中
            val param = Param()
            param.put("lessonId", singleClass.getLessonId())
            param.put("courseType", CourseType.kSingleClass.code)
            param.put("isParent", true)
            param.put("popupHighLight", true)
            // Needs the adapter's context to be an Activity.
            RouterConstants.openRoute(getContext() as Activity, "/classroom/service/classroom/builder", param)
        } else {
            // 非上课状态下
            val param = Param()
            param.put("lessonid", singleClass.getLessonId())
            param.put("previewid", singleClass.getPreviewId())
            param.put("reviewid", singleClass.getReviewId())
            param.put("coursewareid", singleClass.getCoursewareId())
            param.put("kid", singleClass.getKid())
            RouterConstants.openRoute(getContext() as Activity, "/courseware/view", param)
        }
    }

    /**
     * 点击进入教室按钮
     */
    private fun onEnterClassroomClick(singleClass: SingleClass) {
        // Logs the tap to TKLog and analytics first, then opens the classroom builder without the
        // isParent and popupHighLight flags that openLessonPage adds.
        val param = Param()
        param.put("lessonid", singleClass.getLessonId())
        TKLog.logNamedParam("room_enter_click_reserve", param)

        UMAnalyticsHelper.onEventGlobal("TimeTable", "我的课表-进入教室按钮点击")
        val properties = Param()
        properties.put("lessonId", singleClass.getLessonId())
        properties.put("courseType", CourseType.kSingleClass.code)
        RouterConstants.openRoute(getContext() as Activity, "/classroom/service/classroom/builder", properties)
    }

    /**
     * 调整课程进度
     */
    private fun onAdjustScheduleClick() {
        // The query value is the inverse of the parent-check flag: check on →
        // disabledparentverify=0, check off → 1.
        val checkType = if (AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)) 1 else 0
        val url = RendaVelShareUrlSuffix.getShareBaseUrl(false) + "/main/preparation/setclassschedule" +
                "?disabledparentverify=" + (1 - checkType)
        clickListener?.onHalfClick(url, Param(), "pad-卡片-调整课程进度")
    }

    /**
     * 固定预约点击
     */
    private fun onFixedScheduleClick() {
        // Hands the fixed study-plan route to the listener with empty params.
        clickListener?.onHalfClick("/junior_appointment/parent/studyplan", Param(), "我的课表-固定预约点击")
    }

    /**
     * 课程是否将在3分钟内开始（或已开始）
     */
    private fun isClassStartingSoon(item: SingleClass): Boolean {
        // getStamp() is in seconds. Example: stamp 1000 gives a threshold of 820,000 ms, so at
        // 830,000 ms it is true. There is no upper bound, so a lesson long past its start also
        // counts.
        val nowTime = System.currentTimeMillis()
        return item.getStamp() * 1000 - 180 * 1000 < nowTime
    }

    companion object
}
