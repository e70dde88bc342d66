/*
 * Binds each Lesson of a BaseList into one row showing its 1-based position, its title, and either
 * a month-day date with a start–end time range or a not-scheduled label. getItemView inflates a
 * row only when no recycled view is given. It caches the row's four TextViews in a ViewHolder
 * stored as the view's tag, then fills every field on each call, so recycled rows are fully
 * rewritten.
 */
package com.obvalia.course.dialog.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cydevex.ui.BaseListAdapter;

import com.obvalia.course.R;
import com.obvalia.course.base.Lesson;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.TimeUtil;

import java.util.Locale;

public class CourseClassLessonAdapter extends BaseListAdapter<Lesson> {

    public CourseClassLessonAdapter(Context context, BaseList<Lesson> list) {
        super(context, list);
    }

    @Override
    protected View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_course_class_lesson, null);
            ViewHolder.setIndexView(viewHolder, convertView.findViewById(R.id.tv_lesson_index));
            ViewHolder.setDateView(viewHolder, convertView.findViewById(R.id.tv_date));
            ViewHolder.setTimeView(viewHolder, convertView.findViewById(R.id.tv_time));
            ViewHolder.setTitleView(viewHolder, convertView.findViewById(R.id.tv_title));
            convertView.setTag(viewHolder);
        }
        // Reading the holder back from the tag covers both paths: a row just inflated and tagged
        // above, or a recycled convertView tagged on an earlier call.
        viewHolder = (ViewHolder) convertView.getTag();

        Lesson lesson = (Lesson) getItem(position);
        ViewHolder.getTitleView(viewHolder).setText(lesson.getTitle());
        // The index is position plus one, so the first row (position 0) shows "1".
        ViewHolder.getIndexView(viewHolder).setText(String.format(Locale.getDefault(),
                "%d", position + 1));

        // A begin timestamp of 0 marks a lesson with no schedule, so the time view is hidden and
        // the date view carries the not-scheduled text instead of a date.
        if (lesson.getBeginTs() == 0) {
            ViewHolder.getTimeView(viewHolder).setVisibility(View.GONE);
            ViewHolder.getDateView(viewHolder).setText(context.getString(R.string.course_class_lesson_not_scheduled_yet));
        } else {
            // The time view is made visible again here because a recycled row may have been hidden
            // by the unscheduled branch.
            ViewHolder.getTimeView(viewHolder).setVisibility(View.VISIBLE);

            // getBeginTs() is scaled by 1000 before formatting, and the same scaled value gives
            // the MM-dd date here and the HH:mm start below.
            String monthDay = TimeUtil.formatTime(lesson.getBeginTs() * 1000, "MM-dd");
            ViewHolder.getDateView(viewHolder).setText(monthDay);

            String start = TimeUtil.formatTime(lesson.getBeginTs() * 1000, "HH:mm");
            String end = TimeUtil.formatTime(lesson.getEndTs() * 1000, "HH:mm");
            ViewHolder.getTimeView(viewHolder).setText(context.getString(R.string.course_class_lesson_start_end_time, start, end));
        }
        return convertView;
    }

    /**
     * Holds the four TextViews of one row so findViewById runs once per inflated view; the fields
     * are reached only through these static accessors.
     */
    private static class ViewHolder {

        private TextView indexView;
        private TextView dateView;
        private TextView timeView;
        private TextView titleView;

        static TextView getDateView(ViewHolder holder) {
            return holder.dateView;
        }

        static TextView getIndexView(ViewHolder holder) {
            return holder.indexView;
        }

        static TextView getTimeView(ViewHolder holder) {
            return holder.timeView;
        }

        static TextView getTitleView(ViewHolder holder) {
            return holder.titleView;
        }

        static void setDateView(ViewHolder holder, TextView dateView) {
            holder.dateView = dateView;
        }

        static void setIndexView(ViewHolder holder, TextView indexView) {
            holder.indexView = indexView;
        }

        static void setTimeView(ViewHolder holder, TextView timeView) {
            holder.timeView = timeView;
        }

        static void setTitleView(ViewHolder holder, TextView textView) {
            holder.titleView = textView;
        }
    }
}
