/*
 * Maps a list position to whatever contentType returns for items at that position.
 */
package com.rendavel.chat.message.message

import cn.weldalor.im.chat.ChatInfo

class NormalItemTypeAt(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<ChatInfo>
) : Function1<Int, Any?> {
    override fun invoke(p1: Int) = contentType(items[p1])
}
