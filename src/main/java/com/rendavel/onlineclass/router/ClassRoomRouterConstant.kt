/*
 * Fixed-value checks: one room ID match, and admin status by one user ID or role 0.
 */
package com.rendavel.onlineclass.router

import com.obvalia.account.image.MemberInfo

object ClassRoomRouterConstant {
    fun isSpecialRoom(roomID: Long): Boolean = roomID == 123L

    fun isAdminUser(user: MemberInfo): Boolean {
        return user.id() == 7777L || user.hasRole(0)
    }
}
