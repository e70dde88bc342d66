/*
 * Builds the row list for a chat shown during a call: only text and picture messages created at or
 * after a time limit, each marked sent or received. The constructor registers for the chat's
 * updates, and every update, or a new limit through setLatestTimeLimit, rebuilds all rows from
 * scratch and notifies listeners. A null chat gives a list that stays empty, and close removes the
 * registration.
 */
package com.rendavel.chat.message.model;

import android.os.Handler;

import cn.weldalor.im.chat.Chat;
import cn.weldalor.im.chat.ChatMessage;
import cn.weldalor.im.chat.data.ChatMessageType;

import com.obvalia.network.data.list.BaseList;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.LogEx;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONObject;

public class CallChatMessageList
        extends QueryList<MessageItem>
        implements BaseList.OnListUpdateListener {

    private final Chat mChat;
    private final ArrayList<MessageItem> mItems = new ArrayList<>();
    /**
     * Defaults to 0, which keeps every text and picture message; with a limit of 5000 a message
     * created at 4999 is dropped and one at 5000 kept.
     */
    private long mLatestTimeLimit;

    public CallChatMessageList(Chat chat) {
        mChat = chat;
        mLatestTimeLimit = 0;
        if (mChat != null) {
            mChat.registerOnListUpdateListener(this);
        }
        loadChatMessages();
    }

    private void loadChatMessages() {
        // With no chat the list stays empty and listeners are not notified.
        if (mChat == null) {
            return;
        }
        mItems.clear();
        for (int i = 0; i < mChat.itemCount(); ++i) {
            ChatMessage message = mChat.itemAt(i);
            if (message.getMessageType() == ChatMessageType.kPicture
                    || message.getMessageType() == ChatMessageType.kText) {
                if (message.getCreateTime() >= mLatestTimeLimit) {
                    MessageItem item = new MessageItem();
                    item.type = message.isSent() ? MessageItemType.kMessageSend : MessageItemType.kMessageReceived;
                    item.message = message;
                    mItems.add(item);
                }
            }
        }

        LogEx.d("mItems.size(): " + mItems.size());

        notifyListUpdate();
    }

    public void close() {
        if (mChat != null) {
            mChat.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return null;
    }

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
        // Returns false when there is no chat or nothing older to load; otherwise loading is
        // posted to a Handler on the calling thread's looper and true is returned at once.
        if (mChat != null && mChat.hasMoreData()) {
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

    public void setLatestTimeLimit(long timeLimit) {
        mLatestTimeLimit = timeLimit;
        loadChatMessages();
    }
}
