/*
 * Event kinds that name a page to refresh, a book to unlock, or a scroll of the home page.
 */
package com.obvalia.web

enum class EventType {
    // 解锁趣味绘本
    UnlockPictureBook,

    // 刷新首页（首页页面）
    RefreshHomePage,

    // 刷新金币商城页面
    RefreshCoinMall,

    // 刷新首页课表（课表页面）
    RefreshHomeCourse,

    ScrollHome,
}
