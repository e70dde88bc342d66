/*
 * Queries the lessons of one class and parses each JSON item into a Lesson. The request body
 * carries the class id under "classid" and adds "limit" only when setLimit stored a positive
 * value; the default of 0 leaves that field out.
 */
package com.obvalia.course.list;

import com.obvalia.course.base.Lesson;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseClassLessonList extends QueryList<Lesson> {

    private long classId;
    private int limit;

    public CourseClassLessonList(long classId) {
        this.classId = classId;
        limit = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject jsonObject) throws JSONException {
        super.fillQueryBody(jsonObject);
        jsonObject.put("classid", this.classId);
        if (limit > 0) {
            jsonObject.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/class/lesson/list";
    }

    @Override
    protected Lesson parseItem(JSONObject jsonObject) {
        return Lesson.fromJson(jsonObject);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
