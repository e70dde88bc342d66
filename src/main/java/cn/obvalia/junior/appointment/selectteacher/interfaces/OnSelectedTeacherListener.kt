/*
 * Callback for the teacher picker: it receives the chosen profile and decides whether a member can
 * be picked.
 */
package cn.obvalia.junior.appointment.selectteacher.interfaces

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo

interface OnSelectedTeacherListener {

    fun onTeacherSelected(member: ServicerProfile)

    fun isTeacherSelectable(member: MemberInfo): Boolean
}
