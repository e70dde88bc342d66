/*
 * Lists one row per day, showing the date with its weekday name and a nested grid of that day's
 * opened slots. Day start times come from the constructor or from setScheduleTimes, and a parallel
 * list of weekday labels is kept in step with them. The adapter registers itself on the
 * opened-schedule list, so any update redraws the rows. Each bind builds a fresh
 * OfficialCourseScheduleItemAdapter from that day's getSchedulesByStartTime result.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.cydevex.util.GeneralTimeUtil;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.model.OfficialCourseOpenedScheduleList;

import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class OfficialCourseScheduleTableAdapter extends BaseAdapter implements BaseList.OnListUpdateListener {

    private Activity activity;
    private OfficialCourseOpenedScheduleList openedSchedules;
    /**
     * Matched by index to scheduleTimes: entry i is the weekday name of scheduleTimes entry i, and
     * getView reads both at the same position.
     */
    private ArrayList<String> timeLabels;

    private long teacherId;
    private String courseName;
    private ArrayList<Long> scheduleTimes;


    public OfficialCourseScheduleTableAdapter(Activity activity, long[] scheduleTimes, long teacherId, String courseName, OfficialCourseOpenedScheduleList openedSchedules) {
        timeLabels = new ArrayList<>();
        this.activity = activity;
        this.openedSchedules = openedSchedules;

        this.teacherId = teacherId;
        this.courseName = courseName;

        // From here on, each update of the opened-schedule list calls onListUpdate, which redraws
        // every row and so rebuilds each nested grid.
        openedSchedules.addListener(this);

        // The constructor copies the day times and fills a weekday label for each; getView reads a
        // label for every row.
        if (scheduleTimes != null) {
            this.scheduleTimes = new ArrayList<>();
            for (long time : scheduleTimes) {
                this.scheduleTimes.add(time);
                timeLabels.add(GeneralTimeUtil.getWeekdayName(activity, TimeUtil.getDayOfWeek(time)));
            }
        }
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    /**
     * Both lists are cleared together before refilling, so the labels stay aligned. A null or
     * empty argument leaves an empty list, giving zero rows.
     */
    public void setScheduleTimes(ArrayList<Long> scheduleTimes) {
        timeLabels.clear();
        if (this.scheduleTimes == null) {
            this.scheduleTimes = new ArrayList<>();
        } else {
            this.scheduleTimes.clear();
        }

        if (scheduleTimes != null && scheduleTimes.size() > 0) {
            for (long time : scheduleTimes) {
                this.scheduleTimes.add(time);
                timeLabels.add(GeneralTimeUtil.getWeekdayName(activity, TimeUtil.getDayOfWeek(time)));
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null only when the constructor got no times and setScheduleTimes has not run yet.
        if (scheduleTimes == null) {
            return 0;
        }

        return scheduleTimes.size();
    }

    @Override
    public Object getItem(int position) {
        return scheduleTimes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_item_schedule_table, null);
            holder.weekDayText = convertView.findViewById(R.id.tvWeekDay);
            holder.settingText = convertView.findViewById(R.id.tvScheduleSetting);
            holder.scheduleGrid = convertView.findViewById(R.id.gvSchedule);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        long time = (long) getItem(position);
        String str = TimeUtil.formatMonthDay(time);
        holder.weekDayText.setText(str + "(" + timeLabels.get(position) + ")");
        holder.settingText.setVisibility(View.GONE);
        ArrayList<Schedule> schedules = openedSchedules.getSchedulesByStartTime(time);
        // A new item adapter is made on every bind, so the grid shows the list's current slots.
        // The list's filter and page index are passed as the course type and subtype.
        holder.scheduleGrid.setAdapter(new OfficialCourseScheduleItemAdapter(activity,
                courseName, teacherId,
                openedSchedules.getFilter(), openedSchedules.getPageIndex(), schedules));

        return convertView;
    }

    private class ViewHolder {
        TextView weekDayText;
        TextView settingText;
        GridViewInScrollView scheduleGrid;
    }
}
