/*
 * Holds a courseware's remark text. parseJson fills it from a JSON object and returns the same
 * instance, and the text stays null when the input is null.
 */
package cn.obvalia.talk.module.course.model;

import org.json.JSONObject;

public class CourseWareRemark {
    private String remark;

    public String getRemark() {
        return remark;
    }

    public CourseWareRemark parseJson(JSONObject json) {
        if (json != null) {
            long pid = json.optLong("pid");
            remark = json.optString("remark");
        }
        return this;
    }

}
