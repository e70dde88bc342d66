/*
 * Loads the schedules opened for one course from "/reserve/curriculum/table", sending the course
 * id as "kid" and the current filter in each request. parseItem collects day timestamps as items
 * arrive, so getSortedScheduleIds covers every item parsed since the last clear.
 * getSchedulesByStartTime returns one day's items sorted by clock time. setFilter clears items and
 * day ids, then reloads.
 */
package cn.obvalia.talk.module.schedule.model;

import cn.obvalia.talk.module.appointment.model.Schedule;

import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialCourseOpenedScheduleList extends QueryList<Schedule> {

    private long courseId;
    private int filter = 1;
    private int pageIndex = 1;
    /**
     * Filled only by parseItem and emptied only by clear.
     */
    private final ArrayList<Long> scheduleIds = new ArrayList<>();

    public OfficialCourseOpenedScheduleList(long kid) {
        super();
        courseId = kid;
    }

    /**
     * Day ids are cleared with the items so that a new query does not list days from the old one.
     */
    @Override
    public void clear() {
        super.clear();
        scheduleIds.clear();
    }

    @Override
    protected void fillQueryBody(JSONObject json) throws JSONException {
        super.fillQueryBody(json);

        json.put("kid", courseId);
        json.put("filter", getFilter());
    }

    @Override
    protected String getQueryUrl() {
        return "/reserve/curriculum/table";
    }

    /**
     * Sorts the field in place and returns it, not a copy.
     */
    public ArrayList<Long> getSortedScheduleIds() {
        Collections.sort(scheduleIds);
        return scheduleIds;
    }

    public ArrayList<Schedule> getSchedulesByStartTime(long dayTimestamp) {
        ArrayList<Schedule> schedules = new ArrayList<>();
        for (Schedule schedule : items) {
            if (schedule.getDayTimestamp() == dayTimestamp) {
                schedules.add(schedule);
            }
        }

        // Orders by hour*100+minute in the default time zone, so 08:15 (815) sorts before 20:00
        // (2000) whatever the date.
        Collections.sort(schedules, new Comparator<Schedule>() {
            @Override
            public int compare(Schedule lhs, Schedule rhs) {
                Calendar calendar = Calendar.getInstance();

                calendar.setTimeInMillis(lhs.getStamp() * 1000L);

                int lhsStartTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);

                calendar.setTimeInMillis(rhs.getStamp() * 1000L);

                int rhsStartTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);

                return lhsStartTime - rhsStartTime;

            }

        });

        return schedules;
    }

    public int getFilter() {
        return filter;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * The filter is stored before clear and refresh so that the reload's request body carries the
     * new value and the old items and days are gone.
     */
    public void setFilter(int filter) {
        this.filter = filter;
        clear();
        refresh();
    }

    @Override
    protected Schedule parseItem(JSONObject json) {
        Schedule schedule = new Schedule().parseFromJson(
                json);
        // The contains check keeps each day once, even when many items or pages share it.
        if (!scheduleIds.contains(schedule.getDayTimestamp())) {
            scheduleIds.add(schedule.getDayTimestamp());
        }
        return schedule;
    }
}
