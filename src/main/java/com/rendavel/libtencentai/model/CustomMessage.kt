package com.rendavel.libtencentai.model

/**
 * @param state 指令类型
 *
 * @param end 是否为最后一条消息
 */
data class CustomMessage(
    val startTimeMs: Long,
    val endTimeMs: Long,
    val text: String,
    val type: Int = 0, // 业务类型
    val state: Int = 0, // 指令类型
    val end: Boolean = false,
)
