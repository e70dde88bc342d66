/*
 * Supplies course-level rows to an adapter-backed list and tracks at most one selected level.
 * getView binds each row, marks its check icon when the row's level number equals the selected
 * one, and attaches a click handler that calls toggleSelection. That method updates selectedLevel,
 * redraws every row through notifyDataSetChanged, and reports the new selection, possibly null, to
 * the listener.
 */
package com.jalroria.classroom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalroria.classroom.R;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;

import java.util.ArrayList;

public class ClassCourseLevelAdapter extends BaseAdapter {

    /**
     * Stored in the row view's tag, so recycled rows skip the findViewById lookups.
     */
    private static class ViewHolder {
        View itemLayout;
        ImageView icon;
        TextView title;
        TextView subtitle;
    }

    public interface OnLevelSelectedListener {
        void onLevelSelected(ClassCourseLevel courseLevel);
    }

    private final ArrayList<ClassCourseLevel> levels;
    private final Context context;

    private final OnLevelSelectedListener listener;

    /**
     * Null means nothing is selected. Levels are compared by getLevel(), not by identity, so a
     * different object with the same level number counts as selected.
     */
    private ClassCourseLevel selectedLevel;

    public ClassCourseLevelAdapter(Context context,
                                   ClassCourseLevel selectedLevel,
                                   ArrayList<ClassCourseLevel> levels,
                                   OnLevelSelectedListener listener) {
        this.context = context;
        this.selectedLevel = selectedLevel;
        this.levels = levels;
        this.listener = listener;
    }

    private void toggleSelection(ClassCourseLevel level, View view) {
        // Clicking the selected level clears it; clicking any other level replaces it. Example:
        // with level 2 selected, clicking 2 gives null and clicking 3 gives 3.
        if (selectedLevel != null && level.getLevel() == selectedLevel.getLevel()) {
            selectedLevel = null;
        } else {
            selectedLevel = level;
        }

        notifyDataSetChanged();
        if (listener != null) {
            listener.onLevelSelected(selectedLevel);
        }
    }

    @Override
    public int getCount() {
        // A null list is shown as empty.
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
    public View getView(int position, View view, ViewGroup parent) {
        // Only new views are inflated and tagged; a recycled view already carries its ViewHolder.
        if (view == null) {
            ViewHolder viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_class_course_level, null);
            viewHolder.itemLayout = view.findViewById(R.id.item_layout);
            viewHolder.icon = view.findViewById(R.id.iv_level_check);
            viewHolder.title = view.findViewById(R.id.tv_level_name);
            viewHolder.subtitle = view.findViewById(R.id.tv_level_description);
            view.setTag(viewHolder);
        }

        ViewHolder holder = (ViewHolder) view.getTag();
        ClassCourseLevel courseLevel = (ClassCourseLevel) getItem(position);

        holder.icon.setSelected(selectedLevel != null && courseLevel.getLevel() == selectedLevel.getLevel());
        // The click handler is replaced on every bind, so a recycled row toggles the level it now
        // shows, not the one it was first built for.
        holder.itemLayout.setOnClickListener(v -> toggleSelection(courseLevel, v));

        holder.title.setText(courseLevel.getName());
        holder.subtitle.setText(courseLevel.getDesc());

        return view;
    }

}
