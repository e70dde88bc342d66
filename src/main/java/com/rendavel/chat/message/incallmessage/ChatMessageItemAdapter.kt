/*
 * Serves chat message items to a list view through BaseListAdapter, sharing view types and item
 * view creation with the RecyclerView adapter. Rows are recycled by rebinding the item view kept
 * in the row's tag, and each list update may post an in-call event for a newly received text
 * message.
 */
package com.rendavel.chat.message.incallmessage

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import cn.cydevex.ui.BaseListAdapter
import cn.weldalor.im.chat.data.ChatMessageType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.message.ChatMessageItemViewType
import com.rendavel.chat.message.itemview.ChatMessageItemView
import com.rendavel.chat.message.model.ChatEventType
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.MessageItemType
import com.rendavel.chat.message.model.Type
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class ChatMessageItemAdapter(context: Context, list: BaseList<*>, private val type: Type) :
        BaseListAdapter<MessageItem>(context, list) {
    private var touchListener: View.OnTouchListener? = null
    /** The fragment that shows the list (written: the classroom chat sets it, and no file holds it). */
    var fragment: Fragment? = null

    override fun getItemView(position: Int, view: View?, parent: ViewGroup): View {
        val messageItem = list.itemAt(position) as MessageItem
        // A recycled row keeps its view type, so the item view stored in its tag fits this message
        // and only needs rebinding.
        if (view != null) {
            val messageItemView = view.tag as ChatMessageItemView
            messageItemView.bindMessage(messageItem)
            return messageItemView.getLayoutView()
        }
        val messageItemView = ChatMessageItemViewType.createItemView(context, type, messageItem)
        messageItemView.inflateView()
        // Unlike the RecyclerView adapter, the listener here gets every event and its return value
        // decides consumption; rows made before setItemTouchListener keep a null listener.
        messageItemView.getLayoutView().setOnTouchListener(touchListener)
        return messageItemView.getLayoutView()
    }

    fun setItemTouchListener(listener: View.OnTouchListener) {
        touchListener = listener
    }

    override fun getItemViewType(position: Int): Int {
        val messageItem = list.itemAt(position) as MessageItem
        return ChatMessageItemViewType.getViewType(messageItem)
    }

    /**
     * The list view recycles by type index, so this must exceed every value getItemViewType
     * returns.
     */
    override fun getViewTypeCount(): Int {
        return ChatMessageItemViewType.getViewTypeCount()
    }

    override fun onListUpdate() {
        super.onListUpdate()

        val callManagerService =
                ARouter.getInstance().build("/freetalk/service/call/manager")
                        ?.navigation() as? CallManagerService

        // Same rule as the RecyclerView adapter: post only with a live call manager, an in-call
        // adapter and a received text message as the last row.
        if (callManagerService?.callManager != null && count > 0) {
            val messageItem = getItem(count - 1) as MessageItem
            if (messageItem.type == MessageItemType.kMessageReceived
                    && messageItem.message.messageType == ChatMessageType.kText
                    && type == Type.kInCall){
                val event = Event(ChatEventType.kRecvNewTextMessageInCall)
                event.setData(messageItem.message.content)
                EventBus.getDefault().post(event)
            }
        }
    }
}
