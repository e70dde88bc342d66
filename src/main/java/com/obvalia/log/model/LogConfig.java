/*
 * Describes how one log type is reported: strategy, allowed networks, rate, storage and batch
 * sizes, and delay. Configs are built from defaults or parsed from JSON, usually as a list from
 * fromJsonArray. getConfig then picks the entry for a log type, falling back to a shared
 * LOG_TYPE_ALL entry with per-type strategy overrides. A process-wide immediate size limit lives
 * in static state beside them.
 */
package com.obvalia.log.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {

    public static final int LOG_REPORT_NET_CONTROL_MOBILE = 0x01;
    public static final int LOG_REPORT_NET_CONTROL_WIFI = 0x02;

    public static final int LOG_REPORT_STRATEGY_DELAYED = 0x00;
    public static final int LOG_REPORT_STRATEGY_IMMEDIATELY = 0x01;
    public static final int LOG_REPORT_STRATEGY_RECORD = 0x02;

    public static final int LOG_TYPE_ALL = 0;
    public static final int LOG_TYPE_NETWORK = 1;
    public static final int LOG_TYPE_DEBUG = 2;
    public static final int LOG_TYPE_ERROR = 3;
    public static final int LOG_TYPE_BEHAVIOR = 4;
    public static final int LOG_TYPE_PERFORMANCE = 5;
    public static final int LOG_TYPE_EXCEPTION = 6;
    public static final int LOG_TYPE_ACTION = 7;
    //发送到RTC的sdk日志
    public static final int LOG_TYPE_RTC_SDK = 8;
    //从RTC接收到的classroom日志
    public static final int LOG_TYPE_CLASSROOM = 9;
    public static final int LOG_TYPE_PING = 10;
    public static final int LOG_TYPE_NET = 11;
    public static final int LOG_TYPE_WEBVIEW = 12;
    //业务日志
    public static final int LOG_TYPE_BUSINESS = 15;

    //打点日志，立即发送的
    public static final int LOG_TYPE_BURIED_IMMEDIATELY = 16;
    //打点日志，延时发送的
    public static final int LOG_TYPE_BURIED_DELAYED= 17;

    public static final boolean DEBUG= false;

    /**
     * 150 × 1024 × 1024 = 157,286,400; it is shared by the whole process and changed only through
     * setImmediateSizeLimit.
     */
    private static int sImmediateSizeLimit=150*1024*1024;

    /**
     * One shared instance, so a setter called on what defaultConfig returns affects every caller.
     */
    private static final LogConfig sDefaultConfig;

    /**
     * fromJsonObject and toJson use the same keys, so those seven fields survive a round trip.
     */
    private static final String LOG_TYPE = "logtype";
    private static final String STRATEGY = "strategy";
    private static final String RATE = "rate";
    private static final String NET_CONTROL = "netcontrol";
    private static final String REPORT_SIZE = "reportsize";
    private static final String SAVE_SIZE = "savesize";
    private static final String REPORT_DELAY = "reportdelay";

    private int mType;
    private int mReportNetControl;
    private int mReportRate;
    private int mReportStrategy;
    private int mSizeLimit;
    private int mReportSize;
    private int mReportDelay;
    private int mCpuThreshold;
    private int mFpsThreshold;
    private int mBlockThreshold;

    static {
        sDefaultConfig = new LogConfig();
    }

    /**
     * Defaults: 25 × 1024 × 1024 = 26,214,400 for the size limit, 300 × 1024 = 307,200 for the
     * report size, a delay of 300 and a rate of 100.
     */
    public LogConfig() {
        mType = LOG_TYPE_ALL;
        mReportStrategy = LOG_REPORT_STRATEGY_RECORD;
        mReportNetControl = LOG_REPORT_NET_CONTROL_WIFI;
        mReportRate = 100;
        mSizeLimit = 25 * 1024 * 1024;
        mReportSize = 300 * 1024;
        mReportDelay = 300;
    }

    public static LogConfig defaultConfig() {
        return sDefaultConfig;
    }

    /**
     * A null array gives an empty list. The first element that fails to parse ends the loop and
     * returns what was parsed so far, so if the third element lacks "rate" only the first two come
     * back.
     */
    public static List<LogConfig> fromJsonArray(JSONArray jsonArray) {
        List<LogConfig> list = new ArrayList<>();
        if (jsonArray != null) {
            int length = jsonArray.length();
            try {
                for (int j = 0; j < length; ++j) {
                    LogConfig config = LogConfig.fromJsonObject(jsonArray.getJSONObject(j));
                    list.add(config);
                }
            } catch (JSONException e) {
                return list;
            }
        }
        return list;
    }

    /**
     * The first four keys are required and throw when missing or not numeric; the last three fall
     * back to the constructor defaults.
     */
    public static LogConfig fromJsonObject(JSONObject jsonObject) throws JSONException {
        LogConfig config = new LogConfig();
        config.mType = jsonObject.getInt(LOG_TYPE);
        config.mReportStrategy = jsonObject.getInt(STRATEGY);
        config.mReportNetControl = jsonObject.getInt(NET_CONTROL);
        config.mReportRate = jsonObject.getInt(RATE);
        config.mSizeLimit = jsonObject.optInt(SAVE_SIZE, config.mSizeLimit);
        config.mReportSize = jsonObject.optInt(REPORT_SIZE, config.mReportSize);
        config.mReportDelay = jsonObject.optInt(REPORT_DELAY, config.mReportDelay);
        return config;
    }

    /**
     * An exact type match is returned as the list's own object, with no overrides. Otherwise the
     * base is a copy of the last LOG_TYPE_ALL entry, or fresh defaults, and the switch below
     * adjusts it. For example, with [ALL: delayed, delay 60], asking for LOG_TYPE_ERROR gives
     * immediate with delay 60, and asking for LOG_TYPE_BEHAVIOR gives record with delay 300.
     */
    public static LogConfig getConfig(List<LogConfig> list, int logType) {
        LogConfig config = new LogConfig();
        LogConfig c = null;

        if (list != null && list.size() > 0) {
            int length = list.size();
            for (int i = 0; i < length; i++) {
                LogConfig logConfig = list.get(i);
                int configType = logConfig.mType;
                if (logType == configType) {
                    c = logConfig;
                    break;
                } else if (configType == LOG_TYPE_ALL) {
                    // A copy, so the per-type overrides below leave the shared entry unchanged.
                    config = copyOf(logConfig);
                }
            }
        }
        if (c != null) {
            return c;
        }
        // Types not listed, such as LOG_TYPE_ALL and LOG_TYPE_PERFORMANCE, keep the base settings
        // unchanged.
        switch (logType) {
            case LOG_TYPE_ERROR:
            case LOG_TYPE_NET:
            case LOG_TYPE_BURIED_IMMEDIATELY:
                config.mReportStrategy = LOG_REPORT_STRATEGY_IMMEDIATELY;
                break;
            case LOG_TYPE_RTC_SDK:
            case LOG_TYPE_CLASSROOM:
            case LOG_TYPE_PING:
                config.mReportStrategy = LOG_REPORT_STRATEGY_IMMEDIATELY;
                config.mReportDelay=300;
                break;
            case LOG_TYPE_DEBUG:
            case LOG_TYPE_NETWORK:
                config.mReportStrategy = LOG_REPORT_STRATEGY_RECORD;
                break;
            case LOG_TYPE_BEHAVIOR:
                config.mReportStrategy = LOG_REPORT_STRATEGY_RECORD;
                config.mReportDelay=300;
                break;
            case LOG_TYPE_ACTION:
            case LOG_TYPE_EXCEPTION:
                case LOG_TYPE_BUSINESS:
            case LOG_TYPE_BURIED_DELAYED:
            case LOG_TYPE_WEBVIEW:
                config.mReportStrategy=LOG_REPORT_STRATEGY_DELAYED;
                config.mReportDelay=300;
            default:
                break;
        }
        return config;
    }

    /**
     * Copies every field, including the three thresholds that JSON never carries.
     */
    private static LogConfig copyOf(LogConfig src) {
        LogConfig copy = new LogConfig();
        copy.mType = src.mType;
        copy.mReportNetControl = src.mReportNetControl;
        copy.mReportRate = src.mReportRate;
        copy.mReportStrategy = src.mReportStrategy;
        copy.mSizeLimit = src.mSizeLimit;
        copy.mReportSize = src.mReportSize;
        copy.mReportDelay = src.mReportDelay;
        copy.mCpuThreshold = src.mCpuThreshold;
        copy.mFpsThreshold = src.mFpsThreshold;
        copy.mBlockThreshold = src.mBlockThreshold;
        return copy;
    }

    public static int getImmediateSizeLimit() {
        return sImmediateSizeLimit;
    }

    public static void setImmediateSizeLimit(int immediateSizeLimit) {
        sImmediateSizeLimit = immediateSizeLimit;
    }

    public int getReportDelay() {
        return mReportDelay;
    }

    public int getReportNetControl() {
        return mReportNetControl;
    }

    public int getReportRate() {
        return mReportRate;
    }

    public int getReportSize() {
        return mReportSize;
    }

    public int getSizeLimit() {
        return mSizeLimit;
    }

    public int getStrategy() {
        return mReportStrategy;
    }

    public int getType() {
        return mType;
    }

    public void setReportDelay(int reportDelay) {
        mReportDelay = reportDelay;
    }

    public void setReportNetControl(int reportNetControl) {
        mReportNetControl = reportNetControl;
    }

    public void setReportRate(int reportRate) {
        mReportRate = reportRate;
    }

    public void setReportSize(int reportSize) {
        mReportSize = reportSize;
    }

    public void setReportStrategy(int reportStrategy) {
        mReportStrategy = reportStrategy;
    }

    public void setSizeLimit(int sizeLimit) {
        mSizeLimit = sizeLimit;
    }

    public void setType(int type) {
        mType = type;
    }

    /**
     * The thresholds are not written, so toJson output parsed back gets zero thresholds.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(LOG_TYPE, mType);
            jsonObject.put(STRATEGY, mReportStrategy);
            jsonObject.put(NET_CONTROL, mReportNetControl);
            jsonObject.put(RATE, mReportRate);
            jsonObject.put(SAVE_SIZE, mSizeLimit);
            jsonObject.put(REPORT_SIZE, mReportSize);
            jsonObject.put(REPORT_DELAY, mReportDelay);
        } catch (JSONException e) {
            // ignore
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
