/*
 * Fills a lazy list with pinned entries first, a 20dp gap only when both lists are non-empty, then
 * normal entries. It is the content function handed to LazyColumn, so invoke just delegates to
 * buildMessageList.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cn.weldalor.im.chat.ChatInfo

class MessageListBuilder(
    private val topItems: State<MutableList<ChatInfo>?>,
    private val fragment: MessageComposeFragment,
    private val normalItems: State<MutableList<ChatInfo>?>
) : (LazyListScope) -> Unit {

    override fun invoke(p1: LazyListScope) {
        buildMessageList(p1)
    }

    fun buildMessageList(l: LazyListScope) {
        MessageComposeFragment.getTopItems(topItems)?.let {
            // The same list serves as rendered list and position reference, so top and bottom
            // flags are relative to the pinned list alone.
            val renderer = TopItemRenderer(it, fragment, it)
            // A null key makes positions act as keys, and TopItemTypeAt with TopItemKeyNull yields
            // a null content type for every entry.
            l.items(
                it.size,
                null,
                TopItemTypeAt(TopItemKeyNull, it)
            ) { i ->
                renderer.renderMessageItem(this, i)
            }
        }
        // Gap between the two lists when both have entries
        if ((MessageComposeFragment.getTopItems(topItems)?.size ?: 0) > 0 && (MessageComposeFragment.getNormalItems(normalItems)?.size
                ?: 0) > 0
        ) {
            l.item {
                Box(Modifier.height(20.dp))
            }
        }
        MessageComposeFragment.getNormalItems(normalItems)?.let {
            val renderer = NormalItemRenderer(it, fragment, it)
            l.items(
                it.size,
                null,
                NormalItemTypeAt(NormalItemKeyNull, it),
            ) { i ->
                renderer.renderMessageItem(this, i)
            }
        }
    }
}
