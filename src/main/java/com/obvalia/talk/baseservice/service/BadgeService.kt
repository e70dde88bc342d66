package com.obvalia.talk.baseservice.service

import android.app.Activity

import com.alibaba.android.arouter.facade.template.IProvider
import com.obvalia.account.image.MemberInfo
import com.obvalia.talk.baseservice.badge.Badge

/**
 *  徽章动画使用service
 */
interface BadgeService : IProvider {

    /**
     * 显示徽章
     * @param activity 页面activity
     * @param memberInfo 用户信息
     * @param badge 徽章信息
     * @param onDismiss 结束回调
     */
    fun showBadge(activity: Activity, memberInfo: MemberInfo?, badge: Badge, onDismiss: (() -> Unit)?)
}
