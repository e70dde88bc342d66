/*
 * Feeds chat message items from a BaseList into a RecyclerView, using ChatMessageItemViewType for
 * row types and item views. Holders are created per view type from a sample item of that type,
 * which is cached until the next list update. Rows are bound only after the layout of the whole
 * row is reset. An optional touch listener sees only press-down events, and each list update may
 * post an in-call event for a newly received text message.
 */
package com.rendavel.chat.message

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.weldalor.im.chat.data.ChatMessageType
import com.alibaba.android.arouter.launcher.ARouter
import com.rendavel.chat.message.itemview.ChatMessageItemView
import com.rendavel.chat.message.model.ChatEventType
import com.rendavel.chat.message.model.MessageItem
import com.rendavel.chat.message.model.MessageItemType
import com.rendavel.chat.message.model.Type
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseservice.service.CallManagerService
import com.obvalia.utils.Event
import de.greenrobot.event.EventBus

class ChatMessageRecyclerAdapter(private val context: Context,
                                 private val list: BaseList<*>,
                                 private val type: Type)
    : RecyclerView.Adapter<ChatMessageViewHolder>() {

    /**
     * Sample item per view type, since onCreateViewHolder gets only the type number but
     * createItemView needs an item; cleared on each list update so no replaced items are kept.
     */
    private val viewTypeItems: MutableMap<Int, MessageItem> = mutableMapOf()
    private var touchListener: View.OnTouchListener? = null

    private fun forceLayoutRecursively(view: View) {
        view.forceLayout()
        if (view is ViewGroup) {
            (0 until view.childCount).forEach {
                val child = view.getChildAt(it)
                forceLayoutRecursively(child)
            }
        }
    }

    override fun onBindViewHolder(holder: ChatMessageViewHolder, position: Int) {
        val messageItem = list.itemAt(position) as MessageItem
        //重新绑定前将整个视图树标记为需要重新布局
        val view = holder.itemView.getLayoutView()
        forceLayoutRecursively(view)
        holder.itemView.bindMessage(messageItem)
        // forceLayout only marks views, so requestLayout on the root is what schedules a pass that
        // re-measures the rebound tree.
        view.requestLayout()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChatMessageViewHolder {
        var item: MessageItem? = viewTypeItems[viewType]
        // First search the list for an item whose type matches; if none does, item 0 stands in,
        // and item!! below needs the list to be non-empty.
        if (item == null) {
            for (i in (0 until list.itemCount())) {
                val itm = list.itemAt(i) as MessageItem
                if (ChatMessageItemViewType.getViewType(itm) == viewType) {
                    item = itm
                    viewTypeItems[viewType] = item
                    break
                }
            }
            if (item == null && list.itemCount() > 0) {
                item = list.itemAt(0) as MessageItem
                viewTypeItems[viewType] = item
            }
        }
        val messageItemView = ChatMessageItemViewType.createItemView(context, type, item!!)
        messageItemView.inflateView(parent)
        // The wrapper is attached only if a listener is set at this point, so setItemTouchListener
        // must come before rows are created; the wrapper reads the current listener at touch time.
        if (touchListener != null) {
            messageItemView.getLayoutView().setOnTouchListener { v, event -> onItemTouch(this, v, event) }
        }
        return ChatMessageViewHolder(messageItemView)
    }

    fun setItemTouchListener(listener: View.OnTouchListener) {
        touchListener = listener
    }

    private fun onItemTouch(adapter: ChatMessageRecyclerAdapter, view: View, motionEvent: MotionEvent?): Boolean {
        if (motionEvent?.action == MotionEvent.ACTION_DOWN) {
            adapter.touchListener?.onTouch(view, motionEvent)
        }
        // Returning false leaves the event unconsumed, so the row's own click and long-press
        // handling still runs.
        return false
    }

    override fun getItemCount(): Int {
        return list.itemCount()
    }

    override fun getItemViewType(position: Int): Int {
        val messageItem = list.itemAt(position) as MessageItem
        return ChatMessageItemViewType.getViewType(messageItem)
    }

    fun onListUpdate(){
        viewTypeItems.clear()
        this.notifyDataSetChanged()
        this.notifyInCallTextMessage()
    }

    private fun notifyInCallTextMessage() {
        val callManagerService =
            ARouter.getInstance().build("/freetalk/service/call/manager")
                ?.navigation() as? CallManagerService

        // Posts only when a call manager exists, the adapter is the in-call kind and the last row
        // is a received text message; the as? cast yields null for any other service.
        if (callManagerService?.callManager != null && itemCount > 0) {
            val messageItem = list.itemAt(itemCount - 1) as MessageItem
            if (messageItem.type == MessageItemType.kMessageReceived
                && messageItem.message.messageType == ChatMessageType.kText
                && type == Type.kInCall
            ){
                val event = Event(ChatEventType.kRecvNewTextMessageInCall)
                event.setData(messageItem.message.content)
                EventBus.getDefault().post(event)
            }
        }
    }
}
