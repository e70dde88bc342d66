/*
 * Keeps one chat's message list as a list model and moves messages between the local database, the
 * IM server and the screen. Older history is paged in from the local table first, 20 rows at a
 * time, and then from the server once the table runs out. Each page is sorted and put at the front
 * of the list before listeners are notified. Outgoing messages are appended at once and handed to
 * a send queue in the companion object that all chats share, so one message at a time uploads its
 * picture or voice file if needed and then goes out through the task the subclass builds. A send
 * result, a failure, a cancel or the deletion of the message in flight clears the shared in-flight
 * slot and starts the next queued message.
 */
package cn.weldalor.im.chat

import android.content.Context
import android.text.TextUtils
import androidx.collection.LongSparseArray
import androidx.core.util.Pair
import cn.weldalor.im.chat.callbacks.IChatIdentifier
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.data.Status
import cn.weldalor.im.chat.utils.ExcellentTeacherManager
import cn.weldalor.im.chat.utils.MemberInfoManager
import cn.weldalor.im.database.ChatMessageDataOperation
import cn.weldalor.im.picture.PictureMessageTask
import cn.weldalor.im.util.ImServerHelper
import cn.weldalor.im.voice.AudioUploadOperation
import com.rendavel.web.callback.OnAudioUploaded
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.network.HttpTask
import com.obvalia.network.data.list.BaseList
import com.obvalia.utils.AppInstanceHelper
import com.obvalia.utils.bitmap.BitmapUtil
import com.obvalia.utils.storage.AppStoragePaths
import com.obvalia.utils.toast.ToastUtil
import java.io.File
import java.util.Collections
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * chat model
 */
abstract class Chat(
    private val context: Context,
    private val chatId: Long,
    private val chatType: ChatType,
    loadImmediately: Boolean
) : BaseList<ChatMessage>(), IChatIdentifier {

    override fun getType(): ChatType {
        return chatType
    }

    override fun getId(): Long {
        return chatId
    }

    /**
     * Local paging is used only when the chat type names a table; loadMore turns it off once a
     * query returns 20 rows or fewer, and paging then goes to the server.
     */
    private var useLocalCache = !TextUtils.isEmpty(chatType.tableName)

    /**
     * Ordered oldest first: history pages are inserted at index 0, and sent or appended messages
     * go at the end.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Smallest nonzero server msgid seen so far, sent as the offset of the next history request; 0
     * means none has been seen yet. Updated only through clampMsgId.
     */
    private var offset = 0L
    var isHeadEnabled = true
    var isTailEnabled = true

    private val lock = Any()
    /**
     * Per-chat paging state kept by ChatMessageOnServer; its has-more flag is set from each
     * history response and then saved.
     */
    private val messageInfo: ChatMessageInfo = ChatMessageOnServer.getInstance().getOrCreateInfo(chatId)
    /**
     * Captured at construction. isSelfAccount compares it to the account current at call time, so
     * after an account switch every send method that checks it returns false.
     */
    private val accountId: Long = AccountImpl.getImpl().accountIdNumber
    private val isSelfAccount: Boolean
        get() = accountId == AccountImpl.getImpl().accountIdNumber

    /**
     * Upload or send task of this chat's message in flight, kept so cancelPending can cancel it.
     */
    private var httpTask: HttpTask? = null

    /**
     * Set by the screen that shows this chat (written: ChatActivity and the classroom chat call the
     * setters, and no file holds them): paused while the screen is not resumed, in background while
     * it is not in front. The manager counts unread messages and notifies for a paused chat as for
     * one no screen shows (paused is the flag every such screen sets; the classroom chat sets only it).
     */
    private var paused = false
    private var inBackground = false

    fun setPaused(paused: Boolean) {
        this.paused = paused
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun setInBackground(inBackground: Boolean) {
        this.inBackground = inBackground
    }

    fun isInBackground(): Boolean {
        return inBackground
    }

    /**
     * Runs for each message stored in the list: with the app helper enabled, a peer whose member
     * info is in category 2 has its teacher info requested.
     */
    private fun checkExcellentTeacher(newMessage: ChatMessage) {
        val memberInfo = newMessage.peerMemberInfo
        if (AppInstanceHelper.isAppHelperEnabled()) {
            if (memberInfo.isCate(2)) {
                ExcellentTeacherManager.requestTeacherInfo(memberInfo.id)
            }
        }
    }

    /**
     * Turns a server items array into messages. The offset is clamped from every object's msgid
     * before any filter, so skipped messages still move paging past them. Objects that fail to
     * parse, belong to another chat type or are reported as repeats by checkRepeat are dropped,
     * and each kept one updates the chat's info in ChatManager.
     */
    private suspend fun parseMessages(messages: JSONArray): ArrayList<ChatMessage> {
        val items = ArrayList<ChatMessage>()
        for (i in 0 until messages.length()) {
            val messageJson = messages.optJSONObject(i) ?: continue
            val newMessage = ChatMessage.fromJson(messageJson)
            offset = clampMsgId(messageJson.optLong("msgid"))
            if (newMessage == null || newMessage.chatType != chatType) continue
            if (newMessage.checkRepeat(context)) continue
            ChatManager.getInstance().updateChatInfo(newMessage, true)
            items.add(newMessage)
        }
        return items
    }

    /**
     * Sorts by createTime ascending and breaks ties by msgId; for example (t=5,id=9), (t=5,id=7),
     * (t=3,id=8) becomes ids 8, 7, 9.
     */
    private fun sortMessageList(items: ArrayList<ChatMessage>) {
        Collections.sort(items) { m1, m2 ->
            if (m1.createTime == m2.createTime) {
                when {
                    m1.msgId == m2.msgId -> 0
                    m1.msgId < m2.msgId -> -1
                    else -> 1
                }
            } else {
                if (m1.createTime < m2.createTime) {
                    -1
                } else {
                    1
                }
            }
        }
    }

    /**
     * Both store methods hold lock while they run the teacher check on each message.
     */
    private fun storeMessage(newMessage: ChatMessage) {
        synchronized(lock) {
            checkExcellentTeacher(newMessage)
        }
    }

    private fun storeMessages(messages: List<ChatMessage>) {
        synchronized(lock) {
            for (newMessage in messages) {
                checkExcellentTeacher(newMessage)
            }
        }
    }

    /**
     * createTime of the last row of the previous local page, passed as the start of the next
     * query; 0 for the first page.
     */
    private var cursor = 0L

    /**
     * Sits after every property declaration, so loadMore sees initialized fields when it runs from
     * the constructor.
     */
    init {
        if (loadImmediately) {
            loadMore()
        }
    }

    /**
     * Loads one older page and then invokes callback. With local paging on, the database query and
     * parsing run on the IO dispatcher and the list change runs on the main thread; otherwise the
     * server is asked only while messageInfo says it has more.
     */
    fun loadMore(callback: (() -> Unit)? = null) {
        if (useLocalCache) {
            CoroutineScope(Dispatchers.IO).launch {
                // Asks for 21 rows although a page holds 20, because a 21st row proves more local
                // rows exist. With 21 back, the last is dropped and local paging stays on; with 15
                // back, all 15 are kept and local paging ends.
                val localMessages = ChatMessageDataOperation.queryByChatIdAndTimeWithLimit(
                    context,
                    chatType.value,
                    chatId,
                    cursor,
                    21
                )
                val messages = ArrayList(localMessages)
                useLocalCache = messages.size > 20
                if (useLocalCache) {
                    messages.removeAt(messages.size - 1)
                }
                if (messages.isNotEmpty()) {
                    cursor = messages[messages.size - 1].createTime
                }
                val items = ArrayList<ChatMessage>()
                for (localMessage in messages) {
                    val messageId = localMessage.messageKey
                    val messageJsonAdapter = localMessage.messageData
                    try {
                        val jsonObject = JSONObject(messageJsonAdapter)
                        val newMessage = ChatMessage(chatType, messageId).fillFromJson(jsonObject)
                        // Rows of messages not yet acknowledged by the server have msgId 0 and are
                        // kept from moving the server offset.
                        if (newMessage.msgId != 0L) {
                            offset = clampMsgId(jsonObject.optLong("msgid"))
                        }
                        items.add(newMessage)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
                sortMessageList(items)
                if (items.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        this@Chat.messages.addAll(0, items)
                        this@Chat.storeMessages(items)
                        notifyListUpdate()
                    }
                }
                // Falls through to the server in the same call only when the local table is
                // exhausted and the list is still empty; otherwise a later loadMore reaches the
                // server through the other branch.
                if (!useLocalCache && this@Chat.messages.isEmpty() && messageInfo.isHasMore) {
                    loadMoreFromServer(callback)
                } else {
                    callback?.invoke()
                }
            }
        } else {
            if (messageInfo.isHasMore) {
                loadMoreFromServer(callback)
            } else {
                callback?.invoke()
            }
        }
    }

    /**
     * Requests the page of history before offset. Group chats send the id as dialogid and single
     * chats as touid; other types send only ctype and offset.
     */
    private fun loadMoreFromServer(callback: (() -> Unit)? = null) {
        val jsonObject = JSONObject()
        try {
            jsonObject.put("ctype", type.value)
            if (type == ChatType.kGroupChat) {
                jsonObject.put("dialogid", id)
            } else if (type == ChatType.kSingleChat) {
                jsonObject.put("touid", id)
            }
            jsonObject.put("offset", offset)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        ImServerHelper.getInstance()
            .post("/im/history/msgs", jsonObject, object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask?) {
                    // The response is handled on the IO dispatcher, and the list changes and
                    // callbacks that follow a page switch to the main thread.
                    CoroutineScope(Dispatchers.IO).launch {
                        val result = task!!.result
                        // A failed request still notifies listeners and runs the callback, and
                        // hasMore keeps its old value.
                        if (!result.success) {
                            withContext(Dispatchers.Main) {
                                notifyListUpdate()
                                callback?.invoke()
                            }
                            return@launch
                        }
                        val body = result.data.optJSONObject("ent") ?: return@launch
                        val ext = result.data.optJSONObject("ext")
                        // Member info that comes with the page is cached before the messages are
                        // parsed.
                        val usersArray = ext?.optJSONArray("users") ?: JSONArray()
                        for (i in 0 until usersArray.length()) {
                            val memberInfoJson = usersArray.optJSONObject(i)
                            val memberInfo = MemberInfo().fromJson(memberInfoJson)
                            MemberInfoManager.getInstance().putMemberInfo(memberInfo, true)
                        }

                        val messages = body.optJSONArray("items")
                        if (messages == null) {
                            callback?.invoke()
                            messageInfo.setHasMore(body.optBoolean("more"))
                            ChatMessageOnServer.getInstance().save()
                            return@launch
                        }
                        val models = parseMessages(messages)
                        sortMessageList(models)
                        for (m in models) {
                            // Each new server message is written to the local database.
                            m.saveToDb(context)
                        }
                        if (models.isNotEmpty()) {
                            withContext(Dispatchers.Main) {
                                this@Chat.messages.addAll(0, models)
                                storeMessages(models)
                                notifyListUpdate()
                                callback?.invoke()
                            }
                        } else {
                            callback?.invoke()
                        }
                        // The server's more flag decides whether hasMoreData and loadMore keep
                        // asking the server.
                        messageInfo.setHasMore(body.optBoolean("more"))
                        ChatMessageOnServer.getInstance().save()
                    }

                }

            })
    }

    /**
     * Cancels this chat's in-flight send when this chat owns the shared slot, so the queue moves
     * on.
     */
    fun close() {
        cancelPending()
    }

    /**
     * Shows the message at the end of the list before it is sent. It goes out at once if no send
     * is in flight in any chat; otherwise it waits in the shared queue.
     */
    private fun enqueueSend(sendMessage: ChatMessage) {
        messages.add(sendMessage)
        notifyListUpdate()
        queueOrSend(Pair(this, sendMessage))
    }

    /**
     * Scales the picture to a JPEG in the export directory, named by the current time in
     * milliseconds, with a thumbnail at the same path plus "thumb". If scaling fails, the original
     * file is sent without a thumbnail; if only the thumbnail fails, the scaled file is sent
     * without one.
     */
    fun sendPicture(imgPath: String, flags: Int): Boolean {
        if (!isSelfAccount) return false
        val outputPath = "${AppStoragePaths.exportDir}${System.currentTimeMillis()}"
        val result =
            BitmapUtil.scaleFileToJpeg(File(imgPath), File(outputPath), BitmapUtil.maxSize)
        val thumbPath = outputPath + "thumb"
        var thumb = if (result) {
            if (PictureMessageTask.saveThumbnail(context, File(outputPath), File(thumbPath))) {
                thumbPath
            } else {
                null
            }
        } else {
            null
        }
        val message =
            ChatMessage.createPictureMessage(context, this, if (result) outputPath else imgPath, thumb)
        message.flags = flags
        enqueueSend(message)
        return true
    }

    fun sendVoice(audioPath: String, duration: Int, flags: Int): Boolean {
        if (!isSelfAccount) return false
        val message = ChatMessage.createVoiceMessage(context, this, audioPath, duration)
        message.flags = flags
        enqueueSend(message)
        return true
    }

    fun sendText(plainMessage: String, flags: Int): Boolean {
        return sendSharedMessage(null, plainMessage, flags)
    }

    /**
     * For picture messages, uploaded marks the content as needing no upload, so doSendMessage
     * skips the picture upload step; for other types it is ignored.
     */
    fun sendTypedMessage(
        messageType: ChatMessageType,
        uploaded: Boolean,
        content: String,
        flags: Int
    ): Boolean {
        if (!isSelfAccount) return false
        val message = ChatMessage.createMessage(context, messageType, this, content)
        message.flags = flags
        if (messageType == ChatMessageType.kPicture) {
            message.isUploaded = uploaded
        }
        enqueueSend(message)
        return true
    }

    /**
     * The flag marks the content as already uploaded, which keeps the send queue from uploading it
     * again.
     */
    fun sendCustomMessage(content: String, flag: Boolean, flags: Int): Boolean {
        val customMessage = ChatMessage.createPictureUrlMessage(context, this, content)
        customMessage.flags = flags
        customMessage.isUploaded = flag
        enqueueSend(customMessage)
        return true
    }

    fun sendSharedMessage(
        extra: LongSparseArray<MemberInfo>?,
        plainMessage: String,
        flags: Int
    ): Boolean {
        if (!isSelfAccount) return false
        val message = ChatMessage.createTextMessage(context, extra, this, plainMessage)
        message.flags = flags
        enqueueSend(message)
        return true
    }

    /**
     * Linear search over the loaded list, so messages not yet paged in are not found.
     */
    fun findMessage(msgId: Long): ChatMessage? {
        messages.forEach { message ->
            if (msgId == message.msgId) {
                return message
            }
        }
        return null
    }

    /**
     * On success the server's ct, in seconds, is turned into milliseconds. The server time
     * replaces the local createTime when the local one is later or less than 30 seconds old: a
     * message made at 10:00:05 and stamped 10:00:03 takes 10:00:03, while one made two minutes ago
     * and stamped later keeps its own time. Either way the shared slot is cleared and the next
     * queued message starts.
     */
    private fun onSendResponse(sendMessage: ChatMessage, task: HttpTask) {
        val result = task.result
        if (result.success) {
            val retJson = result.data
            val msgId = retJson.optLong("msgid")
            val ct = retJson.optLong("ct") * 1000
            var createTime = sendMessage.createTime
            if (createTime > ct || createTime + 30 * 1000 > System.currentTimeMillis()) {
                createTime = ct
            }
            sendMessage.updateIdsAndSave(context, msgId, createTime)
            sendMessage.status = Status.NORMAL
            currentSending = null
            httpTask = null
            dispatchNext()
        } else {
            onSendFailed(sendMessage, result.getErrorMessage())
        }
    }

    /**
     * Marks the message failed so it can be resent, shows the error, then frees the shared slot so
     * the queue continues.
     */
    private fun onSendFailed(sendMessage: ChatMessage, s: String) {
        ToastUtil.showShort(s)
        sendMessage.status = Status.FAILED
        currentSending = null
        httpTask = null
        dispatchNext()
    }

    /**
     * Only messages in this list are resent, and the one being sent now is left alone; any other
     * is marked sending and queued again.
     */
    fun resendMessage(msg: ChatMessage) {
        if (messages.contains(msg)) {
            if (currentSending != null && currentSending!!.second === msg) {
                // already being sent, no need to resend
                return
            }
            msg.status = Status.SENDING
            queueOrSend(Pair(this, msg))
        }
    }

    /**
     * delete message from current memory & database.
     */
    fun deleteMessage(msg: ChatMessage) {
        // A message still in flight is removed only locally: its send is cancelled and no server
        // delete is posted.
        if (currentSending?.second === msg) {
            cancelPending()
            msg.deleteFromDb(context)
            messages.remove(msg)
            notifyListUpdate()
            ChatManager.getInstance().onChatUpdated(this)
            return
        }

        val params = JSONObject()
        try {
            params.put("msgid", msg.msgId)
        } catch (e: JSONException) {
        }
        // The request is tagged with this chat, and the message stays in the list until the server
        // confirms.
        ImServerHelper.getInstance().postWithTag(this, "/im/del/msg", params,
            object : HttpTask.Listener {
                override fun onTaskFinish(task: HttpTask) {
                    onDeleteResponse(msg, task)
                }
            })
    }

    /**
     * On failure the error is shown and the list is left unchanged.
     */
    private fun onDeleteResponse(msg: ChatMessage, task: HttpTask) {
        val result = task.result
        if (result.success) {
            msg.deleteFromDb(context)
            messages.remove(msg)
            notifyListUpdate()
            ChatManager.getInstance().onChatUpdated(this)
        } else {
            ToastUtil.showShort(result.getErrorMessage())
        }
    }

    override fun itemCount(): Int {
        return messages.size
    }

    override fun itemAt(index: Int): ChatMessage {
        return messages[index]
    }

    fun appendMessage(m: ChatMessage?) {
        if (null != m) {
            messages.add(m)
            storeMessage(m)
            notifyListUpdate()
        }
    }

    /**
     * More older pages exist while local paging is on or while the server last reported more.
     */
    fun hasMoreData(): Boolean {
        return useLocalCache || messageInfo.isHasMore
    }

    /**
     * Only a sent message with a nonzero localId can be a duplicate, and it matches any loaded
     * message with the same localId.
     */
    fun hasDuplicate(receiveMsg: ChatMessage): Boolean {
        if (receiveMsg.localId != 0L && receiveMsg.isSent) {
            for (i in 0 until itemCount()) {
                val msg = itemAt(i)
                if (receiveMsg.localId == msg.localId) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds and starts the send request for a message whose content is ready; the listener passed
     * in leads to onSendResponse, which frees the queue slot.
     */
    protected abstract fun createSendTask(message: ChatMessage, listener: HttpTask.Listener): HttpTask

    companion object {
        /**
         * Shared by every Chat: pendingQueue holds waiting sends in arrival order and
         * currentSending is the one in flight, so at most one message across all chats is being
         * sent.
         */
        private val pendingQueue = ArrayList<Pair<Chat, ChatMessage>>()
        private var currentSending: Pair<Chat, ChatMessage>? = null

        private fun doSendMessage(pair: Pair<Chat, ChatMessage>) {
            currentSending = pair
            val chat = pair.first
            val sendMessage = pair.second
            // Picture and voice messages whose file is not yet uploaded are uploaded first. On
            // success the message content is replaced by the upload result and the message is
            // sent; on failure it is marked failed.
            if (sendMessage.messageType == ChatMessageType.kPicture && !sendMessage.isUploaded) {
                chat.httpTask = PictureMessageTask.uploadPicture(sendMessage.content,
                    object : PictureMessageTask.OnUploadPicture {
                        override fun onFailure(msg: String) {
                            chat.onSendFailed(sendMessage, msg)
                        }

                        override fun onSuccess(result: String) {
                            sendMessage.uploadContent(chat.context, result)
                            chat.startSend(sendMessage)
                        }

                    })
            } else if (sendMessage.messageType == ChatMessageType.kVoice && !sendMessage.isUploaded) {
                chat.httpTask = AudioUploadOperation.uploadAudioWeb(
                    sendMessage.content,
                    object : OnAudioUploaded {
                        override fun onUploadSuccess(msg: String) {
                            sendMessage.uploadContent(chat.context, msg)
                            chat.startSend(sendMessage)
                        }

                        override fun onUploadFailure(msg: String) {
                            chat.onSendFailed(sendMessage, msg)
                        }

                    })
            } else {
                chat.startSend(sendMessage)
            }
        }

        /**
         * Takes the oldest waiting send, if any, after each success, failure or cancel.
         */
        private fun dispatchNext() {
            if (pendingQueue.isNotEmpty()) {
                val pair = pendingQueue.removeAt(0)
                doSendMessage(pair)
            }
        }

        private fun queueOrSend(pair: Pair<Chat, ChatMessage>) {
            if (currentSending != null) {
                pendingQueue.add(pair)
                return
            }

            doSendMessage(pair)
        }
    }

    private fun startSend(msgToSend: ChatMessage) {
        httpTask = createSendTask(msgToSend, object : HttpTask.Listener {
            override fun onTaskFinish(task: HttpTask) {
                onSendResponse(msgToSend, task)
            }
        })
    }

    /**
     * A chat may cancel only the send it owns, and does nothing while another chat's send is in
     * flight. When it goes ahead, it clears the slot, cancels its own task and starts the next
     * queued send.
     */
    private fun cancelPending() {
        // only cancel & destroy currentSending
        if (currentSending != null && this !== currentSending!!.first) {
            // guard, only the chat itself can trigger destroy
            return
        }
        currentSending = null
        if (httpTask != null) {
            httpTask!!.cancel()
            httpTask = null
        }
        dispatchNext()
    }

    /**
     * Keeps the smaller of offset and msgId once offset is nonzero: offset 0 with msgid 500 gives
     * 500, then 480 gives 480, then 510 keeps 480.
     */
    private fun clampMsgId(msgId: Long): Long {
        return offset.takeIf { it != 0L }?.coerceAtMost(msgId) ?: msgId
    }
}
