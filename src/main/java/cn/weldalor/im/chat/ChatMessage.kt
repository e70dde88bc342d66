/*
 * A chat message model that is either parsed from JSON by fromJson and fillFromJson, or built
 * locally by the companion factories, which mark it as sent, stamp it, store it and update the
 * chat list. fillFromJson works out chatId and peerId from whichever keys are present and from the
 * chat type. toJson writes the subset of fields the local database row keeps, with the time under
 * ct_mills so that a stored message read back keeps its milliseconds. Changing status posts a
 * kMessageStatusUpdate event on the default EventBus. Database saves and deletes run on new IO
 * coroutines and do nothing when the context is null.
 */
package cn.weldalor.im.chat

import android.content.Context
import android.text.TextUtils

import androidx.collection.LongSparseArray

import cn.weldalor.im.chat.callbacks.IChatIdentifier
import cn.weldalor.im.chat.data.ChatEventType
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.data.Status
import cn.weldalor.im.chat.utils.LocalIdCreator
import cn.weldalor.im.chat.utils.MemberInfoManager
import cn.weldalor.im.comment.NoticeMessageManager
import cn.weldalor.im.database.ChatMessageData
import cn.weldalor.im.database.ChatMessageDataOperation
import cn.weldalor.im.picture.PictureMessageContent
import cn.weldalor.im.voice.VoiceMessageContent

import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx

import de.greenrobot.event.EventBus

import java.io.Serializable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class ChatMessage : IChatIdentifier, Serializable, Comparable<ChatMessage> {
    // 本地ID,也就是本地数据库的ID
    private var localMsgId: Long = 0
    // 聊天ID，组ID，或者其他
    var chatId: Long = 0
        private set

    /**
     * Raw message type code; messageType and getDisplayContent map it through
     * ChatMessageType.fromCode.
     */
    private var mtype: Int = 0

    // 聊天类型
    val chatType: ChatType
    override fun getType(): ChatType = chatType


    // 服务器消息ID
    var msgId: Long = 0
        private set
    // 同chatId, 单聊是明确的, 群聊是当前已知的
    private var peerId: Long = 0
    // 是否是自己发送的
    var isSent: Boolean = false
        private set
    // 消息生成时间
    var createTime: Long = 0
        private set
    // 不能重复使用的唯一id
    var localId: Long = 0
        private set
    var originalMsgId: Long = 0
        private set

    var isUploaded: Boolean = false

    var isSignGroup: Boolean = false
        private set
    // 消息内容
    var content: String? = null
        private set
    // 不支持的消息类型的内容
    private var unsupportedContent: String? = null

    override fun getId(): Long = chatId


    /**
     * Backing field for status; fillFromJson and copyFrom write it directly, so they post no
     * status event.
     */
    private var statusValue: Status = Status.NORMAL

    /**
     * The event is posted only on a real change; setting SENDING twice in a row posts one event.
     */
    var status: Status
        get() = statusValue
        set(value) {
            if (statusValue == value){
                return
            }
            statusValue = value
            val notificationEvent = Event(ChatEventType.kMessageStatusUpdate)
            notificationEvent.data = this
            EventBus.getDefault().post(notificationEvent)
        }


    var tag: String? = null
    var route: String? = null
    private var sound: String? = null

    fun setSound(sound: String?) {
        this.sound = sound
    }

    var supportThird: Boolean = false
    var isAtMe: Boolean = false
        private set

    /**
     * Stays null until atMembers is read or setAtMembers is called; toJson writes the "at" key
     * only when it is non-null.
     */
    private var atMemberList: LongSparseArray<MemberInfo>? = null

    val atMembers: LongSparseArray<MemberInfo>
        get() {
            if (atMemberList == null) {
                atMemberList = LongSparseArray()
            }

            return atMemberList!!
        }

    fun setAtMembers(members: LongSparseArray<MemberInfo>?) {
        atMemberList = members
    }

    val peerMemberInfo: MemberInfo
        get() = MemberInfoManager.getInstance().getMemberInfo(peerId)


    var alert: String? = null
    var extraContent: String? = null
    // the text row's translation (shown under the message; set and cleared by the row's menu)
    var translation: String? = null
    var isReadVoice: Boolean = false
        private set

    @JvmField
    var flags: Int = 0

    /**
     * Backing field for callbackParam; fillFromJson and copyFrom overwrite it even when it is
     * already set.
     */
    private var callbackParamValue: String? = null

    // 只在尚未设置时赋值
    var callbackParam: String?
        get() = callbackParamValue
        set(value) {
            // A later value is ignored once a non-empty one is stored, e.g. setting "a" and then
            // "b" leaves "a".
            if (callbackParamValue.isNullOrEmpty()){
                callbackParamValue = value
            }
        }

    var isInNotes: Boolean = false
        private set


    constructor(type: ChatType) {
        chatType = type
        isReadVoice = false
    }


    constructor(type: ChatType, messageType: Int) {
        chatType = type
        this.mtype = messageType
        isReadVoice = false
    }

    /**
     * For single chats the chat id is the peer id, so both are taken from the chat.
     */
    constructor(chat: Chat) {
        chatType = chat.type
        chatId = chat.id
        if (this.chatType === ChatType.kSingleChat) {
            peerId = chatId
        }
    }

    /**
     * Used to rebuild a message whose local database id is already known, so a later save reuses
     * that id.
     */
    constructor(type: ChatType, localMsgId: Long) {
        this.chatType = type
        this.localMsgId = localMsgId
    }

    fun fillFromJson(json: JSONObject): ChatMessage {
        mtype = json.optInt("mtype")
        msgId = json.optLong("msgid")
        // "ct" holds seconds and is scaled to milliseconds; for example, ct 5 gives 5000. Without
        // it, ct_mills is used as written by toJson.
        createTime = if (json.has("ct")) json.optLong("ct") * 1000 else json.optLong("ct_mills")
        alert = json.optString("alert")
        supportThird = json.optBoolean("support_third")
        callbackParamValue = json.optString("call_back_param")
        route = json.optString("route")
        sound = json.optString("sound")
        localId = json.optLong("localid")
        originalMsgId = json.optLong("omsgid")
        content = json.optString("content")
        unsupportedContent = json.optString("unsup")
        isUploaded = json.optBoolean("uploaded")
        isSignGroup = json.optBoolean("sign_group", false)
        // Reading atMembers here creates the map, so an "at" key holding an empty array still
        // leaves a non-null list for toJson.
        if (json.has("at")) {
            val arrayAt = json.optJSONArray("at")
            if (arrayAt != null) {
                for (i in 0 until arrayAt.length()) {
                    val memberInfo = MemberInfo().fromJson(arrayAt.optJSONObject(i))
                    // Duplicate ids in the array keep the first entry.
                    if (atMembers.indexOfKey(memberInfo.id) < 0) {
                        atMembers.put(memberInfo.id, memberInfo)
                    }
                }
            }
        }

        // 解析并注册用户信息
        val peerInfo = json.optJSONObject("peer_info")
        // The peer's info is registered with MemberInfoManager and supplies peerId; an explicit
        // peer_id or peerid key below overrides it.
        if (peerInfo != null) {
            val info = MemberInfo().fromJson(peerInfo)
            MemberInfoManager.getInstance().putMemberInfo(info, true)
            peerId = info.id
        }

        if (json.has("peer_id")) {
            peerId = json.optLong("peer_id")
        } else if (json.has("peerid")) {
            peerId = json.optLong("peerid")
        }

        isReadVoice = json.optBoolean("read_voice", false)
        // Without an explicit send flag, the message counts as sent when its uid equals the
        // current account id.
        if (json.has("send")) {
            isSent = json.optBoolean("send")
        } else {
            isSent = json.optLong("uid") == AccountImpl.getImpl().accountIdNumber
        }
        // 单聊的chat id就是peer id，所以在这里设置chat id
        if (json.has("chat_id")) {
            chatId = json.optLong("chat_id")
            // In single chats, chat_id wins over any peer id read above; group chats re-read
            // peer_id and keep the current value when it is absent.
            if (chatType === ChatType.kSingleChat) {
                peerId = chatId
            } else if (chatType === ChatType.kGroupChat) {
                peerId = json.optLong("peer_id", peerId)
            }
        } else {
            // Without chat_id, single chats reuse the peer id, and other chats take dialogid
            // unless the type maps them to one of the fixed negative ids.
            if (chatType === ChatType.kSingleChat) {
                chatId = peerId
            } else {
                chatId = json.optLong("dialogid")
                if (ChatMessageType.fromCode(mtype) === ChatMessageType.kFollowedPodcastMessage) {
                    chatId = -10001
                } else if (NoticeMessageManager.getInstance().isTypeAllowed(ChatMessageType.fromCode(mtype))) {
                    chatId = -10002
                }
            }
        }

        // A message with no server id is marked failed; the field is written directly, so no event
        // is posted.
        if (0L == msgId) {
            statusValue = Status.FAILED
        }

        isInNotes = json.optBoolean("in_notes", false)

        return this
    }

    /**
     * Fire-and-forget: each call starts its own coroutine, and the caller is not told when or
     * whether the write finished.
     */
    fun saveToDb(context: Context?) {
        CoroutineScope(Dispatchers.IO).launch {
            context?.let {
                insertIntoDb(context)
            }
        }
    }


    /**
     * Used once the server assigns an id and time; localMsgId is left unchanged, so the save
     * reuses the existing local id.
     */
    fun updateIdsAndSave(context: Context?, msgId: Long, createTime: Long) {
        val message: ChatMessage = this
        message.msgId = msgId
        message.createTime = createTime
        saveToDb(context)
    }

    fun markInNotes() {
        isInNotes = true
    }

    fun markReadVoice() {
        isReadVoice = true
    }

    /**
     * The uploaded flag is set before saving so that toJson writes it into the stored row.
     */
    fun uploadContent(context: Context?, content: String?) {
        isUploaded = true
        setContentAndSave(context, content)
    }

    /**
     * Only personal and group chats are stored. A serialization failure prints the stack trace and
     * skips the save, and the context must be non-null because of the !! below.
     */
    suspend fun insertIntoDb(context: Context?) {
        if (ChatType.isPersonalOrGroupChat(chatType)) {
            var json = try {
                toJson()
            } catch (ignored: JSONException) {
                ignored.printStackTrace()
                return
            }
            if (localMsgId <= 0) {
                localMsgId = LocalIdCreator.getInstance().nextLocalId()
            }
            val data = ChatMessageData(
                localMsgId,
                msgId,
                chatId,
                createTime,
                json.toString(),
                chatType.value
            )
            ChatMessageDataOperation.saveChatMessageData(context!!, data)
        }
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty.
     */
    fun hasAlertOrSound(): Boolean {
        return !TextUtils.isEmpty(alert) || !TextUtils.isEmpty(sound)
    }

    fun hasSound(): Boolean {
        return !TextUtils.isEmpty(sound)
    }

    /**
     * The listed chat types never count as repeats; other messages are repeats when a row with the
     * same server msgId already exists.
     */
    suspend fun checkRepeat(context: Context?): Boolean {
        return withContext(Dispatchers.IO) {
            if (chatType == ChatType.kGroupControl
                || chatType == ChatType.kStuChat
                || chatType == ChatType.kDependablePushMessage
                || chatType == ChatType.kDirectBroadcastGroup
                || chatType == ChatType.kClassRoomGroup
            ) {
                return@withContext false
            }
            return@withContext ChatMessageDataOperation.checkChatMessageByServerMessageId(
                context!!,
                msgId)
        }
    }


    /**
     * Omits ctype, alert, route, sound, localid and the callback parameter, so those are not
     * restored when a stored row is parsed again.
     */
    @Throws(JSONException::class)
    fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("mtype", mtype)
        json.put("msgid", msgId)
        json.put("ct_mills", createTime)
        json.put("content", content)
        json.put("unsup", unsupportedContent)
        json.put("send", isSent)
        json.put("chat_id", chatId)
        json.put("peer_id", peerId)
        json.put("read_voice", isReadVoice)
        json.put("in_notes", isInNotes)
        if (atMemberList != null) {
            val array = JSONArray()
            for (i in 0 until atMemberList!!.size()) {
                array.put(atMemberList!!.valueAt(i).toJson())
            }
            json.put("at", array)
        }
        if (isUploaded) {
            json.put("uploaded", isUploaded)
        }
        json.put("sign_group", isSignGroup)
        return json
    }

    /**
     * Two sent messages are equal when their localId matches; other pairs are equal when their
     * msgId matches. Otherwise createTime decides, so two messages with different ids but equal
     * times also compare as 0.
     */
    override fun compareTo(other: ChatMessage): Int {
        return if (isSent && other.isSent) {

            if (localId == other.localId) {
                0
            } else createTime.compareTo(other.createTime)

        } else if (msgId == other.msgId) {
            0
        } else createTime.compareTo(other.createTime)
    }

    val messageType: ChatMessageType
        get() {
            return ChatMessageType.fromCode(mtype)
        }

    /**
     * Unknown type codes show the unsupported-content text in place of content.
     */
    fun getDisplayContent(): String? {
        return if (ChatMessageType.fromCode(mtype) != ChatMessageType.kUnknown) {
            content
        } else unsupportedContent

    }

    /**
     * The JSONObject constructor throws JSONException when content is not a JSON object text.
     */
    val contentJson: JSONObject?
        get() {
            return if (content != null) {
                JSONObject(content)
            } else null

        }

    /**
     * Only ever sets isAtMe to true, never back to false. An entry with id 0 means everyone and
     * counts only for messages not sent by this account.
     */
    fun checkAtMe(useLowerCaseTypeRaw: Boolean) {
        if (useLowerCaseTypeRaw && atMemberList != null) {
            val platformInfo = AccountImpl.getImpl()
            for (i in 0 until atMemberList!!.size()) {
                val member = atMemberList!!.valueAt(i)
                if (member.id == platformInfo.accountIdNumber) {
                    isAtMe = true
                } else if (member.id == 0L && !isSent) {
                    // 0 全体
                    isAtMe = true
                }
            }
        }
    }

    /**
     * The at-member map is assigned by reference, so both messages share it afterwards. chatType
     * is fixed at construction and tag and translation are not copied.
     */
    fun copyFrom(other: ChatMessage): ChatMessage {
        flags = other.flags
        localMsgId = other.localMsgId
        chatId = other.chatId
        mtype = other.mtype
        msgId = other.msgId
        peerId = other.peerId
        isSent = other.isSent
        createTime = other.createTime
        localId = other.localId
        isUploaded = other.isUploaded
        isSignGroup = other.isSignGroup
        content = other.content
        unsupportedContent = other.unsupportedContent
        statusValue = other.statusValue
        atMemberList = other.atMemberList
        alert = other.alert
        supportThird = other.supportThird
        callbackParamValue = other.callbackParamValue
        route = other.route
        sound = other.sound
        isAtMe = other.isAtMe
        extraContent = other.extraContent
        isReadVoice = other.isReadVoice
        isInNotes = other.isInNotes
        return this
    }


    fun setContentAndSave(context: Context?, content: String?) {
        this.content = content
        saveToDb(context)
    }

    /**
     * Deletes by local database id, so a message that was never saved has no row to match.
     */
    fun deleteFromDb(context: Context?) {
        CoroutineScope(Dispatchers.IO).launch {
            context?.let {
                ChatMessageDataOperation.deleteChatMessageById(context, localMsgId)
            }
        }
    }


    /*
      静态方法
     */

    companion object {
        /**
         * Status is set after the time and localId are filled in, so the posted event carries a
         * complete message. The chat info is then updated without waiting for the asynchronous
         * save.
         */
        private fun prepareAndSend(context: Context, message: ChatMessage) {
            message.isSent = true
            message.createTime = System.currentTimeMillis()
            message.localId = LocalIdCreator.getInstance().nextLocalId()
            message.status = Status.SENDING
            message.saveToDb(context)
            ChatManager.getInstance().updateChatInfo(message, true)
        }

        fun createMessage(context: Context, type: ChatMessageType, chat: Chat, content: String?): ChatMessage {
            val message = ChatMessage(chat)
            message.mtype = type.code
            message.content = content
            prepareAndSend(context, message)
            return message
        }

        /**
         * The clone gives the message its own map, so later edits to the caller's list do not
         * change it, though the MemberInfo values are shared.
         */
        fun createTextMessage(context: Context, list: LongSparseArray<MemberInfo>?, chat: Chat, content: String?): ChatMessage {
            val message = ChatMessage(chat)
            message.mtype = ChatMessageType.kText.code
            message.content = content
            if (list != null) {
                message.setAtMembers(list.clone())
            }

            prepareAndSend(context, message)
            return message
        }

        fun createPictureMessage(context: Context, chat: Chat, tiny: String?, orig: String?): ChatMessage {
            val message = ChatMessage(chat)
            message.mtype = ChatMessageType.kPicture.code
            message.content = PictureMessageContent(tiny, orig).toJson().toString()

            prepareAndSend(context, message)
            return message
        }

        fun createPictureUrlMessage(context: Context, chat: Chat, content: String?): ChatMessage {
            val message = ChatMessage(chat)
            message.mtype = ChatMessageType.kPicture.code
            message.content = content

            prepareAndSend(context, message)
            return message
        }

        /**
         * The sender's own voice message starts as already read.
         */
        fun createVoiceMessage(context: Context, chat: Chat, url: String?, duration: Int): ChatMessage {
            val message = ChatMessage(chat)
            message.mtype = ChatMessageType.kVoice.code
            message.content = VoiceMessageContent(url, duration).toJson().toString()
            message.markReadVoice()
            prepareAndSend(context, message)
            return message
        }

        /**
         * The chat type comes from "ctype". Only the listed types are parsed; any other or unknown
         * value is logged and yields null.
         */
        @JvmStatic
        fun fromJson(json: JSONObject): ChatMessage? {
            val type = ChatType.fromValue(json.optInt("ctype"))
            return when (type) {
                ChatType.kGroupChat, ChatType.kSingleChat, ChatType.kGroupControl, ChatType.kDependablePushMessage,
                ChatType.kDirectBroadcastGroup, ChatType.kStuChat,ChatType.kClassRoomGroup
                -> ChatMessage(type!!)
                    .fillFromJson(json)
                else -> {
                    LogEx.warn("parse ChatMessage failed, object: $json")
                    null
                }
            }
        }
    }
}
