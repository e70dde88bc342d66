/*
 * A common view of a live stream or its playback: id, title, member info and raw data, plus
 * context-based entry into either mode.
 */
package com.obvalia.talk.baseservice.data

import android.content.Context
import com.obvalia.account.image.MemberInfo

/**
 * overview: 直播或直播回放内容接口
 *
 */
interface LiveCastInfoOperator{
    fun getLiveId(): Long

    fun getTitle(): String

    fun getMemberInfo():MemberInfo

    fun getData():Any?

    fun enterLive(context: Context)

    fun enterPlayback(context: Context)
}
