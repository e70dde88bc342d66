/*
 * Binds one recorded-lesson row. render() fills the shared holder with fixed labels and the lesson
 * title. bindClickListeners() makes the enter button fetch lesson detail and open a recorded
 * classroom, and makes the lesson button open a cancel route, gated by channel and a parent check.
 * The enter path is asynchronous: a request owned by the Activity's lifecycle calls back into
 * handleLessonDetailResponse, which reads ent.data from the JSON and passes kid, rewid and roomid
 * on to the classroom service.
 */
package cn.obvalia.junior.appointment.item_setter

import android.app.Activity
import android.content.Context
import android.view.View
import cn.obvalia.junior.appointment.R
import com.alibaba.android.arouter.launcher.ARouter
import com.obvalia.base.appointment.module.RecordLesson
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.popup.dialog.ParentCheckDlg
import com.obvalia.log.Param
import com.obvalia.network.HttpTask
import com.obvalia.talk.baseservice.query.HttpTaskBuilder
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.service.ClassRoomService
import com.obvalia.utils.LogEx
import com.obvalia.utils.storage.AppKeyValueStore

class ViceClassSetter(
    private val context: Context,
    private val recordLesson: RecordLesson,
    private val holder: AppointmentViewItemHolder
) {


    fun bindClickListeners() {
        holder.enterButton?.setOnClickListener { v -> onLessonDetailClick(v) }
        holder.lessonButton?.setOnClickListener { v -> onParentCheckClick(v) }
    }

    private fun onLessonDetailClick(v: View) {
        // The request is built only when context is an Activity, which serves as its lifecycle
        // owner; any other context makes the tap do nothing.
        if (context is Activity) {
            HttpTaskBuilder("/kidapi/ugc/curriculm/record/lesson/detail")
                .putParam("lessonid", recordLesson.getLessonId())
                .putParam("kid", recordLesson.getKid())
                .setLifecycleOwner(HttpTaskBuilder.asLifecycleOwner(context))
                .setListener { task -> handleLessonDetailResponse(task) }
                .build()

        }
    }

    private fun handleLessonDetailResponse(task: HttpTask) {
        // A failed result, a missing ent or data object, or no ClassRoomService from ARouter all
        // end without entering the room.
        if (task.result.success) {
            val json = task.result.data
            val jsonEnt = json?.optJSONObject("ent")
            val jsonClassRoomData = jsonEnt?.optJSONObject("data")
            val classRoomService =
                ARouter.getInstance().build("/classroom/service/classroom")
                    .navigation() as? ClassRoomService
            if (jsonClassRoomData != null && classRoomService != null) {
                // optLong yields 0 for any missing kid, rewid or roomid, and the fifth argument is
                // always 0.
                classRoomService.enterClassRoomRecord(
                    context as Activity,
                    recordLesson.getCoursewareId(),
                    jsonClassRoomData.optLong("kid"),
                    jsonClassRoomData.optLong("rewid"),
                    0L,
                    recordLesson.getLessonId(),
                    jsonClassRoomData.optLong("roomid")
                )
            }
        }
    }

    private fun onParentCheckClick(v: View) {
        // The parent check counts as on when the key was never stored.
        val isParentCheckOn = AppKeyValueStore.getBooleanWithDefault("open_parent_check", true)
        val properties = Param().apply {
            put("stamp", recordLesson.getStamp())
            put("type", 1)
            put("lessonid", recordLesson.getLessonId())
        }
        // Outside the regular channel, or with a non-Activity context, the tap does nothing.
        // Otherwise the check dialog runs first when enabled, and the cancel route opens directly
        // when it is off.
        if (BaseApp.isRegularChannel()) {
            if (context is Activity) {
                if (isParentCheckOn) {
                    val dlgParentCheck = ParentCheckDlg()
                    dlgParentCheck.showDialog(context, true) { index ->
                        onParentCheckResult(
                            properties,
                            index
                        )
                    }
                } else {
                    RouterConstants.openRoute(
                        context,
                        "/reserve/cancel/official/kids/:stamp",
                        properties
                    )
                }
            }
        }
    }

    private fun onParentCheckResult(properties: Param, index: Int) {
        // Only dialog index 0 goes on to the cancel route; any other index leaves the lesson
        // booked.
        if (index == 0) {
            RouterConstants.openRoute(
                context as? Activity,
                "/reserve/cancel/official/kids/:stamp",
                properties
            )
        }
    }


    /**
     * Hides the teacher and tag lines, picks the course name by kid, and always shows the lesson
     * button; returns this for chaining.
     */
    fun render(): ViceClassSetter {
        LogEx.error("能力提升課程")
        holder.teacherView?.visibility = View.GONE
        holder.tagView?.visibility = View.GONE
        // one specific course id is shown with its own title
        holder.courseNameView?.text =
            if (recordLesson.getKid() == 385810502842376L) "启蒙测评课" else "能力提升课"
        holder.titleView?.text = recordLesson.getTitle()
        holder.enterButton?.setText(context.getString(R.string.h0))
        holder.lessonButton?.visibility = View.VISIBLE
        return this
    }

    companion object
}
