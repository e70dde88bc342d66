/*
 * Shows a classroom group chat inside a fragment: it lists the messages, sends text, opens a
 * picture picker, and keeps a draft between visits. onCreate resolves the chat from the serialized
 * ChatInfo argument and wraps it in a ChatMessageItemList. onCreateView only finds views.
 * onActivityCreated then wires the adapter, listeners and a layout observer, so it depends on both
 * earlier steps. List updates, scroll-state changes and keyboard changes share the scrollToBottom,
 * scrollOffset and loading-view state, which decides where the list lands after each change.
 */
package com.rendavel.chat.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.LongSparseArray;
import androidx.fragment.app.Fragment;

import cn.cydevex.autoclick.AutoClick;
import cn.cydevex.autoclick.AutoClickHelper;
import cn.cydevex.data.list.BaseList;
import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.ChatType;
import cn.weldalor.im.util.NotifyUtils;
import cn.obvalia.picture.SelectLocalPicturesActivity;
import cn.obvalia.picture.model.SelectLocalPictureOption;

import com.rendavel.chat.R;
import com.rendavel.chat.anim.RotateAnimationFactory;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.message.model.Type;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseui.utils.ImmersionUtil;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.LogEx;

import java.io.Serializable;

public class ClassRoomChatFragment extends Fragment implements View.OnClickListener,
        AbsListView.OnScrollListener, BaseList.OnListUpdateListener, View.OnTouchListener {

    /**
     * Static, so it is shared by every instance: it holds the sessionTime of the fragment that was
     * created or resumed most recently.
     */
    public static long activeSessionTime;

    private long sessionTime;
    private Chat chat;
    private ChatInfo chatInfo;
    private ChatMessageItemList messageItemList;
    private ListView messageList;
    private EditText inputEdit;
    private Button sendButton;
    private ImageView addPhotoButton;
    private ImageView voiceControlButton;
    private ImageView loadingIcon;
    private View loadingView;
    private ChatMessageItemAdapter messageAdapter;

    private ChatManager chatManager;

    /**
     * Set when the last row is visible at scroll rest, or when the keyboard opens; onListUpdate
     * then jumps to the newest message instead of keeping the reading position.
     */
    private boolean scrollToBottom;

    private final LongSparseArray<MemberInfo> memberInfos = new LongSparseArray<>();

    private ViewGroup rootView;

    /**
     * Starts as true, so the first layout without a keyboard only flips it to false. Only a later
     * change to true scrolls the list.
     */
    private boolean keyboardVisible = true;
    private TextView titleView;
    private ImageView closeButton;

    public ClassRoomChatFragment() {
    }

    /**
     * Item count recorded when the list reached its top; onListUpdate uses it to find the row that
     * was first before older messages were added.
     */
    private int scrollOffset = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        messageList = rootView.findViewById(R.id.lvMessage);
        inputEdit = rootView.findViewById(R.id.etInput);
        sendButton = rootView.findViewById(R.id.bnSend);
        addPhotoButton = rootView.findViewById(R.id.ivAddPhoto);
        voiceControlButton = rootView.findViewById(R.id.imvVoiceControl);
        loadingIcon = rootView.findViewById(R.id.imvLoading);
        loadingView = rootView.findViewById(R.id.vgLoading);
        // Keeps the inner layout with id rootView, not the inflated root; the local variable of
        // the same name shadows this field. Keyboard detection measures this inner view.
        this.rootView = rootView.findViewById(R.id.rootView);
        titleView = rootView.findViewById(R.id.tvTitle);
        closeButton = rootView.findViewById(R.id.ivClose);

        View topBar = rootView.findViewById(R.id.vgTitleBar);

        // In immersive mode the title bar is pushed down by the status bar height so it is not
        // drawn under it.
        if (ImmersionUtil.INSTANCE.isSupportImmersion()) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) topBar.getLayoutParams();
            marginLayoutParams.topMargin = AndroidPlatformUtil.getStatusBarHeight(getActivity());
        }
        return rootView;
    }

    private void setupViews() {
        if (!TextUtils.isEmpty(getArguments().getString("chat_title"))) {
            titleView.setText(getArguments().getString("chat_title"));
        }

        loadingView.setVisibility(View.GONE);
        loadingIcon.startAnimation(RotateAnimationFactory.create());
        addPhotoButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        voiceControlButton.setImageResource(R.mipmap.icon_add_photo);

        messageAdapter = new ChatMessageItemAdapter(getActivity(), messageItemList, Type.kInChat);
        messageAdapter.attachFragment(this);

        // The adapter is set and the list is positioned in one call; the last index shows the
        // newest message. An empty list gives -1.
        scrollMessageListToPosition(messageAdapter.getCount() - 1, 0);

        inputEdit.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (!TextUtils.isEmpty(chatInfo.getDraft())) {
            inputEdit.setText(chatInfo.getDraft());
        }
    }

    private void checkKeyboardVisibility() {
        // The keyboard counts as open when the screen is taller than the layout by more than
        // 100dp. For example, a 2000px screen and a 1200px layout differ by 800px, which is more
        // than 300px at density 3, so it counts as visible.
        boolean visible =
                AndroidPlatformUtil.getScreenHeight(getActivity()) - rootView.getHeight()
                        > AndroidPlatformUtil.dpToPx(100, getActivity());
        if (keyboardVisible == visible) {
            return;
        }
        keyboardVisible = visible;
        onKeyboardVisibilityChanged(visible);
    }

    public static ClassRoomChatFragment newInstance(final ChatInfo chatInfo, String chatTitle) {
        ClassRoomChatFragment fragment = new ClassRoomChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("chatInfo", chatInfo);
        args.putString("chat_title", chatTitle);
        fragment.setArguments(args);
        return fragment;
    }

    private void sendMessage() {
        String text = inputEdit.getText().toString();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // The input is cleared and the event logged only when sendText reports success, so a
        // failed send leaves the text for a retry.
        if (!chat.sendText(memberInfos, text, 1)) {
            return;
        }
        UMAnalyticsHelper.onEvent(getActivity(), "Mini_Classroom", "点击消息按钮");
        inputEdit.setText("");
    }

    private void onKeyboardVisibilityChanged(boolean visible) {
        if (visible) {
            scrollToBottom = true;
            scrollMessageListToPosition(messageAdapter.getCount() - 1, 0);
        }
    }

    private void setListeners() {
        sendButton.setOnClickListener(this);
        messageItemList.addListener(this);
        messageList.setOnScrollListener(this);
        messageList.setOnTouchListener(this);
        voiceControlButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

    public Chat getChat() {
        return chat;
    }

    public long getSessionTime() {
        return sessionTime;
    }

    public ChatMessageItemList getMessageItemList() {
        return messageItemList;
    }

    /**
     * Every global layout pass re-checks keyboard visibility; the listener is added once, from
     * onActivityCreated.
     */
    protected void registerLayoutListener() {
        if (rootView == null) {
            return;
        }

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            checkKeyboardVisibility();
        });
    }

    public void refreshMessages() {
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Called by the message list when it changes. When loading older messages, it scrolls to count
     * minus scrollOffset, offset by the loading view height. With 20 rows before and 35 after, the
     * list lands on row 15, which is the previously first message.
     */
    @Override
    public void onListUpdate() {
        messageAdapter.notifyDataSetChanged();
        if (scrollToBottom) {
            scrollMessageListToPosition(messageAdapter.getCount() - 1, 0);
        } else {
            if (loadingView.getVisibility() == View.VISIBLE) {
                scrollMessageListToPosition(messageAdapter.getCount() - scrollOffset,
                        loadingView.getMeasuredHeight());
            }
        }
    }

    /**
     * Resetting the adapter and hiding the loading view happen on every jump, so any pending load
     * indicator is removed before positioning.
     */
    public void scrollMessageListToPosition(int position, int offset) {
        LogEx.d("scrollMessageListToPosition " + position);
        messageList.setAdapter(messageAdapter);
        loadingView.setVisibility(View.GONE);
        messageList.setSelectionFromTop(position, offset);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: setupViews creates messageAdapter, which the listeners and the layout
        // callback later use.
        setupViews();
        setListeners();
        registerLayoutListener();
    }

    @Override
    @AutoClick
    @SensorsDataInstrumented
    public void onClick(View v) {
        AutoClickHelper.onViewClick(v);
        if (R.id.bnSend == v.getId()) {
            sendMessage();
        } else if (R.id.imvVoiceControl == v.getId()) {
            AndroidPlatformUtil.hideSoftInput(getActivity());
            SelectLocalPictureOption option = new SelectLocalPictureOption();
            option.showCamera = false;
            option.selectType = SelectLocalPictureOption.PictureSelectType.kChatImage;
            SelectLocalPicturesActivity.launch(getActivity(), option, 1000);
        } else if (R.id.ivClose == v.getId()) {
            if (getActivity() != null && getActivity() instanceof ClassRoomChatActivity) {
                ((ClassRoomChatActivity) getActivity()).animateOutAndFinish();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sessionTime = System.currentTimeMillis();
        activeSessionTime = sessionTime;

        // If the argument is not a ChatInfo, or the manager has no chat for its id, then chat and
        // messageItemList stay null.
        Serializable objSerChat = getArguments().getSerializable("chatInfo");
        if (objSerChat instanceof ChatInfo) {
            chatInfo = (ChatInfo) objSerChat;

            chatManager = ChatManager.getInstance();
            chat = chatManager.getChat(chatInfo.getId(), ChatType.kClassRoomGroup);
            if (null == chat) {
                return;
            }

            messageItemList = new ChatMessageItemList(chat, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (messageItemList != null) {
            messageItemList.removeListener(this);
            messageItemList.release();
        }
        if (loadingIcon != null) {
            loadingIcon.clearAnimation();
        }
    }

    /**
     * Pausing and hiding the chat marks it as not on screen while the fragment is in the
     * background; onResume reverses both.
     */
    @Override
    public void onPause() {
        super.onPause();
        chat.setPaused(true);
        chat.setHidden(true);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();

        activeSessionTime = sessionTime;

        chat.setPaused(false);
        chat.setHidden(false);

        if (getActivity() != null) {
            // Clears the system notification for this chat, keyed by the chat id cast to int.
            NotifyUtils.cancelNotification(getActivity(), (int) chat.getId());
        }

        ChatManager.getInstance().setCurrentChat(chat);

        // Only chats of type kGroupChat get an explicit adapter refresh on resume.
        if (chatInfo.getChatType() == ChatType.kGroupChat) {
            messageAdapter.onListUpdate();
        }
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // At rest, the list follows new messages only if the user left it at the last row.
            scrollToBottom = messageList.getLastVisiblePosition() + 1 == messageList.getCount();
            // Reaching the top records the current count and, when the list reports more history,
            // shows the loading view that onListUpdate checks.
            if (view.getFirstVisiblePosition() == 0) {
                scrollOffset = messageAdapter.getCount();
                if (messageItemList.hasMore()) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The draft is saved on every stop, including an empty string, so a cleared input
        // overwrites an older draft.
        String draftText = inputEdit.getText() == null ? "" : inputEdit.getText().toString();
        chatManager.saveDraft(chat, draftText);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        AndroidPlatformUtil.hideSoftInput(getActivity());
        // Returning false lets the list still handle the touch and scroll, while any touch on it
        // hides the keyboard.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
