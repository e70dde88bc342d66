/*
 * Loads opened schedules as a paged QueryList from "/reserve/table" and groups them by day.
 * getSortedScheduleIds derives the ascending distinct day timestamps from the loaded items.
 * getSchedulesByStartTime returns one day's schedules ordered by clock time and, when
 * filterInTimeZone is on, drops those outside the time-zone range. toggleFilter flips that option
 * and notifies listeners so that views query the days again.
 */
package cn.obvalia.talk.module.schedule.model;

import cn.obvalia.talk.module.appointment.model.Schedule;

import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOpenedScheduleList extends QueryList<Schedule> {
    /**
     * Distinct day timestamps of the current items; getSortedScheduleIds rebuilds it from them.
     */
    private ArrayList<Long> scheduleIds = new ArrayList<>();
    private boolean filterInTimeZone = false;
    public MyOpenedScheduleList(boolean filterInTimeZone) {
        this.filterInTimeZone = filterInTimeZone;
    }

    @Override
    protected void fillQueryBody(JSONObject json) throws JSONException {
        super.fillQueryBody(json);
        // Adds rank 1 to the request body after the base query fields.
        json.put("rank", 1);
    }

    /**
     * Rebuilds the day list from all items on each call and returns the field itself, so callers
     * holding it see it change on the next call. For example, days 200, 100, 200 give [100, 200].
     */
    public ArrayList<Long> getSortedScheduleIds() {
        scheduleIds.clear();
        for (Schedule schedule : items) {
            if (!scheduleIds.contains(schedule.getDayTimestamp())) {
                scheduleIds.add(schedule.getDayTimestamp());
            }
        }
        Collections.sort(scheduleIds);
        return scheduleIds;
    }

    public ArrayList<Schedule> getSchedulesByStartTime(long startTime) {
        ArrayList<Schedule> check = new ArrayList<>();
        for (Schedule schedule : items) {
            if (schedule.getDayTimestamp() == startTime) {
                boolean add = true;
                // Stamps are in seconds and are scaled to milliseconds for the check. The filter
                // applies only here, so getSortedScheduleIds can still list a day whose schedules
                // are all filtered out.
                if (filterInTimeZone) {
                    add = TimeZoneUtils.INSTANCE.isInTimeZoneRange(schedule.getStamp() * 1000L);
                }
                if (add) {
                    check.add(schedule);
                }
            }
        }

        Collections.sort(check, (first, second) -> compareByTimeOfDay(first, second));

        return check;
    }

    /**
     * Compares times of day as hour*100+minute in the device's default time zone and ignores the
     * date. For example, 09:30 gives 930 and 14:05 gives 1405; the result is -475, so 09:30 sorts
     * first.
     */
    private static int compareByTimeOfDay(Schedule schedule, Schedule schedule1) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(schedule.getStamp() * 1000L);
        int scheduleTime = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        calendar.setTimeInMillis(schedule1.getStamp() * 1000L);
        int schedule1Time = calendar.get(Calendar.HOUR_OF_DAY) * 100 + calendar.get(Calendar.MINUTE);
        return scheduleTime - schedule1Time;
    }

    public boolean isFilterInTimeZone() {
        return filterInTimeZone;
    }

    @Override
    protected String getQueryUrl() {
        return "/reserve/table";
    }

    @Override
    protected Schedule parseItem(JSONObject json) {
        return new Schedule().parseFromJson(json);
    }

    public void toggleFilter() {
        filterInTimeZone = !filterInTimeZone;
        // Only listeners are notified; no new query is made, and views pick up the filter when
        // they call getSchedulesByStartTime again.
        notifyListeners();
    }
}
