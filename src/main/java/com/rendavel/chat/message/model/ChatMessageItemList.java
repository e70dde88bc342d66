/*
 * Turns a Chat's messages into display rows, adding a formatted time row whenever two shown
 * messages are more than five minutes apart. The constructor registers for the chat's list
 * updates, and each update re-runs loadChatMessages, which either rebuilds every row or appends
 * rows for messages added at the end, then notifies its own listeners. Without history, only
 * messages newer than the chat's last message at first load are shown; with history, loadMore can
 * page earlier messages in. close must be called to stop receiving updates.
 */
package com.rendavel.chat.message.model;

import android.os.Handler;

import androidx.annotation.Nullable;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;
import cn.weldalor.im.voice.VoiceMessageContent;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class ChatMessageItemList
        extends QueryList<MessageItem>
        implements BaseList.OnListUpdateListener {

    private Chat mChat;
    /**
     * Messages created at or before this time are hidden; 0 until fetchFilterTime sets it, and
     * left at 0 when history is shown.
     */
    private long mFilterTime;
    private boolean showHistory;
    /**
     * Chat item count seen by the previous load; comparing it with the current count decides
     * between a full rebuild and an append.
     */
    private int mLastLoadedMessageCount = 0;
    private final ArrayList<MessageItem> mItems = new ArrayList<>();
    /**
     * Five minutes in milliseconds (300000); a larger gap between consecutive shown messages adds
     * a time row.
     */
    private static final int K_SHOW_TIME_INTERVAL = 5 * 60 * 1000;

    /**
     * The chat must be non-null, since it is registered on directly and dereferenced throughout.
     */
    public ChatMessageItemList(Chat chat, boolean showHistoryChatMsg) {
        mChat = chat;
        showHistory = showHistoryChatMsg;
        mFilterTime = 0;
        mChat.registerOnListUpdateListener(this);
        loadChatMessages();
    }

    private MessageItem createMessageItem(ChatMessage message) {
        MessageItem item = new MessageItem();
        // Tip messages become text-only rows with no message attached, so the time and position
        // lookups below skip them.
        if (message.getMessageType() == ChatMessageType.kTip) {
            item.type = MessageItemType.kTip;
            item.text = message.getDisplayContent();
        } else {
            item.type = message.isSent() ? MessageItemType.kMessageSend : MessageItemType.kMessageReceived;
            item.message = message;
        }
        return item;
    }

    private MessageItem createTimeItem(long time) {
        MessageItem timeItem = new MessageItem();
        timeItem.type = MessageItemType.kTime;
        timeItem.text = TimeUtil.formatChatTime(time);
        return timeItem;
    }

    private void fetchFilterTime() {
        // The body runs only once, because after it mFilterTime is never 0 again; if the chat's
        // newest message is at time T, only later messages show, and an empty chat gets 1 so the
        // value is non-zero.
        if (!showHistory && mFilterTime == 0) {
            int count = mChat.itemCount();
            if (count > 0) {
                mFilterTime = mChat.itemAt(count - 1).getCreateTime();
            } else {
                mFilterTime = 1;
            }
        }
    }

    /**
     * Create time of the first row that carries a message; Long.MAX_VALUE when none does, so any
     * later growth of the chat forces a full rebuild.
     */
    private long getFirstMessageTime() {
        for (int i = 0; i < mItems.size(); ++i) {
            ChatMessage message = mItems.get(i).message;
            if (message != null) {
                return message.getCreateTime();
            }
        }

        return Long.MAX_VALUE;
    }

    /**
     * Create time of the last row carrying a message, or 0 when none, the same starting value a
     * full rebuild uses.
     */
    private long getLastMessageTime() {
        for (int i = mItems.size() - 1; i >= 0; --i) {
            ChatMessage message = mItems.get(i).message;
            if (message != null) {
                return message.getCreateTime();
            }
        }

        return 0;
    }

    private void loadAllChatMessages() {
        mItems.clear();
        long lastMessageTime = 0;
        for (int i = 0; i < mChat.itemCount(); ++i) {
            ChatMessage message = mChat.itemAt(i);
            if (shouldSkipMessage(message)) {
                continue;
            }
            // Example: messages at 10:00 and 10:04 share one time row, while a third at 10:10 is
            // six minutes later and gets its own; the absolute value also handles times out of
            // order.
            if (Math.abs(message.getCreateTime() - lastMessageTime) > K_SHOW_TIME_INTERVAL) {
                MessageItem timeItem = createTimeItem(message.getCreateTime());
                mItems.add(timeItem);
            }
            lastMessageTime = message.getCreateTime();
            MessageItem item = createMessageItem(message);
            mItems.add(item);
        }
    }

    private void loadChatMessages() {
        fetchFilterTime();

        // 消息数减少，或出现早于已加载消息的新消息时，全部重新加载。
        int count = mChat.itemCount();
        // Example: 10 messages loaded, the chat now holds 15, and its first message is older than
        // the first shown one, so items were inserted at the front and old indexes no longer line
        // up.
        boolean reload = count < mLastLoadedMessageCount
                || (mLastLoadedMessageCount > 0 && count > mLastLoadedMessageCount && mChat.itemAt(0).getCreateTime() < getFirstMessageTime());

        if (reload) {
            loadAllChatMessages();
        } else if (mLastLoadedMessageCount == 0) {
            loadAllChatMessages();
        } else if (count > mLastLoadedMessageCount) {
            loadNewMessages(mLastLoadedMessageCount, count);
        }
        // Recorded even when the filter hid messages, because it tracks chat positions, not rows.
        mLastLoadedMessageCount = count;
        notifyListUpdate();
    }

    private void loadNewMessages(int startIndex, int endIndex) {
        // Continues time-row spacing from the last message already shown, so appended rows don't
        // get a redundant time row.
        long lastMessageTime = getLastMessageTime();
        for (int i = startIndex; i < endIndex; ++i) {
            ChatMessage message = mChat.itemAt(i);
            if (shouldSkipMessage(message)) {
                continue;
            }
            if (Math.abs(message.getCreateTime() - lastMessageTime) > K_SHOW_TIME_INTERVAL) {
                MessageItem timeItem = createTimeItem(message.getCreateTime());
                mItems.add(timeItem);
            }
            lastMessageTime = message.getCreateTime();
            MessageItem item = createMessageItem(message);
            mItems.add(item);
        }
    }

    private boolean shouldSkipMessage(ChatMessage message) {
        // Inclusive: the message whose time set mFilterTime is itself hidden.
        if (message.getCreateTime() <= mFilterTime) {
            return true;
        }

        // These two room-update types never produce rows.
        if (message.getMessageType() == ChatMessageType.kMultiRoomInfoUpdate
                || message.getMessageType() == ChatMessageType.kMultiRoomAddStar) {
            return true;
        }
        return false;
    }

    public void close() {
        // Call this when the list is discarded; until then this object stays registered with the
        // chat.
        mChat.unregisterOnListUpdateListener(this);
    }

    /**
     * Matches by reference rather than equality; returns the matching row's index, or -1 when the
     * argument is null or not found.
     */
    public int findMessagePosition(ChatMessage chatMessage) {
        final AtomicInteger atomic = new AtomicInteger(-1);
        if (null != chatMessage) {
            mItems.forEach(item -> {
                if (item.message != null && item.message == chatMessage) {
                    atomic.set(mItems.indexOf(item));
                }
            });
        }
        return atomic.get();
    }

    @Nullable
    @Override
    protected String getQueryUrlSuffix() {
        return null;
    }

    @Nullable
    @Override
    protected MessageItem parseItem(JSONObject jsonObject) {
        return null;
    }

    @Override
    public int itemCount() {
        return mItems.size();
    }

    @Override
    public MessageItem itemAt(int index) {
        return mItems.get(index);
    }

    public boolean loadMore(Function0<Unit> func) {
        // Paging back happens only when history is shown; the load is posted to a Handler on the
        // calling thread's looper, and true means it was scheduled, not that it finished.
        if (mChat.hasMoreData() && showHistory) {
            new Handler().post(() -> {
                mChat.loadMore(func);
            });
            return true;
        }

        return false;
    }

    @Override
    public void onListUpdate() {
        loadChatMessages();
    }

    /**
     * Collects row indexes whose message's peer member id equals the target; time and tip rows
     * carry no message and are never included.
     */
    public List<Integer> findMessagePositionsByUserId(long targetUserId) {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            MessageItem item = mItems.get(i);
            if (item.message != null) {
                item.message.getPeerMemberInfo();
                if (item.message.getPeerMemberInfo().getId() == targetUserId) {
                    positions.add(i);
                }
            }
        }
        return positions;
    }

    /** 根据正在播放的语音 url 获取其后第一条未播放的语音消息 */
    @Nullable
    public MessageItem getNeighbourUnReadVoiceMessage(String playingUrl) {
        // Set to the row after the last voice message whose URL equals playingUrl; it stays -1
        // when nothing matches, and the method then returns null.
        int position = -1;
        int itemCount = itemCount();
        for (int i=0; i<itemCount; i++) {
            MessageItem model = mItems.get(i);
            if (model.message == null) continue;
            if (model.message.getMessageType() != ChatMessageType.kVoice) continue;

            // Parses each voice message's display content as voice JSON to read its URL;
            // playingUrl must be non-null.
            if (playingUrl.equals(new VoiceMessageContent().fromJson(model.message.getDisplayContent()).getUrl())) {
                position = i+1;
            }
        }

        if (position!=-1) {
            for (int i = position; i< itemCount; i++) {

                MessageItem item = mItems.get(i);
                // Skips time, tip and non-voice rows and returns the first voice row not yet
                // marked read; for example, rows [playing voice A, text, voice B read, voice C
                // unread] yield C.
                if (item.type != MessageItemType.kTime
                        && item.type != MessageItemType.kTip) {
                    if (item.message == null || item.message.getMessageType() == ChatMessageType.kVoice) {
                        if (item.message != null && !item.message.isReadVoice()) {
                            return item;
                        }
                    }
                }
            }
        }

        return null;

    }
}
