/*
 * Gathers bucketed counts per type and extra data and, every reportInterval, sends them as one
 * JSON payload through StatisticsReporter. start enables recording and posts the report task on
 * the main looper, record finds or creates the Statistics for a key, and stop disables recording
 * and cancels the task. Each report clears the map, so a payload covers only the window since the
 * previous one.
 */
package com.obvalia.network.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {
    private static StatisticsManager instance;

    private HashMap<Integer, StatisticsConfig> configs = new HashMap<>();
    private HashMap<String, Statistics> statisticsMap = new HashMap<>();

    private Context context;
    private StatisticsReporter reporter;

    /**
     * Milliseconds between reports; the payload's starttime and endtime are in seconds.
     */
    private long reportInterval = 60 * 1000;
    private long lastReportTime;
    private final JSONObject extraData = new JSONObject();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable reportTask = new Runnable() {
        @Override
        public void run() {
            // Removing pending posts first means a double post, such as start called twice,
            // collapses into one schedule when either copy runs.
            handler.removeCallbacks(reportTask);
            long currentTime = System.currentTimeMillis() / 1000;
            StatisticsReportEntity entity = new StatisticsReportEntity(lastReportTime, currentTime,
                    new ArrayList<>(statisticsMap.values()));
            JSONObject jsonObject = new JSONObject();
            com.obvalia.network.statistics.JsonUtils.mergeJson(extraData, jsonObject);
            try {
                jsonObject.put("starttime", entity.getStartTime());
                jsonObject.put("endtime", entity.getEndTime());
                jsonObject.put("statistics", entity.getStatisticsArray());
            } catch (JSONException e) {
                // On this path the map is kept and the task is not posted again.
                return;
            }
            if (reporter != null) {
                reporter.report(jsonObject);
            }
            lastReportTime = currentTime;
            statisticsMap.clear();
            handler.postDelayed(reportTask, reportInterval);
        }
    };

    private boolean enabled = false;

    private StatisticsManager(Context context, String baseUrl, ArrayList<StatisticsConfig> configs) {
        // A null context, as getInstance uses before init, leaves reporter null and configs empty,
        // so record drops every value.
        if (context == null) {
            return;
        }

        this.context = context.getApplicationContext();
        reporter = new StatisticsReporter(this.context, baseUrl);
        if (configs == null || configs.isEmpty()) return;

        for (StatisticsConfig config : configs) {
            // A later config with the same type replaces an earlier one.
            this.configs.put(config.getType(), config);
        }
    }

    private String buildKey(@StatisticsType int type, JSONObject extraData) {
        // Type 2 with extra data {"uid":5} gives type=2;extraData={"uid":5}; null or empty extra
        // data gives just type=2, so each distinct extra data gets its own Statistics.
        String key = "type=" + type;
        if (extraData != null && extraData.keys().hasNext()) {
            key += ";extraData=" + extraData.toString();
        }
        return key;
    }

    public static void init(Context context, String baseUrl, ArrayList<StatisticsConfig> configs) {
        instance = new StatisticsManager(context, baseUrl, configs);
    }

    public static StatisticsManager getInstance() {
        if (instance == null) {
            instance = new StatisticsManager(null, null, null);
        }
        return instance;
    }

    public void record(@StatisticsType int type, int value, JSONObject extraData) {
        if (!enabled) return;
        String key = buildKey(type, extraData);
        Statistics statistics = statisticsMap.get(key);
        if (statistics == null) {
            StatisticsConfig config = configs.get(type);
            // Types without a config are ignored.
            if (config == null) return;
            statistics = new Statistics(type, extraData, config.getSections());
            statisticsMap.put(key, statistics);
        }
        statistics.record(value);
    }

    public void start(JSONObject extraData) {
        enabled = true;
        // Extra data builds up across start calls because it is merged, not replaced.
        JsonUtils.mergeJson(extraData, this.extraData);
        lastReportTime = System.currentTimeMillis() / 1000;
        handler.postDelayed(reportTask, reportInterval);
    }

    public void stop() {
        enabled = false;
        handler.removeCallbacks(reportTask);
    }
}
