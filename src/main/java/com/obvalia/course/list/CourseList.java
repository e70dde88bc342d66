/*
 * Queries official courses for an owner id and joins each parsed Course with teacher and duration
 * data from the response extension. parseExtension fills two maps: member infos keyed by member
 * id, and durations keyed by the duration's uid. parseItem reads both maps using the course's
 * teacher id, then passes the course through CourseFilter before returning it. The no-argument
 * constructor uses an owner id of 0.
 */
package com.obvalia.course.list;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.utils.CourseFilter;
import com.obvalia.talk.baseservice.course.CourseType;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseList extends QueryList<Course> {
    protected long ownerId;
    private final HashMap memberInfos = new HashMap();
    private final HashMap durations = new HashMap();
    private int limit;

    public CourseList() {
        this(0);
    }

    public CourseList(long ownerId) {
        this.ownerId = ownerId;
        this.limit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("owner", this.ownerId);
        // The course type is always the kAll code and "official" is always 1; "limit" is sent only
        // when positive.
        jsonObject.put("ctype", CourseType.kAll.getCode());
        jsonObject.put("official", 1);
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    protected void fillXCHeaderInfo(JSONObject xcHeaderInfo) {
        super.fillXCHeaderInfo(xcHeaderInfo);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/get";
    }

    @Override
    protected Course parseItem(JSONObject jsonObject) {
        Course course = new Course().parseWithStatus(jsonObject);
        course.setTeacher((MemberInfo) this.memberInfos.get(course.getTeacherId()));
        // durations are keyed by the teacher's uid
        course.setDuration((Course.Duration) this.durations.get(course.getTeacherId()));
        // The returned value is whatever CourseFilter yields for the course.
        return CourseFilter.INSTANCE.filterCourse(course);
    }

    @Override
    protected void parseExtension(JSONObject jsonExtension) {
        JSONArray usersJson = jsonExtension.optJSONArray("users");
        // A missing or empty array leaves the maps unchanged; stored entries stay, and a repeated
        // id overwrites the earlier value.
        if (usersJson != null && usersJson.length() > 0) {
            for (int i = 0; i < usersJson.length(); ++i) {
                MemberInfo memberInfo = new MemberInfo().fromJson(usersJson.optJSONObject(i));
                this.memberInfos.put(memberInfo.getId(), memberInfo);
            }
        }

        JSONArray jsonArray = jsonExtension.optJSONArray("durs");
        if (jsonArray != null && jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); ++i) {
                Course.Duration duration = new Course.Duration().parseFromJson(jsonArray.optJSONObject(i));
                this.durations.put(duration.getUid(), duration);
            }
        }
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
