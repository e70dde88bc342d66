/*
 * Shows a tip message as one line of text: initView looks up the text view once, and bindMessage
 * then copies the item's text into it.
 */
package com.rendavel.chat.message.itemview

import android.content.Context
import android.view.View
import android.widget.TextView
import com.rendavel.chat.R
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.Type

/**
 * tip类消息
 */
class ChatMessageItemViewTip(
    context: Context, type: Type, messageItem: MessageItem
) : ChatMessageItemView(context, type, messageItem) {
    private var messageText: TextView? = null
    /**
     * Relies on initView having run first, since messageText stays null until then and the
     * non-null assertion would throw.
     */
    override fun bindMessage(messageItem: MessageItem) {
        messageText!!.text = messageItem.text
    }

    override fun bindLeftMessage(messageItem: MessageItem) {
    }

    override fun getLayoutId(): Int {
        return R.layout.z
    }

    override fun initView(rootView: View) {
        messageText = rootView.findViewById(R.id.C2)
    }

    override fun setListeners() {}
}
