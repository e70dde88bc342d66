/*
 * Adapts a list of ChatInfo to rows built by ChatInfoItemHolder. When the list is a ChatManager,
 * the adapter registers itself as its listener in the constructor, and unregisterDataObserver must
 * be called to detach it.
 */
package com.rendavel.chat.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.BaseListAdapter;
import cn.weldalor.im.chat.ChatInfo;
import cn.weldalor.im.chat.ChatManager;

public class ChatInfoAdapter extends BaseListAdapter<ChatInfo> {

    private ChatManager chatManager;
    private ChatItemClickListener itemClickListener;

    public interface ChatItemClickListener{
        void onChatItemClick(ChatInfo chatInfo);
    }

    public ChatInfoAdapter(Context context, BaseList<? extends ChatInfo> items) {
        super(context, items);
        if (items instanceof ChatManager) {
            chatManager = (ChatManager) items;
            chatManager.addListener(this);
        }
    }

    @Override
    protected View createView(int position, View convertView, ViewGroup parent) {
        // A recycled view's tag is taken to be its holder; only newly created holders get the
        // click listener, so setItemClickListener must be called before rows are first built for
        // every row to receive it.
        ChatInfoItemHolder holder = null;
        if (convertView != null) {
            holder = (ChatInfoItemHolder) convertView.getTag();
        } else {
            holder = new ChatInfoItemHolder(context);
            holder.setClickListener(itemClickListener);
        }

        holder.bindData((ChatInfo) getItem(position));

        return holder.getItemView();
    }

    public void unregisterDataObserver() {
        BaseList list = chatManager;
        if (list != null) {
            list.removeListener(this);
        }
    }

    public void setItemClickListener(ChatItemClickListener listener){
        itemClickListener = listener;
    }

}
