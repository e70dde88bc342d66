/*
 * Bridges SingleClassAppointmentUtils bind events to tagged callbacks. init registers one shared
 * listener that forwards each onUserBoundFrom event to every binder in a companion-level map, and
 * onUserBound events are ignored. bindUser sends an event out through notifyUserBind. Binders are
 * keyed by tag, so adding under an existing tag replaces the earlier binder.
 */
package cn.obvalia.junior.appointment.component

import android.content.Context

import cn.obvalia.junior.appointment.utils.SingleClassAppointmentUtils

import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService

@Route(path = "/junior_appointment/service/teacher/binder")
class TeacherBindService : AppointmentTeacherBindService {
    override fun init(context: Context?) {
        SingleClassAppointmentUtils.addBindListener(teacherBinder)
    }

    companion object {
        /**
         * The map lives in the companion object, so all instances of this service share it.
         */
        private val binders = HashMap<Any, (id: Long, memberInfo: MemberInfo, from: String) -> Unit>()
        private val teacherBinder = object : SingleClassAppointmentUtils.OnPurchaseCourseUserBind {
            override fun onUserBoundFrom(id: Long, memberInfo: MemberInfo, from: String) {
                for (binder in binders.values) {
                    binder(id, memberInfo, from)
                }
            }

            override fun onUserBound(id: Long, memberInfo: MemberInfo) {
            }
        }
    }

    override fun addTeacherBinder(tag: Any, binder: (id: Long, memberInfo: MemberInfo, from: String) -> Unit) {
        binders[tag] = binder
    }

    override fun removeTeacherBinder(tag: Any) {
        binders.remove(tag)
    }

    override fun bindUser(id: Long, memberInfo: MemberInfo, from: String) {
        SingleClassAppointmentUtils.notifyUserBind(id, memberInfo, from)
    }
}
