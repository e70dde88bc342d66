/*
 * Query for the teachers of one course, built on QueryList. Each returned JSON item becomes a
 * ServicerProfile through fromJson. The request body carries the course id, an optional limit and
 * the online, country and follow filters set through the setters, and the path suffix is always
 * /ugc/curriculum/official/teachers.
 */
package com.obvalia.course.model;

import com.rendavel.profile.domain.ServicerProfile;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficialTeacherList extends
        QueryList<ServicerProfile> {

    public final static int K_ONLINE_FILTER_ALL = 0; // 所有老师
    public final static int K_ONLINE_FILTER_ONLINE_ONLY = 1; // 仅看在线的
    public final static int K_FILTER_FOLLOW = 3; // 关注的老师

    public final static int K_COUNTRY_FILTER_TEACHER_ALL = 0; // 全球
    public final static int K_COUNTRY_FILTER_TEACHER_CHINESE = 1; // 中国
    public final static int K_COUNTRY_FILTER_TEACHER_NON_CHINESE = 2; // 除中国

    /**
     * A value of zero or below means no limit key is written into the body.
     */
    private long mLimit;
    private final long mCourseId;
    private int mOnlineFilter;
    private int mCountryFilter;
    private boolean mFollowFilter;

    @Override
    protected ServicerProfile parseItem(JSONObject jsonObject) {
        return new ServicerProfile().fromJson(jsonObject);
    }

    /**
     * Defaults are no limit, all teachers, all countries and the follow filter off.
     */
    public OfficialTeacherList(long courseId) {
        this.mCourseId = courseId;
        mLimit = 0;
        mOnlineFilter = K_ONLINE_FILTER_ALL;
        mCountryFilter = K_COUNTRY_FILTER_TEACHER_ALL;
        mFollowFilter = false;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        // The parent's keys go in first. The keys put here then replace any parent key with the
        // same name, because JSONObject.put overwrites.
        super.fillQueryBody(jsonObject);
        jsonObject.put("kid", mCourseId);
        // With the default limit of 0, the limit key is simply absent from the body.
        if (mLimit > 0) {
            jsonObject.put("limit", mLimit);
        }
        // The three filters are always written, so an untouched query sends 0, 0 and false. They
        // are read at the time of this call, so setter changes affect only bodies filled
        // afterwards.
        jsonObject.put("filt", mOnlineFilter);
        jsonObject.put("country", mCountryFilter);
        jsonObject.put("isfollow", mFollowFilter);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/official/teachers";
    }

    public void setTeacherCountryFilter(int countryFilter) {
        this.mCountryFilter = countryFilter;
    }

    public void setFollowFilter(boolean followFilter) {
        this.mFollowFilter = followFilter;
    }

    public void setLimit(long limit) {
        this.mLimit = limit;
    }

    public void setOnlineFilter(int onlineFilter) {
        this.mOnlineFilter = onlineFilter;
    }
}
