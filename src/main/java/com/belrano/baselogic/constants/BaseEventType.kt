/*
 * Lists two base-level event kinds that other code can post and match on.
 */
package com.belrano.baselogic.constants

enum class BaseEventType {
    //销毁所有Activity
    DESTROY_ALL_ACTIVITIES,

    //初中高登录成功
    NORMAL_JUNIOR_LOGIN_SUCCESS
}
