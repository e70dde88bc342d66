/*
 * Serializable model of one teacher school entry. It is filled in place by parseFromJson from a
 * server JSON object and then read through its getters.
 */
package cn.obvalia.talk.module.homepage.model;

import java.io.Serializable;

import org.json.JSONObject;

public class TeacherSchool implements Serializable {

    private long id;
    private long createTime;
    private boolean official;
    private int viewCount;
    private String title;
    private String desc;
    private String avatar;
    private String link;
    private String route;

    public long getCreateTime() {
        return createTime;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getDesc() {
        return desc;
    }

    public long getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getRoute() {
        return route;
    }

    public String getTitle() {
        return title;
    }

    public int getViewCount() {
        return viewCount;
    }

    public boolean isOfficial() {
        return official;
    }

    /**
     * Returns this, so the object can be created and parsed in one expression. Null input leaves
     * the defaults: zero, false and null strings. Missing keys give 0, false or an empty string.
     */
    public TeacherSchool parseFromJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            id = jsonObject.optLong("id");
            // The JSON keys differ from the field names: "viewcn", "ct" and "isofficial".
            viewCount = jsonObject.optInt("viewcn");
            title = jsonObject.optString("title");
            desc = jsonObject.optString("desc");
            avatar = jsonObject.optString("avatar");
            link = jsonObject.optString("link");
            route = jsonObject.optString("route");
            createTime = jsonObject.optLong("ct");
            official = jsonObject.optBoolean("isofficial");
        }

        return this;
    }
}
