/*
 * Backs the chat search list. It keeps the full chat list and a visible subset, rebuilds the
 * subset from the full list on each filter call by case-insensitive title match, and draws each
 * visible ChatInfo with its avatar and title. Tapping a row routes to the chat screen and finishes
 * the hosting Activity.
 */
package com.rendavel.chat.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldalor.im.chat.ChatInfo;

import com.rendavel.chat.R;
import com.obvalia.image.imageloader.ImageLoadUtil;
import com.obvalia.log.Param;
import com.obvalia.talk.baseservice.route.RouterConstants;

import java.util.ArrayList;

public class SearchUserInfoAdapter extends BaseAdapter {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Starts as the very list passed in, then is replaced on each filter call by a new list or by
     * allItems.
     */
    private ArrayList visibleItems;
    private ArrayList allItems;

    SearchUserInfoAdapter(Context context, ArrayList accounts) {
        this.context = context;
        this.visibleItems = accounts;
        // A separate copy, so filtering never shrinks the source that later searches read from.
        allItems = new ArrayList(accounts);
        inflater = LayoutInflater.from(context);
    }

    private void openChat(ChatInfo chatInfo, View v) {
        Param param = new Param();
        param.put("chat_info", chatInfo);
        param.put("confirm", false);
        param.put("share_content", null);
        // Passes FLAG_ACTIVITY_NEW_TASK as flags, with no confirmation and no shared content.
        // Afterwards context is cast to Activity and finished, so the adapter must be created with
        // an Activity.
        param.put("flags", Intent.FLAG_ACTIVITY_NEW_TASK);
        RouterConstants.INSTANCE.openRoute(null, "/message/activity/chat", param);
        ((Activity)context).finish();
    }

    void filter(String query) {
        if (allItems == null) {
            allItems = new ArrayList(visibleItems);
        }
        ArrayList def;
        // Each query filters allItems afresh, so deleting characters widens the results again. For
        // example, "Ab" becomes "ab" and matches the title "Lab Team", while a chat with an empty
        // title never matches.
        if (TextUtils.isEmpty(query)) {
            def = allItems;
        } else {
            String lowerQuery = query.toLowerCase();
            final int len = allItems.size();
            def = new ArrayList();
            for (int i = 0; i < len; i++) {
                ChatInfo chatInfo = (ChatInfo) allItems.get(i);
                String name = chatInfo.getTitle(context);
                if (!TextUtils.isEmpty(name) && name.toLowerCase().contains(lowerQuery)) {
                    def.add(chatInfo);
                }
            }
        }
        visibleItems = def;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return visibleItems == null ? 0 : visibleItems.size();
    }

    @Override
    public Object getItem(int i) {
        return visibleItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return ((ChatInfo)visibleItems.get(i)).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Each row is inflated once and its views are cached in a ViewHolder tag. Recycled
            // rows reuse the holder, and only the data and the click listener are bound again.
            convertView = inflater.inflate(R.layout.item_search_user_info, null);
            holder.avatarView =  convertView.findViewById(R.id.iv_avatar);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.container = convertView.findViewById(R.id.item_container);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ChatInfo chatInfo = (ChatInfo)visibleItems.get(position);
        ImageLoadUtil.instance.getImageLoader().displayImage(chatInfo.getSubtitle(), holder.avatarView);
        holder.nameView.setText(chatInfo.getTitle(context));
        holder.container.setOnClickListener((view) -> openChat(chatInfo, view));
        return convertView;
    }

    private static class ViewHolder {
        public TextView nameView;
        public ImageView avatarView;
        public View container;
    }
}
