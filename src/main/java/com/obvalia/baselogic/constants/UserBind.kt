/*
 * Data class that pairs a private kid Long with a private MemberInfo.
 */
package com.obvalia.baselogic.constants

import com.obvalia.account.image.MemberInfo

data class UserBind(private var kid: Long, private var memberInfo: MemberInfo)
