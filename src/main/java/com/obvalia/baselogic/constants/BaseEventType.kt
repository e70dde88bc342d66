/*
 * Names events for closing activities, closing the web activity and junior login success.
 */
package com.obvalia.baselogic.constants

enum class BaseEventType {
    DESTROY_ALL_ACTIVITIES, // 销毁所有Activity（登录和注册Activity除外）
    NORMAL_JUNIOR_LOGIN_SUCCESS, // 普通中学生登录成功事件

    DESTROY_WEB_ACTIVITY
}
