/*
 * Turns a position into key(items[position]); both fields need setting before invoke.
 */
package com.rendavel.chat.message.message

import cn.weldalor.im.chat.ChatInfo

class TopItemKeyAt : Function1<Int, Any> {
    lateinit var key: Function1<Any?, Any>
    lateinit var items: List<ChatInfo>
    override fun invoke(p1: Int) = key(items[p1])
}
