/*
 * Loads another user's opened schedule from a caller-supplied URL suffix. It sends that user's id
 * as both owner and teaid, and adds the course id as kid when one is set. parseExtension fills the
 * users map and the notify settings. parseItem looks servicers up in that map, so members must
 * already be in users for profiles to attach. parseItem also records each item's day and splits an
 * item with two or more sub slots into two schedules. getByDay filters by day and, when the owner
 * is not the signed-in account, skips early slots.
 */
package com.obvalia.base.appointment.model;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.AccountImpl;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.base.appointment.module.Schedule;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherOpenedScheduleList extends QueryList<Schedule> {

    /**
     * Six hours in milliseconds: 6 × 3,600,000.
     */
    private static final long BEFORE_6H = 21600000;
    private static final String IMNOTIFY = "imnotify";
    private static final String ALERT_BEFORE_HOURS = "alertbeforehours";
    private static final String OCCUPY = "occupy";

    private final ArrayList<Long> days = new ArrayList<>();
    /**
     * Keyed by member id. Nothing here removes entries, so members from earlier responses stay in
     * the map.
     */
    public HashMap<Long, MemberInfo> users = new HashMap<>();
    private String mImNotifyString;
    private int mAlertBeforeHours;
    private long mOwner;
    private long mCourseId;
    private final String mSuffixUrl;

    public OtherOpenedScheduleList(String suffixUrl, long otherId) {
        mOwner = otherId;
        mSuffixUrl = suffixUrl;
        // A course id of 0 means none, and fillQueryBody then omits kid.
        mCourseId = 0;
    }

    public ArrayList<Long> days() {
        Collections.sort(days);
        return days;
    }

    @Override
    protected String getQueryUrlSuffix() {
        return mSuffixUrl;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("owner", mOwner);
        jsonObject.put("teaid", mOwner);
        if (mCourseId != 0) {
            jsonObject.put("kid", mCourseId);
        }
    }

    public ArrayList<Schedule> getByDay(final long day) {
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        for (Schedule item : mItems) {
            // Only when the owner differs from the signed-in account, a slot within six hours of
            // its day start is skipped. A stamp 3 h after day start gives 10,800,000 ≤ 21,600,000
            // and is dropped, while 7 h is kept.
            if (mOwner != AccountImpl.getImpl().getAccountIdNumber()) {
                if (item.getStamp() * 1000L - item.getDayStartTime() <= BEFORE_6H) {
                    continue;
                }
            }

            if (item.getDayStartTime() == day) {
                scheduleArrayList.add(item);
            }
        }
        // The result keeps mItems order and is not sorted.
        return scheduleArrayList;
    }

    public String getImNotifyString() {
        return mImNotifyString;
    }

    public int getAlertBeforeHours() {
        return mAlertBeforeHours;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray usersJsonArray = jsonObject.optJSONArray("users");
        if (null != usersJsonArray && usersJsonArray.length() > 0) {
            for (int i = 0; i < usersJsonArray.length(); ++i) {
                MemberInfo servicer = new MemberInfo().fromJson(usersJsonArray.optJSONObject(i));
                users.put(servicer.getId(), servicer);
            }
        }

        // Each value is overwritten only when its key is present, so a response without it keeps
        // the previous value.
        if (jsonObject.has(IMNOTIFY)) {
            mImNotifyString = jsonObject.optString(IMNOTIFY);
        }

        if (jsonObject.has(ALERT_BEFORE_HOURS)) {
            mAlertBeforeHours = jsonObject.optInt(ALERT_BEFORE_HOURS);
        }
    }

    @Override
    protected Schedule parseItem(JSONObject jsonObject) {
        Schedule schedule = new Schedule().parse(jsonObject);
        // Looked up before any sub_slots override; the first half's servicer is set again below
        // from its own sub slot.
        MemberInfo memberInfo = users.get(schedule.getOccupy());
        if (schedule.isOccupied() && memberInfo != null) {
            schedule.setServicer(new ServicerProfile(memberInfo));
        }
        // Every schedule is tagged with the owner id.
        schedule.setUid(mOwner);
        if (!days.contains(schedule.getDayStartTime())) {
            days.add(schedule.getDayStartTime());
        }

        JSONArray subSlots = jsonObject.optJSONArray("sub_slots");
        // With two or more sub slots, the first sub slot's occupant replaces the item's own, and
        // this half is added directly through addToList. A second Schedule is parsed from the same
        // JSON, takes the second sub slot's stamp and occupant, and is returned. Sub slots past
        // the second are not read.
        if (null != subSlots && subSlots.length() > 1) {
            schedule.setOccupy(subSlots.optJSONObject(0).optLong(OCCUPY));
            MemberInfo memberInfo1 = users.get(schedule.getOccupy());
            // The servicer is reset to null when the first sub slot is unoccupied or its member is
            // unknown, discarding any profile set above.
            schedule.setServicer(schedule.isOccupied() && memberInfo1 != null
                    ? new ServicerProfile(memberInfo1) : null);
            addToList(schedule);
            JSONObject timeSlice2 = subSlots.optJSONObject(1);
            Schedule schedule2 = new Schedule().parse(jsonObject);
            schedule2.setStamp(timeSlice2.optLong("stamp"));
            schedule2.setOccupy(timeSlice2.optLong(OCCUPY));
            MemberInfo memberInfo2 = users.get(schedule2.getOccupy());
            if (schedule2.isOccupied() && memberInfo2 != null) {
                schedule2.setServicer(new ServicerProfile(memberInfo2));
            }
            schedule2.setUid(mOwner);
            return schedule2;
        }
        return schedule;
    }

    public void updateOwner(long owner) {
        // Only the owner changes, while the course id is kept, and refresh clears the day list
        // before reloading.
        mOwner = owner;
        refresh();
    }

    @Override
    public void refresh() {
        // Clearing days before the base reload keeps the previous owner's days out of the new
        // list.
        days.clear();
        super.refresh();
    }

    public void setCourseId(long mCourseId) {
        // Takes effect on the next query, because this method does not refresh.
        this.mCourseId = mCourseId;
    }

}
