/*
 * Turns alternating keys and values into a JSON object string for tracking parameters. buildParams
 * is the same call under another name.
 */
package com.obvalia.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 埋点参数工具.
 */
public class Util {

    /**
     * 把 key1, value1, key2, value2 ... 拼成一个json字符串，例如 {"refer_url":"home","teacher_id":3}
     */
    public static String buildJsonString(Object... keyValues) {
        JSONObject json = new JSONObject();
        // The condition i + 1 < length skips a trailing key with no value, so ("a", 1, "b") gives
        // {"a":1}. A repeated key keeps its last value, because put replaces it.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            try {
                json.put(String.valueOf(keyValues[i]), keyValues[i + 1]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    public static String buildParams(Object... keyValues) {
        return buildJsonString(keyValues);
    }
}
