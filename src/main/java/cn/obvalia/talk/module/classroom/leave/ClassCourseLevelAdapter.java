/*
 * Turns a list of course levels into rows with a title, a description and a selector mark, and
 * keeps at most one level selected. A tap on a row toggles the selection: tapping the selected
 * level clears it, and tapping another level replaces it. The list then redraws, and the listener
 * receives the new selection, which may be null. Rows are matched to the selection by comparing
 * getLevel() values.
 */
package cn.obvalia.talk.module.classroom.leave;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obvalia.talk.module.classroom.classroom.R;

import com.obvalia.autotracker.SensorsDataAutoTrackHelper;
import com.obvalia.autotracker.SensorsDataInstrumented;
import com.obvalia.talk.baseservice.course.ClassCourseLevel;

import java.util.ArrayList;

public class ClassCourseLevelAdapter extends BaseAdapter {
    private final Context context;

    private final OnLevelSelectedListener listener;
    private ClassCourseLevel selectedLevel;
    private final ArrayList<ClassCourseLevel> levels;

    public interface OnLevelSelectedListener {
        void onLevelSelected(ClassCourseLevel level);
    }

    public ClassCourseLevelAdapter(Context context, ClassCourseLevel selectedLevel,
                                   ArrayList<ClassCourseLevel> levels,
                                   OnLevelSelectedListener listener) {
        this.context = context;
        this.selectedLevel = selectedLevel;
        this.levels = levels;
        this.listener = listener;
    }

    @SensorsDataInstrumented
    private void onLevelClicked(ClassCourseLevel level, View v) {
        // Tapping the level that is already selected deselects it, so the listener can receive
        // null.
        if (selectedLevel != null && level.getLevel() == selectedLevel.getLevel()) {
            selectedLevel = null;
        } else {
            selectedLevel = level;
        }

        // Redraws so that every visible row checks its selector against the new selection.
        notifyDataSetChanged();
        if (null != listener) {
            listener.onLevelSelected(selectedLevel);
        }
        SensorsDataAutoTrackHelper.F(v);
    }

    @Override
    public int getCount() {
        // A null list shows as empty; getItem still needs a non-null list whenever the count is
        // above 0.
        return levels == null ? 0 : levels.size();
    }

    @Override
    public Object getItem(int i) {
        return levels.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so positions, not ids, identify items.
        return 0;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (null == view) {
            ViewHolder viewHolder = new ViewHolder();
            // Inflated with no parent, so the row root gets its layout parameters from the list
            // rather than from its XML attributes.
            view = LayoutInflater.from(context).inflate(
                    R.layout.view_item_course_level, null);
            viewHolder.rootView = view.findViewById(R.id.rootView);
            viewHolder.selectorView = view.findViewById(R.id.imvSelector);
            viewHolder.titleView = view.findViewById(R.id.tvTitle);
            viewHolder.descriptionView = view.findViewById(R.id.tvDescription);
            view.setTag(viewHolder);
        }

        // A recycled row keeps its holder in the tag. All fields are rebound below because the row
        // may now show a different level.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        ClassCourseLevel orderInfo = (ClassCourseLevel) getItem(i);
        viewHolder.selectorView
                .setSelected(selectedLevel != null && orderInfo.getLevel() == selectedLevel.getLevel());
        // The listener is replaced on each bind, so it captures this row's current level.
        viewHolder.rootView.setOnClickListener(v -> onLevelClicked(orderInfo, v));
        viewHolder.titleView.setText(orderInfo.getName());
        viewHolder.descriptionView.setText(orderInfo.getDescription());
        return view;
    }

    /**
     * Caches a row's child views, so the lookups run only when the row is first inflated.
     */
    private static class ViewHolder {
        View rootView;
        ImageView selectorView;
        TextView titleView;
        TextView descriptionView;
    }
}
