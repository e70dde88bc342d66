/*
 * Declares one method through which an implementer supplies a MemberInfo.
 */
package com.rendavel.onlineclass.classroom.listener

import com.obvalia.account.image.MemberInfo

interface IUserInfoView {
    fun getUserInfo(): MemberInfo
}
