/*
 * Shows one day of a teacher's start times as tappable slots, followed by one tip row, and lets
 * the user hold a slot as a weekly fixed appointment. The adapter decides row count and type from
 * teacherTime.items, and ViewHolder.bindItems gives each slot one of three looks: reserved,
 * already held, or free. Tapping a free slot opens a confirm dialog, and confirming calls
 * StudyPlanOperation.holdStudyPlanStamp. On success the holder appends a TeacherSchedule to
 * viewModel.teacherSchedules, marks the item selected, republishes viewModel.teacherTimes and then
 * runs onHeld. Both LiveData lists are shared with the planned-schedule list, which undoes these
 * changes when a schedule is cancelled.
 */
package cn.obvalia.junior.appointment.studyplan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.ResourcesUtils
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.model.TeacherSchedule
import cn.obvalia.junior.appointment.studyplan.model.TeacherTime
import cn.obvalia.junior.appointment.studyplan.model.TeacherTimeItem
import cn.obvalia.junior.appointment.studyplan.util.TimeUtils
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanOperation
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel

import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.TimeUtil
import com.obvalia.utils.dialog.SDAlertDlg
import com.rendavel.profile.domain.ServicerProfile

import java.text.SimpleDateFormat

/**
 * teacherTime is a public var that getItemCount, getItemViewType and onBindViewHolder read on
 * every call, so a replacement list takes effect the next time the rows are rebound.
 */
class StudyTimeListAdapter(
    private val viewModel: StudyPlanViewModel,
    private val profile: ServicerProfile?,
    var teacherTime: TeacherTime,
    private val planType: Int,
    private val planId: Long,
    // the editor page's hand-on after a time is held (the plan list is told and opened)
    private val onHeld: (() -> Unit)? = null) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val ITEM_TYPE_NORMAL = 2
        private const val ITEM_TYPE_FOOTER = 1
    }

    /**
     * The tip row is added only when there are slots: 6 items give 7 rows with the tip at index 6,
     * and 0 items give 0 rows with no tip.
     */
    override fun getItemCount(): Int {
        return if (teacherTime.items.size > 0) {
            //标签占位一格
            teacherTime.items.size + 1
        } else {
            teacherTime.items.size
        }
    }

    /**
     * Any position from items.size upward is the footer; with the count above, only index
     * items.size reaches it.
     */
    override fun getItemViewType(position: Int): Int {
        if (position < teacherTime.items.size) {
            return ITEM_TYPE_NORMAL
        }
        return ITEM_TYPE_FOOTER
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The type check keeps the footer, whose position equals items.size, from indexing past
        // the end of items.
        if (holder is ViewHolder) {
            val item = teacherTime.items[position]
            holder.bindItems(item)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ITEM_TYPE_FOOTER) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.parent_activity_study_plan_tip, parent, false)
            return FooterViewHolder(view)
        }
        val view = LayoutInflater.from(parent.context).inflate(R.layout.parent_teacher_time_item, parent, false)
        // Each holder keeps the startexecstamp it was created with, because RecyclerView reuses
        // holders rather than recreating them.
        return ViewHolder(view,  profile, teacherTime.startexecstamp, viewModel, planType, planId, onHeld)
    }


    class ViewHolder(itemView: View,
                     val profile: ServicerProfile?,
                     val startExecStamp: Long,
                     val viewModel: StudyPlanViewModel,
                     val planType: Int,
                     val planId: Long,
                     val onHeld: (() -> Unit)? = null) : RecyclerView.ViewHolder(itemView) {

        companion object {
            /**
             * The returned scheduleTime is in milliseconds: it is handed to SimpleDateFormat and
             * divided by 1000 before going to the server. The Chinese text in the pattern is not
             * made of pattern letters, so it is copied through unchanged, while E and HH:mm become
             * the weekday and the time. The placeholder word is then replaced by the teacher's
             * name, or by nothing when there is no profile.
             */
            private fun showAddDialog(holder: ViewHolder, item: TeacherTimeItem, clTeacherTime: View, tvTeacherTime: TextView) {
                val scheduleTime = TimeUtils.findWeekdayTimestampFromSeconds(item.startstamp, holder.startExecStamp)
                val time = SimpleDateFormat("从yyyy年MM月dd日起，系统将为您锁定占位符老师每E" +
                        "HH:mm的上课时间，请随时关注固定预约中的课程状态。").format(scheduleTime)
                SDAlertDlg.createAndShow("添加固定预约", time.replace("占位符", holder.profile?.name ?: "", false),
                        holder.itemView.context as Activity) { widget: Boolean ->
                    if (widget) {
                        // Sends the plan id, the teacher id (0 without a profile), the plan type
                        // (-1 is sent as 5, and any other value, e.g. 3, is sent unchanged) and
                        // the slot time in seconds.
                        StudyPlanOperation.holdStudyPlanStamp(HttpTaskBuilder.asLifecycleOwner(holder.itemView.context), holder.planId, holder.profile?.id ?: 0L,
                                if (holder.planType == -1) 5 else holder.planType,
                                scheduleTime / 1000) { success, msg ->
                            if (success) {
                                //更新预约列表
                                var path = holder.viewModel.teacherSchedules.value
                                // The current list is changed in place and then assigned back so
                                // observers are notified; if the value is null, nothing is
                                // appended and null is reassigned.
                                path?.add(TeacherSchedule(holder.profile?.id ?: 0L,
                                        scheduleTime / 1000, holder.profile?.name ?: "", holder.profile?.avatar ?: ""))
                                holder.viewModel.teacherSchedules.value = path
                                //更新按钮状态
                                clTeacherTime.background = ResourcesUtils.getDrawable(holder.itemView.context, R.drawable.parent_bg_teacher_schedule_time_select)
                                tvTeacherTime.setTextColor(holder.itemView.context.resources.getColor(R.color.c_ffffffff))
                                // Setting select makes later rebinds keep the held look and drop
                                // the click listener.
                                item.select = true
                                // Stored in seconds so the planned list can match this slot
                                // against a cancelled schedule's Beginstamp.
                                item.scheduleTime = scheduleTime / 1000
                                // Reassigning the same value re-notifies teacherTimes observers
                                // after the in-place change to item.
                                holder.viewModel.teacherTimes.value = holder.viewModel.teacherTimes.value
                                holder.onHeld?.invoke()
                            } else {
                                RendavelToastUtils.showShortToast(msg)
                            }
                        }
                    }
                }?.setCancelText(holder.itemView.context.getString(R.string.cancel))
                        ?.setConfirmText("确定添加")
            }
        }

        /**
         * Every branch sets the background, the text color and the click listener, so a recycled
         * view carries over no state from its previous slot.
         */
        fun bindItems(item: TeacherTimeItem) {
            val tvTeacherTime = itemView.findViewById<TextView>(R.id.tvTeacherTime)!!
            val clTeacherTime = itemView.findViewById<View>(R.id.clTeacherTime)!!
            val tvReserved = itemView.findViewById<TextView>(R.id.tvReserved)!!
            // startstamp is in seconds, and TimeUtil.formatTime is given milliseconds.
            tvTeacherTime.text = TimeUtil.formatTime(item.startstamp * 1000, "HH:mm")
            //是否预约
            if (item.peer > 0) {
                clTeacherTime.background = itemView.context.getDrawable(R.drawable.bg_reserve)
                tvTeacherTime.setTextColor(itemView.context.resources.getColor(R.color.c_999999))
                tvReserved.visibility = View.VISIBLE
                clTeacherTime.setOnClickListener(null)
            } else {
                tvReserved.visibility = View.GONE
                //是否选中
                if (item.select) {
                    clTeacherTime.background = itemView.context.getDrawable(R.drawable.parent_bg_teacher_schedule_time_select)
                    tvTeacherTime.setTextColor(itemView.context.resources.getColor(R.color.c_ffffffff))
                    clTeacherTime.setOnClickListener(null)
                } else {
                    clTeacherTime.background = itemView.context.getDrawable(R.drawable.parent_bg_teacher_schedule_time)
                    tvTeacherTime.setTextColor(itemView.context.resources.getColor(R.color.c_5a73ff))

                    clTeacherTime.setOnClickListener {
                        // The two views are passed along so a successful hold can restyle this
                        // slot directly.
                        showAddDialog(this, item, clTeacherTime, tvTeacherTime)
                    }
                }
            }
        }
    }

    /**
     * The footer binds nothing; its layout is the static tip.
     */
    class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }
}
