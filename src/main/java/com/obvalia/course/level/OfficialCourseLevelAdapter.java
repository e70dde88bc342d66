/*
 * Lists Level entries in a ListView, marks at most one as selected, and reports each tap through a
 * listener. getView binds a row per position and installs a click handler that calls onLevelClick.
 * That method toggles the shared selected level, redraws all rows with notifyDataSetChanged, and
 * passes the new selection, possibly null, to the listener. Selection is compared by level id, not
 * by object identity.
 */
package com.obvalia.course.level;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.Level;

import java.util.ArrayList;

public class OfficialCourseLevelAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The currently selected level, or null when none is selected; each row is compared to it by
     * getLevelId().
     */
    private Level level;
    private final ArrayList levels;

    public interface OnLevelSelectedListener {
        void onLevelSelected(Level recommendLevel);
    }
    private final OnLevelSelectedListener listener;

    public OfficialCourseLevelAdapter(Context context, Level selectedLevel, ArrayList levels, OnLevelSelectedListener listener) {
        this.context = context;
        level = selectedLevel;
        this.levels = levels;
        this.listener = listener;
    }

    /**
     * Tapping a different level selects it, and tapping the selected one again clears the
     * selection to null. For example, with level id 3 selected, tapping id 3 yields null and
     * tapping id 5 yields level 5.
     */
    private void onLevelClick(Level levelClicked, View v) {
        if (level == null || levelClicked.getLevelId() != level.getLevelId()) {
            level = levelClicked;
        } else {
            level = null;
        }
        notifyDataSetChanged();
        if (listener != null) {
            listener.onLevelSelected(level);
        }
    }

    @Override
    public int getCount() {
        // A null list shows no rows instead of failing.
        return levels == null ? 0 : levels.size();
    }

    @Override
    public Object getItem(int position) {
        return levels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_official_course_level, null);
            viewHolder.clickView = convertView.findViewById(R.id.cl_parent);
            viewHolder.selectedIndicator = convertView.findViewById(R.id.iv_indicator);
            viewHolder.titleText = convertView.findViewById(R.id.tv_title);
            viewHolder.subtitleText = convertView.findViewById(R.id.tv_subtitle);
            convertView.setTag(viewHolder);
        }
        viewHolder = (ViewHolder) convertView.getTag();
        Level levelItem = (Level) getItem(position);
        boolean isSelected = level != null
                && levelItem.getLevelId() == level.getLevelId();
        viewHolder.selectedIndicator.setSelected(isSelected);
        // The click handler is reinstalled on every bind, so a recycled row always reports the
        // level at its current position.
        viewHolder.clickView.setOnClickListener(v -> onLevelClick(levelItem, v));
        viewHolder.titleText.setText(levelItem.getName());
        viewHolder.subtitleText.setText(levelItem.getDescription());
        return convertView;
    }

    private static class ViewHolder {
        View clickView;
        ImageView selectedIndicator;
        TextView titleText;
        TextView subtitleText;
    }
}
