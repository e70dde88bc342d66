/*
 * Shows one row per day. Each row has a title made of a formatted date and a weekday name, plus a
 * nested grid of that day's schedules. Days come from the constructor or from setDays, and
 * dayLabels is filled in step so both lists share positions. Each getView asks the
 * OfficialCourseOpenedScheduleList for that day's schedules and builds a new
 * OfficialCourseScheduleItemAdapter for the grid, passing on the list's filter and reserve type.
 * List updates trigger a redraw through onListUpdate.
 */
package com.obvalia.base.appointment.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.cydevex.util.GeneralTimeUtil;

import com.obvalia.base.appointment.R;
import com.obvalia.base.appointment.model.OfficialCourseOpenedScheduleList;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.network.data.list.BaseList;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Locale;

public class OfficialCourseScheduleTableAdapter extends BaseAdapter implements BaseList.OnListUpdateListener {

    private Activity activity;
    private OfficialCourseOpenedScheduleList scheduleList;
    /**
     * Raw list of boxed day timestamps. It stays null until it is set, and getCount treats null as
     * zero rows.
     */
    private ArrayList days;
    /**
     * Weekday names kept at the same index as days; getView reads both by position.
     */
    private ArrayList dayLabels;
    private String courseName;
    private long courseId;

    public OfficialCourseScheduleTableAdapter(Activity activity, long[] scheduleTimes, long courseId, String courseName, OfficialCourseOpenedScheduleList scheduleList) {
        dayLabels = new ArrayList<>();
        this.activity = activity;
        this.scheduleList = scheduleList;
        this.courseId = courseId;
        this.courseName = courseName;
        // The list keeps this adapter as a listener, so its updates redraw the rows.
        scheduleList.registerOnListUpdateListener(this);
        // A null array leaves days null, so the adapter shows no rows until setDays is called.
        if (scheduleTimes != null) {
            days = new ArrayList<>();
            for (long time : scheduleTimes) {
                days.add(time);
                dayLabels.add(GeneralTimeUtil.getWeekdayName(activity, TimeUtil.getDayOfWeek(time)));
            }
        }
    }

    /**
     * Replaces the days shown and rebuilds the weekday labels in step, so both lists have the same
     * size and order; null shows no rows.
     */
    public void setDays(ArrayList<Long> scheduleTimes) {
        dayLabels.clear();
        // Creates days here when the constructor was given a null array.
        if (days == null) {
            days = new ArrayList<>();
        } else {
            days.clear();
        }
        if (scheduleTimes != null) {
            for (long time : scheduleTimes) {
                days.add(time);
                dayLabels.add(GeneralTimeUtil.getWeekdayName(activity, TimeUtil.getDayOfWeek(time)));
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (null == days) {
            return 0;
        }
        return days.size();
    }

    @Override
    public Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View itemView;
        if (null == convertView) {
            viewHolder = new ViewHolder();
            itemView = LayoutInflater.from(activity).inflate(
                    R.layout.j, null);
            viewHolder.titleView = itemView.findViewById(R.id.F);
            viewHolder.extraView = itemView.findViewById(R.id.z);
            viewHolder.gridView = itemView.findViewById(R.id.i);

            itemView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            itemView = convertView;
        }

        // Unboxes the Long stored in days back to a primitive day timestamp.
        long day = (long) getItem(position);

        // The title is the formatted day followed by the weekday name in parentheses, built with
        // the "%s(%s)" pattern.
        viewHolder.titleView.setText(String.format(Locale.getDefault(), "%s(%s)", TimeUtil.formatDayLabel(day), dayLabels.get(position)));
        viewHolder.extraView.setVisibility(View.GONE);

        // A new item adapter is built on every bind, so a recycled row never keeps the previous
        // day's grid.
        ArrayList<Schedule> schedules = scheduleList.getByDay(day);
        OfficialCourseScheduleItemAdapter adapter = new OfficialCourseScheduleItemAdapter(activity, courseName, courseId, scheduleList.getFilter(), scheduleList.getReserveType(), schedules);
        viewHolder.gridView.setAdapter(adapter);

        return itemView;
    }


    @Override
    public void onListUpdate() {
        // Redrawing rebinds every row, so each grid gets fresh data from scheduleList.getByDay.
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView titleView;
        TextView extraView;
        GridViewInScrollView gridView;
    }
}
