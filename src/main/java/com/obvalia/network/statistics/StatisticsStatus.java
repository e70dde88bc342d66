/*
 * Counts recorded values in one bucket, [section, start), or only the value equal to both when
 * they match, and serializes section as the lower bound with the tally as num.
 */
package com.obvalia.network.statistics;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsStatus {
    private int start = 0;
    private int section = 0;
    private int count = 0;
    /**
     * The first argument is the upper bound, as Statistics passes it.
     */
    public StatisticsStatus(int start, int end) {
        section = end;
        this.start = start;
    }

    public void record(int value) {
        if (start < section) return;
        if (start == section && value != section) return;
        if (start != section && (value < section || value >= start)) return;
        count ++;
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("section", section);
            jsonObject.put("num", count);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
