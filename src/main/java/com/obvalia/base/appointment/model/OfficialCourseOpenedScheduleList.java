/*
 * Loads a course's schedule table from /reserve/curriculum/table, sending the course id as kid
 * along with the current filter. Distinct day starts are collected as each item is parsed. clear
 * empties both the items and that day list. setFilter therefore starts from nothing before it
 * refreshes. getByDay returns one day's items ordered by local hour and minute.
 */
package com.obvalia.base.appointment.model;

import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialCourseOpenedScheduleList extends QueryList<Schedule> {

    private final ArrayList<Long> days =
            new ArrayList<>();
    private long mCourseId;
    private int mFilter = 1;
    /**
     * Only read through getReserveType, and nothing here changes it from 1.
     */
    private int mReserveType = 1;

    public OfficialCourseOpenedScheduleList(long clazzId) {
        mCourseId = clazzId;
    }

    @Override
    public void clear() {
        super.clear();
        days.clear();
    }

    public ArrayList<Long> days() {
        // Sorts in place and returns the field itself, so callers share the list that parseItem
        // keeps growing.
        Collections.sort(days);
        return days;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/reserve/curriculum/table";
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("kid", mCourseId);
        jsonObject.put("filter", getFilter());
    }

    public ArrayList<Schedule> getByDay(final long day) {
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        for (Schedule item : mItems) {
            if (item.getDayStartTime() == day) {
                scheduleArrayList.add(item);
            }
        }

        // Orders by hour*100+minute in the default time zone. For example, 08:45 gives 845 and
        // 10:00 gives 1000, so 08:45 sorts first.
        Collections.sort(scheduleArrayList, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule o1, Schedule o2) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(o1.getStamp() * 1000L);
                int hour1 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute1 = calendar.get(Calendar.MINUTE);
                int time1 = hour1 * 100 + minute1;

                calendar.setTimeInMillis(o2.getStamp() * 1000L);
                int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                int minute2 = calendar.get(Calendar.MINUTE);
                int time2 = hour2 * 100 + minute2;

                return time1 - time2;
            }
        });

        return scheduleArrayList;
    }

    @Override
    protected Schedule parseItem(JSONObject jsonObject) {
        Schedule schedule = new Schedule().parse(jsonObject);
        // The contains check keeps each day start only once, and it is the only place days grows.
        if (!days.contains(schedule.getDayStartTime())) {
            days.add(schedule.getDayStartTime());
        }
        return schedule;
    }

    public int getFilter() {
        return mFilter;
    }

    public int getReserveType() {
        return mReserveType;
    }

    public void setFilter(int filter) {
        this.mFilter = filter;
        // clear runs before refresh so that items and days from the old filter are not merged with
        // the new results.
        this.clear();
        this.refresh();
    }
}
