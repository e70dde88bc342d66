/*
 * Copies every top-level key of one JSON object into another, overwriting same-named keys; nothing
 * happens if either object is null.
 */
package com.obvalia.network.statistics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static void mergeJson(JSONObject fromJson, JSONObject toJson) {
        if (fromJson == null || toJson == null) return;
        Iterator<String> keys = fromJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                toJson.put(key, fromJson.opt(key));
            } catch (JSONException e) {
                // A key that fails is skipped and the rest still copy.
                e.printStackTrace();
            }
        }
    }
}
