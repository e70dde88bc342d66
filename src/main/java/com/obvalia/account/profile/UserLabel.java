/*
 * Holds one user label parsed from a "ulabels" entry. Its getters turn a null field into "", for
 * example before parseJson has run.
 */
package com.obvalia.account.profile;

import java.io.Serializable;

import org.json.JSONObject;

public class UserLabel implements Serializable {
    private String name;
    private String label;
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

    /**
     * Fills every field with optString, which yields "" for missing keys. It returns this, so the
     * result is never null.
     */
    public UserLabel parseJson(JSONObject jsonObject) {
        this.name = jsonObject.optString("name");
        this.label = jsonObject.optString("label");
        this.group = jsonObject.optString("group");
        this.groupId = jsonObject.optString("group_id");
        return this;
    }

}
