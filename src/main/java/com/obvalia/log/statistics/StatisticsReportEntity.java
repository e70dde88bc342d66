/*
 * Snapshot of one report window, holding its two time bounds and the Statistics gathered in it,
 * which toJsonArray turns into one JSON object each.
 */
package com.obvalia.log.statistics;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;

public class StatisticsReportEntity {
    private final long endTime;
    private final long startTime;
    private final ArrayList statistics;

    /**
     * getStartTime returns the first argument and getEndTime the second, so StatisticsManager
     * passes the window start first.
     */
    public StatisticsReportEntity(long endTime, long startTime, ArrayList statistics) {
        this.endTime = endTime;
        this.startTime = startTime;
        this.statistics = statistics;
    }

    public long getEndTime() {
        return this.startTime;
    }

    public long getStartTime() {
        return this.endTime;
    }

    public JSONArray toJsonArray() {
        JSONArray statisticsArray = new JSONArray();
        Iterator iterator = this.statistics.iterator();

        while(iterator.hasNext()) {
            Statistics statistic = (Statistics)iterator.next();
            statisticsArray.put(statistic.toJson());
        }

        return statisticsArray;
    }
}
