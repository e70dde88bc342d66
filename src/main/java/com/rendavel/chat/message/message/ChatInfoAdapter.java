/*
 * Turns a list of ChatInfo entries into chat-list rows: each row view comes from a new
 * ChatInfoItemHolder, and binding hands the item at that position to the holder. When the list is
 * the ChatManager itself, the adapter registers for its updates in the constructor.
 */
package com.rendavel.chat.message.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.ui.BaseListAdapter2;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;

import com.obvalia.network.data.list.BaseList;

public class ChatInfoAdapter extends BaseListAdapter2<ChatInfoItemHolder, ChatInfo> {

    private ChatManager chatManager;

    public ChatInfoAdapter(Context context, BaseList<ChatInfo> list) {
        super(context, list);
        if (list instanceof ChatManager) {
            this.chatManager = (ChatManager) list;
            this.chatManager.registerOnListUpdateListener(this);
        }
    }

    @Override
    protected View onCreateItemView(int position, ViewGroup parent) {
        return new ChatInfoItemHolder(context).getView();
    }

    /**
     * Removes the registration made in the constructor; it does nothing when the list was not the
     * ChatManager.
     */
    public void unregisterListener() {
        if (null != chatManager) {
            chatManager.unregisterOnListUpdateListener(this);
        }
    }

    @Override
    protected void onBindItem(int position, ChatInfoItemHolder holder) {
        if (null != holder) {
            holder.bind((ChatInfo) getItem(position));
        }
    }
}
