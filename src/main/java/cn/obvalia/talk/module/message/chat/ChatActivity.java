/*
 * Runs the screen for one chat session, one-to-one or group. The static launchers build an intent
 * that carries the ChatInfo, optional share content and an optional Ability. Before that, they may
 * send a visitor to login or open the external customer-service chat instead. initData turns the
 * intent into the ChatRoomManager and MessageLoader, and initViews and registerListeners depend on
 * the fields it sets. A TextWatcher keeps @-mentions in the input in step with a member picker.
 * Main-thread events deliver picked images, mentions and voice playback, while scroll state and
 * loader callbacks keep the list at the bottom or anchored after older messages load.
 */
package cn.obvalia.talk.module.message.chat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.DataChangeNotifier;
import cn.cydevex.resource.LocalPathResolver;
import cn.cydevex.ui.widget.CommonDialog;
import cn.weldalor.im.group.ChatGroup;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.ChatRoomManager;
import cn.weldalor.im.chat.LocalIdGenerator;
import cn.weldalor.im.chat.MessageEvents;
import cn.weldalor.im.chat.MessageType;
import cn.weldalor.im.chat.SessionType;
import cn.weldalor.im.chat.group.GroupManager;
import cn.obvalia.talk.AppResources;
import cn.obvalia.talk.common.AppController;
import cn.obvalia.talk.common.AppInstances;
import cn.obvalia.talk.module.badge.CheckInRedPaperDetailActivity;
import cn.obvalia.talk.module.badge.model.RedPaperDetail;
import cn.obvalia.talk.module.base.BaseActivity;
import cn.obvalia.talk.module.course.model.CourseAbility.Ability;
import cn.obvalia.talk.module.message.model.ChatHistory;
import cn.obvalia.talk.module.message.model.GroupRequests;
import cn.obvalia.talk.module.message.model.RedPaperRequests;
import cn.obvalia.talk.module.message.dialog.CheckInRedPaperDialog;
import cn.obvalia.talk.module.message.dialog.StartDialogueDialog;
import cn.obvalia.talk.module.message.group.GroupInfoActivity;
import cn.obvalia.talk.module.note.MyNoteListActivity;
import cn.obvalia.talk.module.note.NoteEvents;
import cn.obvalia.talk.module.pay.TransferActivity;
import cn.obvalia.talk.utils.analytics.EventTracker;
import cn.obvalia.talk.utils.anim.LoadingAnimations;
import cn.obvalia.talk.utils.picture.SelectLocalPicturesActivity;
import cn.obvalia.talk.utils.share.ShareContent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.meiqia.meiqiasdk.h.k;
import com.obvalia.account.Account;
import com.obvalia.user.ClassRoomUser;
import com.obvalia.log.LogParams;
import com.obvalia.log.Logger;
import com.obvalia.talk.baseui.activity.BaseActivity2;
import com.obvalia.talk.baseui.web.ContentUrl;
import com.obvalia.talk.baseui.web.router.WebNavigator;
import com.obvalia.talk.baseui.picture.event.PhotoEventTypes;
import com.obvalia.talk.baseui.picture.option.PictureSelectOptions;
import com.obvalia.talk.baseui.utils.voice.VoiceEvents;
import com.obvalia.talk.baseui.utils.voice.VoiceFileHelper;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView.Status;
import com.obvalia.talk.baseui.utils.voice.VoiceRecordPressAndHoldView.StatusChangeListener;
import com.obvalia.talk.profile.account.ServerAccountProfile;
import com.obvalia.utils.DisplayUtils;
import com.obvalia.utils.EventMessage;
import com.obvalia.utils.LogUtil;
import com.obvalia.utils.PriceUtils;
import com.obvalia.utils.toast.ToastUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

/**
 * Registered under this router path, so it can be opened by route as well as by the class-based
 * launchers below.
 */
@Route(path = "/talk/message/chat")
public class ChatActivity extends BaseActivity
        implements View.OnClickListener, View.OnTouchListener, AbsListView.OnScrollListener,
        DataChangeNotifier.DataChangeListener, ChatRoomManager.ChatListener, GroupManager.GroupChangeListener, StatusChangeListener{

    private ImageView loadingImage;
    private TextView cameraText, photoText, bonusText, startDialogueText;
    private ImageView dailyRedPaperImage, addPhotoImage, voiceControlImage, dialogueNotifyImage;
    private ListView messageList;
    private VoiceRecordPressAndHoldView voiceRecordView;
    private EditText inputEdit;
    /**
     * Set to true just before a programmatic setText; the next afterTextChanged skips its button
     * updates and resets it to false, and the other two watcher callbacks ignore changes while it
     * is set.
     */
    private boolean suppressTextWatch;
    private Button sendButton, recordButton;
    private View itemGroupView, inputLayout, recordLayout, loadingLayout;
    private LinearLayout officialFaqLayout;
    private ChatManager chatManager;
    /**
     * Room manager for chatInfo, taken from ChatManager in initData; if it is null, initData
     * returns false.
     */
    private ChatRoomManager chat;
    private boolean noteDraftPrompted = false;
    private MessageAdapter messageAdapter;
    private MessageLoader messageLoader;
    /**
     * True when the last row was visible when scrolling stopped, or when the keyboard opened;
     * onDataChanged then jumps to the newest message.
     */
    private boolean isAtBottom;
    private ShareContent shareContent;
    private ChatInfo chatInfo;
    private Ability ability;
    /**
     * Creation time; it also serves as this instance's tag in BaseActivity2, so picked-image
     * events are matched to this screen only.
     */
    private long startTime;
    /**
     * Mentioned users for the current input, filled by insertAtMember under each user's id and
     * passed with every text send.
     */
    private android.support.v4.d.f<ClassRoomUser> atMemberMap = new android.support.v4.d.f<>();
    /**
     * Index just after a freshly typed '@'; insertAtMember puts the picked nickname there.
     */
    private int atInsertPosition = 0;
    /**
     * Adapter count taken when the list reached its top; onDataChanged subtracts it to keep the
     * previously first message in place.
     */
    private int previousCount = 0;
    private boolean isRedPaperRequesting = false;
    /**
     * Filled in initData from the online config value split on ';', with each piece trimmed.
     */
    private ArrayList<String> officialGroupIds = new ArrayList<>();

    /**
     * Uses no ability restriction and shows the message history.
     */
    public static void launchWithUser(Context context, ClassRoomUser user) {
        launchWithUser(context, user, null, true);
    }

    public static void launchWithUser(Context context, ClassRoomUser user, Ability ability,
                                      boolean showHistoryMessage) {
        // A user who is not a teacher cannot be messaged from a visitor account, so the login
        // route opens instead; a null user skips this check and goes straight to getChatInfo.
        if (null != user && !user.isTeacher() && AppInstances.getAccount().isVisitor()) {
            // These flags bring an existing login screen to the top and clear the screens above
            // it; NEW_TASK lets this work from any context.
            com.alibaba.android.arouter.d.a_2.a().a("/login/login/login").withFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_NEW_TASK).navigation();
        } else {
            ChatInfo info = AppInstances.getChatManager().getChatInfo(user);
            launchChat(context, info, ability, showHistoryMessage);
        }
    }

    public static void launchChat(Context context, ChatInfo info, Ability ability,
                                  boolean showHistoryMessage) {
        // Logs an analytics event when the chat id is 4, before the customer-service check.
        if (null != info && info.getChatId() == 4) {
            EventTracker.track(AppController.instance(), "podcast_recommend", "点击精选播客（点击精选播客这条消息）");
        }
        // The chat opens only when checkMeiQia returns true; otherwise the external chat screen
        // has already been started.
        if (checkMeiQia(context, info)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chat_info", info);
            // initData reads this extra with a default of true; confirm is false, but this
            // launcher never attaches share content.
            intent.putExtra("show_history", showHistoryMessage);
            intent.putExtra("confirm", false);
            if (null != ability) {
                intent.putExtra("ability", ability);
            }
            // NEW_TASK is needed when the context is not an Activity, and every launcher here sets
            // it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Opens the group chat with no share content and no confirmation.
     */
    public static void launchFromContact(Context context, ChatGroup group) {
        ChatInfo info = AppInstances.getChatManager().getChatInfo(group);
        launchWithShare(context, info, null);
    }

    public static void launchWithShare(Context context, ChatInfo chatInfo, ShareContent content) {
        // Sends any share content immediately, with no confirmation dialog.
        launchWithShareConfirm(context, chatInfo, content, false);
    }

    public static void launchWithShareConfirm(Context context, ChatInfo chatInfo,
                                              ShareContent shareContent, boolean confirm) {
        if (null != chatInfo && chatInfo.getChatId() == 4) {
            EventTracker.track(AppController.instance(), "podcast_recommend", "点击精选播客（点击精选播客这条消息）");
        }
        // Same customer-service diversion as launchChat; show_history is not set, so initData
        // falls back to true.
        if (ChatActivity.checkMeiQia(context, chatInfo)) {
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("chat_info", chatInfo);
            intent.putExtra("confirm", confirm);
            if (null != shareContent) {
                intent.putExtra("share_content", shareContent);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    // Opens the MeiQia customer service chat instead when it applies; returns whether the in-app chat should open.
    private static boolean checkMeiQia(Context context, ChatInfo chatInfo) {
        // Four conditions must all hold: the app supports the SDK, the "mei_qia_started"
        // preference is set, chatInfo is not null, and its chat id equals the configured service
        // id.
        if (AppController.controller().supportMeiQia() && AppInstances.getPreferences().getBoolean(
                "mei_qia_started", false) && chatInfo != null && AppController.controller().meiQiaCustomerServiceId() == chatInfo.getChatId()) {
            Account account = AppInstances.getAccount();
            HashMap<String, String> customizedFields = new HashMap<>();
            // Extra profile fields sent to the customer-service side along with the account's user
            // id.
            customizedFields.put("name", account.getNickname());
            customizedFields.put("avatar", account.getAvatar());
            customizedFields.put("server_id", Long.toString(AppController.controller().meiQiaCustomerServiceId()));
            customizedFields.put("个人主页", "https://www.talk.example:30000/opview/r.html#/user/"
                    + AppInstances.getAccount().getUserId());
            Intent intent = new k(context).a(Long.toString(account.getUserId())).a(customizedFields).a();
            context.startActivity(intent);
            // Returning false tells the launcher not to open this activity as well.
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return AppResources.Layout.activity_chat;
    }

    @Override
    protected boolean initData() {
        // Remembers whether the note-draft prompt has already been shown, so onEventMainThread
        // shows it once across launches.
        noteDraftPrompted = AppInstances.getPreferences().getBoolean("note_draft", false);
        startTime = System.currentTimeMillis();
        // Tags this screen so that picked images are sent only by this instance.
        BaseActivity2.Companion.setChatId(startTime);
        shareContent = (ShareContent) getIntent().getSerializableExtra("share_content");
        ability = (Ability) getIntent().getSerializableExtra("ability");
        Serializable obj = getIntent().getSerializableExtra("chat_info");
        if (obj instanceof ChatInfo) {
            chatInfo = (ChatInfo) obj;
            // Records the open in ChatHistory before the room is resolved, so this happens even if
            // the room turns out to be null.
            ChatHistory.onChatOpened(chatInfo);
            suppressTextWatch = false;
            chatManager = AppInstances.getChatManager();
            chat = chatManager.getChatRoom(chatInfo);
            if (null == chat) return false;
            // Routes room callbacks to this activity; onDestroy sets the listener back to null.
            chat.setListener(this);
            sendWelcomeTip(chat);
            // The loader wraps the room and feeds the adapter; a missing "show_history" extra
            // counts as true.
            messageLoader = new MessageLoader(chat, getIntent().getBooleanExtra("show_history",
                    true));
            // For example, " 12; 34" becomes "12" and "34"; initViews compares these with the
            // group's server id as a decimal string.
            String ids = AppInstances.getOnlineConfig().getString("official_group_ids");
            if (!TextUtils.isEmpty(ids)) {
                String[] idArray = ids.split(";");
                for (String id : idArray) {
                    officialGroupIds.add(id.trim());
                }
            }
            return true;
        }

        return false;
    }

    /**
     * Customers only: builds a local tip message from JSON fields, with a new local id and the
     * current time, and sends it through the room when the chat opens.
     */
    private void sendWelcomeTip(@NonNull ChatRoomManager chatRoom) {
        if (AppController.isCustomer()) {
            ChatMessage chatMessage = new ChatMessage(chatRoom.getSessionType(), chatRoom.getChatId());
            JSONObject object = new JSONObject();
            try {
                object.put("ct_mills", System.currentTimeMillis());
                object.put("localid", LocalIdGenerator.getInstance().nextId());
                object.put("content", getString(AppResources.StringRes.chat_message_notify_message));
                object.put("mtype", MessageType.kTip.getValue());
                object.put("chat_id", chatRoom.getChatId());
                chatMessage.parse(object);
                chat.sendMessage(chatMessage);
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void getViews() {
        messageList = (ListView) findViewById(AppResources.Id.lvMessage);
        itemGroupView = findViewById(AppResources.Id.viewItemGroup);
        inputEdit = (EditText) findViewById(AppResources.Id.etInput);
        sendButton = (Button) findViewById(AppResources.Id.bnSend);
        recordButton = (Button) findViewById(AppResources.Id.btnRecord);
        recordLayout = findViewById(AppResources.Id.vgRecord);
        addPhotoImage = (ImageView) findViewById(AppResources.Id.ivAddPhoto);
        dailyRedPaperImage = (ImageView) findViewById(AppResources.Id.imvDailyRedPaper);
        voiceControlImage = (ImageView) findViewById(AppResources.Id.imvVoiceControl);
        loadingImage = (ImageView) findViewById(AppResources.Id.imvLoading);
        dialogueNotifyImage = (ImageView) findViewById(AppResources.Id.imvDialogueNotify2);
        cameraText = (TextView) findViewById(AppResources.Id.tvCamera);
        photoText = (TextView) findViewById(AppResources.Id.tvPhoto);
        bonusText = (TextView) findViewById(AppResources.Id.tvBonus);
        startDialogueText = (TextView) findViewById(AppResources.Id.tvStartDialogue);
        inputLayout = findViewById(AppResources.Id.vgInput);
        loadingLayout = findViewById(AppResources.Id.vgLoading);
        voiceRecordView = (VoiceRecordPressAndHoldView) findViewById(AppResources.Id.recordView);
        officialFaqLayout = (LinearLayout) findViewById(AppResources.Id.ll_official_faq);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initViews() {
        // For chat id 3, the input bar is hidden and an open event is logged and flushed right
        // away.
        if (chat.getChatId() == 3) {
            LogParams logParams = new LogParams();
            // The timestamp is logged in whole seconds.
            logParams.put("time", System.currentTimeMillis() / 1000);
            Logger.log("open_appointment_assistant", logParams);
            Logger.flush();
            inputLayout.setVisibility(GONE);
        } else {
            inputLayout.setVisibility(VISIBLE);
        }
        loadingLayout.setVisibility(GONE);
        loadingImage.startAnimation(LoadingAnimations.rotation());
        addPhotoImage.setImageResource(AppResources.ImageRes.bn_im_add);
        dailyRedPaperImage.setVisibility(GONE);
        ClassRoomUser user = AppInstances.getUserManager().getUser(chat.getChatId());
        // Hides the transfer entry for app type 3, and for app type 1 when the peer is unknown or
        // has role 2; INVISIBLE keeps its space in the layout.
        if (AppController.appType() == 3 ||
                AppController.appType() == 1 && (null == user || user.hasRole(2))) {
            bonusText.setVisibility(View.INVISIBLE);
        }
        // Group chats never show the transfer entry.
        if (chatInfo.getSessionType() == SessionType.kGroupChat) {
            bonusText.setVisibility(View.INVISIBLE);
            ChatGroup group = AppInstances.getGroupManager().getGroup(chatInfo.getChatId());
            // A matching id means the manager already holds this group, and the member icon
            // appears only for a member; otherwise the group is fetched, and onGroupStateChanged
            // updates the bar later.
            if (group.getId() == chatInfo.getChatId()) {
                if (group.isInGroup() && null != getMNavBar()) {
                    getMNavBar().setRightImageResource(AppResources.DrawableRes.group_member);
                }
            } else {
                AppInstances.getGroupManager().fetchGroup(chatInfo.getChatId(), true);
            }
            // Servicers in a group whose server id appears in officialGroupIds get the FAQ entry.
            if (AppController.isServicer() && officialGroupIds.contains(Long.toString(group.getServerId()))) {
                officialFaqLayout.setVisibility(VISIBLE);
                officialFaqLayout.setOnClickListener(v -> onOfficialFaqClick(v));
            }
        }

        voiceRecordView.setRecordEnabled(false);
        // The adapter reads from messageLoader, so initData must have succeeded before this runs.
        messageAdapter = new MessageAdapter(this, messageLoader, ChatPage.kInChat);
        messageAdapter.setTouchListener(this);
        // Also attaches the adapter to the list; see scrollToPosition.
        scrollToPosition(messageAdapter.getCount() - 1, 0);

        // Mentions are written as "@nickname" followed by U+2005; the watcher opens the picker
        // when '@' is typed and removes a whole mention when its closing separator is deleted.
        inputEdit.addTextChangedListener(new TextWatcher() {
            // Position of a deleted mention separator; the whole mention is removed after the change.
            private int atPosition = -1;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (!suppressTextWatch && !TextUtils.isEmpty(s) && after == 0 && count == 1 && '\u2005' == s.charAt(start)) {
                    atPosition = start;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!suppressTextWatch && !TextUtils.isEmpty(s) && chatInfo.getSessionType() == SessionType.kGroupChat && before == 0 && count == 1 && '@' == s.charAt(start)) {
                    atInsertPosition = start + 1;
                    AtMemberListActivity.start(ChatActivity.this, chatInfo.getChatId(), 1001);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (suppressTextWatch) {
                    suppressTextWatch = false;
                } else {
                    if (!TextUtils.isEmpty(s)) {
                        sendButton.setVisibility(VISIBLE);
                        addPhotoImage.setVisibility(GONE);
                        if (atPosition >= 0 && atPosition <= s.length()) {
                            String sequence = s.subSequence(0, atPosition).toString();
                            int position = sequence.lastIndexOf("@");
                            if (position >= 0 && position <= atPosition) {
                                inputEdit.getText().delete(position, atPosition);
                            }
                            // Reset after the delete, so the nested watcher call triggered by
                            // delete finds no pending mention in the shortened text.
                            atPosition = -1;
                        }

                    } else {
                        // With empty input, the send button stays visible only when the ability
                        // allows text.
                        if (null != ability && (ability == Ability.kText || ability == Ability.kVoiceAndText)) {
                            sendButton.setVisibility(VISIBLE);
                        }else{
                            sendButton.setVisibility(GONE);
                        }

                        // The photo button returns only when no ability restriction applies,
                        // because registerListeners hid it for every ability.
                        if (null == ability) {
                            addPhotoImage.setVisibility(VISIBLE);
                        }
                        if (chatInfo.getSessionType() == SessionType.kGroupChat) {
                            atMemberMap.c();
                        }
                    }
                    // Must follow the photo button update, because shouldShowDialogPromotion reads
                    // its visibility.
                    if (shouldShowDialogPromotion()) {
                        dialogueNotifyImage.setVisibility(VISIBLE);
                    } else {
                        dialogueNotifyImage.setVisibility(GONE);
                    }
                }
            }
        });
        // With the flag set, restoring a draft cannot open the member picker or trigger the
        // mention removal.
        if (!TextUtils.isEmpty(chatInfo.getDraft())) {
            suppressTextWatch = true;
            inputEdit.setText(chatInfo.getDraft());
        }
        // Returning false lets the EditText still handle the touch after the attach panel is
        // hidden.
        inputEdit.setOnTouchListener((v, event) -> {
            itemGroupView.setVisibility(GONE);
            return false;
        });
        // Shared content is sent as soon as the views are set up, either after the user agrees to
        // the confirm dialog or immediately.
        if (null != shareContent) {
            if (getIntent().getBooleanExtra("confirm", false)) {
                CommonDialog.showConfirm(getString(AppResources.StringRes.course_servicer_send_course_tip), this, agree -> {
                    if (agree) {
                        chat.sendShare(shareContent.getTitle(), shareContent.getDescription(),
                                shareContent.getImageUrl(), 1);
                    }
                });
            } else {
                chat.sendShare(shareContent.getTitle(), shareContent.getDescription(),
                        shareContent.getImageUrl(), 1);
            }
        }
    }



    /**
     * Falls back to teacher id 0 when no server profile exists; the id is appended to the FAQ URL.
     */
    final void onOfficialFaqClick(View view) {
        ServerAccountProfile info = AppInstances.getServerAccountProfile();
        int teacherId = info == null ? 0 : info.getTeacherId();
        WebNavigator.open(this, ContentUrl.kBeOfficialTeacherFAQ.getUrl() + teacherId, new LogParams());
    }

    /**
     * True only while the photo button is visible and the user has never tapped the start-dialogue
     * entry, which sets the preference.
     */
    private boolean shouldShowDialogPromotion(){
        return addPhotoImage.getVisibility() == VISIBLE && !AppInstances
                .getPreferences().getBoolean("has_clicked_dialog_promotion", false);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void registerListeners() {
        sendButton.setOnClickListener(this);
        messageLoader.addListener(this);
        messageList.setOnScrollListener(this);
        messageList.setOnTouchListener(this);
        addPhotoImage.setOnClickListener(this);
        voiceControlImage.setOnClickListener(this);
        recordLayout.setOnTouchListener(voiceRecordView);
        recordButton.setOnTouchListener(voiceRecordView);
        voiceRecordView.setOnStatusChangeListener(this);
        photoText.setOnClickListener(this);
        bonusText.setOnClickListener(this);
        cameraText.setOnClickListener(this);
        dailyRedPaperImage.setOnClickListener(this);
        startDialogueText.setOnClickListener(this);
        findViewById(AppResources.Id.vgCheckInRank).setOnClickListener(this);
        if (chatInfo.getSessionType() == SessionType.kGroupChat) {
            AppInstances.getGroupManager().addListener(this);
        }
        // App type 3 starts in voice mode; performClick goes through onClick and then
        // toggleVoiceInput.
        if (AppController.appType() == 3 && recordLayout.getVisibility() != View.VISIBLE) {
            voiceControlImage.performClick();
        }
        // kText hides the voice toggle and shows send; kVoice switches to voice input and then
        // hides the toggle; kVoiceAndText shows send.
        if (null != ability) {
            addPhotoImage.setVisibility(View.GONE);
            if (Ability.kText == ability) {
                voiceControlImage.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
            } else if (Ability.kVoice == ability) {
                if (recordLayout.getVisibility() != View.VISIBLE) {
                    voiceControlImage.performClick();
                }
                voiceControlImage.setVisibility(View.GONE);
            } else if (Ability.kVoiceAndText == ability) {
                sendButton.setVisibility(View.VISIBLE);
            }
        }
        // Evaluated after the ability handling, which may have hidden the photo button.
        if (shouldShowDialogPromotion()) {
            dialogueNotifyImage.setVisibility(VISIBLE);
        } else {
            dialogueNotifyImage.setVisibility(GONE);
        }
    }

    @Override
    protected boolean needMonitorKeyboard() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        BaseActivity2.Companion.setChatId(startTime);
        chat.setPaused(false);
        chat.setActive(false);
        // Marks the chat read and makes this room the current chat.
        cn.weldalor.im.util.ChatReader.markRead(ChatActivity.this, (int) chat.getChatId());
        AppInstances.getChatManager().setCurrentChat(chat);
        if (null != getMNavBar()) {
            getMNavBar().setLeftText(chatInfo.getTitle(this));
        }
        if (chatInfo.getSessionType() == SessionType.kGroupChat) {
            // Group rows are refreshed on every resume.
            messageAdapter.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        chat.setPaused(true);
        chat.setActive(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != chatInfo && chatInfo.getSessionType() == SessionType.kGroupChat) {
            AppInstances.getGroupManager().removeListener(this);
        }
        if (null != messageLoader) {
            messageLoader.removeListener(this);
            messageLoader.release();
        }
        if (null != chat) {
            chat.setListener(null);
        }
    }

    @AutoClick
    @Override
    public void onClick(View v) {
        AutoClickHelper.track(v);
        int id = v.getId();
        if (AppResources.Id.bnSend == id) {
            sendText();
        } else if (AppResources.Id.ivAddPhoto == id) {
            // Toggles the attach panel and does the opposite with the keyboard, so both are never
            // open together.
            if (itemGroupView.getVisibility() == View.GONE) {
                EventTracker.track(this, "message_tab", "点击\"+\"号");
                itemGroupView.setVisibility(View.VISIBLE);
                DisplayUtils.hideKeyboard(this);
            } else {
                itemGroupView.setVisibility(View.GONE);
                DisplayUtils.showKeyboard(inputEdit, this);
            }
        } else if (AppResources.Id.imvVoiceControl == id) {
            toggleVoiceInput();
        } else if (AppResources.Id.tvPhoto == id) {
            itemGroupView.setVisibility(View.GONE);
            PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
            pictureSelectOptions.type = PictureSelectOptions.SelectType.kChatImage;
            // Picks from the gallery with request code 1000; the chosen paths come back as a
            // kMessageImageSelected event, not through onActivityResult.
            SelectLocalPicturesActivity.start(this, pictureSelectOptions, 1000);
        } else if (AppResources.Id.tvBonus == id) {
            itemGroupView.setVisibility(View.GONE);
            EventTracker.track(this, "message_tab", "点击“转账”");
            TransferActivity.start(this, chat.getChatId());
        } else if (AppResources.Id.tvCamera == id) {
            itemGroupView.setVisibility(View.GONE);
            PictureSelectOptions pictureSelectOptions = new PictureSelectOptions();
            // The camera option is limited to one image and shows the camera entry.
            pictureSelectOptions.maxCount = 1;
            pictureSelectOptions.type = PictureSelectOptions.SelectType.kChatImage;
            pictureSelectOptions.showCamera = true;
            SelectLocalPicturesActivity.start(this, pictureSelectOptions, 1000);
        } else if (AppResources.Id.tvStartDialogue == id) {
            EventTracker.track(this, "Dialogue_Page", "弹窗出现");
            dialogueNotifyImage.setVisibility(GONE);
            // Stored before the dialog opens, so the promotion indicator stays hidden from now on.
            AppInstances.getPreferences().edit().putBoolean("has_clicked_dialog_promotion", true).apply();
            StartDialogueDialog.show(this, (agree, content) -> {
                if (agree && !TextUtils.isEmpty(content)){
                    EventTracker.track(ChatActivity.this, "Dialogue_Page", "发送点击");
                    // Sends the dialog's text together with the current mention entries.
                    chat.sendText(atMemberMap, content, 1);
                }
            });
        } else if (AppResources.Id.vgCheckInRank == id) {
            EventTracker.track(this, "s_chat_group_page", "打卡团排行点击");
            WebNavigator.open(this, ContentUrl.kCheckInRank.getUrl() + chatInfo.getChatId(), new LogParams());
        } else if (AppResources.Id.imvDailyRedPaper == id && chatInfo.getSessionType() == SessionType.kGroupChat){
            EventTracker.track(this, "s_chat_group_page", "点击浮层红包");
            ChatGroup group = AppInstances.getGroupManager().getGroup(chatInfo.getChatId());
            // The flag blocks repeated taps while a red packet request is running. It is cleared
            // in every callback that ends the request.
            if (null != group && group.getGroupType() == SessionType.kMutexGroup.getValue() && !isRedPaperRequesting) {
                isRedPaperRequesting = true;
                // Two-step chain: request the group's daily red packet, then fetch its detail. A
                // failed detail fetch still shows the dialog, with the error as its content and
                // fetchSuccess set to false.
                GroupRequests.requestDailyRedPaper(group.getId(), new GroupRequests.RedPaperCallback() {
                    @Override
                    public void onSuccess(final long redPaperId, final String message) {
                        RedPaperRequests.Fetcher.fetch(redPaperId, new RedPaperRequests.DetailCallback() {
                            @Override
                            public void onSuccess(@NonNull RedPaperDetail detail) {
                                isRedPaperRequesting = false;
                                // The amount is formatted with PriceUtils before display.
                                showCheckInRedPaper(detail.getId(), detail.getMessage(), PriceUtils.format(detail.getAmount()), true);
                            }

                            @Override
                            public void onFailure(String error) {
                                isRedPaperRequesting = false;
                                showCheckInRedPaper(redPaperId, message, error, false);
                            }
                        });
                    }

                    @Override
                    public void onFailure(String message) {
                        isRedPaperRequesting = false;
                        ToastUtil.show(message);
                    }
                });
            }

        }
    }

    /**
     * Shows the result dialog; the detail screen for id opens only if the user chooses to open it,
     * even when the detail fetch failed.
     */
    private void showCheckInRedPaper(Long id, String title, String content, boolean fetchSuccess){
        CheckInRedPaperDialog.show(title, content, fetchSuccess, this, open -> {
            if (open) {
                CheckInRedPaperDetailActivity.launcher.start(ChatActivity.this, id);
                EventTracker.track(ChatActivity.this, "s_chat_group_page", "点击跳转红包详情");
            }
        });
    }

    /**
     * Switches between voice and text input and swaps the toggle icon, keyboard and visible
     * control.
     */
    private void toggleVoiceInput() {
        if (recordLayout.getVisibility() == View.GONE) {
            voiceControlImage.setImageResource(AppResources.ImageRes.bg_start_text_message);
            recordLayout.setVisibility(View.VISIBLE);
            inputEdit.setVisibility(View.GONE);
            DisplayUtils.hideKeyboard(this);
        } else {
            voiceControlImage.setImageResource(AppResources.ImageRes.bg_start_voice_message);
            recordLayout.setVisibility(View.GONE);
            inputEdit.setVisibility(View.VISIBLE);
            // Clearing the text runs the watcher's empty-input branch, which resets the send and
            // photo buttons.
            inputEdit.setText("");
            DisplayUtils.showKeyboard(inputEdit, this);
        }
    }

    /**
     * Empty input is ignored; the input is cleared only when the room reports that the send
     * succeeded, so a failed send keeps the text.
     */
    private void sendText() {
        String text = inputEdit.getText().toString();
        if (!TextUtils.isEmpty(text)) {
            if (chat.sendText(atMemberMap, text, 1)) {
                inputEdit.setText("");
            }
        }
    }

    @Override
    public void onEventMainThread(@NonNull EventMessage event) {
        super.onEventMainThread(event);
        if (MessageEvents.kMessageStatusUpdate == event.getType()) {
            messageAdapter.notifyDataSetChanged();
        } else if (PhotoEventTypes.kMessageImageSelected == event.getType() && BaseActivity2.Companion.getChatId() == startTime) {
            ArrayList<String> paths = new ArrayList<>();
            Object object = event.getData();
            if (object instanceof ArrayList<?>) {
                ArrayList<?> list = (ArrayList<?>) object;
                for (Object object1 : list) {
                    if (object1 instanceof String) {
                        paths.add((String) object1);
                    }
                }
            }

            for (String path : paths) {
                chat.sendImage(path, 1);
            }
        } else if (MessageEvents.kMessageAtMember == event.getType()) {
            if (event.getData() instanceof ClassRoomUser) {
                // Mentions arriving here are appended at the end of the input with their own '@'.
                insertAtMember((ClassRoomUser) event.getData(), true);
            }
        } else if (MessageEvents.kMessageTranslation == event.getType()) {
            messageLoader.refresh();
        } else if (NoteEvents.kDraftCountChanged == event.getType()) {
            if (!noteDraftPrompted) {
                // The preference and the field are set before the dialog is created, so the prompt
                // never appears twice.
                AppInstances.getPreferences().edit().putBoolean("note_draft", true).apply();
                noteDraftPrompted = true;
                CommonDialog tempDialog = CommonDialog.create(getString(AppResources.StringRes.how_to_check_notes), getString(AppResources.StringRes.check_prompt), this, agree -> {
                    if (agree) {
                        MyNoteListActivity.start(ChatActivity.this);
                    }
                });
                if (tempDialog != null) {
                    tempDialog.setConfirmText(getString(AppResources.StringRes.check_it_now))
                            .setConfirmColor(AppResources.Color2.main_green)
                            .setCancelText(getString(AppResources.StringRes.cancel));
                }
            }
        } else if (VoiceEvents.kComplete == event.getType()) {
            // The event data's text is the send id used to find the message; its voice is played
            // only once the URL resolves to a local file.
            String sendId = event.getData().toString();
            MessageLoader.Item item = messageLoader.findItem(sendId);
            if (item != null) {
                String localPath = new LocalPathResolver().resolve(item.message.getVoiceUrl()).getLocalPath();
                if (localPath != null) {
                    VoiceFileHelper.getInstance().play(this, localPath);
                    item.message.markPlayed();
                }
            }
        }
    }

    @Override
    public void onKeyboardStateChange(boolean isShowing) {
        super.onKeyboardStateChange(isShowing);
        if (isShowing) {
            isAtBottom = true;
            scrollToPosition(messageAdapter.getCount() - 1, 0);
        }
    }

    /**
     * Re-attaches the adapter on every call, hides the loading row, then places position at offset
     * pixels from the top.
     */
    private void scrollToPosition(int position, int offset) {
        LogUtil.log("scrollMessageListToPosition " + position);
        messageList.setAdapter(messageAdapter);
        loadingLayout.setVisibility(View.GONE);
        messageList.setSelectionFromTop(position, offset);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int last = messageList.getLastVisiblePosition();
            // Example: with 30 rows and row 29 as the last visible one, isAtBottom becomes true.
            isAtBottom = last + 1 == messageList.getCount();

            // Reaching the top records the current count and shows the loading row when more
            // history exists; onDataChanged reads both.
            if (view.getFirstVisiblePosition() == 0) {
                previousCount = messageAdapter.getCount();
                if (messageLoader.hasMore()) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onDataChanged() {
        messageAdapter.notifyDataSetChanged();
        if (isAtBottom) {
            scrollToPosition(messageAdapter.getCount() - 1, 0);
        } else if (loadingLayout.getVisibility() == View.VISIBLE) {
            // Example: 20 rows before and 50 after gives position 30, offset by the loading row's
            // height; scrollToPosition then hides the row, so later updates do not re-anchor.
            scrollToPosition(messageAdapter.getCount() - previousCount, loadingLayout.getMeasuredHeight());
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (getMIsKeyboardShowing() || itemGroupView.getVisibility() == View.VISIBLE) {
            DisplayUtils.hideKeyboard(this);
            itemGroupView.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    @Override
    public void onRecordStatusChanged(Status status) {
        LogUtil.log("status: " + status);
        switch (status) {
            case kIdle:
            case kRecordSucc:
                recordButton.setText(getString(AppResources.StringRes.hold_to_record));
                recordButton.setPressed(false);
                break;
            case kRecording:
                recordButton.setText(getString(AppResources.StringRes.release_to_end));
                recordButton.setPressed(true);
                break;
            case kRecordWaitCancel:
                recordButton.setText(getString(AppResources.StringRes.release_to_cancel));
                recordButton.setPressed(true);
                break;
            default:
                break;
        }

        // Runs after the label reset, so the button is already idle when the voice is sent.
        if (Status.kRecordSucc == status) {
            sendVoice();
        }
    }

    private void sendVoice() {
        // Moves the recording to "<dir><millis>.amr", first deleting any file with that name; if
        // the rename fails, the original record path is sent instead.
        String voicePath = AppInstances.getPathManager().getDirectory() + System.currentTimeMillis() + ".amr";
        File saveFile = new File(voicePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        File file = new File(voiceRecordView.getRecordPath());
        if (!file.renameTo(saveFile)) {
            voicePath = file.getPath();
        }
        // The duration is in whole seconds, as reported by the record view.
        int durationSecond = voiceRecordView.getDurationSecs();
        chat.sendVoice(voicePath, durationSecond, 1);
    }

    @Override
    protected void onNavBarRightViewClick() {
        if (chatInfo.getSessionType() == SessionType.kGroupChat) {
            GroupInfoActivity.start(this, AppInstances.getGroupManager().getGroup(chat.getChatId()));
        }
    }

    @Override
    public void onMessageTypeChanged(MessageType lastMsg) {

    }

    @Override
    public void onGroupStateChanged() {
        ChatGroup group = AppInstances.getGroupManager().getGroup(chatInfo.getChatId());
        if (!group.isInGroup()) {
            finish();
        } else {
            if (null != getMNavBar()) {
                getMNavBar().setRightImageResource(AppResources.DrawableRes.group_member);
                getMNavBar().setLeftText(group.getName());
            }
        }
    }

    private void insertAtMember(ClassRoomUser user, boolean manual) {
        if (null != user) {
            if (null == atMemberMap.a(user.getUserId())) {
                if (manual) {
                    inputEdit.append("@" + user.getNickname() + "\u2005");
                } else {
                    inputEdit.getText().insert(atInsertPosition, user.getNickname() + "\u2005");
                }
                atMemberMap.b(user.getUserId(), user);
            } else if (!manual) {
                inputEdit.getText().delete(atInsertPosition - 1, atInsertPosition);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (chatInfo.getSessionType() == SessionType.kGroupChat && 1001 == requestCode && Activity.RESULT_OK == resultCode) {
            ClassRoomUser member = (ClassRoomUser) data.getSerializableExtra("selected_member_info");
            insertAtMember(member, false);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        String draft = inputEdit.getText() == null ? "" : inputEdit.getText().toString();
        chatManager.saveDraft(chat, draft);
    }

    @Override
    public void onAtMemberSuccess() {
        EventTracker.track(AppController.instance(), "message_tab", "成功@某人");
    }
}
