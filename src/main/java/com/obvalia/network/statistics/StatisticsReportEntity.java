/*
 * Holds one report window, start and end in seconds, with the Statistics gathered in it, and turns
 * them into a JSON array in list order through each Statistics.toJson.
 */
package com.obvalia.network.statistics;

import java.util.ArrayList;

import org.json.JSONArray;

public class StatisticsReportEntity {
    private long startTime;
    private long endTime;
    private ArrayList<Statistics> statistics;

    public StatisticsReportEntity(long startTime, long endTime, ArrayList<Statistics> statistics) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.statistics = statistics;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public JSONArray getStatisticsArray() {
        JSONArray array = new JSONArray();
        for (Statistics statistic : statistics) {
            array.put(statistic.toJson());
        }
        return array;
    }
}
