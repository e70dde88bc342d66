/*
 * Lists the weekly fixed appointments already held with a teacher, showing each one's avatar,
 * weekday and time, and start date, and lets the user cancel one. Tapping delete either opens the
 * cancel-appointment route, when checkalert is set, or shows a local SimpleAlert; both lead to
 * requestCancel. requestCancel calls viewModel.cancelSchedule, and on success removeSchedule
 * updates shared state. It drops the entry from the schedules list, which the adapter and every
 * holder share, and republishes viewModel.teacherSchedules. It also clears select on the matching
 * slot in viewModel.teacherTimes so the time can be booked again, then calls the adapter's onClick
 * to redraw the list.
 */
package cn.obvalia.junior.appointment.studyplan.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.cydevex.autoclick.AutoClick
import cn.cydevex.autoclick.AutoClickHelper
import cn.obvalia.junior.appointment.R
import cn.obvalia.junior.appointment.studyplan.model.TeacherSchedule
import cn.obvalia.junior.appointment.studyplan.viewmodel.StudyPlanViewModel

import com.obvalia.baselogic.popup.dialog.SimpleAlert
import com.obvalia.image.glide.ImageLoaderImpl
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseui.toast.RendavelToastUtils
import com.obvalia.utils.LogEx
import com.obvalia.utils.TimeUtil
import com.rendavel.profile.domain.ServicerProfile

import org.json.JSONObject

import java.text.SimpleDateFormat

/**
 * 老师固定日程已预约列表适配器
 */
class TeacherSchedulePlannedListAdapter(private var schedules: ArrayList<TeacherSchedule>,
                                        private val viewModel: StudyPlanViewModel,
                                        private val profile: ServicerProfile?) :
        RecyclerView.Adapter<TeacherSchedulePlannedListAdapter.ViewHolder>(), View.OnClickListener {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {

        val schedule = schedules[position]
        holder.bindItem(schedule)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.bottom_shadow_popup_item_view, parent, false)
        // Holders get the adapter's own schedules list and the adapter itself as listener, so a
        // removal made in a holder changes getItemCount directly.
        return ViewHolder(view, schedules, viewModel, this, profile)
    }

    override fun getItemCount(): Int {
        return schedules.size
    }

    /**
     * Reached from removeSchedule with the item view; after AutoClickHelper handles the view, the
     * whole list is redrawn because a row has gone.
     */
    @AutoClick
    override fun onClick(v: View?) {
        AutoClickHelper.onViewClick(v)
        notifyDataSetChanged()
    }


    class ViewHolder(itemView: View,
                     private val schedules: ArrayList<TeacherSchedule>,
                     private val viewModel: StudyPlanViewModel,
                     private val listener: View.OnClickListener,
                     profile: ServicerProfile?) :
            RecyclerView.ViewHolder(itemView) {

        companion object {

            private fun onDeleteClick(holder: ViewHolder, teacherSchedule: TeacherSchedule, v: View) {
                // Gives the weekday followed directly by the time; Beginstamp is in seconds, so it
                // is scaled to milliseconds.
                val format = SimpleDateFormat("EHH:mm")
                val content = holder.itemView.context.getString(R.string.cancel_auto_appointment_content, teacherSchedule.name, format.format(teacherSchedule.Beginstamp * 1000))
                // Schedules with checkalert go through the cancel-appointment route with type 3;
                // all others get the local confirm dialog.
                if (teacherSchedule.checkalert) {
                    val param = Param()
                    param.put("type", 3)
                    param.put("content", content)
                    val router = RouterConstants
                    val activity: Activity = holder.itemView.context as Activity
                    val result = router.openRoute(activity, "/talk/service/cancel_appointment", param)
                    // The callback is attached only if the route opened; otherwise the tap does
                    // nothing.
                    if (result.isSuccess) {
                        result.callback = { success: Boolean, json: JSONObject? ->
                            if (success) {
                                // A missing JSON or missing keys count as false for both flags.
                                holder.requestCancel(teacherSchedule, json?.optBoolean("noneedtea") ?: false,
                                        json?.optBoolean("noneedtime") ?: false)
                            }
                        }
                    }
                } else {
                    holder.showDeleteConfirm(content, teacherSchedule)
                }
            }

            private fun onDeleteConfirmed(holder: ViewHolder, teacherSchedule: TeacherSchedule, status: SimpleAlert.SimpleAlertStatus) {
                // Only confirm cancels; any other status leaves the schedule alone.
                if (status == SimpleAlert.SimpleAlertStatus.kConfirm) {
                    holder.requestCancel(teacherSchedule, false, false)
                }
            }

            private fun onCancelResult(holder: ViewHolder, teacherSchedule: TeacherSchedule, httpTask: HttpTask?) {
                // A null result returns silently with no toast.
                val result = httpTask!!.result ?: return
                if (result.success) {
                    LogEx.log("ent:" + result.data.optJSONObject("ent"))
                    holder.removeSchedule(teacherSchedule)
                } else {
                    RendavelToastUtils.showShortToast(result.errorMessage)
                }
            }
        }

        fun bindItem(teacherSchedule: TeacherSchedule) {
            val ivAvatar = itemView.findViewById<ImageView>(R.id.ivAvatar)!!
            ImageLoaderImpl.instance.displayCircleImage(teacherSchedule.avatar, ivAvatar, R.mipmap.default_avatar)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)!!
            // Shows the recurring slot as weekday plus time, and the line below shows its first
            // date.
            tvTime.text = TimeUtil.formatTime(teacherSchedule.Beginstamp * 1000, "每E HH:mm")
            val tvStartTime = itemView.findViewById<TextView>(R.id.tvStartTime)!!
            tvStartTime.text = "（" + TimeUtil.formatTime(teacherSchedule.Beginstamp * 1000, "yy/MM/dd") + "开始）"
            val ivDelete = itemView.findViewById<ImageView>(R.id.ivDelete)!!
            ivDelete.setOnClickListener {
                onDeleteClick(this, teacherSchedule, it)
            }
        }


        /**
         * The cancel request is keyed only by Beginstamp plus the two flags chosen in the route
         * page, or both false from the local dialog.
         */
        private fun requestCancel(teacherSchedule: TeacherSchedule, noNeedTea: Boolean, noNeedTime: Boolean) {
            viewModel.cancelSchedule(teacherSchedule.Beginstamp, noNeedTea, noNeedTime) { httpTask ->
                onCancelResult(this, teacherSchedule, httpTask)
            }
        }


        /**
         * A schedule matches when both Teaid and Beginstamp are equal. The outer scan checks it is
         * still in the adapter list, and the inner scan finds the entry in the LiveData list,
         * whose value must not be null.
         */
        private fun removeSchedule(schedule: TeacherSchedule) {
            schedules.forEach {
                if (it.Teaid == schedule.Teaid && it.Beginstamp == schedule.Beginstamp) {
                    viewModel.teacherSchedules.value!!.forEach { tea ->
                        if (tea.Teaid == schedule.Teaid && tea.Beginstamp == schedule.Beginstamp) {
                            schedules.remove(tea)
                            // The adapter's list, now without the entry, becomes the published
                            // value, so both lists hold the same contents.
                            viewModel.teacherSchedules.value = schedules
                            //更新老师时间列表
                            viewModel.teacherTimes.value?.forEach {
                                it.items.forEach { item ->
                                    if (item.scheduleTime == schedule.Beginstamp) {
                                        item.select = false
                                        viewModel.teacherTimes.value = viewModel.teacherTimes.value
                                    }
                                }
                            }
                            listener.onClick(itemView)
                            // Returning right after the removal stops both loops before they step
                            // on through a list that has just changed.
                            return
                        }
                    }
                }
            }
        }

        private fun showDeleteConfirm(content: String,
                                      teacherSchedule: TeacherSchedule) {
            // The listener receives the dialog status, and onDeleteConfirmed acts only on confirm.
            SimpleAlert.Builder(itemView.context as Activity)
                    .setMessage(content)
                    .setNegativeText("我再想想")
                    .setConfirmText("删除")
                    .setTitle("删除固定预约")
                    .setListener { status ->
                        onDeleteConfirmed(this, teacherSchedule, status)
                    }
                    .show()
        }
    }
}
