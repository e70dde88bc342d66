/*
 * Lists home page events for unlocking, refreshing and scrolling home content.
 */
package com.belrano.baselogic.constants

enum class HomePageEventType {
    UnlockPictureBook,  // 分级阅读解锁绘本
    RefreshHomePage,
    RefreshCoinMall,
    RefreshHomeCourse,  //刷新课程列表接口
    ScrollHome, //  控制首页列表滚动
}
