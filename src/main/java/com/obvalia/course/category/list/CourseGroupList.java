/*
 * Queries course groups from a fixed endpoint and turns each JSON item into a CourseGroup through
 * its parse method; paging and request building come from QueryList.
 */
package com.obvalia.course.category.list;

import com.obvalia.course.category.model.CourseGroup;
import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONObject;

/**
 * 课程分组列表
 */
public class CourseGroupList extends QueryList<CourseGroup> {

    @Override
    protected String getQueryUrlSuffix() {
        return "/ugc/curriculum/group/list";
    }

    @Override
    protected CourseGroup parseItem(JSONObject jsonItem) {
        return new CourseGroup().parse(jsonItem);
    }
}
