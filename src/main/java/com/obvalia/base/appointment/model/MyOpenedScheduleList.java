/*
 * Loads the user's own schedule table from /reserve/table and serves the parsed Schedule items
 * grouped by day. days() rebuilds a sorted list of distinct day starts from the loaded items.
 * getByDay returns one day's items in order of local clock time, optionally keeping only slots
 * that TimeZoneUtils reports as China daytime. switchTimeSliceHide flips that filter and notifies
 * list listeners.
 */
package com.obvalia.base.appointment.model;

import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.utils.TimeZoneUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

public class MyOpenedScheduleList extends QueryList<Schedule> {

    private static final int K_REQUESE_ON_WEEK = 0;
    private static final int K_REQUEST_TOW_WEEKS = 1;

    /**
     * When true, getByDay drops items that isChinaDaytime rejects. days() ignores this flag, so a
     * listed day can come back empty from getByDay.
     */
    private boolean bHideTimeSliceFrom0To8;
    /**
     * Distinct day start times of the current items; days() rebuilds it from them.
     */
    private ArrayList<Long> days = new ArrayList<>();

    public MyOpenedScheduleList(boolean bHideTimeSliceFrom0To8) {
        this.bHideTimeSliceFrom0To8 = bHideTimeSliceFrom0To8;
    }

    public ArrayList<Long> days() {
        // The list is refilled on each call, and the returned object is this same field, so a
        // later call changes what earlier callers hold.
        days.clear();
        for (Schedule item : mItems) {
            if (!days.contains(item.getDayStartTime())) {
                days.add(item.getDayStartTime());
            }
        }
        Collections.sort(days);
        return days;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/reserve/table";
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // Adds rank 1 on top of whatever the base body already holds.
        jsonObject.put("rank", 1);
    }

    public ArrayList<Schedule> getByDay(final long day) {
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        for (Schedule item : mItems) {
            if (item.getDayStartTime() == day) {
                if (!bHideTimeSliceFrom0To8 || TimeZoneUtils
                        .INSTANCE.isChinaDaytime(item.getStamp() * 1000L)) {
                    scheduleArrayList.add(item);
                }
            }
        }

        // The sort key is hour*100+minute in the default time zone, so 09:05 gives 905 and 14:30
        // gives 1430. Date and seconds are ignored.
        Collections.sort(scheduleArrayList, (o1, o2) -> {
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
        });

        return scheduleArrayList;
    }

    @Override
    protected Schedule parseItem(JSONObject jsonObject) {
        Schedule schedule = new Schedule().parse(jsonObject);
        return schedule;
    }

    public boolean isTimeSliceHide() {
        return bHideTimeSliceFrom0To8;
    }

    public void switchTimeSliceHide() {
        bHideTimeSliceFrom0To8 = !bHideTimeSliceFrom0To8;
        notifyListUpdate();
    }
}
