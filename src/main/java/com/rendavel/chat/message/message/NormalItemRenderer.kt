/*
 * Draws one normal chat entry through the fragment's drawMessageItem, taking its flags from the
 * first index indexOf finds in allItems. With three entries, index 0 is top with a divider, index
 * 1 has a divider only, and index 2 is bottom without one.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import cn.weldalor.im.chat.ChatInfo

class NormalItemRenderer(
    private val items: List<ChatInfo>,
    private val fragment: MessageComposeFragment,
    private val allItems: List<ChatInfo>
) {

    @Composable
    fun renderMessageItem(l: LazyItemScope, i: Int) {
        MessageComposeFragment.drawMessageItem(
            fragment,
            chatInfo = items[i],
            isTop = allItems.indexOf(items[i]) == 0,
            isBottom = allItems.indexOf(items[i]) == allItems.size -1,
            isDivider = allItems.indexOf(items[i]) != allItems.size - 1,
        )
    }
}
