/*
 * Counts recorded integers into buckets bounded by ascending section values and serializes the
 * counts with a type code and extra data. The constructor builds the StatisticsStatus buckets,
 * record hands each value to every bucket, and toJson collects their output.
 */
package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Statistics {
    private @StatisticsType
    int statisticsType = 0;
    private ArrayList<StatisticsStatus> statuses = new ArrayList<>();
    private JSONObject extraData;

    public Statistics(@StatisticsType int type, JSONObject extraData, ArrayList<Integer> sections) {
        statisticsType = type;
        this.extraData = extraData;

        if (!sections.isEmpty()) {
            // Copying keeps the config's own list free of the Integer.MAX_VALUE bound appended to
            // close the last bucket.
            ArrayList<Integer> newSections = new ArrayList<>(sections);
            newSections.add(Integer.MAX_VALUE);

            // each status covers the range from the previous section up to the current one
            int start = -1;
            // For sections [10, 50] the buckets are [10, 50) and [50, MAX_VALUE); values below 10
            // land in none. A repeated section such as [10, 10] gives a bucket that counts only
            // 10.
            for (int section : newSections) {
                if (start >= 0) {
                    statuses.add(new StatisticsStatus(section, start));
                }
                start = section;
            }
        }
    }

    public void record(int value) {
        for (StatisticsStatus status : statuses) {
            status.record(value);
        }
    }

    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        // Extra data goes in first, so its own stype or stat keys are overwritten.
        com.obvalia.network.statistics.JsonUtils.mergeJson(extraData, jsonObject);
        try {
            JSONArray jsonArray = new JSONArray();
            for (StatisticsStatus status : statuses) {
                jsonArray.put(status.toJson());
            }
            jsonObject.put("stype", statisticsType);
            jsonObject.put("stat", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
