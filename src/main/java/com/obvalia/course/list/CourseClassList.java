/*
 * Queries course classes from a URL suffix chosen by the caller and attaches teacher profiles to
 * each parsed class. parseExtension builds ServicerProfile entries from the "users" array, merges
 * in score data from "userscore" matched by uid, and keeps them in a map. parseItem then looks up
 * each teacher id of a class in that map. The request body sends the course, class and price ids
 * plus a filter that starts at 1.
 */
package com.obvalia.course.list;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.CourseClass;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseClassList extends QueryList<CourseClass> {

    private final long clid;
    private final long kid;
    /**
     * ServicerProfile per user id, filled by parseExtension and read by parseItem.
     */
    private final HashMap servicerProfiles = new HashMap();
    private final String queryUrlSuffix;
    private long priceId;
    private int filter;

    public CourseClassList(String queryUrlSuffix, long courseId, long classId, long priceId) {
        this.kid = courseId;
        this.clid = classId;
        this.priceId = priceId;
        this.queryUrlSuffix = queryUrlSuffix;
        filter = 1;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("kid", kid);
        jsonObject.put("clid", clid);
        jsonObject.put("priceid", priceId);
        jsonObject.put("filter", filter);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return queryUrlSuffix;
    }

    /**
     * Replaces the whole list with one class and signals the update; a null argument changes
     * nothing.
     */
    public void setSingleItem(CourseClass instance) {
        if (instance != null) {
            mItems.clear();
            mItems.add(instance);
            notifyListUpdate();
        }
    }

    @Override
    protected CourseClass parseItem(JSONObject jsonObject) {
        CourseClass courseClass = new CourseClass().parseFromJson(jsonObject);
        ArrayList<ServicerProfile> servicerProfiles = new ArrayList<>();
        // A teacher id with no matching profile adds a null entry, so the details list keeps the
        // same length and order as the teacher ids.
        for (Long uid : (ArrayList<Long>) courseClass.getTeacherIds()) {
            servicerProfiles.add((ServicerProfile) this.servicerProfiles.get(uid));
        }
        courseClass.setTeacherDetails(new ArrayList<>(servicerProfiles));
        return courseClass;
    }

    /**
     * Unlike setFilter, this calls refresh() right after storing the new price id.
     */
    public void setPriceId(long priceId) {
        this.priceId = priceId;
        this.refresh();
    }

    @Override
    protected void parseExtension(JSONObject jsonExtension) {
        super.parseExtension(jsonExtension);
        JSONArray userScoreJson = jsonExtension.optJSONArray("userscore");
        JSONArray usersJson = jsonExtension.optJSONArray("users");
        JSONObject scoreJson;
        // Score objects are indexed by uid so each user below finds its score in one lookup; a
        // later entry with the same uid replaces an earlier one.
        HashMap idToScoreJson = new HashMap();
        if (userScoreJson != null) {
            for (int i = 0; i < userScoreJson.length(); ++i) {
                scoreJson = userScoreJson.optJSONObject(i);
                idToScoreJson.put(scoreJson.optLong("uid"), scoreJson);
            }
        }
        if (usersJson != null) {
            for (int i = 0; i < usersJson.length(); ++i) {
                MemberInfo info = new MemberInfo().fromJson(usersJson.optJSONObject(i));
                ServicerProfile servicerProfile = new ServicerProfile(info);
                scoreJson = (JSONObject) idToScoreJson.get(servicerProfile.getId());
                // A user without a score entry keeps the profile's default scores.
                if (scoreJson != null) {
                    servicerProfile.parseScores(scoreJson);
                    servicerProfile.setScore((float) scoreJson.optDouble("score"));
                }
                servicerProfiles.put(servicerProfile.getId(), servicerProfile);
            }
        }
    }

    public void setFilter(int pFilter) {
        filter = pFilter;
    }
}
