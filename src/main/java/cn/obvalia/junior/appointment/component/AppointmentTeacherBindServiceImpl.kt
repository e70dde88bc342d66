/*
 * Fans out user-bind notifications to callbacks registered by tag. init registers one shared
 * listener with SingleClassAppointmentUtils. bindAppointmentTeacher dispatches through that
 * utility, and the listener then calls every callback in binders.
 */
package cn.obvalia.junior.appointment.component

import android.content.Context
import cn.obvalia.junior.appointment.component.data.OnPurchaseCourseUserBind
import cn.obvalia.junior.appointment.component.data.SingleClassAppointmentUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.service.AppointmentTeacherBindService

@Route(path = "/junior_appointment/service/teacher/binder")
class AppointmentTeacherBindServiceImpl: AppointmentTeacherBindService {

    companion object {
        /**
         * Kept in the companion, so all instances share one map; registering again with a tag
         * replaces its earlier callback.
         */
        private val binders = HashMap<Any, (Long, MemberInfo, String) -> Unit>()

        /**
         * Calls every registered callback with the same arguments, in HashMap iteration order,
         * which is unspecified.
         */
        private val TEACHER_BINDER = object : OnPurchaseCourseUserBind {
            override fun onUserBind(userId: Long, memberInfo: MemberInfo, from: String) {
                binders.forEach {(_, l) ->
                    l.invoke(userId, memberInfo, from)
                }
            }
        }
    }


    override fun bindTeacherWithCallback(tag: Any, binder: (Long, MemberInfo, String) -> Unit) {
        AppointmentTeacherBindServiceImpl.binders[tag] = binder
    }

    /**
     * Removes the callback stored for tag; after this, that tag receives no more notifications.
     */
    override fun bindTeacher(tag: Any) {
        AppointmentTeacherBindServiceImpl.binders.remove(tag)
    }

    override fun init(context: Context?) {
        SingleClassAppointmentUtils.addUserBindListener(TEACHER_BINDER)
    }

    /**
     * The callbacks run only if init has registered TEACHER_BINDER beforehand.
     */
    override fun bindAppointmentTeacher(userId: Long, memberInfo: MemberInfo, from: String) {
        SingleClassAppointmentUtils.dispatchUserBind(userId, memberInfo, from)
    }
}
