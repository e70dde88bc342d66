/*
 * Backs the mention list: it shows MemberInfo rows with avatar and name and filters them by name.
 * items is what the ListView shows; filteredMembers holds the full unfiltered list that every
 * search runs against, taken lazily on the first filter call or reset by setMembers. getView marks
 * the last row and the id-0 "all" row with different dividers.
 */
package com.rendavel.chat.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.ui.widget.PictureView;

import com.rendavel.chat.R;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.image.PictureImpl;
import com.obvalia.image.PictureManagerImpl;

import java.util.ArrayList;
import java.util.List;

public class AtMemberListAdapter extends BaseAdapter {
    private final Object lock = new Object();

    private final Context context;
    private final LayoutInflater inflater;
    private List<MemberInfo> items;
    /**
     * Despite its name, this is the complete list that filtering draws from; items is set to it
     * when the keyword is empty.
     */
    private ArrayList<MemberInfo> filteredMembers;

    public AtMemberListAdapter(Context context, ArrayList<MemberInfo> members) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list itself, so items and the activity's members are the same object
        // until a filter or setMembers replaces items.
        this.items = members;
    }

    /**
     * Null becomes an empty list, so getCount and getView never see null afterwards.
     */
    public void setMembers(ArrayList<MemberInfo> members) {
        if (members == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = members;
        }

        synchronized (lock) {
            filteredMembers = new ArrayList<>(items);
        }
        notifyDataSetChanged();
    }

    public void filter(String keyword) {
        if (items == null) {
            return;
        }

        // The first call snapshots the current items; later calls reuse that snapshot, so
        // narrowing to "ab" and then deleting back to "a" widens the result again instead of
        // searching the narrowed list.
        if (filteredMembers == null) {
            synchronized (lock) {
                filteredMembers = new ArrayList<>(items);
            }
        }

        if (TextUtils.isEmpty(keyword)) {
            items = filteredMembers;
        } else {
            // Case-insensitive substring match: query "li" matches "Alice" and "LIN"; members with
            // an empty name never match a non-empty query.
            final String query = keyword.toLowerCase();

            final int count = filteredMembers.size();
            final ArrayList<MemberInfo> result = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                MemberInfo value = filteredMembers.get(i);
                final String valueText = value.getName();
                if (!TextUtils.isEmpty(valueText)) {
                    if (valueText.toLowerCase().contains(query)) {
                        result.add(value);
                    }
                }
            }
            items = result;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids can't tell members apart; the activity uses the
        // position instead.
        return 0;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = convertView;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            itemView = inflater.inflate(R.layout.view_item_at_members, null);
            holder.avatar = itemView.findViewById(R.id.pvAvatar);
            holder.nameView = itemView.findViewById(R.id.tvName);
            holder.divider = itemView.findViewById(R.id.viewDivider);
            holder.allDivider = itemView.findViewById(R.id.vgAllDivider);
            itemView.setTag(holder);
        } else {
            holder = (ViewHolder) itemView.getTag();
        }

        MemberInfo item = (MemberInfo) getItem(position);
        holder.avatar.setData(PictureManagerImpl.getInstance().getPicture(context, PictureImpl.Type.kAvatar, item.getAvatar()));
        holder.nameView.setText(item.getName());
        // Divider choice, e.g. for [all, A, B]: row 0 shows allDivider, row 1 shows none and row 2
        // shows divider; when the "all" row is the only or last row, the last-row rule wins.
        if (position == getCount() - 1) {
            holder.allDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        } else if (item.getId() == 0) {
            holder.allDivider.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.allDivider.setVisibility(View.GONE);
            holder.divider.setVisibility(View.GONE);
        }

        return itemView;
    }

    private static class ViewHolder {
        public PictureView avatar;
        public TextView nameView;
        public View divider;
        public View allDivider;
    }
}
