/*
 * Pairs a Long kid with a MemberInfo, keeping both properties private.
 */
package com.belrano.baselogic.constants

import com.obvalia.image.MemberInfo

data class UserBind(
    private var kid: Long,
    private var memberInfo: MemberInfo
)
