/*
 * Wraps one log record as a key-value map that converts to and from a JSON object string, with
 * typed accessors for the id and client timestamp fields.
 */
package com.obvalia.log;

import com.obvalia.utils.LogEx;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogItem {
    private Map<String, Object> data;

    /**
     * Returns null for null or empty input and for text that is not a JSON object; otherwise every
     * top-level key is copied with its parsed value, so nested objects stay JSONObject instances.
     */
    public static LogItem fromJson(String json) {
        if (json == null || json.length() == 0) {
            return null;
        }
        try {
            JSONObject jsonObj = new JSONObject(json);
            LogItem item = new LogItem();
            Map<String, Object> dataObj = new HashMap<String, Object>();
            for (Iterator<String> iter = jsonObj.keys(); iter.hasNext(); ) {
                String key =  new String(iter.next());
                Object value = jsonObj.get(key);
                dataObj.put(key, value);
            }
            item.data = dataObj;
            return item;
        } catch (JSONException e) {
            LogEx.error(e.getMessage());
            return null;
        }
    }

    /**
     * The map stays null until fromJson or put creates it, so get on an empty item returns null.
     */
    public Object get(String key) {
        if (data == null) {
            return null;
        }
        return data.get(key);
    }

    public String getId() {
        return (String) get("id");
    }

    /**
     * Creates the map lazily; a repeated key replaces the earlier value.
     */
    public void put(String key, Object val) {
        if (data == null) {
            data = new HashMap<String, Object>();
        }
        data.put(key, val);
    }

    public void setId(String id) {
        this.put("id", id);
    }

    public void setClientTs(long ts) {
        this.put("clientts", (long)ts);
    }

    /**
     * A timestamp parsed back from JSON may arrive as Integer when it fits in 32 bits, so both
     * boxed types are accepted; a missing value gives 0.
     */
    public long getClientTs() {
        Object ts = get("clientts");
        if (ts instanceof Integer){
            return (Integer) ts;
        }

        Long longTs = (Long) ts;
        return longTs != null ? longTs : 0;
    }

    /**
     * An item with no data becomes "{}"; JSON failures are logged and give null.
     */
    public String toJsonString() {
        JSONObject dataObj;
        try {
            dataObj = new JSONObject();
            if (data == null) {
                return dataObj.toString();
            }
            for (String key : data.keySet()) {
                Object val = data.get(key);
                dataObj.put(key, val);
            }
            return dataObj.toString();
        } catch (JSONException e) {
            LogEx.error(e.getMessage());
            return null;
        }
    }

    @Override
    public String toString() {
        return toJsonString();
    }
}
