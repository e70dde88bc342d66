/*
 * Hosts a single chat conversation: it resolves the Chat from the "chat_info" extra, renders its
 * ChatMessageItemList through ChatMessageRecyclerAdapter, and sends text, pictures, voice
 * recordings and share content through that Chat. initViews and registerListeners dereference the
 * views found in getViews and the chat and messageList built in initData, so those two must have
 * run first. List updates arrive in onListUpdate, which uses atBottom and previousMessageCount to
 * choose where to scroll. Typed @ mentions are tracked in atMembers and kept in step with the
 * input text by a TextWatcher. Lifecycle hooks mark the chat paused or active, save the draft on
 * stop and remove the listeners on destroy.
 */
package com.rendavel.chat.message

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.collection.LongSparseArray
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.cydevex.ui.widget.queryview.view.BaseRefreshRecyclerView
import cn.cydevex.ui.widget.queryview.view.LinearRecycleView
import cn.weldalor.im.chat.Chat
import cn.weldalor.im.chat.ChatInfo
import cn.weldalor.im.chat.ChatManager
import cn.weldalor.im.chat.ChatMessage
import cn.weldalor.im.chat.data.ChatEventType
import cn.weldalor.im.chat.data.ChatType
import cn.weldalor.im.chat.group.GroupManager
import cn.weldalor.im.chat.utils.ExcellentTeacherDataUpdate
import cn.weldalor.im.chat.utils.ExcellentTeacherManager
import cn.weldalor.im.util.NotificationBuilder
import cn.weldalor.im.voice.VoiceMessageContent
import com.alibaba.android.arouter.facade.annotation.Route
import com.rendavel.chat.R
import com.rendavel.chat.databinding.ChatActivityChatBinding
import com.rendavel.chat.dialog.StartDialogueDialog
import com.rendavel.chat.group.GroupInfoActivity
import com.rendavel.chat.groupannouncement.model.GroupAnnouncement
import com.rendavel.chat.groupannouncement.util.setCachedAccountId
import com.rendavel.chat.groupannouncement.viewmodel.GroupAnnouncementViewModel
import com.rendavel.chat.groupannouncement.widget.GroupAnnouncementCard
import com.rendavel.chat.message.AtMemberListActivity
import com.rendavel.chat.message.model.ChatMessageItemList
import com.rendavel.chat.message.model.Type
import com.rendavel.chat.message.utils.MessageUtils
import com.rendavel.chat.operation.ChatOperation
import com.obvalia.account.image.MemberInfo
import com.obvalia.baselogic.activity.BaseBindingActivity
import com.obvalia.baselogic.activity.RendaVelBaseActivity
import com.obvalia.baselogic.arse.InterStudentHelper
import com.obvalia.baselogic.base.BaseApp
import com.obvalia.baselogic.constants.NoteEventType
import com.obvalia.baselogic.share.RendaVelShareContent
import com.obvalia.baselogic.utils.LocalPictureSelectUtils
import com.obvalia.baselogic.utils.permission.PermissionUtil
import com.obvalia.baselogic.voice.VoiceRecordPressAndHoldView
import com.obvalia.course.model.PrepareConfig
import com.obvalia.data.UMAnalyticsHelper
import com.obvalia.log.Param
import com.obvalia.log.TKLog
import com.obvalia.network.data.list.BaseList
import com.obvalia.talk.baseservice.picture.EventTypePicture
import com.obvalia.talk.baseservice.picture.Picture
import com.obvalia.talk.baseservice.route.RouterConstants
import com.obvalia.talk.baseservice.viewmodel.RendaVelViewModel
import com.obvalia.talk.baseui.utils.voice.VoicePlayer
import com.obvalia.talk.baseui.utils.voice.VoicePlayerStatus
import com.obvalia.utils.AndroidPlatformUtil
import com.obvalia.utils.Event
import com.obvalia.utils.LogEx
import com.obvalia.utils.dialog.SDAlertDlg
import com.obvalia.utils.storage.AppKeyValueStore
import com.obvalia.utils.storage.AppStoragePaths
import me.jessyan.autosize.internal.CustomAdapt
import java.io.File
import java.util.ArrayList

@Route(path = "/message/activity/chat")
class ChatActivity : BaseBindingActivity<RendaVelViewModel, ChatActivityChatBinding>(),
    View.OnClickListener,
    BaseList.OnListUpdateListener,
    View.OnTouchListener,
    VoiceRecordPressAndHoldView.OnStatusChangeListener, GroupManager.GroupInfoUpdateListener,
    ExcellentTeacherDataUpdate, CustomAdapt,
    BaseRefreshRecyclerView.OnRefreshListener<LinearRecycleView> {

    /**
     * Mirrors the persisted "note_draft" flag, so the note-draft dialog in onEventMainThread
     * appears at most once across launches.
     */
    private var hasNoteDraft = false
    /**
     * Time this screen was entered. It is copied into RendaVelBaseActivity.sLongSelectPictureTag
     * in initData and onResume, and kMessageImageSelected events are handled only while that
     * shared tag still equals this value, so only the most recently resumed chat screen sends
     * those pictures.
     */
    private var enterTimeMillis: Long = 0
    private var inputEditText: EditText? = null
    /**
     * Set just before a programmatic setText so the watcher skips @ handling for that change;
     * afterTextChanged clears it again, so it covers exactly one change.
     */
    private var ignoreTextChange: Boolean = false
    private var sendButton: Button? = null
    private var voiceButton: Button? = null
    private var voiceInputView: View? = null
    private var promotionView: ImageView? = null
    private var toggleInputButton: ImageView? = null

    private var chat: Chat? = null
    private var chatInfo: ChatInfo? = null
    private var messageList: ChatMessageItemList? = null
    private var messageAdapter: ChatMessageRecyclerAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Whether the list was last seen scrolled to its final item. The scroll-idle listener,
     * keyboard show, the first list update and scrollToLastMessageOnStart set it, and onListUpdate
     * reads it to decide whether new items pull the view to the bottom.
     */
    private var atBottom: Boolean = false
    private var shareContent: RendaVelShareContent? = null
    private var prepareAbility: PrepareConfig.PrepareAbility? = null
    /**
     * Index just after a typed '@', saved in onTextChanged; insertAtMember puts the picked
     * member's name there when the picker returns.
     */
    private var atCursorPosition = 0
    /**
     * Item count captured when a load-more starts; onListUpdate compares it with the new count to
     * keep the reader's place after older messages are prepended.
     */
    private var previousMessageCount = 0
    private var chatManager: ChatManager? = null
    private var announcementCard: GroupAnnouncementCard? = null

    // 记录@的用户
    private val atMembers = LongSparseArray<MemberInfo>()

    //是否是第一次刷新数据
    private var firstListUpdate = true

    /**
     * Built on first use, so only chats that call observeAnnouncement, loadAnnouncement or
     * openAnnouncementDetail create the view model.
     */
    private val announcementViewModelLazy by lazy { createAnnouncementViewModel() }

    private fun insertAtMember(memberInfo: MemberInfo?, isInsert: Boolean) {
        if (memberInfo != null) {
            val member = atMembers.get(memberInfo.id)
            if (member == null) {
                if (isInsert) {
                    // The U+2005 space marks the end of a mention; the TextWatcher relies on it to
                    // delete a whole mention when that character is backspaced.
                    inputEditText!!.append("@" + memberInfo.displayName + "\u2005")
                } else {
                    inputEditText!!.text.insert(
                        atCursorPosition,
                        memberInfo.displayName + "\u2005"
                    )
                }
                // Keyed by member id, so the same member picked twice is caught by the check
                // above, even though removeAtMemberByName later matches by display name.
                atMembers.put(memberInfo.id, memberInfo)
            } else {
                //已经@过该用户，删除刚输入的@
                if (!isInsert) {
                    // Example: after typing "hi @", atCursorPosition is 4, so deleting 3..4
                    // removes the '@' and leaves "hi ".
                    inputEditText!!.text.delete(atCursorPosition - 1, atCursorPosition)
                }
            }
        }
    }

    private fun getAnnouncementViewModel(): GroupAnnouncementViewModel = announcementViewModelLazy

    override fun getLayoutResId(): Int {
        return R.layout.o
    }

    /**
     * Looks up the input bar's children by id. Later code uses inputEditText, voiceInputView and
     * toggleInputButton with !!, so these ids must exist in the inputBar layout.
     */
    override fun getViews() {
        inputEditText = mBindingView.inputBar.findViewById(R.id.m)
        sendButton = mBindingView.inputBar.findViewById(R.id.d)
        voiceButton = mBindingView.inputBar.findViewById(R.id.h)
        voiceInputView = mBindingView.inputBar.findViewById(R.id.X2)
        promotionView = mBindingView.inputBar.findViewById(R.id.O)
        toggleInputButton = mBindingView.inputBar.findViewById(R.id.N)
    }

    /**
     * Returns false, leaving every later field unset, when the "chat_info" extra is missing, has
     * the wrong type, or ChatManager resolves no Chat for it. Otherwise it opens the chat through
     * ChatOperation, stamps the entry time, reads the optional "share_content" and "ability"
     * extras (a wrong type becomes null) and builds messageList. messageList uses the
     * "show_history" flag, which defaults to true.
     */
    override fun initData(): Boolean {
        val arg = intent.getSerializableExtra("chat_info")
        chatInfo = if (arg is ChatInfo) {
            arg
        } else {
            null
        }
        if (chatInfo != null) {
            chatManager = ChatManager.getInstance()
            chat = chatManager?.getChatForInfo(chatInfo!!)
        }
        // Also reached when chatInfo is null, because chat is only assigned inside the check
        // above.
        if (chat == null) {
            return false
        }
        ChatOperation.openSingleChat(this, chatInfo!!)

        hasNoteDraft = AppKeyValueStore.getBooleanWithDefault("note_draft", false)
        enterTimeMillis = System.currentTimeMillis()
        // Claims the shared picture-selection tag for this screen; see enterTimeMillis.
        RendaVelBaseActivity.sLongSelectPictureTag = enterTimeMillis

        val serializableExtra = intent.getSerializableExtra("share_content")
        this.shareContent = if (serializableExtra is RendaVelShareContent) serializableExtra else null
        val serializableExtra2 = intent.getSerializableExtra("ability")
        this.prepareAbility = if (serializableExtra2 is PrepareConfig.PrepareAbility) serializableExtra2 else null
        ignoreTextChange = false
        // The same "show_history" flag also gates load-more in initViews, so a chat opened without
        // history never pages older messages.
        messageList = ChatMessageItemList(chat!!, intent.getBooleanExtra("show_history", true))
        return true
    }

    override fun initViews() {
        mBindingView.inputBar.fitsSystemWindows = false
        val inputBar = mBindingView.inputBar
        // With fitsSystemWindows off, the bottom padding is zeroed so the input bar sits flush
        // with the bottom edge.
        inputBar.setPadding(inputBar.paddingLeft, inputBar.paddingTop, inputBar.paddingRight, 0)

        // Group chats cache the group owner's uid through setCachedAccountId and start observing
        // announcements; every other chat type caches 0L instead.
        if (chatInfo?.type == ChatType.kGroupChat) {
            val group = GroupManager.getInstance().getGroup(chat!!.id)
            group?.uid?.let { ownerId ->
                setCachedAccountId(ownerId)
            }
            observeAnnouncement()
        } else {
            setCachedAccountId(0L)
        }

        mBindingView.interStudentHiddenView.visibility =
            if (InterStudentHelper.isInterStudent()) View.GONE else View.VISIBLE
        // The chat whose id is 3L gets no input bar. Opening it logs "open_appointment_assistant"
        // with the current time in seconds and calls TKLog.switchLogMode0.
        mBindingView.inputBar.visibility = if (chat != null && chat?.id == 3L) {
            val params = Param()
            params.put("time", System.currentTimeMillis() / 1000)
            TKLog.logEvent("open_appointment_assistant", params)
            TKLog.switchLogMode0()
            View.GONE
        } else {
            View.VISIBLE
        }
        promotionView?.setImageResource(R.drawable.f)
        // Only single chats with the dialogue check enabled ask
        // ChatOperation.checkCustomerService; its boolean result shows or hides the voice item
        // through setVoiceButtonVisible.
        if (chatInfo?.type == ChatType.kSingleChat && BaseApp.isDialogueCheckEnabled()) {
            ChatOperation.checkCustomerService(this, chat!!.id, { setVoiceButtonVisible(this, it) })
        }

        if (chatInfo?.type == ChatType.kGroupChat) {
            val group = GroupManager.getInstance().getGroup(chatInfo!!.id)
            // getGroup can return a group whose id does not match the requested one. In that case
            // group info is requested, and onGroupInfoUpdated later sets the nav bar icon.
            if (group.dialogId == chatInfo!!.id) {
                // The right-hand nav bar image is shown only to group members; non-members get it
                // later, if ever, through onGroupInfoUpdated.
                if (group.isMember()) {
                    mNavBarNew?.setRightImageResource(R.mipmap.d)
                }
            } else {
                GroupManager.getInstance().requestGroupProfile(chatInfo!!.id, true)
            }
        }

        // The recorder asks for the microphone through requestRecordPermission, which shows an
        // explanation dialog first.
        mBindingView.voiceRecordView.showPermissionDialog = { callback ->
            requestRecordPermission(this, callback)
        }
        mBindingView.voiceRecordView.setShowRecordTips(false)
        messageAdapter = ChatMessageRecyclerAdapter(this, messageList!!, Type.kInChat)
        messageAdapter?.setItemTouchListener(this)

        // stackFromEnd anchors a short conversation to the bottom of the list, next to the input
        // bar.
        layoutManager = LinearLayoutManager(this).apply {
            stackFromEnd = true
        }
        mBindingView.messageListView.refreshableView.setLayoutManager(layoutManager)
        (mBindingView.messageListView.refreshableView as LinearRecycleView).adapter = messageAdapter
        mBindingView.messageListView.refreshableView.setNestedScrollingEnabled(true)
        // Load-more is enabled only when the chat reports more data and history is shown.
        // Pull-to-refresh is disabled, so older messages arrive only through onLoadMore.
        val canLoadmore =
            chat != null && chat?.hasMoreData() == true && intent.getBooleanExtra("show_history", true)
        mBindingView.messageListView.refreshView.setEnableLoadMore(canLoadmore)
        mBindingView.messageListView.refreshView.setEnableRefresh(false)

        // Posted so the first scroll to the newest message runs after the list has been laid out.
        mBindingView.messageListView.post { scrollToLastMessageOnStart(this) }

        inputEditText!!.addTextChangedListener(object : TextWatcher {
            // Index of a U+2005 terminator removed by a single-character backspace, or -1 when
            // there is none. beforeTextChanged sets it and afterTextChanged consumes it.
            private var deleteAtCharPosition = -1
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // Only a one-character removal (count 1, after 0) is checked, so deleting a
                // selected range never triggers whole-mention removal.
                if (!ignoreTextChange && !TextUtils.isEmpty(s) && after == 0 && count == 1) {
                    if ('\u2005' == s!![start]) {
                        deleteAtCharPosition = start
                    }
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!ignoreTextChange && !TextUtils.isEmpty(s)) {
                    if (chatInfo!!.type == ChatType.kGroupChat) {
                        // Only a single typed character equal to '@' in a group chat opens the
                        // picker with request code 1001; pasted text containing '@' does not.
                        // Example: typing '@' at index 3 sets atCursorPosition to 4.
                        if (before == 0 && count == 1) {
                            when ('@') {
                                s!![start] //当输入@时，跳转到选择用户的页面
                                -> {
                                    atCursorPosition = start + 1
                                    AtMemberListActivity.start(this@ChatActivity, chatInfo!!.id, 1001)
                                }
                                else -> {
                                }
                            }
                        }
                    }
                }
            }

            // Besides mention cleanup, this keeps the send button, the promotion view and the
            // dialogue tip in step with whether the input is empty.
            override fun afterTextChanged(editable: Editable?) {
                //程序设置文字时，不执行任何操作
                if (ignoreTextChange) {
                    ignoreTextChange = false
                    return
                }
                if (!TextUtils.isEmpty(editable)) {
                    // Any text shows the send button in place of the promotion view.
                    sendButton?.visibility = View.VISIBLE
                    promotionView?.visibility = View.GONE
                    // In the example "hi @Ann|" with the terminator deleted at 7, the last '@'
                    // before 7 is at 3, so range 3..7 ("@Ann") is also deleted, and the matching
                    // atMembers entry is removed.
                    if (deleteAtCharPosition >= 0 && deleteAtCharPosition <= editable!!.length) {
                        //需要从editable中删除@
                        val prefixString = editable!!.subSequence(0, deleteAtCharPosition).toString()
                        val atIndex = prefixString.lastIndexOf("@")
                        if (atIndex in 0..deleteAtCharPosition) {
                            removeAtMemberByName(prefixString.substring(atIndex + 1))
                            inputEditText?.text?.delete(atIndex, deleteAtCharPosition)
                        }
                        deleteAtCharPosition = -1
                    }
                } else {
                    // When the input is empty, the send button's visibility comes from
                    // prepareAbility: hidden when there is none, shown for kText and
                    // kVoiceAndText, and hidden for kVoice. The promotion view comes back only
                    // when there is no prepareAbility.
                    if (prepareAbility == null) {
                        sendButton?.visibility = View.GONE
                    } else {
                        if (prepareAbility == PrepareConfig.PrepareAbility.kText ||
                            prepareAbility == PrepareConfig.PrepareAbility.kVoiceAndText
                            ) {
                            sendButton?.visibility = View.VISIBLE
                        } else {
                            sendButton?.visibility = View.GONE
                        }
                    }

                    if (prepareAbility == null) {
                        promotionView?.visibility = View.VISIBLE
                    }
                    if (chatInfo?.type == ChatType.kGroupChat) {
                        // Emptying the box in a group chat forgets every mention, so a later
                        // message cannot carry ids whose names are gone.
                        atMembers.clear()
                    }
                }
                // Runs after promotionView's visibility was updated above, because
                // isPromotionVisible reads that visibility.
                if (isPromotionVisible()) {
                    mBindingView.dialogPromotionTip.visibility = View.VISIBLE
                } else {
                    mBindingView.dialogPromotionTip.visibility = View.GONE
                }
            }
        })

        // The draft is restored with ignoreTextChange set, so restoring it opens no member picker
        // and leaves the button visibility unchanged.
        if (!TextUtils.isEmpty(chatInfo!!.getDraft())) {
            ignoreTextChange = true
            inputEditText!!.setText(chatInfo!!.getDraft())
        }
        // Tapping the input closes the extras panel; returning false lets the EditText still
        // handle the touch normally.
        inputEditText?.setOnTouchListener { _, _ ->
            mBindingView.extraItemsGroup.visibility = View.GONE
            false
        }
        // With the "confirm" extra, the share content is sent only after the user accepts the
        // dialog; without it, the content is sent as soon as the screen is built.
        if (shareContent != null) {
            if (intent.getBooleanExtra("confirm", false)) {
                SDAlertDlg.showMessageDialog(getString(R.string.m), this) {
                    sendShareContent(this, it)
                }
            } else {
                chat!!.sendTypedMessage(shareContent!!.type, shareContent!!.isShared, shareContent!!.content, 1)
            }
        }
    }

    /**
     * Screen sizing for CustomAdapt uses a 375 dp design base. It scales by width in portrait and,
     * through isBaseOnWidth, by height in landscape.
     */
    override val baseSizeInDP: Float
        get() = getSizeInDp()

    override fun getSizeInDp(): Float = 375f

    override fun isBaseOnWidth(): Boolean = !isScreenLandscape

    override fun needMonitorKeyboard(): Boolean = true

    override fun checkIsBaseOnWidth(): Boolean = isBaseOnWidth()

    /**
     * Only RESULT_OK is handled. Request code 1000 comes from the album and camera items, 1002
     * from the R.id.F2 item and 1001 from AtMemberListActivity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                1000 -> {
                    val utils = LocalPictureSelectUtils
                    // The picked files are handled only while LocalPictureSelectUtils still
                    // reports that it is waiting for a result.
                    if (utils.isWaitingResult()) {
                        utils.handlePickResult(this, data) { files ->
                            sendPickedFiles(this, files)
                        }
                    }
                }
                1002 -> {
                    LocalPictureSelectUtils.parseSelectResult(this, data) { pictures ->
                        sendPickedPictures(this, pictures)
                    }
                }
                1001 -> {
                    if (chatInfo!!.type == ChatType.kGroupChat) {
                        // A missing "selected_member_info" extra yields null, which insertAtMember
                        // ignores.
                        val memberInfo = data?.getSerializableExtra("selected_member_info") as MemberInfo?
                        insertAtMember(memberInfo, false)
                    }
                }
            }
        }
    }

    /**
     * Back first closes an open extras panel and consumes the press; only otherwise does the base
     * class handle it.
     */
    override fun onBackNavigationRequested(): Boolean {
        if (mBindingView.extraItemsGroup.visibility == View.VISIBLE) {
            mBindingView.extraItemsGroup.visibility = View.GONE
            return true
        }
        return super.onBackNavigationRequested()
    }

    /**
     * Dispatches by view id; the ids are the ones registered in registerListeners.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.d -> {
                sendTextMessage()
            }
            R.id.N -> {
                toggleVoiceInput()
            }
            R.id.O -> {
                // Opening the extras panel hides the keyboard and closing it shows the keyboard
                // again, so the two never share the space.
                if (mBindingView.extraItemsGroup.visibility == View.GONE) {
                    UMAnalyticsHelper.onEvent(this, "message_tab", "点击\"+\"号")
                    mBindingView.extraItemsGroup.visibility = View.VISIBLE
                    AndroidPlatformUtil.hideKeyboardForActivity(this)
                } else {
                    mBindingView.extraItemsGroup.visibility = View.GONE
                    AndroidPlatformUtil.showSoftInput2(inputEditText, this)
                }
            }
            R.id.g2 -> {
                mBindingView.extraItemsGroup.visibility = View.GONE
                // Album picking allows up to 9 images in a 3-column grid; the result arrives under
                // request code 1000.
                LocalPictureSelectUtils.selectPicture(
                    this,
                    LocalPictureSelectUtils.Builder().apply {
                        setMaxCount(9)
                        setSpanCount(3)
                        setRequestCode(1000)
                        setPermissionMessage(getPictureSendHint())
                    }
                )
            }
            R.id.y1 -> {
                mBindingView.extraItemsGroup.visibility = View.GONE
                // The camera item also uses request code 1000, so a single photo goes through the
                // same sendPickedFiles branch as album picks.
                LocalPictureSelectUtils.selectPicture(
                    this,
                    LocalPictureSelectUtils.Builder().apply {
                        setJustTakePhoto(true)
                        setSpanCount(3)
                        setMaxCount(1)
                        setRequestCode(1000)
                        setPermissionMessage(getPictureSendHint())
                    }
                )
            }
            R.id.F2 -> {
                mBindingView.extraItemsGroup.visibility = View.GONE
                // Picks one item with setSelectImage(false) under request code 1002, which leads
                // to sendPickedPictures.
                LocalPictureSelectUtils.selectPicture(
                    this,
                    LocalPictureSelectUtils.Builder().apply {
                        setSelectImage(false)
                        setMaxCount(1)
                        setRequestCode(1002)
                        setPermissionMessage(getPictureSendHint())
                    }
                )
            }
            // Storing "has_clicked_dialog_promotion" makes isPromotionVisible return false from
            // then on, so the tip never comes back.
            R.id.B2 -> {
                UMAnalyticsHelper.onEvent(this, "Dialogue_Page", "弹窗出现")
                mBindingView.dialogPromotionTip.visibility = View.GONE
                AppKeyValueStore.putBoolean("has_clicked_dialog_promotion", true)
                StartDialogueDialog.showStartDialogueDialog(this) { isDone, message ->
                    sendStartDialogueMessage(this, isDone, message)
                }
            }
        }
    }

    /**
     * When tips are enabled, a tip message built from R.string.g is sent into the chat; chat?.let
     * skips this if no chat has been resolved.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        when {
            BaseApp.isTipEnabled() -> {
                chat?.let {
                    MessageUtils.sendTipMessage(it, getString(R.string.g))
                }
            }
        }
    }

    /**
     * Removes the listeners added in registerListeners and initViews, closes messageList and
     * releases the picture picker before the base teardown.
     */
    override fun onDestroy() {
        ExcellentTeacherManager.removeUpdateListener(this)
        if (chatInfo != null) {
            if (chatInfo!!.type == ChatType.kGroupChat) {
                GroupManager.getInstance().removeListener(this)
            }
        }
        messageList?.unregisterOnListUpdateListener(this)
        messageList?.close()

        LocalPictureSelectUtils.release()
        super.onDestroy()
    }

    override fun onEventMainThread(event: Event) {
        super.onEventMainThread(event)

        if (ChatEventType.kMessageStatusUpdate == event.type) {
            val chatMessage = if (event.data is ChatMessage) event.data as ChatMessage else null
            chatMessage?.let {
                // A status update redraws only the matching row; a message that is not in the list
                // gives -1 and is ignored.
                val position = this.messageList?.findMessagePosition(it) ?: -1
                if (position >= 0) {
                    messageAdapter?.notifyItemChanged(position)
                }
            }
        } else if (EventTypePicture.kMessageImageSelected == event.type
            && RendaVelBaseActivity.sLongSelectPictureTag == enterTimeMillis
        ) {
            // Only String entries of the event's list are kept, and each is sent as a separate
            // picture.
            val imageList = ArrayList<String>()
            if (event.data is ArrayList<*>) {
                for (data in event.data as ArrayList<*>) {
                    if (data is String) {
                        imageList.add(data)
                    }
                }
            }
            for (path in imageList) {
                chat!!.sendPicture(path, 1)
            }
        } else if (ChatEventType.kMessageAtMember == event.type) {
            if (event.data is MemberInfo) {
                insertAtMember(event.data as MemberInfo?, true)
            }
        } else if (ChatEventType.kMessageTranslation == event.type) {
            // A translation change refreshes the whole list through its own update notification
            // instead of redrawing a single row.
            messageList!!.notifyListUpdate()
        } else if (NoteEventType.kDraftCountChanged == event.type) {
            // Only the first draft-count change ever persists the flag and shows the dialog;
            // confirming it opens the note list through openNoteList.
            if (!hasNoteDraft) {
                AppKeyValueStore.putBoolean("note_draft", true)
                hasNoteDraft = true
                SDAlertDlg.createAndShow(
                    getString(R.string.X), getString(R.string.i), this
                ) {
                    openNoteList(this, it)
                }?.setConfirmText(getString(R.string.h))?.setConfirmTextColor(R.color.n)
                    ?.setCancelText(getString(R.string.d))
            }
        } else if (VoicePlayerStatus.kComplete == event.type) {
            // The event data is the id of the voice message that finished. An unread neighbour
            // returned by getNeighbourUnReadVoiceMessage is played and marked read; a neighbour
            // without a url is left alone.
            val messageId = event.data.toString()
            messageList!!.getNeighbourUnReadVoiceMessage(messageId)?.let {
                val voiceMessage = VoiceMessageContent().fromJson(it.message.content)
                voiceMessage.url?.let { messageUrl ->
                    VoicePlayer.getInstance().play(this, messageUrl)
                    it.message.markReadVoice()
                }
            }
        }
    }

    /**
     * Showing the keyboard shrinks the list, so the view jumps to the last item and records that
     * it is at the bottom.
     */
    override fun onKeyboardStateChange(show: Boolean) {
        super.onKeyboardStateChange(show)
        if (show) {
            atBottom = true
            scrollMessageListToPosition(messageAdapter!!.itemCount - 1, 0)
        }
    }

    /**
     * The first update always jumps to the newest message after layout. Later updates follow the
     * newest message only while atBottom is true. Otherwise, after a load-more, the view scrolls
     * by the number of added items. Example: 20 items before loading and 35 after give a delta of
     * 15; position 15 is the item that was first before the load, so the reader stays in place.
     */
    override fun onListUpdate() {
        messageAdapter!!.onListUpdate()
        if (firstListUpdate) {
            firstListUpdate = false
            atBottom = true
            mBindingView.messageListView.post { scrollToLatestMessage(this) }
        } else {
            if (atBottom) {
                scrollMessageListToPosition(messageAdapter!!.itemCount - 1, 0)
            } else {
                // previousMessageCount is set only in onLoadMore and cleared after each update and
                // when the load ends, so other updates while not at the bottom do not scroll.
                val deltaCount = messageAdapter!!.itemCount - previousMessageCount
                if (previousMessageCount > 0 && deltaCount > 0) {
                    scrollMessageListToPosition(deltaCount, 0)
                }
            }
            // Cleared here as well as in finishRefreshingLoad, so a single load-more adjusts the
            // position at most once.
            previousMessageCount = 0
        }
    }

    /**
     * Scans from the highest index and removes at most one entry whose displayName equals name; no
     * match leaves atMembers unchanged.
     */
    private fun removeAtMemberByName(name: String) {
        for (i in atMembers.size() - 1 downTo 0) {
            if (atMembers.valueAt(i).displayName == name) {
                atMembers.removeAt(i)
                return
            }
        }
    }

    /**
     * Only group chats react to the right nav bar button; it opens the group's info screen.
     */
    override fun onNavBarRightViewClick() {
        if (chatInfo!!.type == ChatType.kGroupChat) {
            GroupInfoActivity.start(this,
                GroupManager.getInstance().getGroup(chat!!.id))
        }
    }

    /**
     * Marks the chat paused and in the background; onResume clears both.
     */
    override fun onPause() {
        super.onPause()
        chat?.setPaused(true)
        chat?.setInBackground(true)
    }

    /**
     * Group chats reload the latest announcement on each resume. The screen then reclaims the
     * picture-selection tag, unpauses the chat, cancels its notification (the chat id narrowed to
     * Int is the notification id) and registers it as the active chat.
     */
    override fun onResume() {
        super.onResume()
        if (chatInfo?.type == ChatType.kGroupChat) {
            loadAnnouncement()
        }
        RendaVelBaseActivity.sLongSelectPictureTag = enterTimeMillis
        chat?.let {
            it.setPaused(false)
            it.setInBackground(false)

            NotificationBuilder.cancel(this, it.id.toInt())
            ChatManager.getInstance().setActiveChat(it)
        }
        // The chat with id 3L gets a fixed Chinese title when voice input comes first and the
        // device language is Chinese; every other chat takes its title from chatInfo.
        mNavBarNew?.setTitle(when {
            BaseApp.isVoiceInputFirst() && chatInfo!!.id == 3L
                && AndroidPlatformUtil.isChineseLanguage() -> {
                "课程通知"
            }
            else -> {
                chatInfo!!.getTitle(this)
            }
        })
    }

    /**
     * Saves the current input as the chat's draft each time the screen stops, using an empty
     * string when the text is null; initViews restores it on the next open.
     */
    override fun onStop() {
        super.onStop()
        val content = if (inputEditText!!.text == null) {
            ""
        } else {
            inputEditText!!.text.toString()
        }
        chatManager!!.saveDraft(chat!!, content)
    }

    /**
     * Touch listener for message items: a press hides the keyboard and the extras panel, and
     * returning false lets the item still handle the touch.
     */
    override fun onTouch(v: View, event: MotionEvent?): Boolean {
        if (event != null && MotionEvent.ACTION_DOWN == event.action) {
            if (mIsKeyboardShowing || mBindingView.extraItemsGroup.visibility == View.VISIBLE) {
                AndroidPlatformUtil.hideKeyboardForActivity(this)
                mBindingView.extraItemsGroup.visibility = View.GONE
            }
        }
        return false
    }

    /**
     * The update may arrive off the main thread, so the redraw is posted to the UI thread; only
     * group chats react.
     */
    override fun onTeacherDataUpdate(userId: Long) {
        if (chatInfo!!.type == ChatType.kGroupChat) {
            runOnUiThread { refreshMessagesOfUser(this, userId) }
        }
    }

    /**
     * The voice button's label and pressed state follow the recorder's status. A successful
     * recording is sent before the button is reset.
     */
    override fun onStatusChanged(status: VoiceRecordPressAndHoldView.Status?) {
        when (status) {
            VoiceRecordPressAndHoldView.Status.kRecording -> {
                voiceButton?.text = getString(R.string.H0)
                voiceButton?.isPressed = true
            }
            VoiceRecordPressAndHoldView.Status.kRecordSucc -> {
                sendVoiceMessage()
                voiceButton?.text = getString(R.string.W)
                voiceButton?.isPressed = false
            }
            VoiceRecordPressAndHoldView.Status.kRecordWaitCancel -> {
                voiceButton?.text = getString(R.string.G0)
                voiceButton?.isPressed = true
            }
            VoiceRecordPressAndHoldView.Status.kIdle -> {
                voiceButton?.text = getString(R.string.W)
                voiceButton?.isPressed = false
            }
            else -> {
            }
        }
    }

    /**
     * Members get the nav bar icon and the group's current name as the title. A user who is no
     * longer a member has the screen closed.
     */
    override fun onGroupInfoUpdated() {
        val group = GroupManager.getInstance().getGroup(chatInfo!!.id)
        if (group.isMember()) {
            mNavBarNew?.setRightImageResource(R.mipmap.d)
            mNavBarNew?.setTitle(group.name)
        } else {
            finish()
        }
    }

    /**
     * Refresh is disabled in initViews; if it still fires, the indicator is just stopped after a
     * post.
     */
    override fun onRefresh(view: BaseRefreshRecyclerView<LinearRecycleView>) {
        mBindingView.messageListView.post { stopRefreshing(this) }
    }

    /**
     * Snapshots the item count for onListUpdate and asks messageList to load more; its callback
     * ends the load through finishRefreshingLoad. When nothing was delegated (no list, or loadMore
     * returned false), the snapshot is cleared and load-more is turned off.
     */
    override fun onLoadMore(view: BaseRefreshRecyclerView<LinearRecycleView>) {
        this.previousMessageCount = messageAdapter?.itemCount ?: 0
        val delegated = messageList?.loadMore {
            mBindingView.messageListView.post { finishRefreshingLoad(this) }
        } ?: false
        if (!delegated) {
            previousMessageCount = 0
            mBindingView.messageListView.post { finishRefreshing(this) }
        }
    }

    /**
     * Ends the load-more indicator and turns load-more off once the chat reports no more data.
     */
    private fun finishRefreshingLoad(activity: ChatActivity) {
        activity.previousMessageCount = 0
        activity.mBindingView.messageListView.refreshView.finishLoadMore()
        val chat = activity.chat
        if (chat != null && !chat.hasMoreData()) {
            activity.mBindingView.messageListView.refreshView.setEnableLoadMore(false)
        }
    }

    /**
     * Wires clicks, list updates, refresh and scroll callbacks, and the recorder's touch and
     * status callbacks. It also applies the voice-first and prepareAbility input modes and
     * registers the group and teacher listeners that onDestroy removes.
     */
    override fun registerListeners() {
        sendButton?.setOnClickListener(this)
        messageList?.registerOnListUpdateListener(this)
        mBindingView.messageListView.setOnRefreshListener(this)
        mBindingView.messageListView.refreshableView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // atBottom is true only when the last item is completely visible. Example:
                    // with 50 items, a last fully visible index of 49 gives 49 + 1 == 50. An empty
                    // list also counts as at the bottom, since NO_POSITION (-1) + 1 equals 0.
                    val lastVisibleIndex =
                        layoutManager?.findLastCompletelyVisibleItemPosition() ?: RecyclerView.NO_POSITION
                    val lastListIndex = messageAdapter?.itemCount ?: 0
                    atBottom = (lastVisibleIndex + 1 == lastListIndex)
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Scrolling more than 10 px in one callback hides the keyboard and the extras
                // panel; smaller movements are ignored.
                if (Math.abs(dy) > 10) {
                    if (mIsKeyboardShowing || mBindingView.extraItemsGroup.visibility == View.VISIBLE) {
                        AndroidPlatformUtil.hideKeyboardForActivity(this@ChatActivity)
                        mBindingView.extraItemsGroup.visibility = View.GONE
                    }
                }
            }
        })
        promotionView?.setOnClickListener(this)
        toggleInputButton?.setOnClickListener(this)

        // Both voice views hand their touches to voiceRecordView, which reports progress back
        // through onStatusChanged.
        voiceInputView?.setOnTouchListener(mBindingView.voiceRecordView)
        voiceButton?.setOnTouchListener(mBindingView.voiceRecordView)
        mBindingView.voiceRecordView.setOnStatusChangeListener(this)

        mBindingView.albumItem.setOnClickListener(this)
        mBindingView.voiceItem.setOnClickListener(this)
        mBindingView.cameraItem.setOnClickListener(this)
        mBindingView.videoItem.setOnClickListener(this)
        if (chatInfo!!.type == ChatType.kGroupChat) {
            GroupManager.getInstance().addListener(this)
        }

        // performClick goes through onClick and toggleVoiceInput, so voice-first mode starts in
        // voice input with the keyboard hidden.
        if (BaseApp.isVoiceInputFirst() && voiceInputView?.visibility != View.VISIBLE) {
            toggleInputButton?.performClick()
        }

        // prepareAbility limits the input modes. kText hides the toggle and keeps the send button.
        // kVoice switches to voice input and hides the toggle. kVoiceAndText keeps both modes with
        // the send button shown.
        prepareAbility?.let {
            when (it) {
                PrepareConfig.PrepareAbility.kText -> {
                    toggleInputButton?.visibility = View.GONE
                    sendButton?.visibility = View.VISIBLE
                }
                PrepareConfig.PrepareAbility.kVoice -> {
                    if (voiceInputView?.visibility != View.VISIBLE) {
                        toggleInputButton?.performClick()
                    }
                    toggleInputButton?.visibility = View.GONE
                }
                PrepareConfig.PrepareAbility.kVoiceAndText -> {
                    sendButton?.visibility = View.VISIBLE
                }
            }
        }
        mBindingView.dialogPromotionTip.visibility = if (isPromotionVisible()) View.VISIBLE else View.GONE

        ExcellentTeacherManager.addUpdateListener(this)
    }

    /**
     * The permission hint is localized only for Chinese; other languages get an empty string.
     */
    private fun getPictureSendHint(): String {
        return if (AndroidPlatformUtil.isChineseLanguage()) {
            "用于拍照或者选择图片发送"
        } else ""
    }

    /**
     * Sends the uploaded url as a text message formatted with R.string.W0.
     */
    private fun sendPictureUrl(activity: ChatActivity, url: String) {
        activity.chat!!.sendText(activity.getString(R.string.W0, url), 1)
    }

    /**
     * Returns false for good once the promotion was clicked; until then it follows the promotion
     * view's visibility.
     */
    private fun isPromotionVisible(): Boolean {
        val hasClicked = AppKeyValueStore.getBooleanWithDefault("has_clicked_dialog_promotion", false)
        if (hasClicked) {
            return false
        }
        return promotionView != null && promotionView!!.visibility == View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the voice item's slot in the extras layout.
     */
    private fun setVoiceButtonVisible(
        activity: ChatActivity,
        isVisible: Boolean
    ) {
        activity.mBindingView.voiceItem.visibility = if (isVisible) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
    }

    private fun createAnnouncementViewModel(): GroupAnnouncementViewModel {
        return RendaVelViewModel.get(
            BaseApp.getApplication(),
            this,
            GroupAnnouncementViewModel::class.java,
            this
        )
    }

    /**
     * The observer is bound to this activity's lifecycle, so announcement updates stop once it is
     * destroyed.
     */
    private fun observeAnnouncement() {
        getAnnouncementViewModel().announcement.observe(this) { announcement ->
            updateAnnouncementCard(announcement)
        }
    }

    private fun loadAnnouncement() {
        val groupId = chat?.id
        if (groupId != null) {
            getAnnouncementViewModel().loadLatest(groupId)
        }
    }

    /**
     * The card is built and attached on the first non-null announcement, and later announcements
     * reuse it; a null announcement empties the container.
     */
    private fun updateAnnouncementCard(announcement: GroupAnnouncement?) {
        if (announcement != null) {
            if (announcementCard == null) {
                announcementCard = GroupAnnouncementCard(this).apply {
                    setOnAnnouncementClickListener {
                        openAnnouncementDetail(this@ChatActivity)
                    }
                }
                mBindingView.announcementContainer.removeAllViews()
                mBindingView.announcementContainer.addView(announcementCard)
            }
            announcementCard?.setAnnouncement(announcement)
        } else {
            mBindingView.announcementContainer.removeAllViews()
        }
    }

    /**
     * Needs both the current announcement and the chat id. It opens the detail route with the
     * announcement and the user, then marks the announcement read with no-op callbacks.
     */
    private fun openAnnouncementDetail(activity: ChatActivity) {
        val announcement = activity.getAnnouncementViewModel().announcement.value
        val groupId = activity.chat?.id
        if (announcement != null && groupId != null) {
            RouterConstants.openRoute(
                activity,
                "/message/activity/group/announcement/detail",
                Param().apply {
                    put("announcement", announcement)
                    put("user", activity.getAnnouncementViewModel().user.value)
                }
            )
            activity.getAnnouncementViewModel().markRead(
                groupId,
                announcement.id,
                {
                },
                {
                }
            )
        }
    }

    /**
     * Does nothing while the list is empty; otherwise it jumps to the last item.
     */
    private fun scrollToLatestMessage(activity: ChatActivity) {
        if (activity.messageAdapter!!.itemCount > 0) {
            activity.scrollMessageListToPosition(activity.messageAdapter!!.itemCount - 1, 0)
        }
    }

    /**
     * Same jump as scrollToLatestMessage, but also records that the view is at the bottom.
     */
    private fun scrollToLastMessageOnStart(activity: ChatActivity) {
        if (activity.messageAdapter!!.itemCount > 0) {
            activity.scrollMessageListToPosition(activity.messageAdapter!!.itemCount - 1, 0)
            activity.atBottom = true
        }
    }

    private fun stopRefreshing(activity: ChatActivity) {
        activity.mBindingView.messageListView.refreshView.finishRefresh()
    }

    /**
     * Used when no load was delegated: the indicator stops and load-more is disabled for the rest
     * of the session.
     */
    private fun finishRefreshing(activity: ChatActivity) {
        activity.mBindingView.messageListView.refreshView.finishLoadMore()
        activity.mBindingView.messageListView.refreshView.setEnableLoadMore(false)
    }

    /**
     * Positions outside 0 until itemCount are ignored, so an empty list with position -1 does
     * nothing. A moveToTop of 0 only makes the item visible; any other value places it that many
     * pixels from the top.
     */
    private fun scrollMessageListToPosition(startPosition: Int, moveToTop: Int) {
        LogEx.d("scrollMessageListToPosition $startPosition")
        if (startPosition in 0 until (messageAdapter?.itemCount ?: 0)) {
            if (moveToTop == 0) {
                layoutManager?.scrollToPosition(startPosition)
            } else {
                layoutManager?.scrollToPositionWithOffset(startPosition, moveToTop)
            }
        }
    }

    /**
     * Skips the work once the activity is finishing or destroyed, then redraws every row whose
     * message belongs to userId.
     */
    private fun refreshMessagesOfUser(activity: ChatActivity, userId: Long) {
        if (!activity.isFinishing && !activity.isDestroyed && activity.messageAdapter != null) {
            activity.messageList?.let { list ->
                val messagePositions = list.findMessagePositionsByUserId(userId)!!
                if (messagePositions.isNotEmpty()) {
                    for (i in messagePositions) {
                        activity.messageAdapter!!.notifyItemChanged(i)
                    }
                }
            }
        }
    }

    /**
     * Opens the note list only when the dialog was confirmed.
     */
    private fun openNoteList(activity: ChatActivity, isDone: Boolean) {
        if (isDone) {
            RouterConstants.openRoute(
                activity, "/note/activity/list", Param()
            )
        }
    }

    /**
     * Empty input is not sent. The field is cleared only when sendSharedMessage returns true, so a
     * rejected send keeps the text; clearing it also runs the watcher's empty branch, which drops
     * mentions in group chats.
     */
    private fun sendTextMessage() {
        val text = inputEditText!!.text.toString()
        if (!TextUtils.isEmpty(text)) {
            if (chat!!.sendSharedMessage(atMembers, text, 1)) {
                inputEditText!!.setText("")
            }
        }
    }

    /**
     * Sends the dialogue text only when the dialog finished with non-empty text, passing along the
     * current mentions.
     */
    private fun sendStartDialogueMessage(activity: ChatActivity, isDone: Boolean, message: String?) {
        if (isDone) {
            if (!TextUtils.isEmpty(message)) {
                UMAnalyticsHelper.reportEvent("Dialogue_Page", "发送点击")
                if (activity.chat != null) {
                    activity.chat?.sendSharedMessage(atMembers, message!!, 1)
                }
            }
        }
    }

    /**
     * Runs after the confirm dialog shown in initViews; declining sends nothing.
     */
    private fun sendShareContent(activity: ChatActivity, isDone: Boolean) {
        if (isDone) {
            activity.chat!!.sendTypedMessage(shareContent!!.type, shareContent!!.isShared, shareContent!!.content, 1)
        }
    }

    /**
     * Each picked file path is sent as its own picture message.
     */
    private fun sendPickedFiles(activity: ChatActivity, files: List<String>) {
        for (file in files) {
            activity.chat!!.sendPicture(file, 1)
        }
    }

    /**
     * Only the first picked item is used. On Android 13 and newer its thumbnail field is set
     * before upload, and the resulting url is sent as a text message through sendPictureUrl.
     */
    private fun sendPickedPictures(activity: ChatActivity, pictures: List<Picture>) {
        if (pictures.isNotEmpty()) {
            val picture = pictures[0]
            if(AndroidPlatformUtil.isSdkAtLeast(Build.VERSION_CODES.TIRAMISU)) {
                picture.thumbnail = "video/mp4"
            }
            MessageUtils.uploadImageFile(activity, picture) { url: String ->
                sendPictureUrl(activity, url)
            }
        }
    }

    /**
     * When RECORD_AUDIO is already granted, the callback runs at once with (false, ""). Otherwise
     * a centred dialog that cannot be dismissed by touching outside explains the need; only a
     * confirm calls back with true and a localized hint.
     */
    private fun requestRecordPermission(
        activity: ChatActivity,
        callback: (Boolean, String) -> Unit
    ) {
        if (PermissionUtil.hasPermission(activity, "android.permission.RECORD_AUDIO")) {
            callback(false, "")
            return
        }
        SDAlertDlg.createAndShow(
            activity.getString(R.string.b),
            activity.getString(R.string.F0), activity
        ) {
            onRecordPermissionResult(callback, it)
        }?.let { dialog ->
            dialog.setTitleGravity(Gravity.CENTER)
            dialog.setMessageGravity(Gravity.CENTER)
            dialog.setConfirmText(activity.getString(R.string.j))
            dialog.setCancelOnBlankTouch(false)
        }
    }

    /**
     * A cancel calls nothing, so the recorder gets no callback in that case.
     */
    private fun onRecordPermissionResult(function: (Boolean, String) -> Unit, isOk: Boolean) {
        if (isOk) {
            function.invoke(
                true,
                if (AndroidPlatformUtil.isChineseLanguage()) "用于录制语音消息" else ""
            )
        }
    }

    /**
     * Moves the recording into audioDir under a millisecond-timestamp ".amr" name, deleting any
     * file already at that path. If the rename fails, the original recording path is sent instead,
     * with the recorder's duration in seconds.
     */
    private fun sendVoiceMessage() {
        val newPath =
            AppStoragePaths.audioDir + System.currentTimeMillis() + ".amr"
        val newFile = File(newPath)
        if (newFile.exists()) {
            newFile.delete()
        }
        val recordFile = File(mBindingView.voiceRecordView.getRecordFilePath())
        val renameSucc = recordFile.renameTo(newFile)
        val finalPath = if (renameSucc) newPath else recordFile.path
        chat!!.sendVoice(finalPath, mBindingView.voiceRecordView.durationSecs, 1)
    }

    /**
     * Voice mode hides the keyboard and the text field. Text mode clears the text and shows the
     * keyboard. The extras panel closes in both cases.
     */
    private fun toggleVoiceInput() {
        if (voiceInputView!!.visibility == View.GONE) {
            toggleInputButton!!.setImageResource(R.drawable.d)
            voiceInputView!!.visibility = View.VISIBLE
            AndroidPlatformUtil.hideKeyboardForView(this, inputEditText!!)
            inputEditText!!.clearFocus()
            inputEditText!!.visibility = View.GONE
        } else {
            toggleInputButton!!.setImageResource(R.drawable.e)
            voiceInputView!!.visibility = View.GONE
            inputEditText!!.visibility = View.VISIBLE
            // ignoreTextChange is not set here, so clearing the field runs the watcher's empty
            // branch and resets the button states.
            inputEditText!!.setText("")
            AndroidPlatformUtil.showSoftInput2(inputEditText, this)
        }
        mBindingView.extraItemsGroup.visibility = View.GONE
    }

    companion object
}
