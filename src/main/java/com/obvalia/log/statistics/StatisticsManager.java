/*
 * Collects recorded values into Statistics grouped by type and extra data, and every interval
 * sends a snapshot through StatisticsReporter. init builds the single instance with its configs
 * and reporter; start enables recording, stores the shared extra data and schedules the first
 * report on the main looper. Each run of reportRunnable packages the current window, enqueues it,
 * clears the map and reschedules itself, while stop disables recording and cancels the pending
 * run. Values recorded before start or after stop are ignored.
 */
package com.obvalia.log.statistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticsManager {

  private StatisticsReporter reporter;
  private long lastReportTime;
  private static StatisticsManager instance;
  /**
   * Keyed by the string from buildKey and cleared after each report, so every report covers only
   * its own window.
   */
  private final HashMap statistics;
  private final HashMap configs;
  private long reportIntervalMs;
  private final JSONObject extraData;
  private final Handler handler;
  private final Runnable reportRunnable;
  private boolean enabled;
  private Context appContext;
  private String appId;


  private StatisticsManager(Context context, String appId, ArrayList configArray) {
    this.configs = new HashMap();
    this.statistics = new HashMap();
    // Interval in milliseconds, while report times themselves are kept in seconds.
    this.reportIntervalMs = 60000L;
    this.enabled = false;
    this.extraData = new JSONObject();
    this.handler = new Handler(Looper.getMainLooper());
    this.reportRunnable = new Runnable() {

      public void run() {
        // Drops any other pending run, so only the one posted at the end stays queued.
        handler.removeCallbacks(reportRunnable);
        long now = System.currentTimeMillis() / 1000L;
        StatisticsReportEntity entity = new StatisticsReportEntity(lastReportTime, now, new ArrayList(statistics.values()));
        JSONObject json = new JSONObject();
        JsonUtils.copyJson(extraData, json);

        try {
          json.put("starttime", entity.getStartTime());
          json.put("endtime", entity.getEndTime());
          json.put("statistics", entity.toJsonArray());
          // Without a reporter, as after getInstance with no init, the snapshot is built and
          // discarded.
          if (reporter != null) {
            reporter.enqueue(json);
          }
        } catch (JSONException e) {
          // On a JSON error the window is not reset and no next run is posted, so reporting stays
          // stopped until start is called again.
          return;
        }

        lastReportTime = now;
        statistics.clear();
        handler.postDelayed(reportRunnable, reportIntervalMs);
      }
    };

    if (context != null) {
      appContext = context.getApplicationContext();
      this.appId = appId;
      reporter = new StatisticsReporter(appId);
      if (configArray != null && !configArray.isEmpty()) {
        StatisticsConfig config;
        // Keys are boxed ints; a later config with the same type replaces an earlier one.
        for (Iterator item = configArray.iterator(); item.hasNext(); configs.put(config.getStatType(), config)) {
          config = (StatisticsConfig) item.next();
        }
      }

    }
  }

  private String buildKey(int statType, JSONObject extraData) {
    String key;

    key = "type=" + statType;
    // Extra data joins the key only when it has an entry, so null and an empty object share one
    // bucket; statType 3 with {"a":1} gives type=3;extraData={"a":1}.
    if (extraData != null && extraData.keys().hasNext()) {
      key = key + ";extraData=" + extraData;
    }

    return key;
  }

  public static void init(Context context, String appId, ArrayList configArray) {
    instance = new StatisticsManager(context, appId, configArray);
  }

  public static StatisticsManager getInstance() {
    if (instance == null) {
      // Without init this instance has no context, reporter or configs, so record never creates
      // statistics.
      instance = new StatisticsManager(null, null, null);
    }

    return instance;
  }

  public void record(@StatisticsType int statType, int value, JSONObject extraData) {
    if (enabled) {
      String key = buildKey(statType, extraData);
      Statistics statistics = (Statistics) this.statistics.get(key);
      if (statistics == null) {
        StatisticsConfig config = (StatisticsConfig) this.configs.get(statType);
        if (config == null) {
          // Types with no config are silently not recorded.
          return;
        }

        statistics = new Statistics(statType, extraData, config.getSections());
        this.statistics.put(key, statistics);
      }

      statistics.recordValue(value);
    }
  }

  public void start(JSONObject extraData) {
    this.enabled = true;
    JsonUtils.copyJson(extraData, this.extraData);
    // Stored in seconds to match the value computed as now in reportRunnable.
    lastReportTime = System.currentTimeMillis() / 1000L;
    handler.postDelayed(reportRunnable, reportIntervalMs);
  }

  public void stop() {
    enabled = false;
    handler.removeCallbacks(reportRunnable);
  }
}
