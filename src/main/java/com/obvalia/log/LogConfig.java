/*
 * Holds per-log-type write and report limits, parsed from a JSON array of config objects and
 * selected by forType. A config whose logtype matches the request is returned as is. Otherwise a
 * copy of the logtype 0 entry, or the built-in defaults, is adjusted with fixed strategy and
 * report delay values for known types. toJson writes the same keys fromJson reads, so a config
 * survives a round trip.
 */
package com.obvalia.log;

import com.obvalia.utils.LogEx;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {
    /**
     * Static, so one value is shared by every config; 150 * 1024 * 1024 = 157286400 unless
     * setMaxLogSize changes it.
     */
    private static int maxLogSize = 150 * 1024 * 1024;
    private int logType = 0;
    private int strategy = 2;
    private int netControl = 2;
    private int rate = 100;
    /**
     * Defaults kept when fromJson finds no savesize, reportsize or reportdelay key: 26214400,
     * 307200 and 300.
     */
    private int saveSize = 25 * 1024 * 1024;
    private int reportSize = 300 * 1024;
    private int reportDelay = 60 * 5;

    static {
        new LogConfig();
    }

    /**
     * Parses the elements in order. The first element that is not an object or lacks a required
     * key stops parsing and is logged, and the configs parsed before it are returned. A null array
     * gives an empty list.
     */
    public static List<LogConfig> parseList(JSONArray writeConfig) {
        List<LogConfig> logConfigs = new ArrayList<>();
        if (null == writeConfig) {
            return logConfigs;
        }
        int len = writeConfig.length();
        try {
            for (int i = 0; i < len; ++i) {
                logConfigs.add(LogConfig.fromJson(writeConfig.getJSONObject(i)));
            }
        } catch (JSONException e) {
            LogEx.error(e.getMessage());
            return logConfigs;
        }
        return logConfigs;
    }

    /**
     * logtype, strategy, netcontrol and rate are required and throw JSONException when missing or
     * not numeric; the other three fall back to the field defaults.
     */
    public static LogConfig fromJson(JSONObject json) throws JSONException {
        LogConfig logConfig = new LogConfig();
        logConfig.logType = json.getInt("logtype");
        logConfig.strategy = json.getInt("strategy");
        logConfig.netControl = json.getInt("netcontrol");
        logConfig.rate = json.getInt("rate");
        logConfig.saveSize = json.optInt("savesize", logConfig.saveSize);
        logConfig.reportSize = json.optInt("reportsize", logConfig.reportSize);
        logConfig.reportDelay = json.optInt("reportdelay", logConfig.reportDelay);
        return logConfig;
    }

    /**
     * Returns the first config whose logType equals the request, by reference. Entries with
     * logType 0 seen before that match are copied as a fallback, the last one winning. Example:
     * configs hold one type-0 entry with strategy 2 and delay 600, request 6; there is no match,
     * so the copy gets strategy 0 and delay 300. Types absent from the switch, such as 5, get the
     * fallback unchanged, and the fallback keeps logType 0 rather than the requested type.
     */
    public static LogConfig forType(List<LogConfig> configs, int logType) {
        LogConfig config = null;
        LogConfig config_zero = new LogConfig();
        if (configs != null && configs.size() > 0) {
            for (LogConfig cfg : configs) {
                if (logType == cfg.logType) {
                    config = cfg;
                    break;
                }
                // Checked only after the match test, so a request for type 0 returns the stored
                // entry itself, not a copy.
                if (cfg.logType == 0) {
                    // Copying keeps the switch below from changing the entry stored in the
                    // caller's list.
                    config_zero = copyOf(cfg);
                }
            }
        }
        if (config != null) {
            return config;
        }

        switch (logType) {
            case 1: {
                config_zero.strategy = 2;
                break;
            }
            case 2: {
                config_zero.strategy = 2;
                break;
            }
            case 3: {
                config_zero.strategy = 1;
                break;
            }
            case 4: {
                config_zero.strategy = 2;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 6: {
                config_zero.strategy = 0;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 7: {
                config_zero.strategy = 0;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 8: {
                config_zero.strategy = 1;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 9: {
                config_zero.strategy = 1;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 10: {
                config_zero.strategy = 1;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 11: {
                config_zero.strategy = 1;
                break;
            }
            case 12: {
                config_zero.strategy = 0;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 15: {
                config_zero.strategy = 0;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            case 16: {
                config_zero.strategy = 1;
                break;
            }
            case 17: {
                config_zero.strategy = 0;
                config_zero.reportDelay = 60 * 5;
                break;
            }
            default:{
                break;
            }
        }
        return config_zero;
    }

    private static LogConfig copyOf(LogConfig src) {
        LogConfig copy = new LogConfig();
        copy.logType = src.logType;
        copy.strategy = src.strategy;
        copy.netControl = src.netControl;
        copy.rate = src.rate;
        copy.saveSize = src.saveSize;
        copy.reportSize = src.reportSize;
        copy.reportDelay = src.reportDelay;
        return copy;
    }

    public static int getMaxLogSize() {
        return maxLogSize;
    }

    public static void setMaxLogSize(int maxLogSize) {
        LogConfig.maxLogSize = maxLogSize;
    }

    public int getReportDelay() {
        return reportDelay;
    }

    public int getNetControl() {
        return netControl;
    }

    public int getRate() {
        return rate;
    }

    public int getReportSize() {
        return reportSize;
    }

    public int getSaveSize() {
        return saveSize;
    }

    public int getStrategy() {
        return strategy;
    }

    /**
     * Writes the same seven keys fromJson reads, so the output can be parsed back into an equal
     * config.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("logtype", logType);
            json.put("strategy", strategy);
            json.put("netcontrol", netControl);
            json.put("rate", rate);
            json.put("savesize", saveSize);
            json.put("reportsize", reportSize);
            json.put("reportdelay", reportDelay);
        } catch (JSONException e) {
            LogEx.error(e.getMessage());
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
