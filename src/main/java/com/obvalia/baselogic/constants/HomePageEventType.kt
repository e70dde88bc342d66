/*
 * Lists the home-page events that get dispatched: unlocking a picture book, refreshing pages or
 * the coin mall, and scrolling the home page.
 */
package com.obvalia.baselogic.constants

/**
 * 首页事件分发类型
 */
enum class HomePageEventType {
    /**
     * 解锁绘本
     */
    UnlockPictureBook,

    /**
     * 刷新首页
     */
    RefreshHomePage,

    /**
     * 刷新金币商城
     */
    RefreshCoinMall,

    /**
     * 刷新直播主页
     */
    RefreshHomeCourse,

    /**
     * 首页发生滚动,用于悬浮订阅模块消失
     */
    ScrollHome,

    RefreshMyPage
}
