/*
 * Registers an ARouter service that parses course JSON, shows a course-type selection dialog, and
 * reports the user's choice through a callback. The dialog is attached to the front activity when
 * that is a FragmentActivity, otherwise to the passed context.
 */
package cn.obvalia.junior.appointment.service

import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.obvalia.junior.appointment.dialog.SelectCourseTypeDialog
import cn.obvalia.junior.appointment.model.SelectCourseContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentService
import org.json.JSONObject

@Route(path = "/junior_appointment/service/appointment")
class AppointmentServiceImpl: AppointmentService {
    override fun init(context: Context?) {

    }

    override fun selectAppointment(
        context: FragmentActivity?,
        jsonStr: String,
        confirmListener: (Int, Int, Long, Long, MemberInfo?) -> Unit
    ) {
        // Parsing happens before the null context check, so a malformed jsonStr throws
        // JSONException even when no dialog would be shown.
        val list = SelectCourseContent.parse(JSONObject(jsonStr))
        if (context == null) return
        var activity: FragmentActivity = context
        // Prefers the activity currently in front, so the dialog appears over whatever screen is
        // on top.
        if (RendaVelBaseActivity.getFrontActivity() is FragmentActivity) activity = RendaVelBaseActivity.getFrontActivity() as FragmentActivity
        list?.let {
            // The callback receives stype, ctype, the sub-course kid when one was picked (else the
            // course kid), sid, and a MemberInfo rebuilt from the teacher's JSON, or null without
            // a teacher.
            SelectCourseTypeDialog(activity, it) { course, subCourse ->
                confirmListener(course.stype, course.ctype, subCourse?.kid ?: course.kid, course.sid,
                    course.teacherInfo?.let { teacher -> MemberInfo().parseFromJson(teacher.toJson()) })
            }.show()
        }


    }
}
