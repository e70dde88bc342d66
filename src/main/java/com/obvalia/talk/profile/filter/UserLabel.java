/*
 * One label read from a JSON object. parse stores "name", "label", "group" and "group_id", and the
 * getters turn a null field into the empty string, so callers can compare values without null
 * checks; "group" is stored but has no getter.
 */
package com.obvalia.talk.profile.filter;

import java.io.Serializable;

import org.json.JSONObject;

public class UserLabel implements Serializable {

    private String label;
    private String name;
    private String group;
    private String groupId;

    public String getGroupId() {
        return groupId == null ? "" : groupId;
    }

    public String getLabel() {
        return label == null ? "" : label;
    }

    public String getName() {
        return name == null ? "" : name;
    }

    public UserLabel parse(JSONObject jsonObject) {
        name = jsonObject.optString("name");
        label = jsonObject.optString("label");
        group = jsonObject.optString("group");
        groupId = jsonObject.optString("group_id");
        return this;
    }
}
