package com.rendavel.classroom.leave

import org.json.JSONObject

/**
 * 浮层弹窗数据：[popupType] 弹窗类型，[data] 弹窗内容
 */
data class PopupObject(@PopupType val popupType: Int, val data: JSONObject)
