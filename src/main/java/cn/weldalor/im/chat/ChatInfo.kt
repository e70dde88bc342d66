package cn.weldalor.im.chat

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import cn.weldalor.im.R
import cn.weldalor.im.base.Group
import cn.weldalor.im.chat.callbacks.IChatIdentifier
import cn.weldalor.im.chat.comment.NoticeChatInfo
import cn.weldalor.im.chat.data.ChatMessageType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.group.GroupApplyMessage
import cn.weldalor.im.chat.group.GroupApplyMessageManager
import cn.weldalor.im.chat.group.GroupChatInfo
import cn.weldalor.im.chat.single.SingleChatInfo
import cn.weldalor.im.database.ChatInfoData
import cn.weldalor.im.database.ChatInfoDataOperation

import com.obvalia.account.AccountImpl
import com.obvalia.account.image.MemberInfo
import com.obvalia.utils.AndroidPlatformUtil

import java.io.Serializable

import kotlin.jvm.Transient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * Conversation summary for the chat list; serializable, with LiveData fields marked transient so
 * only plain state is written. Ordering puts later sort times first.
 */
abstract class ChatInfo : IChatIdentifier, Serializable, Comparable<ChatInfo> {
    companion object {
        @JvmStatic
        fun fromJson(json: JSONObject): ChatInfo? {
            return create(json)
        }

        /**
         * Only single, group and notice types are rebuilt from JSON; any other type value,
         * including group apply, yields null.
         */
        fun create(json: JSONObject): ChatInfo? {
            when (ChatType.fromValue(json.optInt("type"))) {
                ChatType.kSingleChat -> {
                    return SingleChatInfo(json)
                }
                ChatType.kGroupChat -> {
                    return GroupChatInfo(json)
                }
                ChatType.kNotice -> {
                    return NoticeChatInfo(json)
                }
                else -> {}
            }
            return null
        }
    }

    @JvmField
    protected var messageType: ChatMessageType? = ChatMessageType.kUnknown

    @JvmField
    protected var chatType: ChatType? = null

    @JvmField
    protected var id: Long = 0

    private var atMe = false
    private var pending = false

    @Transient
    private val mutableUnreadLiveData = MutableLiveData<Int>()

    @Transient
    private val unreadLiveData: LiveData<Int> = mutableUnreadLiveData

    @Transient
    private val mutableDraftLiveData = MutableLiveData<String>()

    @Transient
    private val draftLiveData: LiveData<String> = mutableDraftLiveData

    @JvmField
    protected var content: String? = null
    @JvmField
    protected var unreadCount: Int = 0
    private var lastTime: Long = 0
    private var sortIndex: Long = 0

    private var peerName: String? = null

    @JvmField
    protected var top: Boolean = false
    private var topTime: Long = 0

    private var draft: String? = null
    private var draftTime: Long = 0

    private var tag: String? = null

    private fun refreshLiveData() {
        // Setting value must happen on the main thread, so every constructor and setter that calls
        // this inherits that requirement.
        mutableUnreadLiveData.value = unreadCount
        // A null draft is published as an empty string so observers never receive null.
        mutableDraftLiveData.value = draft ?: ""
    }

    constructor()

    /**
     * Reads the keys written by toJson; a missing message_type falls back to the unknown code.
     */
    constructor(chatType: ChatType?, json: JSONObject) {
        this.chatType = chatType
        id = json.optLong("id")
        content = json.optString("content")
        unreadCount = json.optInt("umc")
        lastTime = json.optLong("lt")
        sortIndex = json.optLong("si")
        messageType =
            ChatMessageType.fromCode(json.optInt("message_type", ChatMessageType.kUnknown.code))
        peerName = json.optString("peer_name", "")
        atMe = json.optBoolean("at")
        top = json.optBoolean("top", false)
        topTime = json.optLong("top_time")
        draft = json.optString("draft", "")
        draftTime = json.optLong("draft_time")
        refreshLiveData()
    }

    constructor(context: Context?, message: ChatMessage) {
        this.chatType = message.chatType
        this.id = message.chatId
        messageType = message.messageType
        atMe = message.isAtMe
        // pending mirrors whether the message has sound and is refreshed again in
        // updateFromMessage.
        pending = message.hasSound()

        updateFromMessage(context, message)
    }


    constructor(memberInfo: MemberInfo) {
        chatType = ChatType.kSingleChat
        id = memberInfo.id
    }

    constructor(group: Group) {
        this.chatType = ChatType.kGroupChat
        id = group.dialogId
    }

    constructor(message: GroupApplyMessage) {
        this.chatType = ChatType.kGroupApply
        id = message.askId
        lastTime = message.updateTimeMillis
        // Unread count here is the total number of queued apply messages, not a per-conversation
        // count.
        unreadCount = GroupApplyMessageManager.getInstance().getSortedMessages().size
        content = message.member.getRemarkOrName() + (if (AndroidPlatformUtil.isChineseLanguage())
            "请求加入" else " is applying to join the group：") + message.group.name
        refreshLiveData()
    }

    private fun extractTitle(): String? {
        return try {
            // A null or non-JSON content throws JSONException and the title falls back to null.
            val json = JSONObject(content)
            "[" + json.optString(if (AndroidPlatformUtil.isChineseLanguage()) "title" else "title_en") + "]"
        } catch (e: JSONException) {
            e.printStackTrace()
            return null
        }
    }

    private fun isTipMessage(chatMessage: ChatMessage): Boolean {
        return chatMessage.messageType == ChatMessageType.kTip || chatMessage.messageType == ChatMessageType.kPkTips || chatMessage.messageType == ChatMessageType.kShellRedPagerNotice
    }

    /**
     * Top and draft times can only push the sort time later, never earlier than the last message
     * time; an empty draft is ignored.
     */
    fun getSortTime(): Long {
        var time = lastTime
        if (top) {
            time = time.coerceAtLeast(topTime)
        }
        if (hasDraft()) {
            time = time.coerceAtLeast(draftTime)
        }
        return time
    }

    open fun resetUnread() {
        atMe = false
        unreadCount = 0
        refreshLiveData()
    }

    fun saveToDb(context: Context?) {
        // Runs on the IO dispatcher in a new unscoped coroutine, so the write is not cancelled
        // with any caller lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            if (context != null) {
                persist(context)
            }
        }
    }

    fun getSortIndex(): Long {
        return sortIndex
    }

    fun setDraft(draft: String?, draftTime: Long) {
        this.draft = draft
        this.draftTime = draftTime
        refreshLiveData()
    }

    fun setTag(tag: String?) {
        this.tag = tag
    }

    fun setTop(top: Boolean) {
        this.top = top
        // topTime is also refreshed when unpinning, though only pinned chats use it in
        // getSortTime.
        topTime = System.currentTimeMillis()
    }

    fun isPending(): Boolean {
        return pending
    }

    suspend fun persist(context: Context?) {
        // A serialization failure skips the database write silently.
        val json: JSONObject = try {
            toJson()
        } catch (e: JSONException) {
            e.printStackTrace()
            return
        }
        // The row stores getSortTime at save time, so later top or draft changes need another save
        // to reorder stored rows.
        ChatInfoDataOperation.insertChatInfoData(
            context!!, ChatInfoData(
                id,
                getSortTime(),
                json.toString()
            )
        )
    }

    @Throws(JSONException::class)
    open fun toJson(): JSONObject {
        val json = JSONObject()
        json.put("id", id)
        // chatType must be set before serializing; the no-arg and other constructors leave it to
        // subclasses or fields.
        json.put("type", chatType!!.value)
        json.put("content", content)
        json.put("umc", unreadCount)
        json.put("lt", lastTime)
        json.put("si", sortIndex)
        val type = messageType
        if (type != null) {
            json.put("message_type", type.code)
        }
        json.put("peer_name", peerName)
        json.put("at", atMe)
        json.put("top", top)
        json.put("top_time", topTime)
        json.put("draft", draft)
        json.put("draft_time", draftTime)
        return json
    }

    open fun getUnreadCount(): Int {
        return unreadCount
    }

    open fun updateFromMessage(context: Context?, message: ChatMessage) {
        // The message id becomes the sort index and its create time the last time, so each newer
        // message replaces both.
        sortIndex = message.msgId
        lastTime = message.createTime
        messageType = message.messageType
        pending = message.hasSound()

        // atMe is sticky: later messages without a mention keep it set until resetUnread.
        if (message.isAtMe) {
            atMe = true
        }
        // Tip-style messages show no sender prefix; sent messages use the own nickname with a
        // trailing colon.
        peerName = if (isTipMessage(message)) {
            ""
        } else if (message.isSent) {
            AccountImpl.getImpl().getNickName() + ":"
        } else {
            if (message.peerMemberInfo.getDisplayName() != null) {
                message.peerMemberInfo.getDisplayName() + ":"
            } else {
                ""
            }
        }
        content = message.getDisplayContent()
    }

    open fun getExtraCount(): Int {
        return 0
    }

    /**
     * The verification type shown beside the chat; the single and group infos read it from the
     * member or the group owner.
     */
    open fun getGovType(): Int {
        return 0
    }

    /**
     * Descending by sort time; equal times compare as 0, so ties keep no defined order.
     */
    override fun compareTo(other: ChatInfo): Int {
        return if (getSortTime() == other.getSortTime()) {
            0
        } else if (getSortTime() > other.getSortTime()) {
            -1
        } else {
            1
        }
    }

    override fun getType(): ChatType {
        return chatType!!
    }

    override fun getId(): Long {
        return id
    }

    fun getDisplayContent(context: Context): String? {
        // Each branch maps a message type to list preview text; JSON-backed types fall back to a
        // fixed string when content does not parse.
        var newContent = when (messageType) {
            ChatMessageType.kText -> {
                content
            }
            ChatMessageType.kPkChallenge -> {
                "[PK挑战]"
            }
            ChatMessageType.kPkTips -> {
                try {
                    val contentJson = JSONObject(content)
                    contentJson.optString("tips")
                } catch (e: JSONException) {
                    "[PK挑战]"
                }
            }
            ChatMessageType.kVoice -> {
                context.getString(R.string.j)
            }
            ChatMessageType.kPicture, ChatMessageType.kFlashCard -> {
                context.getString(R.string.e)
            }
            ChatMessageType.kRendaVelLink -> {
                context.getString(R.string.n)
            }
            ChatMessageType.kRendaVelCard -> {
                extractTitle() ?: context.getString(R.string.n)
            }
            ChatMessageType.kLargeImageCard -> {
                try {
                    val json = JSONObject(content)
                    json.optString(if (AndroidPlatformUtil.isChineseLanguage()) "title" else "title_en")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    ""
                }
            }
            ChatMessageType.kDirectBroadcastingShare -> {
                "[" + context.getString(R.string.l) + "]"
            }
            ChatMessageType.kSharePodcast -> {
                context.getString(R.string.o)
            }
            ChatMessageType.kShareCourseCategory -> context.getString(R.string.k)
            ChatMessageType.kTransfer -> "[" + context.getString(R.string.a) + "]"
            ChatMessageType.kRecommendPodcast -> {
                try {
                    val json = JSONObject(content)
                    "[" + (if (AndroidPlatformUtil.isChineseLanguage()) json.optString("description") else json.optString(
                        "description_en"
                    )) + "]"
                } catch (e: JSONException) {
                    e.printStackTrace()
                    context.getString(R.string.o)
                }
            }
            ChatMessageType.kCommonLink -> {
                try {
                    val json = JSONObject(content)
                    json.optString(if (AndroidPlatformUtil.isChineseLanguage()) "msgdesccn" else "msgdescen")
                } catch (e: JSONException) {
                    e.printStackTrace()
                    context.getString(R.string.n)
                }
            }
            ChatMessageType.kShareTeacher -> {
                context.getString(R.string.p)
            }
            ChatMessageType.kShareAlbum -> {
                "[" +context.getString(R.string.b)+"]"
            }
            ChatMessageType.kShareOfficialCourse -> {
                "[${context.getString(R.string.x)}]"
            }
            ChatMessageType.kShareCourseClass -> {
                "[" +context.getString(R.string.q)+"]"
            }
            ChatMessageType.kShareNote -> {
                context.getString(R.string.m)
            }
            ChatMessageType.kPrepareLessonCommand -> {
                context.getString(R.string.f)
            }
            ChatMessageType.kCheckInRedPaper -> {
                context.getString(R.string.d)
            }
            ChatMessageType.kCheckInMessage -> {
                context.getString(R.string.c)
            }
            ChatMessageType.kShareCourse, ChatMessageType.kShareCourseOld, ChatMessageType.kShareCourseSpecial -> {
                context.getString(R.string.k)
            }
            ChatMessageType.kShareBanner -> {
                context.getString(R.string.n)
            }
            ChatMessageType.kReadingInviteFriends -> {
                context.getString(R.string.t)
            }
            ChatMessageType.kReadingOld2NewMsg -> {
                context.getString(R.string.n)
            }
            ChatMessageType.kReadingShareCardMsg -> {
                context.getString(R.string.n)
            }
            ChatMessageType.kReadingProductNew, ChatMessageType.kReadingProductShare -> {
                extractTitle() ?: context.getString(R.string.z)
            }
            ChatMessageType.kReadingTalentShow -> {
                extractTitle() ?: context.getString(R.string.i)
            }
            ChatMessageType.kCheckInShare -> {
                context.getString(R.string.c)
            }
            ChatMessageType.kShareGroup, ChatMessageType.kShareCheckInGroup -> {
                "[" + context.getString(R.string.s) + "]"
            }
            ChatMessageType.kShellRedPager -> {
                context.getString(R.string.g)
            }
            ChatMessageType.kShellRedPagerNotice -> {
                context.getString(R.string.h)
            }
            ChatMessageType.kShareProgram -> {
                "[${context.getString(R.string.A)}]"
            }
            else -> {
                content
            }
        }
        val type = messageType
        // Codes beyond the last known code override the preview with a generic string, whatever
        // branch matched.
        if (type != null && type.code > ChatMessageType.getLastCode()) {
            newContent = context.getString(R.string.w)
        }
        return newContent
    }

    fun getPrefixedText(context: Context): String {
        // Normalises a null prefix once so the template never prints the word null.
        if (peerName == null) {
            peerName = ""
        }
        return "$peerName${getDisplayContent(context)}"
    }

    abstract fun getTitle(context: Context): String

    abstract fun getSubtitle(): String

    fun getDraft(): String? {
        return draft
    }

    fun getDraftTime(): Long {
        return draftTime
    }

    fun getDraftLiveData(): LiveData<String> {
        return draftLiveData
    }

    fun getTag(): String? {
        return tag
    }

    fun getUnreadLiveData(): LiveData<Int> {
        return unreadLiveData
    }

    fun hasDraft(): Boolean {
        return !draft.isNullOrEmpty()
    }

    fun increaseUnreadCount() {
        // Tip messages in group chats and every student chat leave the unread count unchanged.
        if (getType() == ChatType.kGroupChat && messageType == ChatMessageType.kTip) {
            return
        }
        if (getType() == ChatType.kStuChat) {
            return
        }
        unreadCount++
        refreshLiveData()
    }

    fun isAtMe(): Boolean {
        return atMe
    }

    fun isTop(): Boolean {
        return top
    }

    fun getLastTime(): Long {
        return lastTime
    }

    fun getMessageType(): ChatMessageType? {
        return messageType
    }
}
