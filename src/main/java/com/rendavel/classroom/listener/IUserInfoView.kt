/*
 * Declares a view contract that hands back the current MemberInfo on request.
 */
package com.rendavel.classroom.listener

import com.obvalia.account.image.MemberInfo

interface IUserInfoView {
    fun getUserInfo(): MemberInfo
}
