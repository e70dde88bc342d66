/*
 * Backs the chat search list. It keeps a full copy of the chats it was given, plus a displayed
 * list that filter replaces with the name matches before notifying the ListView. Rows are recycled
 * through ViewHolder, and tapping a row opens that chat and finishes the hosting activity.
 */
package com.rendavel.chat.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;
import cn.weldalor.im.chat.ChatInfo;

import com.rendavel.chat.R;
import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;

import java.util.ArrayList;

public class SearchUserInfoAdapter extends BaseAdapter {
    private final Context context;
    private final LayoutInflater inflater;

    /**
     * The unfiltered source for every filter call. It is a separate copy, so changes to the
     * caller's list after construction do not reach it.
     */
    private ArrayList<ChatInfo> allItems;
    /**
     * Starts as the caller's own list; filter later replaces it with either allItems or a new list
     * of matches.
     */
    private ArrayList<ChatInfo> displayedItems;

    SearchUserInfoAdapter(Context context, ArrayList<ChatInfo> allItems) {
        this.context = context;
        this.displayedItems = allItems;
        this.allItems = new ArrayList<>(allItems);
        inflater = LayoutInflater.from(context);
    }

    @SensorsDataInstrumented
    private void onItemClick(ChatInfo chatInfo, View view) {
        // The context must be an Activity, because it is cast so the search screen can be finished
        // after the chat opens.
        ChatActivity.open(context, chatInfo, null);
        ((Activity) context).finish();

        SensorsDataAutoTrackHelper.F(view);
    }

    // Case-insensitive filter on the chat name
    void filter(String key) {
        if (null == allItems) {
            allItems = new ArrayList<>(displayedItems);
        }
        ArrayList<ChatInfo> userInfoList;
        // An empty or null key shows all chats.
        if (TextUtils.isEmpty(key)) {
            userInfoList = allItems;
        } else {
            // Both key and name are lower-cased for a substring match. For example, the key "Li"
            // becomes "li" and matches a chat named "Alice". Chats with an empty name never match
            // a non-empty key.
            key = key.toLowerCase();
            int size = allItems.size();
            ChatInfo userInfo;
            userInfoList = new ArrayList<>();
            String name;
            for (int i = 0; i < size; ++i) {
                userInfo = allItems.get(i);
                name = userInfo.getName(context);
                if (!TextUtils.isEmpty(name)) {
                    name = name.toLowerCase();
                    if (name.contains(key)) {
                        userInfoList.add(userInfo);
                    }
                }
            }
        }

        displayedItems = userInfoList;

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        if (displayedItems == null) {
            return 0;
        } else {
            return displayedItems.size();
        }

    }

    @Override
    public Object getItem(int position) {
        return displayedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the ChatInfo id.
        return displayedItems.get(position).getId();
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        ViewHolder holder;
        ChatInfo chatInfo;
        // New rows inflate their views and cache them in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (null == convertView) {
            holder = new ViewHolder();

            v = inflater.inflate(R.layout.view_item_share_info, null);
            holder.coverView = v.findViewById(R.id.pvCover);
            holder.nameView = v.findViewById(R.id.tvName);
            holder.rootView = v.findViewById(R.id.rootView);
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (ViewHolder) v.getTag();
        }
        chatInfo = displayedItems.get(position);
        holder.coverView.setData(chatInfo.getAvatar(context));
        holder.nameView.setText(chatInfo.getName(context));
        // The click listener is rebound on every call, since a recycled row may now show a
        // different chat.
        holder.rootView.setOnClickListener(it -> onItemClick(chatInfo, it));

        return v;
    }

    public static class ViewHolder {
        PictureView coverView;
        public TextView nameView;
        public View rootView;
    }
}
