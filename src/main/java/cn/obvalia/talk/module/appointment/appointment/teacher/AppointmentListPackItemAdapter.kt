/*
 * Binds each Appointment in an observable list to one row layout and wires the row's buttons to
 * routes, calls, dialogs and analytics events. onBindViewHolder first resets views that a recycled
 * row may still show. It then fills the shared parts: time, high-will badge, tags and avatar.
 * After that it branches on the appointment type. Live casts take their data from a
 * LiveCastService found through ARouter, while schedule rows drive title, notes, preview, enter
 * and more-menu views from the Schedule held in Appointment.object. Cancelling starts from the
 * more button, optionally passes a confirm dialog, and ends in cancelReserve, which picks a cancel
 * route by reserve type. Routes, the dialog and the sheet cast the stored context to Activity, so
 * a non-Activity context makes those actions throw ClassCastException.
 */
package cn.obvalia.talk.module.appointment.appointment.teacher

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View

import androidx.databinding.ObservableArrayList
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.LinearLayoutManager

import cn.cydevex.ui.widget.XCEditSheet
import cn.cydevex.webimage.ImageLoaderImpl
import cn.obvalia.talk.R
import cn.obvalia.talk.databinding.ViewItemAppointmentListBinding
import cn.obvalia.talk.module.appointment.model.Appointment
import cn.obvalia.talk.module.appointment.model.ReserveType
import cn.obvalia.talk.module.appointment.model.Schedule
import cn.obvalia.talk.module.classroom.call.operation.CallOperation
import cn.obvalia.talk.utils.profile.StartProfile
import cn.obvalia.talk.utils.umeng.UMAnalyticsHelper

import com.alibaba.android.arouter.launcher.ARouter
import com.belrano.baselogic.base.BaseApp
import com.belrano.baselogic.mdeia.VideoActionManager
import com.belrano.baselogic.mdeia.VideoActionObserver
import com.belrano.baselogic.utils.ClipboardUtil
import com.obvalia.account.AccountImpl
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.talk.baseservice.course.CourseType
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.LiveCastService
import com.obvalia.talk.baseui.databinding.BindingViewHolder
import com.obvalia.talk.baseui.databinding.MultiTypeAdapter
import com.obvalia.talk.baseui.dialog.NormDialogueDialog
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.talk.profile.profile.ServicerProfile
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.toast.ToastUtil

import org.json.JSONArray
import org.json.JSONObject

/**
 * Only view type 0 is registered, so every item is drawn with view_item_appointment_list and bound
 * in onBindViewHolder.
 */
class AppointmentListPackItemAdapter(mContext: Context, lists: ObservableArrayList<Appointment>) : MultiTypeAdapter<Appointment>(mContext, lists) {
    /**
     * Kept for strings, analytics and profile opening, and cast to Activity wherever a route,
     * dialog or sheet needs one.
     */
    private val context = mContext

    init {
        // Single view type 0 mapped to the row layout; onBindViewHolder checks for this layout's
        // binding class before touching any view.
        addItemType(0, R.layout.view_item_appointment_list)
    }

    /**
     * 取消课程
     * @param schedule 待取消的课程
     */
    private fun cancelReserve(schedule: Schedule) {
        // Reports the click, then chooses the cancel screen by reserve type. Official and single
        // classes open the cancel page with extras and request code 1003. Every other type goes to
        // the free-talk cancel route with request code 1000 in its query, so the hosting Activity
        // can tell the two results apart.
        UMAnalyticsHelper.reportEvent(context, "my_reserve","""...内点击取消预约""")
        if (schedule.reserveType == ReserveType.kOfficialClass || schedule.reserveType == ReserveType.kSingleClass) {
            val isHaveFixedCost = schedule.isFixedCost
            // The schedule extra carries reserveType.value, the numeric reserve type, next to the
            // start stamp and the fixed-cost flag.
            ARouter.getInstance().build("/appointment/office/cancel")
                    .withLong("stamp", schedule.stamp)
                    .withInt("schedule", schedule.reserveType.value)
                    .withBoolean("isHavefixedcost", isHaveFixedCost)
                    .navigation(context as Activity, 1003)
        } else {
            // Path segments are the schedule's uid, teacherId and stamp; for example uid 7,
            // teacherId 9 and stamp 3600 build /reserve/cancel/freetalk/7/9/3600?requestcode=1000.
            RouterConstants.openRoute(context as Activity, "/reserve/cancel/freetalk/${schedule.uid}/${schedule.teacherId}/${schedule.stamp}?requestcode=1000")
        }
    }

    /**
     * Used instead of the cancel sheet for schedules with either high-will flag; cancelReserve
     * runs only on confirm, while cancel or a tap outside just closes the dialog.
     */
    private fun showHighWillAlert(schedule: Schedule) {
        val builder = NormDialogueDialog.Builder((context as Activity))
        builder.setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .setTitle(context.getString(R.string.high_will_title))
                .setMessage(context.getString(R.string.high_will_content))
                .setConfirmText(context.getString(R.string.high_will_confirm))
                .setCancelText(context.getString(R.string.high_will_cancel))
                .applyDefaultStyle().setOnConfirmClick {
            // The dialog is dismissed first, so it is gone before the cancel screen opens.
            it.dismiss(true)
            cancelReserve(schedule)
        }.setOnCancelClick {
            it.dismiss(true)
        }.show()
    }

    /**
     * Lint about building TextView text in code is suppressed because several rows set text from
     * string templates.
     */
    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: BindingViewHolder<out ViewDataBinding>, position: Int) {
        // The base binding runs first; everything after it overwrites row state for this position.
        super.onBindViewHolder(holder, position)
        val dataBinding = holder.binding
        val data = getItem(position) as Appointment

        if (dataBinding is ViewItemAppointmentListBinding) {
            // A recycled row may still show views from an earlier item, so the optional views are
            // hidden and the preview listener cleared before the branches below decide what to
            // show.
            dataBinding.tvPuid.visibility = View.GONE

            dataBinding.tvCourseLeft.visibility = View.GONE
            dataBinding.tvLessonPending.visibility = View.GONE
            dataBinding.tvNotes.visibility = View.GONE
            dataBinding.tvPreview.visibility = View.GONE
            dataBinding.tvPreview.setOnClickListener(null)

            // The divider separates a row from the one above it, so position 0 hides it and every
            // later row shows it.
            if (position != 0) {
                dataBinding.vDivider.visibility = View.VISIBLE
            } else {
                dataBinding.vDivider.visibility = View.GONE
            }

            // stamp is in seconds and formatTime takes milliseconds; a stamp of 3600 becomes
            // 3,600,000 ms before being formatted as hours and minutes.
            dataBinding.tvTime.text = TimeUtil.formatTime(data.stamp * 1000, "HH:mm")

            val target = data.`object`
            // The badge shows when either flag is set on a Schedule target. isHighWill takes
            // precedence and picks the first drawable; otherwise only isHighWillTag is set and the
            // second drawable is used. Targets that are not a Schedule fail the safe casts and
            // hide the badge.
            if ((target as? Schedule)?.isHighWill == true || (target as? Schedule)?.isHighWillTag == true) {
                dataBinding.ivHighWill.visibility = View.VISIBLE
                if ((target as Schedule).isHighWill) {
                    dataBinding.ivHighWill.setImageResource(R.drawable.appointment_high_will_trial)
                } else {
                    dataBinding.ivHighWill.setImageResource(R.drawable.appointment_high_will_vip)
                }
            } else {
                dataBinding.ivHighWill.visibility = View.GONE
            }

            // Highlighted schedules swap the plain time for a second view that puts nextTitle
            // before the time, so nextTitle "Next" at 09:30 reads "Next 09:30".
            if ((target as? Schedule)?.isHighlight == true) {
                dataBinding.tvTime.visibility = View.GONE
                dataBinding.tvHighlightTime.visibility = View.VISIBLE
                dataBinding.tvHighlightTime.text = "${(target as Schedule).nextTitle} ${TimeUtil.formatTime(data.stamp * 1000, "HH:mm")}"
            } else {
                dataBinding.tvTime.visibility = View.VISIBLE
                dataBinding.tvHighlightTime.visibility = View.GONE
            }

            // Tags show only for a Schedule with a non-null, non-empty list. Each bind builds a
            // new horizontal layout manager, observable list and label adapter for this row's
            // RecyclerView.
            if ((target as? Schedule)?.tags != null) {
                if ((target as Schedule)?.tags?.isNotEmpty() == true) {
                    dataBinding.rvTags.visibility = View.VISIBLE
                    dataBinding.rvTags.layoutManager = LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false)

                    val list = ObservableArrayList<String>()
                    // getContext() may be null here; the RecyclerView then gets a null adapter and
                    // shows no tags.
                    val adapter = getContext()?.let { AppointmentListLabelAdapter(it, list) }
                    dataBinding.rvTags.adapter = adapter

                    // The list is filled after it has been handed to the new adapter and attached
                    // to the RecyclerView.
                    list.addAll((target as Schedule).tags)
                } else {
                    dataBinding.rvTags.visibility = View.GONE
                }
            } else {
                dataBinding.rvTags.visibility = View.GONE
            }

            // Recorded lessons have no avatar; every other type shows one, and the branches below
            // fill it.
            if (data.type == Appointment.AppointType.kRecordLesson) {
                dataBinding.ivAvatar.visibility = View.GONE
            } else {
                dataBinding.ivAvatar.visibility = View.VISIBLE
            }

            // Live cast rows have no lesson title and no more menu, and they always show the enter
            // button.
            if (data.type == Appointment.AppointType.kLiveCast) {
                dataBinding.tvLessonTitle.visibility = View.GONE
                dataBinding.tvLessonTitle.text = ""

                dataBinding.tvEnter.visibility = View.VISIBLE
                dataBinding.tvEnter.text = context.getString(R.string.go_in_class_room)

                dataBinding.ivMore.visibility = View.GONE
                dataBinding.ivMore.setOnClickListener(null)

                // The live cast service is looked up through ARouter. If it is missing, or returns
                // no info for this object, the name, avatar, title and enter action are not set by
                // this branch.
                val liveCastService = ARouter.getInstance().build("/livecast/service/live").navigation() as? LiveCastService
                liveCastService?.getInfoOperator(data.`object`)?.let {
                    // The info's owner is wrapped as a profile so its name and avatar can be shown
                    // and its profile opened from the avatar.
                    val teacher = ServicerProfile(it.owner)
                    dataBinding.tvName.visibility = View.VISIBLE
                    dataBinding.tvName.text = teacher.name

                    ImageLoaderImpl.getInstance().displayCircleImage(teacher.avatarUrl, dataBinding.ivAvatar, R.mipmap.default_avatar)
                    dataBinding.ivAvatar.setOnClickListener { view ->
                        UMAnalyticsHelper.reportEvent(getContext(), "appointment_list", "view_stu_avatar")
                        StartProfile.openProfile(context, teacher)
                    }

                    // This assignment comes after the owner's name above, so tvName ends up
                    // showing the enroll count.
                    dataBinding.tvName.visibility = View.VISIBLE
                    dataBinding.tvName.text = context.getString(R.string.direct_broadcasting_enroll_count, it.enrollCount)
                    dataBinding.tvTitle.text = it.title

                    // Entering is handed to the live cast info object together with the adapter's
                    // context.
                    dataBinding.tvEnter.setOnClickListener { view ->
                        UMAnalyticsHelper.reportEvent(context, "my_reserve","""直播课进入按钮点击""")
                        it.enter(context)
                    }
                }
            } else if (data.type == Appointment.AppointType.kSchedule) {
                // isOfficialClass covers official classes only; isClassSchedule also includes
                // course classes and chooses both the avatar branch and, further down, when a
                // servicer may enter.
                val isOfficialClass = (data.`object` as Schedule).reserveType == ReserveType.kOfficialClass
                val isClassSchedule = (data.`object` as Schedule).reserveType == ReserveType.kOfficialClass || (data.`object` as Schedule).reserveType == ReserveType.kCourseClass

                // The preview, guide or prepare button is resolved first; setPreviewUI picks its
                // state.
                setPreviewUI(dataBinding, data.`object` as Schedule, data)

                // The avatar has three cases: review schedules use a fixed image; official and
                // course classes use a class icon with no name and no profile link; all others
                // show the servicer.
                if ((data.`object` as Schedule).isReview) {
                    dataBinding.ivAvatar.setImageResource(R.drawable.interview_avatar)
                } else if (isClassSchedule) {
                    dataBinding.ivAvatar.setImageResource(R.drawable.official_class_icon)
                    dataBinding.ivAvatar.setOnClickListener(null)

                    dataBinding.tvName.visibility = View.GONE
                    dataBinding.tvName.text = ""
                    dataBinding.ivAvatar.setOnClickListener(null)
                } else {
                    // servicer may be null, and its avatar URL and name are then passed on as
                    // null.
                    val servicer = (data.`object` as Schedule).servicer
                    ImageLoaderImpl.getInstance().displayCircleImage(servicer?.avatarUrl, dataBinding.ivAvatar, R.mipmap.default_avatar)
                    dataBinding.tvName.visibility = View.VISIBLE
                    dataBinding.tvName.text = context.getString(R.string.appointment_student_name, servicer?.name)
                    dataBinding.ivAvatar.setOnClickListener { view ->
                        UMAnalyticsHelper.reportEvent(getContext(), "appointment_list", "view_stu_avatar")
                        StartProfile.openProfile(context, (data.`object` as Schedule).servicer)
                    }

                    // The puid label shows only when the servicer has a non-empty puid, and
                    // tapping it copies the value and shows a toast. With a null servicer the
                    // label stays hidden from the reset at the top.
                    servicer?.let {
                        dataBinding.tvPuid.visibility = if (TextUtils.isEmpty(it.puid)) {
                            View.GONE
                        } else {
                            dataBinding.tvPuid.text = context.getString(R.string.appointment_student_puid, it.puid)
                            dataBinding.tvPuid.setOnClickListener { view ->
                                ClipboardUtil.copy(context, it.puid, false)
                                ToastUtil.show(R.string.appointment_student_puid_copied)
                            }
                            View.VISIBLE
                        }
                    }
                }

                val isFixedCost = (data.`object` as Schedule).isFixedCost
                // An empty displayName falls back to the free-talk label. Otherwise a fixed
                // Chinese suffix is appended only for fixed-cost schedules on a Chinese-language
                // device, so displayName "Math" with isFixedCost false stays "Math".
                dataBinding.tvTitle.text = if (TextUtils.isEmpty((data.`object` as Schedule).displayName)) {
                    "${context.getString(R.string.appointment_free_talk)}"
                } else {
                    val suffix = if (isFixedCost && AndroidPlatformUtil.isChinese()) {
                        "(勤学套餐)"
                    } else {
                        ""
                    }
                    "${(data.`object` as Schedule).displayName}$suffix"
                }

                // The remaining course count shows only when positive; zero or a negative value
                // hides it.
                if ((data.`object` as Schedule).courseLeft > 0) {
                    dataBinding.tvCourseLeft.visibility = View.VISIBLE
                    dataBinding.tvCourseLeft.text = "${context.getString(R.string.appointment_left_course, (data.`object` as Schedule).courseLeft)}"
                } else {
                    dataBinding.tvCourseLeft.visibility = View.GONE
                }

                if (TextUtils.isEmpty((data.`object` as Schedule).lessonTitle)) {
                    dataBinding.tvLessonTitle.visibility = View.GONE
                } else {
                    dataBinding.tvLessonTitle.visibility = View.VISIBLE
                    dataBinding.tvLessonTitle.text = "${(data.`object` as Schedule).lessonTitle}"
                }

                // An official class with no assigned lesson (lessonId 0) is marked as pending.
                if (isOfficialClass && (data.`object` as Schedule).lessonId == 0L) {
                    dataBinding.tvLessonPending.visibility = View.VISIBLE
                } else {
                    dataBinding.tvLessonPending.visibility = View.GONE
                }

                // Notes show only for a non-empty tip. The ellipsis check is posted so it runs
                // after the TextView has laid out the new text, because before layout
                // tvNotes.layout can be null.
                if (!TextUtils.isEmpty((data.`object` as Schedule).tip)) {
                    dataBinding.vgNotes.visibility = View.VISIBLE
                    dataBinding.tvNotes.visibility = View.VISIBLE
                    dataBinding.tvNotes.text = context.getString(R.string.appointment_notes, (data.`object` as Schedule).tip)

                    dataBinding.tvNotes.post {
                        updateNotesEllipsis(dataBinding, data.`object` as Schedule)
                    }
                } else {
                    // Without a tip, every note view is hidden, including the expanded text and
                    // fold control a recycled row might still show.
                    dataBinding.vgNotes.visibility = View.GONE

                    dataBinding.tvExpand.visibility = View.GONE
                    dataBinding.tvNotesFull.visibility = View.GONE
                    dataBinding.tvFold.visibility = View.GONE

                    dataBinding.tvNotes.visibility = View.GONE
                }

                // With a valid purchase, a servicer sees "enter classroom" only for official,
                // single or course classes whose lesson or class id is set, and the pending label
                // otherwise; a non-servicer sees the start-call text. Without a purchase,
                // servicers see no button and everyone else sees start call.
                if ((data.`object` as Schedule).validPurchase != null) {
                    if (BaseApp.isServicer()) {
                        if (isClassSchedule || isOfficialClass || (data.`object` as Schedule).reserveType == ReserveType.kSingleClass) {
                            // Operator precedence groups this as (official or single class with
                            // lessonId set) or (course class with classId set), so a course class
                            // with classId 0 falls to the pending branch.
                            if ((isOfficialClass || (data.`object` as Schedule).reserveType == ReserveType.kSingleClass) && (data.`object` as Schedule).lessonId != 0L
                                    || ((data.`object` as Schedule).reserveType == ReserveType.kCourseClass && (data.`object` as Schedule).classId != 0L)) {
                                dataBinding.tvEnter.visibility = View.VISIBLE
                                dataBinding.tvEnter.text = context.getString(R.string.go_in_class_room)
                            } else {
                                dataBinding.tvEnter.visibility = View.GONE
                                dataBinding.tvLessonPending.visibility = View.VISIBLE
                            }
                        } else {
                            dataBinding.tvEnter.visibility = View.GONE
                        }
                    } else {
                        dataBinding.tvEnter.visibility = View.VISIBLE
                        dataBinding.tvEnter.text = context.getString(R.string.servicer_profile_activity_start_call)
                    }
                } else {
                    if (BaseApp.isServicer()) {
                        dataBinding.tvEnter.visibility = View.GONE
                    } else {
                        dataBinding.tvEnter.visibility = View.VISIBLE
                        dataBinding.tvEnter.text = context.getString(R.string.servicer_profile_activity_start_call)
                    }
                }

                // The tap checks validPurchase again. With a purchase it logs the lesson and opens
                // the classroom builder route with an id and the course type for the reserve type.
                // Without one it starts a call to the servicer and passes validPurchase, which is
                // null on this branch.
                dataBinding.tvEnter.setOnClickListener {
                    if ((data.`object` as Schedule).validPurchase != null) {
                        UMAnalyticsHelper.reportEvent(getContext(), "appointment_list", "enter_classroom")
                        val param = Param()
                        // Course classes open the classroom with classId and the ordinary course
                        // type.
                        if ((data.`object` as Schedule).reserveType == ReserveType.kCourseClass) {
                            param.put("lessonid", (data.`object` as Schedule).classId)
                            TKLog.report("room_enter_click_reserve", param)
                            val clRoomParam = Param()
                            clRoomParam.put("lessonId", (data.`object` as Schedule).classId)
                            clRoomParam.put("courseType", CourseType.kOrdinaryClass.value)
                            RouterConstants.openRoute((context as Activity), "/talk/service/classroom/builder", clRoomParam)
                        } else if ((data.`object` as Schedule).reserveType == ReserveType.kOfficialClass) {
                            // Official classes open the classroom with the official course type.
                            param.put("lessonid", (data.`object` as Schedule).lessonId)
                            TKLog.report("room_enter_click_reserve", param)
                            val paramRoomParam = Param()
                            paramRoomParam.put("lessonId", (data.`object` as Schedule).classId)
                            paramRoomParam.put("courseType", CourseType.kOfficialClass.value)
                            RouterConstants.openRoute((context as Activity), "/talk/service/classroom/builder", paramRoomParam)
                        } else if ((data.`object` as Schedule).reserveType == ReserveType.kSingleClass && context is Activity) {
                            // Single classes are handled only when context is an Activity;
                            // otherwise a tap with a purchase opens nothing.
                            param.put("lessonid", (data.`object` as Schedule).lessonId)
                            TKLog.report("room_enter_click_reserve", param)

                            val pm = Param()
                            pm.put("lessonId", (data.`object` as Schedule).lessonId)
                            pm.put("courseType", CourseType.kSingleClass.value)
                            RouterConstants.openRoute((context as Activity), "/talk/service/classroom/builder", pm)
                        }
                    } else {
                        CallOperation.instance.startCall((context as Activity), ServicerProfile((data.`object` as Schedule).servicer), 1, (data.`object` as Schedule).validPurchase)
                    }
                }

                // Ordinary-class schedules get no more menu. For the rest, the menu either asks
                // for high-will confirmation or shows a one-item sheet that leads to
                // cancelReserve.
                if ((data.`object` as Schedule).courseType == CourseType.kOrdinaryClass) {
                    dataBinding.ivMore.visibility = View.GONE
                    dataBinding.ivMore.setOnClickListener(null)
                } else {
                    dataBinding.ivMore.visibility = View.VISIBLE
                    dataBinding.ivMore.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(context, "appointment_list", "appoint_more")
                        if ((data.`object` as Schedule).isHighWill || (data.`object` as Schedule).isHighWillTag) {
                            showHighWillAlert(data.`object` as Schedule)
                        } else {
                            val items = ArrayList<XCEditSheet.Item>()
                            // Sheet item id 1 is the only option. Its label reads vacate for
                            // official classes and cancel otherwise, and only id 1 triggers
                            // cancelling.
                            if (isOfficialClass) {
                                items.add(XCEditSheet.Item(1, context.getString(R.string.vacate_appointment_reason_btn)))
                            } else {
                                items.add(XCEditSheet.Item(1, context.getString(R.string.cancel_appointment_reason_btn)))
                            }
                            XCEditSheet.show((context as Activity), null, items) { id ->
                                if (1 == id) {
                                    cancelReserve(data.`object` as Schedule)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Picks one of four states for tvPreview: a Preview button when preview is enabled, a
     * guide-video entrance when guideVideo is set, a Prepare link when prepareurl is set, or
     * hidden. onBindViewHolder has already cleared its listener, so a state that sets no listener
     * leaves the button without one.
     */
    private fun setPreviewUI(dataBinding : ViewItemAppointmentListBinding, schedule : Schedule, data:Appointment) {
        if (schedule.isPreviewEnabled) {
            dataBinding.tvPreview.text = "Preview"
            if(!TextUtils.isEmpty(schedule.previewurl)){
                dataBinding.tvPreview.visibility = View.VISIBLE
                // The start time is converted to milliseconds once at bind and reused by the tap
                // check below. A class 90 s away gives 90,000 ms, which falls inside the 120,000
                // ms window.
                val stamp = data.stamp * 1000
                // preview is locked within two minutes of the class start
                if (stamp - System.currentTimeMillis() <= 2 * 60 * 1000) {
                    dataBinding.tvPreview.isSelected = false
                    dataBinding.tvPreview.isClickable = false
                } else {
                    dataBinding.tvPreview.isSelected = true
                    dataBinding.tvPreview.isClickable = true
                }

                dataBinding.tvPreview.setOnClickListener {
                    // The time is checked again on tap because the row may have been bound while
                    // more than two minutes remained. Inside the window the tap shows a toast and
                    // rebinds all rows, so the button is redrawn locked.
                    if (stamp - System.currentTimeMillis() <= 2 * 60 * 1000) {
                        RendavelToastUtils.show("Class is starting in 2 minutes")
                        notifyDataSetChanged()
                    } else {
                        UMAnalyticsHelper.reportEvent(context, "appointment_list", "click_preview")
                       RouterConstants.openRoute((context as Activity), (data.`object` as Schedule).previewurl)
                    }
                }
            }else{
                // Preview is enabled but there is no URL, so the button stays visible with its
                // Preview text but is unselected and unclickable.
                dataBinding.tvPreview.visibility = View.VISIBLE
                dataBinding.tvPreview.isSelected = false
                dataBinding.tvPreview.isClickable = false
            }
        } else {
            // Outside preview mode, the button is made selected and clickable before the choice
            // between guide video and prepare link.
            dataBinding.tvPreview.isSelected = true
            dataBinding.tvPreview.isClickable = true
            if(!TextUtils.isEmpty(schedule.guideVideo)){
                dataBinding.tvPreview.visibility = View.VISIBLE
                dataBinding.tvPreview.text = context.getString(R.string.tpr_appointment_entrance)

                dataBinding.tvPreview.setOnClickListener {
                    UMAnalyticsHelper.reportEvent(context, "appointment_list", "watch_tips")
                    val startTime = System.currentTimeMillis()
                    // The player gets the video path, an observer tag built from the stamp, and
                    // analytics keys. The same tag is used just below, so callbacks for this video
                    // reach the observer registered here.
                    ARouter.getInstance().build("/media/video/play")
                            .withString("video_path", schedule.guideVideo)
                            .withString("action_observe_tag", "appointment_tpr_tag${data.stamp}")
                            .withString("time_process_key", "my_reserve")
                            .withString("time_process_tag", "TPR视频观看界面停留时长")
                            .withString("time_complete_tag", "完整观看次数")
                            .navigation()
                    // The observer registered under that tag reports one analytics event per
                    // callback. ct is the click time in seconds, and stay_duration is the whole
                    // seconds since the click, so a callback 45,500 ms later gives 45. The event
                    // also carries the pause and drag arrays it receives.
                    VideoActionManager.instance.registerObserver("appointment_tpr_tag${data.stamp}", object : VideoActionObserver{
                        override fun onVideoAction(pauseAction: JSONArray, dragAction: JSONArray) {
                            val json = JSONObject()
                            json.put("ct", startTime / 1000)
                            json.put("teaid", AccountImpl.instance().userId)
                            json.put("stamp", data.stamp)
                            json.put("stay_duration", (System.currentTimeMillis() - startTime) / 1000)
                            json.put("tpr_link", schedule.guideVideo)
                            json.put("pause_info", pauseAction)
                            json.put("drag_info", dragAction)
                            UMAnalyticsHelper.reportEvent(context, "watch_appointment_list_tpr_video", json.toString())
                        }
                    })

                }
            }else{
                // The prepare link is used only when there is no guide video; if there is no
                // prepare URL either, the button is hidden.
                if (!TextUtils.isEmpty(schedule.prepareurl)){
                    dataBinding.tvPreview.visibility = View.VISIBLE
                    dataBinding.tvPreview.text = "Prepare"
                    dataBinding.tvPreview.setOnClickListener {
                        UMAnalyticsHelper.reportEvent(context, "appointment_list", "click_prepare")
                        RouterConstants.openRoute((context as Activity), (data.`object` as Schedule).prepareurl)
                    }
                }else{
                    dataBinding.tvPreview.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Runs posted after tvNotes has been laid out. If the full-text view is already visible, the
     * row stays expanded and shows the fold control. Otherwise the expand control appears only
     * when the last laid-out line reports ellipsized characters.
     */
    private fun updateNotesEllipsis(dataBinding: ViewDataBinding, schedule: Schedule) {
        (dataBinding as ViewItemAppointmentListBinding).tvExpand.visibility = View.GONE

        if (dataBinding.tvNotesFull.visibility == View.VISIBLE) {
            dataBinding.tvNotes.visibility = View.GONE
            dataBinding.tvExpand.visibility = View.GONE
            dataBinding.tvFold.visibility = View.VISIBLE
        } else {
            // layout is null until the TextView has been laid out, and then nothing is shown; a
            // zero line count is skipped too.
            val layout = dataBinding.tvNotes.layout
            layout?.let {
                if (it.lineCount > 0) {
                    // Only the last line is checked, because an ellipsis from truncation appears
                    // on the final visible line.
                    if (it.getEllipsisCount(it.lineCount - 1) > 0) {
                        dataBinding.tvExpand.visibility = View.VISIBLE
                        // Expanding swaps the short notes for the full-text view and a fold
                        // control. The fold listener is set on each expand and brings back the
                        // short view with its expand control.
                        dataBinding.tvExpand.setOnClickListener {
                            UMAnalyticsHelper.reportEvent(context, "appointment_list", "more_notes")
                            dataBinding.tvExpand.visibility = View.GONE
                            dataBinding.tvNotes.visibility = View.GONE
                            dataBinding.tvNotesFull.visibility = View.VISIBLE
                            dataBinding.tvFold.visibility = View.VISIBLE
                            dataBinding.tvNotesFull.text = context.getString(R.string.appointment_notes, schedule.tip)
                            dataBinding.tvFold.setOnClickListener {
                                UMAnalyticsHelper.reportEvent(context, "appointment_list", "fold_nots")
                                dataBinding.tvNotesFull.visibility = View.GONE
                                dataBinding.tvFold.visibility = View.GONE
                                dataBinding.tvExpand.visibility = View.VISIBLE
                                dataBinding.tvNotes.visibility = View.VISIBLE
                            }
                        }
                    }

                }
            }
        }
    }

    /**
     * All row binding happens in onBindViewHolder, so this hook has an empty body.
     */
    override fun bindItem(holder: BindingViewHolder<out ViewDataBinding>, data: Appointment?) {

    }
}
