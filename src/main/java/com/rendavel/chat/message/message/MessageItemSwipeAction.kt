/*
 * Draws the swipe-revealed buttons for one chat row, an optional pin toggle and a delete button,
 * side by side in a Row. Both click handlers call into the ChatManager singleton for the chat in
 * info, then write true to the shared state so whoever holds it sees that an action ran.
 */
package com.rendavel.chat.message.message

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager

import com.rendavel.chat.R
import com.obvalia.talk.baseui.toast.RendavelToastUtils

/**
 * Each action only ever sets state to true; this class never resets it to false.
 */
class MessageItemSwipeAction(
    private val info: ChatInfo,
    private val fragment: MessageComposeFragment,
    private val state: MutableState<Boolean>
) {

    @Composable
    fun BoxScope.renderSwipeAction() {
        Row {
            // Special chats get no pin box, so the Row then holds only the delete box.
            if (!ChatManager.getInstance().isSpecialChat(info.id)) {
                Box(
                    modifier = Modifier
                        .size(dimensionResource(id = R.dimen.r))
                        .background(colorResource(id = R.color.m))
                        .clickable {
                            toggleBlock(info, fragment, state)
                        },
                    contentAlignment = Alignment.Center,
                )
                {
                    Text(
                        text = stringResource(
                            id = if (info.isTop()) {
                                R.string.e
                            } else {
                                R.string.Q0
                            }
                        ),
                        color = colorResource(id = R.color.w),
                        fontSize = 15.sp,
                        fontWeight = FontWeight.Normal,
                    )
                }
            }
            // The delete box is drawn for every chat, special or not, at the same size as the pin
            // box.
            Box(
                modifier = Modifier
                    .size(dimensionResource(id = R.dimen.r))
                    .background(colorResource(id = R.color.l))
                    .clickable {
                        deleteChat(info, state)
                    },
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = stringResource(id = R.string.p),
                    color = colorResource(id = R.color.w),
                    fontSize = 15.sp,
                    fontWeight = FontWeight.Normal,
                )
            }
        }
    }

    /**
     * Flips the pin flag: a chat on top is unset, any other is set, and a long toast names which
     * way it went. fragment.context is nullable, so the text passed to the toast can be null.
     */
    private fun toggleBlock(
        info: ChatInfo,
        fragment: MessageComposeFragment,
        state: MutableState<Boolean>
    ) {
        if (info.isTop()) {
            ChatManager.getInstance().unsetChatTop(info)
            RendavelToastUtils.showLongToast(fragment.context?.getString(R.string.f))
        } else {
            ChatManager.getInstance().setChatTop(info)
            RendavelToastUtils.showLongToast(fragment.context?.getString(R.string.R0))
        }

        // Written after the ChatManager call, so the change is made before the state signals it.
        state.value = true
    }

    /**
     * Deletes with no confirmation step, then raises the same state flag as the pin toggle.
     */
    private fun deleteChat(info: ChatInfo, state: MutableState<Boolean>) {
        ChatManager.getInstance().deleteChat(info)

        state.value = true
    }
}
