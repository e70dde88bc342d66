/*
 * List adapter for chat messages that hands row creation and view types to
 * ChatMessageItemViewType. Recycled rows are updated through the ChatMessageItemView kept in the
 * view's tag. On each list update it looks up the call manager service through ARouter. While a
 * call is active and this adapter's type is kInCall, it posts an EventBus event with the text of
 * the item at the last position, if that item is a received text message.
 */
package com.rendavel.chat.message

import android.content.Context
import android.view.View
import android.view.ViewGroup
import cn.cydevex.data.list.BaseList
import cn.cydevex.ui.BaseListAdapter
import cn.weldalor.im.chat.ChatMessageType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.message.itemview.ChatMessageItemView
import com.rendavel.chat.message.model.ChatEventType
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class ChatMessageItemAdapter(context: Context,
                             list: BaseList<out ChatMessageItemList.MessageItem>,
                             private val mType: Type)
    : BaseListAdapter<ChatMessageItemList.MessageItem>(context, list) {

    private var touchListener: View.OnTouchListener? = null

    override fun onListUpdate() {
        super.onListUpdate()
        // The safe cast yields null when no CallManagerService is found, and the call check below
        // then skips forwarding.
        val callService = ARouter.getInstance().build("/talk/service/call_manager")
                .navigation() as? CallManagerService

        // While in a call, forward the last received text message
        if (callService?.getCurrentCall() != null && count > 0) {
            // Only the last position is checked, so other received messages added in the same
            // update are not forwarded.
            val item = getItem(count - 1) as ChatMessageItemList.MessageItem
            if (item.itemType === ChatMessageItemList.MessageItemType.kMessageReceived) {
                if (item.message.getMessageType() === ChatMessageType.kText && mType === Type.kInCall) {
                    val event = Event(ChatEventType.kRecvNewTextMessageInCall)
                    event.setData(item.message.getContent())
                    EventBus.b().i(event)
                }
            }
        }
    }

    override fun getItemView(position: Int, convertView: View?, parent: ViewGroup): View {
        val item = mList.itemAt(position)
        return if (convertView != null) {
            // The cast assumes the recycled row's tag holds its ChatMessageItemView;
            // getItemViewType keeps recycled views matched to the same row type.
            val messageItemView = convertView.tag as ChatMessageItemView
            messageItemView.setItem(item)
            messageItemView.getView()
        } else {
            val conversationItem = ChatMessageItemViewType.createItemView(mContext, mType, item)
            conversationItem.initView()
            // The touch listener is attached only when a row is created, so setTouchListener must
            // be called before rows exist in order to reach every row.
            conversationItem.getView().setOnTouchListener(touchListener)
            conversationItem.getView()
        }
    }

    fun setTouchListener(onTouchListener: View.OnTouchListener) {
        touchListener = onTouchListener
    }

    /**
     * ListView requires each value to lie between 0 and getViewTypeCount() - 1.
     */
    override fun getItemViewType(position: Int): Int {
        return ChatMessageItemViewType.getViewType(mList.itemAt(position))
    }

    override fun getViewTypeCount(): Int {
        return ChatMessageItemViewType.getViewTypeCount()
    }
}
