/*
 * Shows one list row per day timestamp, each row holding a header text and a grid of that day's
 * schedules. Timestamps come from the constructor or updateTimestamps, and each one is paired with
 * a day title kept at the same index in dayTitles. getView looks up the row's day in the shared
 * OtherOpenedScheduleList and builds a fresh OtherScheduleItemAdapter for the row's grid. It
 * passes that adapter the teacher, course type, member info and the current display mode. The
 * adapter listens to the schedule list, so an update there redraws every row.
 */
package com.obvalia.base.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.list.GridViewInScrollView;

import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.model.OtherOpenedScheduleList;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.baselogic.utils.TimeUtils;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class OtherScheduleTableAdapter extends BaseAdapter implements BaseList.OnListUpdateListener {
    private final Context context;
    private final OtherOpenedScheduleList scheduleList;
    private final long teacherId;
    private final CourseType courseType;
    private final MemberInfo memberInfo;
    private final String teacherName;
    /**
     * Stays null until the constructor gets a non-null array or updateTimestamps gets a non-empty
     * list. dayTitles must stay the same length, because getView reads both lists at one position.
     */
    private ArrayList<Long> timestamps;
    private final ArrayList<String> dayTitles = new ArrayList<>();
    /**
     * Starts at 0 and is handed to every item adapter built in getView.
     */
    private int displayMode;

    public OtherScheduleTableAdapter(Context context, long[] timestamps,
                                     long teacherId, CourseType courseType,
                                     OtherOpenedScheduleList scheduleList,
                                     MemberInfo memberInfo, String teacherName) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.teacherId = teacherId;
        this.courseType = courseType;
        this.memberInfo = memberInfo;
        this.teacherName = teacherName;

        scheduleList.registerOnListUpdateListener(this);
        // A null array leaves timestamps null, so getCount returns 0. Each timestamp gets its
        // title at the same index.
        if (timestamps != null) {
            this.timestamps = new ArrayList<>();
            for (long time : timestamps) {
                this.timestamps.add(time);
                dayTitles.add(TimeUtils.formatDayTitle(context, time));
            }
        }
    }

    /**
     * Empties both parallel lists and leaves timestamps non-null, so the next getCount returns 0.
     */
    public void clearSchedules() {
        if (this.timestamps != null) {
            this.timestamps.clear();
        }
        dayTitles.clear();
    }

    /**
     * Affects only rows drawn after this call, because each getView passes the current value to a
     * new item adapter.
     */
    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    /**
     * An empty list is ignored: the old timestamps and their titles remain.
     */
    public void updateTimestamps(ArrayList<Long> timestamps) {
        // The argument must be non-null. Its entries are copied one by one, so later changes to
        // the caller's list don't reach this adapter.
        if (timestamps.size() > 0) {
            // Titles are cleared together with the timestamps, and the loop refills both in step,
            // so the indexes keep matching.
            this.dayTitles.clear();
            if (this.timestamps == null) {
                this.timestamps = new ArrayList<>();
            } else {
                this.timestamps.clear();
            }
            for (long timestamp : timestamps) {
                this.timestamps.add(timestamp);
                dayTitles.add(TimeUtils.formatDayTitle(context, timestamp));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (timestamps == null) {
            return 0;
        }
        return timestamps.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns a boxed Long and is valid only for 0 <= position < getCount().
        return timestamps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and caches its three views in a ViewHolder stored as the
        // tag. A recycled row takes the holder back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_schedule_table_other,
                    null);
            holder.weekDayView = convertView.findViewById(R.id.tvWeekDay);
            holder.scheduleSettingView = convertView.findViewById(R.id.tvScheduleSetting);
            holder.scheduleGrid = convertView.findViewById(R.id.gvSchedule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        long date = (long) getItem(position);
        // The header is the formatted date followed by the day title in brackets, so date text A
        // with title B shows as A(B). The same text is also passed to the item adapter.
        String text = TimeUtil.formatDate(date) + "(" + dayTitles.get(position) + ")";
        holder.weekDayView.setText(text);

        // Hidden on every bind, so a recycled row never keeps this view visible.
        holder.scheduleSettingView.setVisibility(View.GONE);

        // The row's schedules are looked up with the same timestamp that its header shows.
        ArrayList<Schedule> scheduleArrayList = scheduleList.getByDay(date);
        // A new item adapter is built on every bind, so the grid always reflects the list's
        // current contents and the current displayMode.
        OtherScheduleItemAdapter itemAdapter = new OtherScheduleItemAdapter(context, teacherId, courseType,
                text,
                scheduleArrayList, memberInfo, teacherName, displayMode);
        holder.scheduleGrid.setAdapter(itemAdapter);
        return convertView;
    }

    private static class ViewHolder {
        TextView weekDayView;
        TextView scheduleSettingView;
        GridViewInScrollView scheduleGrid;
    }

    @Override
    public void onListUpdate() {
        // Called by scheduleList because the constructor registered this adapter with it. Every
        // visible row then rebuilds its grid from the updated list.
        notifyDataSetChanged();
    }
}
