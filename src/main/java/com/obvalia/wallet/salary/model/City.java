/*
 * Holds a city's numeric code and name, filled by parse from a JSON object and returned for
 * chaining.
 */
package com.obvalia.wallet.salary.model;

import java.io.Serializable;

import org.json.JSONObject;

public class City implements Serializable {
    private int mCode;
    private String mName;//市级名称

    public int getCode() {
        return mCode;
    }

    public String getName() {
        return mName;
    }

    public City parse(JSONObject object) {
        if (object == null) {
            return this;
        }

        // Missing keys give code 0 and an empty name; a null object leaves the code 0 and the name
        // null.
        mCode = object.optInt("code");
        mName = object.optString("name");
        return this;
    }

}
