/*
 * Shows a classroom group chat and lets the user send text and pictures to it. onCreate reads the
 * ChatInfo argument, gets the group chat from ChatManager and wraps it in a ChatMessageItemList;
 * initViews builds the adapter over that list, and bindListeners then registers this fragment for
 * list updates, scrolling, touches and clicks, so initViews depends on onCreate having run with a
 * ChatInfo argument. Sends go straight to the Chat object, and the list comes back through
 * onListUpdate, which either jumps to the newest message or holds the reading position after an
 * older page loads. Scroll state, keyboard changes and the loading panel share the atBottom and
 * previousCount fields. onPause and onResume toggle the chat's paused and background flags, and
 * onStop saves the input as the chat's draft.
 */
package com.rendavel.chat.message.incallmessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.collection.LongSparseArray;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;
import cn.weldalor.im.chat.data.ChatEventType;
import cn.weldalor.im.chat.data.ChatType;
import cn.weldalor.im.util.NotificationBuilder;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.rendavel.chat.R;
import com.rendavel.chat.anim.RotateAnimationFactory;
import com.rendavel.chat.databinding.FragmentGroupChatBinding;
import com.rendavel.chat.message.model.ChatMessageItemList;
import com.rendavel.chat.message.model.Type;
import com.obvalia.baselogic.fragment.BaseFragment;
import com.obvalia.baselogic.fragment.FragmentTransactor;
import com.obvalia.baselogic.utils.LocalPictureSelectUtils;
import com.obvalia.data.UMAnalyticsHelper;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.picture.EventTypePicture;
import com.obvalia.utils.AndroidPlatformUtil;
import com.obvalia.utils.Event;
import com.obvalia.utils.LogEx;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;

@Route(name = "教室内聊天界面", path = "/message/fragment/classroom/chat")
public class ClassRoomChatFragment extends BaseFragment<FragmentGroupChatBinding> implements
        View.OnClickListener, AbsListView.OnScrollListener, BaseList.OnListUpdateListener, View.OnTouchListener {

    private ImageView pictureButton;

    // creation time of the chat fragment in front; only that one handles selected pictures
    public static long sActiveChatTime = 0;
    /**
     * Set once in onCreate; onEventMainThread compares it with sActiveChatTime to decide whether
     * this instance sends the selected pictures.
     */
    private long createTime;
    private EditText messageInput;
    private Button sendButton;

    /**
     * Group chat for chatInfo's id, used for sending, pause flags and the notification id; it
     * stays null when the argument is not a ChatInfo.
     */
    private Chat chat;
    private ChatInfo chatInfo;
    private ChatMessageItemList messageList;
    private ChatMessageItemAdapter messageAdapter;
    /**
     * True when the last row was visible at the last idle scroll, or after the keyboard opened;
     * onListUpdate then scrolls to the newest message.
     */
    private boolean atBottom;

    private ChatManager chatManager;

    /**
     * Adapter count taken just before loadMore, so onListUpdate can find the row that was first
     * before the older page was added.
     */
    private int previousCount = 0;
    /**
     * Starts true, so a first layout pass without a keyboard only records the state, and a
     * keyboard already open on the first pass causes no scroll.
     */
    private boolean keyBoardShow = true;
    /**
     * Passed to sendSharedMessage with each text; this class does not read it itself.
     */
    private final LongSparseArray pendingTexts = new LongSparseArray();

    /**
     * The arguments onCreate and the title read ("chatInfo", "chat_title"); ClassRoomChatActivity
     * creates the fragment with them.
     */
    public static ClassRoomChatFragment newInstance(final ChatInfo chatInfo, String chatTitle) {
        ClassRoomChatFragment fragment = new ClassRoomChatFragment();
        Bundle args = new Bundle();
        args.putSerializable("chatInfo", chatInfo);
        args.putString("chat_title", chatTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_group_chat;
    }

    /**
     * Called on every global layout of rootLayout. Example: a long side of 2340 px at density 3
     * gives a 300 px threshold, so a root height of 1500 px (gap 840) counts as keyboard shown;
     * onKeyboardChanged runs only when the state flips.
     */
    private void checkKeyboardVisible() {

        int screen_h = AndroidPlatformUtil.getScreenLongSide(getActivity());

        int h = ((FragmentGroupChatBinding) dataBindingView).rootLayout.getHeight();

        //大于100 认为是键盘状态
        boolean keyboard = (screen_h - h) > AndroidPlatformUtil.dpToPx(100f, getActivity());

        if (keyBoardShow == keyboard) {
            return;
        }

        keyBoardShow = keyboard;
        onKeyboardChanged(keyBoardShow);
    }

    @Override
    protected void initViews() {
        // The input bar has system-window fitting turned off and its bottom padding set to 0, so
        // no inset padding is kept at its bottom edge.
        View view = ((FragmentGroupChatBinding) dataBindingView).bottomDivider;
        view.setFitsSystemWindows(false);
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), 0);

        messageInput = (EditText) (((FragmentGroupChatBinding) dataBindingView).bottomDivider).findViewById(R.id.inputText);
        sendButton = (Button) (((FragmentGroupChatBinding) dataBindingView).bottomDivider).findViewById(R.id.sendButton);
        ImageView emojiButton = (ImageView) (((FragmentGroupChatBinding) dataBindingView).bottomDivider).findViewById(R.id.emojiButton);
        pictureButton = (ImageView) (((FragmentGroupChatBinding) dataBindingView).bottomDivider).findViewById(R.id.pictureButton);

        ((FragmentGroupChatBinding) dataBindingView).rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(() -> checkKeyboardVisible());

        // getArguments() must be non-null here; an empty title leaves the layout's own title text.
        if (!TextUtils.isEmpty(getArguments().getString("chat_title"))) {
            ((FragmentGroupChatBinding) dataBindingView).titleText.setText(getArguments().getString("chat_title"));
        }
        ((FragmentGroupChatBinding) dataBindingView).bottomPanel.setVisibility(View.GONE);
        ((FragmentGroupChatBinding) dataBindingView).leftImage.startAnimation(RotateAnimationFactory.getRotateAnimation());
        // This screen hides the emoji button and keeps the send button shown from the start.
        emojiButton.setVisibility(View.GONE);
        sendButton.setVisibility(View.VISIBLE);
        pictureButton.setImageResource(R.mipmap.icon_picture);

        // messageList comes from onCreate; the adapter must exist before bindListeners, because
        // list updates call notifyDataSetChanged on it.
        messageAdapter = new ChatMessageItemAdapter(getActivity(), messageList, Type.kInChat);
        messageAdapter.setFragment(this);
        // scrollToPosition also attaches the adapter to the list view, so this first call is where
        // the list gets its data.
        scrollToPosition(messageAdapter.getCount() - 1, 0);
        // Keeps the IME from opening its full-screen extract editor, for example in landscape.
        messageInput.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Restores the draft that onStop stored through saveDraft.
        if (!TextUtils.isEmpty(chatInfo.getDraft())) {
            messageInput.setText(chatInfo.getDraft());
        }
        bindListeners();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful results whose request code matches the one given to the picker
        // in onClick, and only while the picker still waits for a result; handlePickResult passes
        // the paths to sendPickedImages.
        if (resultCode == Activity.RESULT_OK) {
            if (14325 == requestCode) {
                if (LocalPictureSelectUtils.INSTANCE.isWaitingResult()) {
                    LocalPictureSelectUtils.INSTANCE.handlePickResult(getActivity(), data, this::sendPickedImages);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (R.id.sendButton == viewId) {
            sendTextMessage();
        } else if (R.id.pictureButton == viewId) {
            AndroidPlatformUtil.hideKeyboardForActivity(getActivity());
            LocalPictureSelectUtils.INSTANCE.selectPicture(
                    getActivity(),
                    new LocalPictureSelectUtils.Builder()
                            .setMaxCount(9)
                            .setShowCamera(false)
                            .setBusinessType(3)
                            .setRequestCode(14325));
        } else if (R.id.rightImage == viewId) {
            // Inside ClassRoomChatActivity the close button runs its exit animation; elsewhere it
            // goes back through the fragment transactor with RESULT_OK, if there is one.
            if (getActivity() != null && getActivity() instanceof ClassRoomChatActivity) {
                ((ClassRoomChatActivity) getActivity()).animateOutAndFinish();
            } else {
                FragmentTransactor transactor = getMFragmentTransactor();
                if (null != transactor) {
                    transactor.transactBack(Activity.RESULT_OK, null);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createTime = System.currentTimeMillis();
        // A newly created chat fragment takes the active slot at once, so an older instance stops
        // acting on picture events.
        sActiveChatTime = createTime;

        Serializable serializable = getArguments().getSerializable("chatInfo");
        // If the argument is not a ChatInfo, chatInfo, chat and messageList all stay null.
        if (serializable instanceof ChatInfo) {
            chatInfo = (ChatInfo) serializable;
            //获取GroupChat：chatInfo.getId()
            chatManager = ChatManager.getInstance();
            chat = chatManager.getOrCreateGroupChat(this.chatInfo.getId(), ChatType.kClassRoomGroup);
            messageList = new ChatMessageItemList(chat, true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // messageList is null when onCreate got no ChatInfo; otherwise this fragment is removed as
        // listener before the list is closed.
        if (null != messageList) {
            messageList.unregisterOnListUpdateListener(this);
            messageList.close();
        }
        ((FragmentGroupChatBinding) dataBindingView).leftImage.clearAnimation();
    }

    @Override
    public void onEventMainThread(@NotNull Event event) {
        super.onEventMainThread(event);
        if (ChatEventType.kMessageStatusUpdate.equals(event.getType())) {
            messageAdapter.notifyDataSetChanged();
        } else if (EventTypePicture.kMessageImageSelected.equals(event.getType())) {
            // Only the instance that last claimed sActiveChatTime sends the paths, so a hidden
            // chat fragment does not post the same pictures again; each path is sent with 1 as
            // second argument.
            if (sActiveChatTime == createTime) {
                ArrayList<String> paths = (ArrayList<String>) event.getData();
                if (paths != null && !paths.isEmpty()) {
                    for (String path : paths) {
                        chat.sendPicture(path, 1);
                    }
                }
            }
        } else if (ChatEventType.kMessageTranslation.equals(event.getType())) {
            // Translation results go through the message list rather than straight to the adapter.
            messageList.notifyListUpdate();
        }
    }

    @Override
    public void onListUpdate() {
        messageAdapter.notifyDataSetChanged();
        // The panel's visibility must be read before it is hidden on the next line, since it is
        // the only sign that this update came from loadMore.
        boolean loadingOlder = ((FragmentGroupChatBinding) dataBindingView).bottomPanel.getVisibility() == View.VISIBLE;
        ((FragmentGroupChatBinding) dataBindingView).bottomPanel.setVisibility(View.GONE);
        // Newest message in view: follow new content; otherwise stay put unless an older page was
        // loaded.
        if (atBottom) {
            scrollToPosition(messageAdapter.getCount() - 1, 0);
        } else {
            // A visible loading panel signals loading; the view stays on the message that was first
            // before the older page was added. Example: 20 items before, 35 after, position 15.
            if (loadingOlder) {
                scrollToPosition(messageAdapter.getCount() - previousCount,
                        ((FragmentGroupChatBinding) dataBindingView).bottomPanel.getMeasuredHeight());
            }
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        // Paired with onResume, which clears both flags again.
        chat.setPaused(true);
        chat.setInBackground(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the front takes the active slot back from any chat fragment created
        // meanwhile.
        sActiveChatTime = createTime;
        chat.setPaused(false);
        chat.setInBackground(false);
        if (null != getActivity()) {
            // Cancels the notification whose id is the chat id narrowed to int.
            NotificationBuilder.Companion.cancel(getActivity(), (int) chat.getId());
        }
        ChatManager.getInstance().refreshChatInfo(chat);
        // The adapter is refreshed here only when the chat info's type is kGroupChat.
        if (ChatType.kGroupChat == chatInfo.getType()) {
            messageAdapter.onListUpdate();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position is checked only when scrolling stops, in onScrollStateChanged.
        return;
    }

    /**
     * Callback given to loadMore; it only hides the loading panel.
     */
    private Unit hideLoadingView() {
        ((FragmentGroupChatBinding) dataBindingView).bottomPanel.setVisibility(View.GONE);
        return null;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Example: with 30 rows and row 29 as the last visible one, 29 + 1 == 30, so atBottom
            // is true.
            atBottom = ((FragmentGroupChatBinding) dataBindingView).messageList.getLastVisiblePosition() + 1 == ((FragmentGroupChatBinding) dataBindingView).messageList.getCount();

            // Reaching the top row while idle starts loading older messages; the count is saved
            // first so onListUpdate can keep the position, and the panel is shown only when
            // loadMore returns true.
            if (view.getFirstVisiblePosition() == 0) {
                previousCount = messageAdapter.getCount();
                if (messageList.loadMore(this::hideLoadingView)) {
                    ((FragmentGroupChatBinding) dataBindingView).bottomPanel.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Null-safe read, so a missing Editable saves an empty draft.
        String text = messageInput.getText() == null ? "" :
                messageInput.getText().toString();

        // Saves the current input as the chat's draft, an empty string when no text is present.
        chatManager.saveDraft(chat, text);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touching the message list closes the keyboard; returning false lets the list still
        // scroll and handle taps.
        AndroidPlatformUtil.hideKeyboardForActivity(getActivity());
        return false;
    }

    /**
     * Kotlin-callable callback from handlePickResult; each path is sent as its own picture with 1
     * as second argument, and an empty list sends nothing.
     */
    private Unit sendPickedImages(List<String> images) {
        if (!images.isEmpty()) {
            for (String path : images) {
                chat.sendPicture(path, 1);
            }
        }
        return Unit.INSTANCE;
    }

    /**
     * Empty input is ignored; the field is cleared and the tap logged only when sendSharedMessage
     * returns true, so a refused send keeps the text.
     */
    private void sendTextMessage() {

        String message = messageInput.getText().toString();
        if (!TextUtils.isEmpty(message)) {
            if (chat.sendSharedMessage(pendingTexts, message, 1)) {
                UMAnalyticsHelper.onEvent(getActivity(), "Mini_Classroom", "点击消息按钮");
                messageInput.setText("");
            }
        }
    }

    private void bindListeners() {
        sendButton.setOnClickListener(this);
        // The list registration made here is removed in onDestroy.
        messageList.registerOnListUpdateListener(this);
        ((FragmentGroupChatBinding) dataBindingView).messageList.setOnScrollListener(this);
        ((FragmentGroupChatBinding) dataBindingView).messageList.setOnTouchListener(this);
        pictureButton.setOnClickListener(this);
        ((FragmentGroupChatBinding) dataBindingView).rightImage.setOnClickListener(this);
    }

    /**
     * Keyboard opening forces atBottom and jumps to the newest message; keyboard closing changes
     * nothing.
     */
    private void onKeyboardChanged(boolean isVisible) {
        if (isVisible) {
            atBottom = true;
            scrollToPosition(messageAdapter.getCount() - 1, 0);
        }
    }

    /**
     * Sets the adapter again on each call, then puts the row at position offset pixels below the
     * top of the list.
     */
    public void scrollToPosition(int position, int offset) {
        LogEx.info("scrollMessageListToPosition " + position);
        ((FragmentGroupChatBinding) dataBindingView).messageList.setAdapter(messageAdapter);
        ((FragmentGroupChatBinding) dataBindingView).messageList.setSelectionFromTop(position, offset);
    }

}
