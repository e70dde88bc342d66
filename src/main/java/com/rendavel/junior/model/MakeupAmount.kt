/*
 * Holds one card's display data for Gson parsing; every field is nullable, so an absent JSON key
 * leaves null.
 */
package com.rendavel.junior.model

import com.obvalia.talk.baseservice.data.GsonParseData

data class MakeupAmount(
    val position: Int?,//卡片展示位置
    val type: Int?,//卡片类型
    val showcountdown: Boolean?,//是否展示倒计时
    val countdownsecond: Int?,//距离倒计结束秒数
    val text: String?,
    val headimg: String?,
    val route: String?,
    val buttontitle: String?//卡片按钮文案
):GsonParseData{

}
