/*
 * Query list of teacher schools. The URL is given as the query suffix, the body gets a fixed
 * school type of 0 plus the classify value, and each item is parsed into a TeacherSchool.
 */
package cn.obvalia.talk.module.homepage.model;

import com.obvalia.talk.baseservice.query.QueryList;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSchoolList extends QueryList<TeacherSchool> {
    private String url;
    private int classify;
    private int limit;

    public TeacherSchoolList(String url) {
        this.url = url;
        limit = 0;
        classify = 0;
    }

    @Override
    protected void fillQueryBody(JSONObject joPost) throws JSONException {
        super.fillQueryBody(joPost);
        joPost.put("schooltype", 0);
        joPost.put("classify", classify);
        // The "limit" key is sent only when the limit is positive.
        if (limit > 0) {
            joPost.put("limit", limit);
        }
    }

    @Override
    protected String getQueryUrlSuffix() {
        return url;
    }

    @Override
    protected TeacherSchool parseItem(JSONObject value) {
        return new TeacherSchool().parseFromJson(value);
    }

    /**
     * Only affects query bodies built after this call.
     */
    public void setClassify(int classify) {
        this.classify = classify;
    }
}
