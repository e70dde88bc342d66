/*
 * Fills a list of day rows: each row is one day timestamp, titled with its formatted date and
 * weekday, and holds a nested grid whose adapter gets that day's schedules from the shared
 * OtherOpenedScheduleList. The constructor registers the adapter as a listener on that list, so
 * every list update redraws all rows. timeList and weekDayLabels are parallel lists that the
 * constructor, setTimes and clearData keep in step, and getView reads both at the same position.
 * displayMode and the owner details are handed to each new item adapter when a row is bound.
 */
package cn.obvalia.talk.module.schedule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cydevex.data.list.BaseList;
import cn.cydevex.ui.widget.list.GridViewInScrollView;
import cn.obvalia.junior.appointment.studyplan.util.TimeUtils;
import cn.obvalia.talk.R;
import cn.obvalia.talk.module.appointment.model.Schedule;
import cn.obvalia.talk.module.schedule.model.OtherOpenedScheduleList;

import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.utils.TimeUtil;

import java.util.ArrayList;

public class OtherScheduleTableAdapter extends BaseAdapter implements
        BaseList.OnListUpdateListener {

    /**
     * Stays null until the constructor gets a non-null array or setTimes gets a non-empty list;
     * getCount treats null as zero rows.
     */
    private ArrayList<Long> timeList;
    private OtherOpenedScheduleList scheduleList;
    private Context context;
    private long ownerId;
    private CourseType courseType;
    private MemberInfo memberInfo;
    private String ownerName;
    /**
     * Entry i is the weekday name for timeList entry i, so both lists must be filled and cleared
     * together.
     */
    private ArrayList<String> weekDayLabels = new ArrayList<>();
    private int displayMode;

    public OtherScheduleTableAdapter(Context context, long[] scheduleIds, long ownerId, CourseType courseType,
                                     OtherOpenedScheduleList scheduleList, MemberInfo memberInfo, String ownerName) {
        this.context = context;
        this.scheduleList = scheduleList;
        this.ownerId = ownerId;
        this.courseType = courseType;
        this.memberInfo = memberInfo;
        this.ownerName = ownerName;

        // From here on, updates to the shared schedule list call onListUpdate and redraw the rows.
        this.scheduleList.addListener(this);

        // A null array leaves timeList null, so the adapter shows no rows until setTimes supplies
        // days.
        if (scheduleIds != null) {
            this.timeList = new ArrayList<>();
            for (long time : scheduleIds) {
                this.timeList.add(time);
                weekDayLabels.add(TimeUtils.getWeekdayName(context, time));
            }
        }
    }

    @Override
    public void onListUpdate() {
        notifyDataSetChanged();
    }

    /**
     * Empties both parallel lists but does not call notifyDataSetChanged, so the screen changes
     * only on the next redraw.
     */
    public void clearData() {
        if (timeList != null) {
            timeList.clear();
        }
        weekDayLabels.clear();
    }

    /**
     * Only stored here; a new mode shows when getView next builds a row's item adapter.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    /**
     * An empty input is ignored entirely: old rows and their weekday labels stay and nothing
     * redraws.
     */
    public void setTimes(ArrayList<Long> schedulesStamp) {
        if (schedulesStamp.size() > 0) {
            weekDayLabels.clear();
            if (timeList == null) {
                timeList = new ArrayList<>();
            } else {
                this.timeList.clear();
            }
            for (long stamp : schedulesStamp) {
                timeList.add(stamp);
                weekDayLabels.add(TimeUtils.getWeekdayName(context, stamp));
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return timeList == null ? 0 : timeList.size();
    }

    @Override
    public Object getItem(int position) {
        return timeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A layout is inflated only when there is no recycled row; the holder kept in the tag
        // saves repeated findViewById calls.
        if (convertView == null) {
            View v = LayoutInflater.from(context).inflate(
                    R.layout.view_item_schedule_table_other, null);
            holder = new ViewHolder();
            holder.weekDay = v.findViewById(R.id.tvWeekDay);
            holder.scheduleSetting = v
                    .findViewById(R.id.tvScheduleSetting);
            holder.scheduleGrid = v
                    .findViewById(R.id.gvSchedule);
            convertView = v;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The row's value is a day timestamp, used for both the title and the schedule lookup.
        long scheduleId = (long) getItem(position);
        // The title is the formatted date followed by the weekday label in parentheses, and the
        // item adapter receives this same title.
        String title = TimeUtil.formatDate(scheduleId) + "(" + weekDayLabels.get(position) + ")";
        holder.weekDay.setText(title);
        // The settings text is hidden on every row this adapter binds.
        holder.scheduleSetting.setVisibility(View.GONE);

        ArrayList<Schedule> times = scheduleList.getSchedulesByStartTime(scheduleId);

        // A new item adapter is built on each bind, so the nested grid always shows the list's
        // current schedules for that day and the current displayMode.
        holder.scheduleGrid.setAdapter(new OtherScheduleItemAdapter(context, ownerId, courseType, title, times, memberInfo,
                ownerName, displayMode));

        return convertView;
    }

    private static class ViewHolder {
        GridViewInScrollView scheduleGrid;
        TextView scheduleSetting;
        TextView weekDay;
    }
}
