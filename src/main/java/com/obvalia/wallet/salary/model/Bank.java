/*
 * Holds one bank's name, read by parse from a JSON object's name key. parse returns the same
 * instance, and a null object leaves the name null.
 */
package com.obvalia.wallet.salary.model;

import java.io.Serializable;

import org.json.JSONObject;

public class Bank implements Serializable {

    private String mName;

    public String getName() {
        return mName;
    }

    public Bank parse(JSONObject object) {
        if (object == null) {
            return this;
        }

        mName = object.optString("name");
        return this;
    }
}
