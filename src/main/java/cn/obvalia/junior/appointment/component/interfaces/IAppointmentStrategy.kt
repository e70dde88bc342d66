/*
 * Declares the steps an appointment strategy implements. Four of its five methods take the hosting
 * FragmentActivity, while handleMemberInfo receives only a MemberInfo.
 */
package cn.obvalia.junior.appointment.component.interfaces

import androidx.fragment.app.FragmentActivity

import cn.obvalia.junior.appointment.model.SelectCourseContent

import com.rendavel.profile.domain.ServicerProfile
import com.obvalia.account.image.MemberInfo
import com.obvalia.log.Param

interface IAppointmentStrategy {
    fun prepareAppointment(activity: FragmentActivity)
    fun showServicerProfile(activity: FragmentActivity, profile: ServicerProfile)
    fun selectCourseContent(activity: FragmentActivity, courseContent: SelectCourseContent)
    fun trackAppointment(activity: FragmentActivity, param: Param)
    fun handleMemberInfo(memberInfo: MemberInfo)
}
