/*
 * Keeps one Logger per integer log type. Loggers are created on demand with a folder under the
 * logs directory, a shared extras map and a per-type LogConfig. init must run first: it sets the
 * context, folder and reporter, loads configs saved earlier and creates a few loggers at once. 500
 * ms later, on the main looper, it fetches fresh configs and starts a loop that asks each logger
 * every 60 s whether its logs are due for upload. Configs and server extras arrive from that fetch
 * and from each batch upload's success. Each arrival is saved to the "config" file and pushed to
 * all loggers.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.obvalia.log.model.LogConfig;
import com.obvalia.log.model.LogItem;
import com.obvalia.log.monitor.MonitorLogger;
import com.obvalia.log.net.NetStatsLogger;
import com.obvalia.log.net.NetworkLogger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogManager {
    private static LogManager instance = null;

    private volatile Context context;
    private LogReporter reporter;
    private File logDir;
    /**
     * A concurrent map lets flushAll and reportRelease iterate while getOrCreateLogger adds a
     * logger, without a ConcurrentModificationException.
     */
    private final Map<Integer, Logger> loggers = new ConcurrentHashMap<>();
    private Handler handler;

    /**
     * The same map object is handed to every logger through setExtraParams.
     */
    private final Map<String, Object> extras = new HashMap<>();

    private volatile List<LogConfig> configs;
    private ArrayList<LogItem> pendingItems = new ArrayList<LogItem>();
    private volatile boolean reportingEnabled = false;

    private TKLog.NetErrorReportListener netErrorListener;

    /**
     * Routes logger uploads to the LogReporter assigned in init and forwards results to the
     * optional callback. It needs init to have set reporter before any upload.
     */
    private final Logger.Reporter loggerReporter = new Logger.Reporter() {
        @Override
        public void reportItem(int logType, LogItem item, final LogReporter.OnLogReportListener callback, String extraUrl) {
            reporter.reportRealTimeLog(logType, item, new LogReporter.OnLogReportListener() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(List logs, Map extras) {
                    if (callback != null) {
                        callback.onSuccess(logs, extras);
                    }
                }
            }, extraUrl);
        }

        @Override
        public void reportList(int logType, List items, final LogReporter.OnLogReportListener callback) {
            reporter.reportLogs(logType, items, new LogReporter.OnLogReportListener() {
                @Override
                public void onFailure(String message) {
                    if (callback != null) {
                        callback.onFailure(message);
                    }
                }

                @Override
                public void onSuccess(List logs, Map extras) {
                    if (callback != null) {
                        callback.onSuccess(logs, extras);
                    }
                    // A successful batch upload also returns configs and extras, which are applied
                    // the same way as a fetch result.
                    LogManager.this.onConfigReceived(logs, extras);
                }
            });
        }
    };

    // types 16 and 17 share the directory of type 7
    private File logDirFor(int logType) {
        // Type 16 maps to logs/7, and so does 17; type 5 maps to logs/5.
        if (logType == 16 || logType == 17) {
            logType = 7;
        }
        return new File(logDir, String.valueOf(logType));
    }

    private void applyConfigs() {
        // Each logger gets the shared extras map and the LogConfig that LogConfig.getConfig picks
        // for its type. configs may still be null before any load or fetch.
        for (Integer logType : loggers.keySet()) {
            Logger logger = loggers.get(logType);
            logger.setExtraParams(extras);
            logger.setConfig(LogConfig.getConfig(configs, logType));
        }
    }

    private void onConfigReceived(List<LogConfig> configs, Map<String, Object> extras) {
        // The server's client address is kept under "localip", the key that saveConfig and
        // loadConfig use.
        String clientip = (String) extras.get("clientip");
        if (clientip != null) {
            this.extras.put("localip", clientip);
        }
        Integer cpu = (Integer) extras.get("cpu");
        // Values the server omits for "cpu", "fps" or "block" are skipped; only positive values
        // override the stored ones.
        if (cpu != null && cpu > 0) {
            this.extras.put("cpu", cpu);
        }
        Integer fps = (Integer) extras.get("fps");
        if (fps != null && fps > 0) {
            this.extras.put("fps", fps);
        }
        Integer block = (Integer) extras.get("block");
        if (block != null && block > 0) {
            this.extras.put("block", block);
        }
        // The steps run in order: store the configs, save them to disk, then push them to the
        // loggers.
        this.configs = configs;
        saveConfig();
        applyConfigs();
    }

    /**
     * The file holds a 4-byte big-endian length followed by that many bytes of UTF-8 JSON, as
     * saveConfig writes it. A missing "clientip" or "configs" throws JSONException before configs
     * or extras change, so nothing is applied. A missing file leaves the defaults. optInt returns
     * 0 for absent numbers, which the positive checks skip.
     */
    private void loadConfig() {
        try {
            File file = new File(logDir, "config");
            if (file.exists()) {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                byte[] bytes;
                try {
                    int size = raf.readInt();
                    bytes = new byte[size];
                    raf.readFully(bytes);
                } finally {
                    raf.close();
                }
                String data = new String(bytes, StandardCharsets.UTF_8);
                JSONObject jo = new JSONObject(data);
                String clientip = jo.getString("clientip");
                int cpu = jo.optInt("cpu");
                int fps = jo.optInt("fps");
                int block = jo.optInt("block");
                JSONArray ja = jo.getJSONArray("configs");
                List<LogConfig> list = new ArrayList<>();
                for (int i = 0, size2 = ja.length(); i < size2; i++) {
                    JSONObject jo2 = ja.getJSONObject(i);
                    list.add(LogConfig.fromJsonObject(jo2));
                }
                configs = list;
                extras.put("localip", clientip);
                if (cpu > 0) {
                    extras.put("cpu", cpu);
                }
                if (fps > 0) {
                    extras.put("fps", fps);
                }
                if (block > 0) {
                    extras.put("block", block);
                }
            }
        } catch (IOException | JSONException e) {
        }
    }

    private void saveConfig() {
        try {
            JSONObject jo = new JSONObject();
            JSONArray ja = new JSONArray();
            // configs is null until a load or fetch succeeds; an empty array is written in that
            // case.
            int size = configs == null ? 0 : configs.size();
            for (int i = 0; i < size; i++) {
                ja.put(configs.get(i).toJson());
            }
            jo.put("configs", ja);
            jo.put("clientip", extras.get("localip"));
            if (extras.containsKey("cpu")) {
                jo.put("cpu", extras.get("cpu"));
            }
            if (extras.containsKey("fps")) {
                jo.put("fps", extras.get("fps"));
            }
            if (extras.containsKey("block")) {
                jo.put("block", extras.get("block"));
            }
            File file = new File(logDir, "config");
            // RandomAccessFile in "rw" mode does not truncate, so the old file is deleted first
            // and the file then holds only the new record.
            if (file.exists()) {
                file.delete();
            }
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                byte[] bytes = jo.toString().getBytes(StandardCharsets.UTF_8);
                raf.writeInt(bytes.length);
                raf.write(bytes);
            } finally {
                raf.close();
            }
        } catch (JSONException | IOException e) {
        }
    }

    /**
     * Repeats itself: flushAll ends in scheduleNextCheck, which posts this task again.
     */
    private final Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            flushAll();
        }
    };

    private LogManager() {
        // Seeds "localip" so saveConfig has a clientip value before the server reports one.
        extras.put("localip", "unknown");
    }

    private void scheduleNextCheck() {
        // Removing first keeps at most one periodicTask pending. In test mode nothing is posted,
        // so the loop stops until scheduleNextCheck runs outside test mode.
        handler.removeCallbacks(periodicTask);
        if (!LogBuriedSchema.getInstance().isTestMode()) {
            handler.postDelayed(periodicTask, 60000);
        }
    }

    public static Logger getDefaultLogger() {
        return getInstance().getOrCreateLogger(7);
    }

    public static Logger getLogger4() {
        return getInstance().getOrCreateLogger(4);
    }

    public static Logger getLogger17() {
        return getInstance().getOrCreateLogger(17);
    }

    public static Logger getLogger16() {
        return getInstance().getOrCreateLogger(16);
    }

    public static Logger getLogger9() {
        return getInstance().getOrCreateLogger(9);
    }

    public static Logger getLogger2() {
        return getInstance().getOrCreateLogger(2);
    }

    public static Logger getLogger3() {
        return getInstance().getOrCreateLogger(3);
    }

    public static Logger getCrashLogger() {
        return getInstance().getOrCreateLogger(6);
    }

    /**
     * Both casts rely on createLogger building a NetStatsLogger for type 11 and a NetworkLogger
     * for type 1.
     */
    public static NetStatsLogger getNetStatsLogger() {
        return (NetStatsLogger) getInstance().getOrCreateLogger(11);
    }

    public static NetworkLogger getNetworkLogger() {
        return (NetworkLogger) getInstance().getOrCreateLogger(1);
    }

    public static Logger getMetricLogger() {
        return getInstance().getOrCreateLogger(5);
    }

    public static Logger getMessageLogger() {
        return getInstance().getOrCreateLogger(LogConfig.LOG_TYPE_BUSINESS);
    }

    public static Logger getLogger10() {
        return getInstance().getOrCreateLogger(10);
    }

    public static Logger getLogger8() {
        return getInstance().getOrCreateLogger(8);
    }

    public static Logger getLogger12() {
        return getInstance().getOrCreateLogger(12);
    }

    /**
     * Types not in the switch give null, which getOrCreateLogger does not cache, so each later
     * request tries again. netErrorListener is set only when the type 1 logger is created.
     */
    private Logger createLogger(int logType) {
        Logger logger = null;
        LogConfig config = LogConfig.getConfig(configs, logType);
        File dir = logDirFor(logType);
        switch (logType) {
            case 7:
            case 9:
            case 8:
            case 2:
            case 4:
            case 10:
            case 12:
            case 16:
            case 17:
                logger = new Logger(context, logType, config, dir, loggerReporter);
                break;
            case 6:
            case 3:
            case 5:
            case 15:
                logger = new MonitorLogger(context, logType, config, dir, loggerReporter);
                break;
            case 1: {
                NetworkLogger l = new NetworkLogger(context, logType, config, dir, loggerReporter);
                logger = l;
                l.setNetErrorListener(netErrorListener);
                break;
            }
            case 11: {
                logger = NetStatsLogger.getInstance(context, logType, config, dir, loggerReporter);
                break;
            }
        }
        if (logger != null) {
            logger.setExtraParams(extras);
        }
        return logger;
    }

    /**
     * Creates the instance at most once under the class lock; the constructor only seeds
     * "localip".
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    instance = new LogManager();
                }
            }
        }
        return instance;
    }

    private void scheduleInit() {
        // A failed fetch is ignored, and the 60 s loop starts either way.
        reporter.fetchLogConfigs(new LogReporter.OnLogReportListener() {
            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSuccess(List logs, Map extras) {
                onConfigReceived(logs, extras);
            }
        });
        scheduleNextCheck();
    }

    private void flushAll() {
        for (Integer logType : loggers.keySet()) {
            Logger logger = loggers.get(logType);
            // Each existing logger checks its own upload state; then the static
            // Logger.scheduleFlush runs, and the next round is posted.
            logger.scheduleReportCheck();
        }
        Logger.scheduleFlush();
        scheduleNextCheck();
    }

    public void flush(int logType) {
        // 0 means every existing logger; any other value creates that logger if it is absent. For
        // example, with loggers 7 and 6, flush(0) merges both, and flush(9) first creates logger
        // 9.
        if (logType == 0) {
            for (Integer key : loggers.keySet()) {
                loggers.get(key).scheduleMerge();
            }
        } else {
            Logger logger = getOrCreateLogger(logType);
            if (logger != null) {
                logger.scheduleMerge();
            }
        }
    }

    /**
     * Debug builds send what the loggers hold right away: every logger merges its stores now.
     */
    public static void reportDebug() {
        getInstance().flush(0);
    }

    /**
     * Release builds only let each logger check whether its logs are due for upload.
     */
    public static void reportRelease() {
        LogManager manager = getInstance();
        for (Integer logType : manager.loggers.keySet()) {
            manager.loggers.get(logType).scheduleReportCheck();
        }
    }

    public void setUser(long uid, String did) {
        // uid and did go into the extras map that every logger receives.
        synchronized (extras) {
            extras.put("uid", uid);
            extras.put("did", did);
        }
    }

    public void setReportingEnabled(boolean enabled) {
        this.reportingEnabled = enabled;
    }

    public void refreshBuriedSchema() {
        LogBuriedSchema.getInstance().refresh();
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public Logger getOrCreateLogger(int logType) {
        // The lock makes check-and-create atomic, so two threads asking for the same type share
        // one logger.
        synchronized (this) {
            Logger logger = loggers.get(logType);
            if (logger == null) {
                logger = createLogger(logType);
                if (logger != null) {
                    loggers.put(logType, logger);
                }
            }
            return logger;
        }
    }

    public void init(final Context context, LogReporter reporter) {
        // Keeps the application context, so an activity passed in is not retained.
        this.context = context.getApplicationContext();
        // The path is joined by string concatenation, and mkdir creates only the last folder
        // level.
        logDir = new File(TKLog.getCachePath() + "logs");
        if (!logDir.exists()) {
            logDir.mkdir();
        }
        // Logger 7 is created before reporter and the saved configs are set. applyConfigs below
        // then gives it the loaded config.
        Logger logger = getOrCreateLogger(7);
        if (logger != null) {
            logger.scheduleCheckLargeFile();
        }
        this.reporter = reporter;
        // Loading before applyConfigs lets existing loggers start with the saved configs and
        // extras until the fetch replaces them.
        loadConfig();
        applyConfigs();
        // The network, net-stats and crash loggers are created here so they exist before the first
        // flush.
        getNetworkLogger();
        getNetStatsLogger();
        getCrashLogger();
        // scheduleNextCheck uses this handler, so it must exist before scheduleInit runs 500 ms
        // later.
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scheduleInit();
            }
        }, 500);
    }
}
