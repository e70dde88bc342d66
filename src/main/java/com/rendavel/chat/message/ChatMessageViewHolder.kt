/*
 * Holds one ChatMessageItemView, using its layout view as the RecyclerView row and exposing the
 * item view for rebinding.
 */
package com.rendavel.chat.message

import androidx.recyclerview.widget.RecyclerView
import com.rendavel.chat.message.itemview.ChatMessageItemView

class ChatMessageViewHolder(private val messageItemView: ChatMessageItemView)
    : RecyclerView.ViewHolder(messageItemView.getLayoutView()) {

    val itemView: ChatMessageItemView
        get() = messageItemView
}
