/*
 * Queries a course category list from a caller-supplied URL suffix and sends version 1 in the
 * request body. Each parsed category is registered with CourseCategoryManager, and the list holds
 * the manager's stored instance. The response's "durations" array is collected into a separate
 * list of integers that is rebuilt on each response.
 */
package com.obvalia.course.category.list;

import com.obvalia.course.category.model.CourseCategory;
import com.obvalia.course.category.model.CourseCategoryManager;
import com.obvalia.talk.baseservice.query.QueryList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程分类列表控制器
 */
public class CourseCategoryList extends QueryList<CourseCategory> {
    private final String urlSuffix;

    public CourseCategoryList(String urlSuffix) {
        super();
        this.urlSuffix = urlSuffix;
    }

    @Override
    protected void fillQueryBody(JSONObject body) throws JSONException {
        super.fillQueryBody(body);

        body.put("version", 1);
    }

    @Override
    protected String getQueryUrlSuffix() {
        return urlSuffix;
    }

    @Override
    protected CourseCategory parseItem(JSONObject jsonItem) {
        CourseCategory category = new CourseCategory();
        category.parse(jsonItem);

        // addItem may return an existing cached object that has been updated from this one, so
        // later code must use the returned reference rather than the freshly parsed instance.
        category = CourseCategoryManager.instance().addItem(category);

        return category;
    }

    private final ArrayList durations = new ArrayList();
    public ArrayList getDurations() {
        return durations;
    }

    @Override
    protected void parseExtension(JSONObject jsonObject) {
        durations.clear();
        JSONArray userArray = jsonObject.optJSONArray("durations");
        if (userArray != null) {
            for (int i = 0; i < userArray.length(); i++) {
                int duration = userArray.optInt(i);
                durations.add(duration);
            }
        }
    }
}
