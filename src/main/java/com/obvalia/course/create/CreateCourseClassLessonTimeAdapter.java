/*
 * Renders each lesson as a row showing its 1-based number, its title and its time. The time is
 * either a placeholder or "date start - end". Taps on the time text go to the listener with the
 * row index and the lesson's current start. updateLessonTime writes into the list passed to the
 * constructor, so the caller sees the change, and then redraws the rows.
 */
package com.obvalia.course.create;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvalia.course.R;
import com.obvalia.course.base.Lesson;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class CreateCourseClassLessonTimeAdapter extends BaseAdapter {
    private final ArrayList lessons;
    private final Context context;
    private final OnLessonItemClick listener;

    public CreateCourseClassLessonTimeAdapter(Context context, ArrayList lessons, OnLessonItemClick listener) {
        this.context = context;
        this.lessons = lessons;
        this.listener = listener;
    }

    private void dispatchLessonClick(int index, Lesson lesson, View view) {
        if (listener != null) {
            listener.onLessonTimeClick(index, lesson.getBeginTs());
        }
    }

    /**
     * The end is the start plus duration, in the same units. For example, begin 1000 with duration
     * 1800 gives end 2800. A null list or an index at or past the size is ignored.
     */
    public void updateLessonTime(int index, long beginTs, int duration) {
        if (null != lessons && index < lessons.size()) {
            ((Lesson)lessons.get(index)).setBeginTs(beginTs);
            ((Lesson)lessons.get(index)).setEndTs(beginTs + duration);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        // A null list yields no rows.
        return null == lessons ? 0 : lessons.size();
    }

    @Override
    public Object getItem(int i) {
        return lessons.get(i);
    }


    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.g0, null);

            viewHolder.tvIndex = view.findViewById(R.id.E2);
            viewHolder.tvTitle = view.findViewById(R.id.a3);
            viewHolder.tvTime = view.findViewById(R.id.X2);

            view.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        Lesson lesson = (Lesson) lessons.get(i);
        viewHolder.tvIndex.setText(String.format(Locale.getDefault(), "%d", i + 1));
        viewHolder.tvTitle.setText(lesson.getTitle());

        // Zero means no start is set, so a placeholder string is shown.
        if (lesson.getBeginTs() == 0) {
            viewHolder.tvTime.setText(context.getString(R.string.C0));
        } else {
            // Seconds are multiplied by 1000 for formatting. The text is the date, four spaces,
            // then "HH:mm - HH:mm" from the begin and end.
            viewHolder.tvTime.setText(String.format(Locale.getDefault(), "%s    ", TimeUtil.formatTime(lesson.getBeginTs() * 1000, "MM-dd")));
            viewHolder.tvTime.append(TimeUtil.formatTime(lesson.getBeginTs() * 1000, "HH:mm")+" " + "-" + TimeUtil.formatTime(lesson.getEndTs() * 1000, "HH:mm"));
        }

        // Re-registered on every bind so a recycled row reports its current index. The start time
        // is read from the lesson when the tap happens.
        viewHolder.tvTime.setOnClickListener(v -> dispatchLessonClick(i, lesson, v));

        return view;
    }

    /**
     * The lesson-time activity implements this to open its date picker.
     */
    public interface OnLessonItemClick {
        void onLessonTimeClick(int index, long beginTs);
    }

    private static class ViewHolder {
        private TextView tvIndex;
        private TextView tvTitle;
        private TextView tvTime;
    }
}
