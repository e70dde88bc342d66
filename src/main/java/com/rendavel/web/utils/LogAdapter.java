/*
 * Adapts a list of strings to ListView rows. Each row reuses the recycled TextView and builds a
 * new padded, black-on-white one only when none is passed in. The list is held by reference, so
 * rows reflect whatever the owner adds once notifyDataSetChanged is called.
 */
package com.rendavel.web.utils;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.utils.AndroidPlatformUtil;

import java.util.List;

class LogAdapter extends BaseAdapter {
    private final List items;

    LogAdapter(List items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        List<String> items = this.items;
        if (items == null) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(parent.getContext());

            textView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));

            int selfPad = AndroidPlatformUtil.dpToPx(10f, parent.getContext());
            // The 80dp right padding keeps text clear of the right edge, where DebugPanel places
            // its buttons.
            int rightPad = AndroidPlatformUtil.dpToPx(80f, parent.getContext());

            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.WHITE);
            textView.setPadding(selfPad, selfPad, rightPad, selfPad);
        }

        // Items are cast to CharSequence, so the list must hold only strings or other
        // CharSequences.
        textView.setText((CharSequence) this.items.get(position));

        return textView;
    }
}
