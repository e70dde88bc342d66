package com.obvalia.talk.baseservice.service

/**
 * 手机登录完善信息时控件初始化回调
 */
interface PhoneInfoListener {
}
