package cn.obvalia.talk.module.classroom.leave

import org.json.JSONObject

/**
 * 弹窗数据
 * 类型：参考 cn.obvalia.talk.module.classroom.leave.PopupType
 */
data class PopupObject(val popupType:Int, val data:JSONObject)
