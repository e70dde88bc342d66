/*
 * Checks user ids against fixed values; isAdmin also passes when isCate(0) is true.
 */
package com.rendavel.classroom.router

import com.obvalia.account.image.MemberInfo

object ClassRoomRouterConstant {

    fun isAdmin(user: MemberInfo): Boolean {
        return 7777L == user.id || user.isCate(0)
    }
    
    fun isTestUser(id: Long): Boolean {
        return 123L == id
    }
}
