/*
 * Queries the courses that belong to one group type, which is sent as "gtype". Besides the items,
 * each response carries side tables: teacher profiles, per-teacher durations, descriptions, the
 * group header and an online-service member. parseExtension stores these in maps keyed by user id.
 * parseItem attaches the matching teacher and duration to each course before passing it through
 * CourseFilter. The maps are never cleared, so entries gathered on earlier pages stay available to
 * later ones.
 */
package com.obvalia.course.category.list;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.category.model.CourseGroup;
import com.obvalia.course.utils.CourseFilter;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取有该课程的老师列表
 */
public class LessonGroupLessonList extends QueryList<Course> {

    private final String groupType;
    private final HashMap members = new HashMap();
    private final HashMap descriptions = new HashMap();
    private final HashMap durations = new HashMap();
    private MemberInfo onlineService;

    public LessonGroupLessonList(String groupType) {
        super();
        this.groupType = groupType;
        this.group = new CourseGroup(groupType);
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);
        body.put("gtype", groupType);
    }

    /**
     * Returns the description stored for this user id, or an empty string when none has been
     * received.
     */
    public String getDesc(long uid) {
        if (descriptions.containsKey(uid)) {
            return (String) descriptions.get(uid);
        }

        return "";
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/group/have";
    }

    @Override
    protected Course parseItem(JSONObject jsonItem) {
        Course course = new Course().parseWithStatus(jsonItem);
        // Both lookups use the teacher id; if no matching entry was stored, null is passed to the
        // setters.
        course.setTeacher((MemberInfo) members.get(course.getTeacherId()));
        course.setDuration((Course.Duration) durations.get(course.getTeacherId()));
        course = CourseFilter.INSTANCE.filterCourse(course);
        return course;
    }

    private CourseGroup group;

    public CourseGroup getGroup() {
        return group;
    }

    public MemberInfo getOnlineService() {
        return this.onlineService;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        JSONArray userArray = jsonObject.optJSONArray("users");
        if (userArray != null && userArray.length() > 0) {
            for (int i = 0; i < userArray.length(); i++) {
                MemberInfo info = new MemberInfo().fromJson(userArray.optJSONObject(i));
                members.put(info.getId(), info);
            }
        }

        JSONArray durationArray = jsonObject.optJSONArray("durs");
        if (durationArray != null && durationArray.length() > 0) {
            for (int i = 0; i < durationArray.length(); i++) {
                Course.Duration duration = new Course.Duration().parseFromJson(
                        durationArray.optJSONObject(i)
                );
                durations.put(duration.getUid(), duration);
            }
        }

        // The online-service member is read only when isQueryMore() returns false, so later page
        // responses never replace it.
        if (!isQueryMore()) {
            JSONObject onlineObj = jsonObject.optJSONObject("onlineservice");
            if (onlineObj != null) {
                this.onlineService = new MemberInfo().fromJson(onlineObj);
            }
        }


        JSONObject groupObject = jsonObject.optJSONObject("group");
        if (groupObject != null) {
            // The group parsed here has all its fields overwritten, including the type, which
            // becomes an empty string if the response omits "gtype".
            if (group == null) {
                group = new CourseGroup(groupType);
            }
            group.parse(groupObject);
        }

        JSONArray descs = jsonObject.optJSONArray("usersdescs");
        if (descs != null && descs.length() > 0) {
            for (int i = 0; i < descs.length(); i++) {
                JSONObject descJsonObject = descs.optJSONObject(i);
                if (descJsonObject != null) {
                    // Entries without a "uid" are stored under 0, because optLong returns 0 by
                    // default.
                    descriptions.put(descJsonObject.optLong("uid"), descJsonObject.optString("desc"));
                }
            }
        }
    }
}
