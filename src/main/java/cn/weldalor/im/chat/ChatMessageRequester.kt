/*
 * Pulls new chat messages from the IM server in pages and hands them to a listener in one batch.
 * requestMessagesIfIdle starts a sync through requestSyncMessages. handleResult takes each
 * response, parses its messages into the shared buffer, and then either posts the next page or
 * calls finishRequest. Group-deletion messages are not buffered: deleteMessage removes the target
 * message from a loaded chat or from the database. A call made while a sync is running sets a
 * flag, so one more sync starts after the current one ends.
 */
package cn.weldalor.im.chat

import cn.weldalor.im.chat.callbacks.OnRequestFinishListener
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.group.GroupManager
import cn.weldalor.im.chat.utils.MemberInfoManager
import cn.weldalor.im.database.ChatMessageDataOperation
import cn.weldalor.im.util.ImServerHelper
import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.network.HttpEngine
import com.obvalia.network.HttpTask
import com.obvalia.utils.ContextUtil
import com.obvalia.utils.LogEx
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理消息请求和删除
 */

class ChatMessageRequester(
    private var listener: OnRequestFinishListener?
) {
    /**
     * Messages gathered over every page of the current sync round; finishRequest clears them
     * whether or not the round succeeded.
     */
    private val messages = ArrayList<ChatMessage>()
    /**
     * Set when a sync is asked for while one is running; several such calls collapse into the
     * single follow-up sync that finishRequest starts.
     */
    private var isWaitingRequest = false
    /**
     * The in-flight request; non-null means a sync is running, and the response callback clears it
     * before handling the result.
     */
    private var syncTask: HttpTask? = null
    /**
     * Highest raw msgid seen in any parsed item; finishRequest does not reset it, so it carries
     * over between sync rounds.
     */
    private var maxMsgId = 0L

    /**
     * The deletion message's content is JSON naming the target by msgid and ctype; the stored row
     * is looked up on the IO dispatcher, so that work finishes after this method returns and after
     * the end log.
     */
    private fun deleteMessage(message: ChatMessage) {
        LogEx.debug("yyyy:del message start================")
        val content = message.content
        try {
            val messageJson = JSONObject(content)
            val msgId = messageJson.optLong("msgid")
            val chatType = ChatType.fromValue(messageJson.optInt("ctype"))
            val tableName = chatType.tableName
            LogEx.debug("yyyy:del message msgId:$msgId chatid:${message.chatId} tablename:$tableName")
            CoroutineScope(Dispatchers.IO).launch {
                val data = ChatMessageDataOperation.queryByServerMessageIdAndChatId(
                        ContextUtil.getAppContext(),
                        chatType.value,
                        msgId,
                        message.chatId
                )

                // With no stored row for that server id and chat, nothing is deleted.
                data?.let dataClause@ {
                    try {
                        val dataJson = JSONObject(data.messageData)
                        val pendingMessage =
                            ChatMessage(chatType!!, data.messageKey).fillFromJson(dataJson)

                        // When the chat is loaded in ChatManager, deleting through it updates the
                        // in-memory chat; otherwise only the database row is removed.
                        val chat = ChatManager.getInstance()!!.findChat(pendingMessage)
                        if (chat != null) {
                            LogEx.debug("yyyy:del message 内存删除")
                            chat.findMessage(pendingMessage.msgId)?.apply {
                                chat.deleteMessage(this)
                            }
                        } else {
                            LogEx.debug("yyyy:del message 直接数据库删除")
                            ChatMessageDataOperation.deleteChatMessageByServerIdAndChatId(
                                    ContextUtil.getAppContext(),
                                    pendingMessage.msgId,
                                    pendingMessage.chatId
                            )
                        }


                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        LogEx.debug("yyyy:del message end===================")
    }

    /**
     * beenget reports how many messages this round has already buffered; bmsgid and emsgid are 0
     * on a fresh round and hold the server-given bounds on later pages.
     */
    private fun requestSyncMessages(bMsgId: Long, eMsgId: Long) {
        val requestParam = JSONObject()
        try {
            val chatManager = ChatManager.getInstance()!!
            requestParam.put("max_msgid", chatManager.maxMessageId)
            requestParam.put("bmsgid", bMsgId)
            requestParam.put("emsgid", eMsgId)
            requestParam.put("beenget", messages.size)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        syncTask =
                ImServerHelper.getInstance().post("/im/sync_msgs", requestParam) { task: HttpTask ->
                    syncTask = null
                    handleResult(task.result)
                }
    }

    private fun finishRequest(succ: Boolean, maxRecordMsgId: Long) {
        LogEx.info("succ: $succ, mIsWaitingRequest: $isWaitingRequest")
        // No callback on failure, or when nothing was found: maxMsgId is still 0 and no messages
        // are buffered.
        if (succ && (maxMsgId > 0 || !messages.isEmpty())) {
            val list = ArrayList<ChatMessage?>(messages)
            // Reverses the arrival order, e.g. buffered [a, b, c] is delivered as [c, b, a].
            list.reverse()
            listener?.onRequestMessageFinish(maxMsgId, list, maxRecordMsgId)
        }
        messages.clear()
        // The queued follow-up runs even after a failed round.
        if (isWaitingRequest) {
            isWaitingRequest = false
            requestSyncMessages(0, 0)
        }
    }

    private fun handleResult(result: HttpEngine.Result) {
        if (result.success) {
            // A success without ent ends the round at once with a max record id of 0.
            val ent: JSONObject? = result.data.optJSONObject("ent")
            ent?.let {
                val messagesArr: JSONArray? = ent.optJSONArray("msgs")
                messagesArr?.let {
                    parseMessages(messagesArr)
                }

                // While more is true the buffer keeps growing and the next page is requested with
                // the bounds the server returned; only the last page ends the round, passing
                // max_record_msgid.
                val more = ent.optBoolean("more")
                if (more) {
                    requestSyncMessages(ent.optLong("bmsgid"), ent.optLong("emsgid"))
                } else {
                    finishRequest(true, ent.optLong("max_record_msgid"))
                }
            } ?: finishRequest(true, 0)

            // ext is applied after the round may already have finished, so the listener can be
            // called before these groups and users are stored; ext from every page is applied.
            val ext: JSONObject? = result.data.optJSONObject("ext")
            ext?.let {
                val groups = ext.optJSONArray("groups")
                groups?.let {
                    for (i in 0 until groups.length()) {
                        val groupObj: JSONObject? = groups.optJSONObject(i)
                        groupObj?.let {
                            GroupManager.getInstance().upsertGroup(groupObj)
                        }
                    }
                }

                val users = ext.optJSONArray("users")
                users?.let {
                    for (i in 0 until users.length()) {
                        val userObj: JSONObject? = users.optJSONObject(i)
                        userObj?.let {
                            val member = MemberInfo().fromJson(userObj)
                            MemberInfoManager.getInstance().putMemberInfo(member, true)
                        }
                    }
                }
            }
        } else {
            // A failed page ends the round and drops everything buffered from earlier pages.
            finishRequest(false, 0)
        }
    }

    private fun parseMessages(msgsArr: JSONArray) {
        for (i in 0 until msgsArr.length()) {
            val messageObj: JSONObject? = msgsArr.optJSONObject(i)
            messageObj?.let {
                // maxMsgId follows the raw msgid even for items that fail to parse or are
                // deletions; e.g. a max of 10 and ids 12, 11 gives 12.
                maxMsgId = maxMsgId.coerceAtLeast(messageObj.optLong("msgid"))
                ChatMessage.fromJson(it)?.let { message ->
                    if (message.messageType == ChatMessageType.kGroupDelMessage) {
                        deleteMessage(message)
                    } else {
                        messages.add(message)
                    }
                }
            }
        }
    }

    /**
     * Cancels any running sync and drops the listener, so a later finishRequest delivers nothing.
     */
    fun release() {
        syncTask?.apply {
            cancel()
            syncTask = null
        }
        listener = null
    }

    fun requestMessagesIfIdle() {
        LogEx.info("mIsWaitingRequest: $isWaitingRequest")
        // No sync runs without a positive account id.
        if (AccountImpl.getImpl().accountIdNumber <= 0) {
            return
        }
        if (isWaitingRequest) {
            return
        }
        // If a sync is already running, one follow-up is queued instead of starting a second
        // request.
        if (syncTask != null) {
            isWaitingRequest = true
            return
        }
        requestSyncMessages(0, 0)
    }
}
