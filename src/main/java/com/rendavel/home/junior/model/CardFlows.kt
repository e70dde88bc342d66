package com.rendavel.home.junior.model

/**
 * 首页的卡片模型
 */
/**
 * @param flowimg 图片
 * @param flowdesc 标题
 * @param isshowstyle 展示方式
 */
data class CardFlows(val flowimg: String = "", val flowdesc: String = "", val isshowstyle: Boolean = false)
