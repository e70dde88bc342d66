/*
 * Listener contract that dispatchUserBind calls with a kid, member info and a source string.
 */
package cn.obvalia.junior.appointment.component.data

import com.obvalia.account.image.MemberInfo

interface OnPurchaseCourseUserBind {
    fun onUserBind(kid: Long, memberInfo: MemberInfo, from: String)
}
