/*
 * Log record backed by a string-keyed map that round-trips through JSON. fromJson parses a JSON
 * object into the map, and put, setId and setTime add entries. get, getId and time read them back,
 * and toJson writes the map out again. Keys "id" and "clientts" carry the identifier and the
 * client timestamp.
 */
package com.obvalia.log.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LogItem {
    private final String strCLIENTTTS = "clientts";
    private final String strID = "id";

    private Map<String, Object> keyValuePairs;

    /**
     * Null, empty or malformed input gives null. Top-level values are stored as org.json parsed
     * them, so numbers may be Integer, Long or Double and nested data stays a JSONObject or
     * JSONArray.
     */
    public static LogItem fromJson(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }

        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            // json格式错误
            return null;
        }
        LogItem item = new LogItem();
        Map<String, Object> keyValuePairs = new HashMap<>();

        Iterator<String> iterator = jsonObject.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            try {
                Object value = jsonObject.get(key);
                keyValuePairs.put(key, value);
            } catch (JSONException e) {
                // json解析错误
                return null;
            }
        }
        item.keyValuePairs = keyValuePairs;
        return item;
    }

    public Object get(String key) {
        return keyValuePairs == null ? null : keyValuePairs.get(key);
    }

    public String getId() {
        // The id must be stored as a String; any other type, such as a number parsed from JSON,
        // makes this cast throw.
        return (String) this.get("id");
    }

    /**
     * The map is created on first use, so a new item reads null from every key until something is
     * put.
     */
    public void put(String key, Object value) {
        if (keyValuePairs == null) {
            keyValuePairs = new HashMap<String, Object>();
        }
        keyValuePairs.put(key, value);
    }

    public void setId(String id) {
        put("id", id);
    }

    public void setTime(long ts) {
        put("clientts", ts);
    }

    /**
     * Parsed JSON may hold the timestamp as Integer or Long; both are widened to long, and a
     * missing one gives 0.
     */
    public long time() {
        Object value = get("clientts");
        if (value instanceof Integer) {
            return (long) (int) value;
        } else {
            // Any value that is neither Integer nor Long, such as a Double, makes this cast throw.
            Long ts = (Long) value;
            if (ts == null) return 0;
            return ts;
        }
    }

    /**
     * An empty item gives "{}"; a value org.json rejects, such as a non-finite double, makes the
     * result null.
     */
    public String toJson() {
        try{
            JSONObject jsonObject = new JSONObject();
            if (keyValuePairs == null) {
                return jsonObject.toString();
            }
            Set<String> keys = keyValuePairs.keySet();
            for(String key:keys){
                Object value = keyValuePairs.get(key);
                jsonObject.put(key,value);
            }
            return jsonObject.toString();
        }catch (JSONException e){
            return null;
        }
    }

    @Override
    public String toString() {
        // May be null, as toJson is.
        return toJson();
    }
}
