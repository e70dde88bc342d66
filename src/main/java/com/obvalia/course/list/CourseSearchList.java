/*
 * Queries courses matching a search keyword and joins each result with teacher info and a duration
 * from the response extension, the same way as the plain course list. For a non-empty keyword,
 * setKey stores it and calls refresh(). For null or empty input, it clears the items and reports
 * an update without querying. handleOutSideQueryResult lets a result fetched elsewhere replace the
 * current items.
 */
package com.obvalia.course.list;

import android.text.TextUtils;

import com.obvalia.account.image.MemberInfo;
import com.obvalia.course.base.Course;
import com.obvalia.course.utils.CourseFilter;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseSearchList extends QueryList<Course> {

    private final HashMap memberInfos = new HashMap();
    private final HashMap durations = new HashMap();
    private String searchKey;

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        // Until setKey has stored a keyword, the body carries no "key" field.
        if (searchKey != null) {
            jsonObject.put("key", searchKey);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/search";
    }

    public void handleOutSideQueryResult(JSONObject jsonObject) {
        // Items are cleared first so the outside result replaces the current list rather than
        // extending it.
        mItems.clear();
        handleQuerySuccResult(jsonObject);
    }

    @Override
    protected Course parseItem(JSONObject jsonObject) {
        // The teacher and duration lookups yield null when the extension had no entry for that
        // teacher id.
        Course course = new Course().parseWithStatus(jsonObject);
        course.setTeacher((MemberInfo) this.memberInfos.get(course.getTeacherId()));
        // durations are keyed by the teacher's uid
        course.setDuration((Course.Duration) this.durations.get(course.getTeacherId()));
        return CourseFilter.INSTANCE.filterCourse(course);
    }

    @Override
    protected void parseExtension(JSONObject jsonExtension) {
        JSONArray usersJson = jsonExtension.optJSONArray("users");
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

    public void setKey(String keyword) {
        // TextUtils.isEmpty treats null and "" alike, so both take the clearing branch, and the
        // previous searchKey is kept.
        if (!TextUtils.isEmpty(keyword)) {
            searchKey = keyword;
            this.refresh();
        } else {
            mItems.clear();
            notifyListUpdate();
        }
    }
}
