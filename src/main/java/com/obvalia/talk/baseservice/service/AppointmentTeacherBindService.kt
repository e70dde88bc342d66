/*
 * Provider contract for binding a teacher, either by id with member and page name, or from an
 * untyped value with an optional result callback.
 */
package com.obvalia.talk.baseservice.service

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.account.image.MemberInfo

interface AppointmentTeacherBindService: IProvider {

    fun bindAppointmentTeacher(teacherId: Long, member: MemberInfo, bindPageName: String)

    fun bindTeacher(anything: Any)

    fun bindTeacherWithCallback(anything: Any, callback: (teacherId: Long, member: MemberInfo, from: String) -> Unit)
}
