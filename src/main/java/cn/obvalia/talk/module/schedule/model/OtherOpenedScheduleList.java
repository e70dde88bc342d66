/*
 * Loads another owner's opened schedules from a path the caller supplies, sending the owner id and
 * an optional course id. parseExtraData reads a "users" array into membersById and optional notify
 * settings. parseItem attaches a ServicerProfile to an occupied schedule only when its teacher id
 * is already in membersById, and collects distinct day timestamps. getSchedulesByStartTime returns
 * one day's schedules, without sorting, and hides early slots when the owner is not the signed-in
 * user.
 */
package cn.obvalia.talk.module.schedule.model;

import cn.obvalia.talk.module.appointment.model.Schedule;

import com.obvalia.account.AccountImpl;
import com.obvalia.image.MemberInfo;
import com.obvalia.talk.baseservice.query.QueryList;
import com.obvalia.talk.profile.profile.ServicerProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherOpenedScheduleList extends QueryList<Schedule> {
    /**
     * Public and added to by every parseExtraData call; nothing here clears it, not even refresh.
     */
    public HashMap<Long, MemberInfo> membersById;
    private long ownerId;
    private ArrayList<Long> scheduleIds;
    private String path;
    private long courseId;

    private String imNotify;
    private int alertBeforeHours;

    public OtherOpenedScheduleList(String path, long ownerId) {
        super();
        membersById = new HashMap<>();
        scheduleIds = new ArrayList<>();
        this.ownerId = ownerId;
        this.path = path;
        this.courseId = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject json) throws JSONException {
        super.fillQueryBody(json);

        // The same id is sent under both "owner" and "teaid".
        json.put("owner", ownerId);
        json.put("teaid", ownerId);
        // 0 means no course, so "kid" is left out of the body.
        if (courseId != 0) {
            json.put("kid", courseId);
        }
    }

    @Override
    protected void parseExtraData(JSONObject data) {
        JSONArray jsonArray = data.optJSONArray("users");
        // A missing or empty "users" array leaves the map unchanged.
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                MemberInfo memberInfo = new MemberInfo().parseFromJson(
                        jsonObject);
                membersById.put(memberInfo.getId(), memberInfo);
            }
        }

        // An absent key keeps the previous value, which starts as null or 0.
        if (data.has("imnotify")) {
            imNotify = data.optString("imnotify");
        }
        if (data.has("alertbeforehours")) {
            alertBeforeHours = data.optInt("alertbeforehours");
        }
    }


    @Override
    protected String getQueryUrl() {
        return path;
    }

    /**
     * Sorts the field in place and returns it, not a copy.
     */
    public ArrayList<Long> getScheduleIds() {
        Collections.sort(scheduleIds);
        return scheduleIds;
    }

    public int getAlertBeforeHours() {
        return alertBeforeHours;
    }

    public ArrayList<Schedule> getSchedulesByStartTime(long startTime) {
        ArrayList<Schedule> schedules = new ArrayList<>();
        for (Schedule schedule : items) {
            // For other owners, schedules within the first six hours of the day are hidden
            if (ownerId != AccountImpl.instance().getUserId()) {
                // A stamp in seconds times 1000, minus the day timestamp, gives the offset into
                // the day in ms. For example, a 06:00 slot gives 21,600,000, which equals the
                // limit and is skipped; a 06:30 slot is kept.
                if (schedule.getStamp() * 1000L - schedule.getDayTimestamp() <= 6 * 3600 * 1000) {
                    continue;
                }
            }
            if (schedule.getDayTimestamp() == startTime) {
                schedules.add(schedule);
            }
        }
        // Results keep item order and are not sorted by time, unlike the other schedule lists.
        return schedules;
    }

    public String getImNotify() {
        return imNotify;
    }

    @Override
    protected Schedule parseItem(JSONObject json) {
        Schedule schedule = new Schedule().parseFromJson(
                json);
        MemberInfo memberInfo = membersById.get(schedule.getTeacherId());
        if (schedule.hasOccupy() && memberInfo != null) {
            schedule.setServicer(new ServicerProfile(memberInfo));
        }
        schedule.initUid(ownerId);
        // Day ids build up across the pages of one query; refresh clears them.
        if (!scheduleIds.contains(schedule.getDayTimestamp())) {
            scheduleIds.add(schedule.getDayTimestamp());
        }
        return schedule;
    }

    /**
     * Takes effect only in the next request; no refresh is started here.
     */
    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    /**
     * The new owner applies both to the request body and to the early-slot rule in
     * getSchedulesByStartTime.
     */
    public void setOwnerId(long ownerId) {
        this.ownerId = ownerId;
        refresh();
    }

    @Override
    public void refresh() {
        // Day ids of the previous owner or query are cleared before the reload.
        scheduleIds.clear();
        super.refresh();
    }
}
