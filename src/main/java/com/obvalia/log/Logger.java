/*
 * Builds log entries that combine device, app and network fields with caller content, appends them
 * to file-backed LogStore instances chosen by a strategy number, and uploads the shared immediate
 * store through a Reporter. The public entry points apply percentage sampling and queue the real
 * work on a single low-priority worker thread. A write that still fails after three attempts goes
 * to a bounded in-memory buffer, and later writes drain that buffer. Mode 0 and 2 stores live in
 * logDir, while mode 1 is a static store in a sibling "immediate" directory. Merges feed mode 1
 * when the network allows, and a main-thread Handler schedules uploads. The constructor must run
 * before any scheduling, because it sets appContext, reporter and mainHandler, which all instances
 * share.
 */
package com.obvalia.log;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.LogConfig;
import com.obvalia.log.model.LogItem;
import com.obvalia.log.model.SpmInfo;
import com.obvalia.log.util.LogUtil;

import java.io.File;
import java.io.FileWriter;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

public class Logger {

    /**
     * Static and replaced by every construction, so the most recently built Logger decides which
     * context every network check uses.
     */
    public static Context appContext;
    /**
     * Shared by all instances, and each constructor overwrites it, so uploads go through the
     * Reporter passed to the most recent Logger.
     */
    public static Reporter reporter;

    private final static AtomicInteger threadIndex = new AtomicInteger(1);
    private final static Object lock = new Object();
    /**
     * Set by shutdown() and cleared only by restartExecutor(). While it is set, ensureExecutor()
     * will not replace a dead pool.
     */
    private static volatile boolean poolShutdown = false;
    public static ExecutorService executor = createExecutor();
    /**
     * Holds items whose write failed after all retries. With a capacity of 100, offer() returns
     * false once it is full and the item is dropped with a monitor message.
     */
    private final static LinkedBlockingQueue bufferQueue = new LinkedBlockingQueue(100);

    public static String appVersion = null;
    public static String osVersion = null;
    public File logDir;
    public int logType;
    public volatile LogConfig config;

    private static Handler mainHandler;

    /**
     * Makes sure at most one delayed flush is waiting on the main Handler at a time.
     */
    private static volatile boolean flushScheduled = false;
    /**
     * True while a batch upload is in flight. It blocks a second report and any new flush
     * scheduling until a listener callback clears it.
     */
    private static volatile boolean reporting = false;
    // Count owed for removal after the last successful upload; -1 when nothing is owed.
    private static volatile int pendingRemoveCount = -1;
    private static final Random random = new Random();
    public static long reportIntervalMs = 30 * 1000;
    /**
     * When true and the strategy is 1, buried events are sent one by one through reportItem
     * instead of being stored first.
     */
    public static boolean callbackReport = false;
    /**
     * Holds the last issued id, which is a millisecond timestamp shifted left 10 bits plus a
     * counter; see nextLogId().
     */
    private static long lastLogId = 0;
    /**
     * Per-instance cache of mode 0 and mode 2 stores, keyed by mode. Mode 1 is never cached here.
     */
    private SparseArray storeCache;
    /**
     * Must be set before logging, because the build methods call get("uid"), get("did") and
     * get("localip") on it.
     */
    public volatile Map extraParams;
    /**
     * One immediate store shared by every instance. It is created lazily by getImmediateStore()
     * and read by the static report path.
     */
    private static LogStore immediateStore;
    // 每条日志构建完成后的监听
    public static Function1<LogItem, Unit> logItemListener;

    public interface Reporter {
        void reportList(int logType, List items, LogReporter.OnLogReportListener listener);

        void reportItem(int logType, LogItem item, LogReporter.OnLogReportListener listener, String spmEtId);
    }

    /**
     * Creates logDir (one level only, through mkdir) when it is missing, and replaces the static
     * context, reporter and main Handler.
     */
    public Logger(Context context, int type, LogConfig config, File dir, Reporter reporter) {
        appContext = context.getApplicationContext();
        this.logType = type;
        this.config = config;
        this.logDir = dir;
        if (!dir.exists()) {
            this.logDir.mkdir();
        }
        this.reporter = reporter;

        mainHandler = new Handler(Looper.getMainLooper());

        initVersions(context);
    }

    /**
     * Same common fields as buildLogItem, but with no subtype, index or extra merge. The content
     * is the event JSON produced by LogBuriedSchema from the page, stage and spm arguments.
     */
    private static LogItem buildBuriedItem(Context context, int type, int pageId, int stageId, String spmId, String action, SpmInfo[] spmInfoArr, Map extras) {
        LogItem logItem = new LogItem();

        long currentLogId = nextLogId();
        long time = System.currentTimeMillis();
        logItem.setId(String.valueOf(currentLogId));
        logItem.setTime(time);

        logItem.put("uid", extras.get("uid"));
        logItem.put("did", extras.get("did"));
        logItem.put("localip", extras.get("localip"));

        logItem.put("appver", appVersion);
        logItem.put("buildver", appVersion);
        logItem.put("pf", 0);
        logItem.put("osver", osVersion);
        logItem.put("model", android.os.Build.MODEL);
        logItem.put("logtype", type);
        logItem.put("nettype", getNetworkType(context));
        String logJson = LogBuriedSchema.getInstance().buildEventJson(currentLogId, time, type, pageId, stageId, spmInfoArr, spmId, action);
        logItem.put("content", logJson);
        notifyListener(logItem);
        return logItem;
    }

    /**
     * Extra keys are copied only when the item has no value for them yet. For example, extra
     * {"model":"x","k":1} adds only "k", because "model" is already filled from Build.MODEL.
     */
    private static LogItem buildLogItem(Context context, int type, int subType, String content, Map extra, Map extraParams, IndexParam index) {
        LogItem logItem = new LogItem();
        long currentLogId = nextLogId();
        long time = System.currentTimeMillis();
        logItem.setId(String.valueOf(currentLogId));
        logItem.setTime(time);

        logItem.put("uid", extraParams.get("uid"));
        logItem.put("did", extraParams.get("did"));
        logItem.put("localip", extraParams.get("localip"));

        logItem.put("appver", appVersion);
        logItem.put("buildver", appVersion);
        logItem.put("pf", 0);
        logItem.put("osver", osVersion);
        logItem.put("model", android.os.Build.MODEL);
        logItem.put("logtype", type);
        logItem.put("subtype", subType);
        logItem.put("nettype", getNetworkType(context));
        logItem.put("content", content);
        // h_src and atype come from TKLog and are set only on regular logs, not on buried events.
        logItem.put("h_src", TKLog.getAppSrc());
        logItem.put("atype", TKLog.getAppType());
        if (index != null && !TextUtils.isEmpty(index.getIndexString())) {
            logItem.put("index", index.getIndexString());
        }
        if (extra != null) {
            for (String key : (Set<String>) extra.keySet()) {
                if (logItem.get(key) == null) {
                    logItem.put(key, extra.get(key));
                }
            }
        }
        notifyListener(logItem);
        return logItem;
    }

    /**
     * One core and one maximum thread, with a queue of 1000 tasks. DiscardOldestPolicy drops the
     * oldest queued task to make room when the queue is full, and discards the task while the pool
     * is shut down.
     */
    private static ExecutorService createExecutor() {
        Log.e("Logger", "create executor service");
        return new ThreadPoolExecutor(
                1,
                1,
                60L,
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(1000),
                r -> {
                    Thread t = new Thread(r, "TKLog-Worker-" + threadIndex.getAndIncrement());
                    t.setPriority(Thread.MIN_PRIORITY);
                    return t;
                },
                new ThreadPoolExecutor.DiscardOldestPolicy()

        );
    }

    /**
     * Double-checked under lock so that concurrent callers create only one replacement pool. It
     * does nothing after an explicit shutdown().
     */
    private static void ensureExecutor() {
        if (!poolShutdown && (executor.isShutdown() || executor.isTerminated())) {
            synchronized (lock) {
                if (!poolShutdown && (executor.isShutdown() || executor.isTerminated())) {
                    TKLog.monitorMessage("Logger", "Thread pool was shutdown, reinitializing...");
                    executor = createExecutor();
                }
            }
        }
    }

    /**
     * Ids only increase. At time 1000 ms the id is 1000<<10 = 1024000, and a second call in the
     * same millisecond sees 1000 not > 1024000>>>10 = 1000, so it returns 1024001. After more than
     * 1023 ids in one millisecond, the counter carries into the time bits and the ids stay ahead
     * of the clock until it catches up.
     */
    public static synchronized long nextLogId() {
        long time = System.currentTimeMillis();

        if (time > (lastLogId >>> 10)) {
            lastLogId = (time << 10);
        } else {
            lastLogId += 1;
        }

        return lastLogId;
    }

    public static int bufferSize() {
        return bufferQueue.size();
    }

    /**
     * The store is created lazily as file "1" in the "immediate" directory beside logDir. The size
     * limit is re-read on every call, so changes to LogConfig.getImmediateSizeLimit() reach an
     * existing store.
     */
    private LogStore getImmediateStore() {
        LogStore store = immediateStore;
        if (store == null) {
            File parent = logDir.getParentFile();
            File dir = new File(parent, "immediate");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file;

            file = new File(dir, String.valueOf(1));
            immediateStore = new LogStore(file);
            immediateStore.setMaxSize(LogConfig.getImmediateSizeLimit());
        } else {
            if (store.getMaxSize() != LogConfig.getImmediateSizeLimit()) {
                immediateStore.setMaxSize(LogConfig.getImmediateSizeLimit());
            }
        }
        return immediateStore;
    }

    /**
     * Returns the uid only when it parses as a positive long. A non-numeric value makes parseLong
     * throw, which is caught, so the method returns null. A null result makes reportImmediateLogs
     * skip the upload.
     */
    private static Object getUserId() {
        try {
            Map extras = LogManager.getInstance().getExtras();
            if (extras == null) {
                return null;
            }
            Object uid = extras.get("uid");
            if (uid != null) {
                long id = Long.parseLong(uid.toString());
                if (id > 0) {
                    return uid;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The store is chosen by test mode, not by the strategy argument: mode 1 in test mode and mode
     * 0 otherwise. In test mode the flush is scheduled after 500 ms.
     */
    private void handleNotRealTimeLog(LogItem item, int strategy) {
        try {
            int schemeStrategy = LogBuriedSchema.getInstance().isTestMode() ? 1 : 0;
            mergeStores(schemeStrategy);
            boolean isFailure = writeWithRetry(getStore(schemeStrategy), item, 3);
            if (isFailure && !bufferQueue.offer(item)) {
                TKLog.monitorMessage("Logger", "Failed to write buried log and buffer is full");
            }
            if (LogBuriedSchema.getInstance().isTestMode()) {
                scheduleFlushDelayed(500);
            } else if (schemeStrategy == 1) {
                scheduleFlush();
            }
        } catch (Exception e) {
            TKLog.monitorMessage("Logger", "handleNotRealTimeLog error: " + e.getMessage());
        }
    }

    /**
     * Strategy 0 merges mode 2 into mode 0. Strategy 1 merges modes 0 and 2 into the immediate
     * store, but only when isReportAllowed() passes. Any other value does nothing.
     */
    private void mergeStores(int schemeStrategy) {
        switch (schemeStrategy) {
            case 0: {
                LogStore target = getStore(0);
                LogStore source = getStore(2);
                target.mergeFrom(source);
            }
                break;
            case 1: {
                LogStore target = getStore(1);
                LogStore lowPriorityStore = getStore(0);
                LogStore highPriorityStore = getStore(2);
                if (isReportAllowed(appContext, config)) {
                    target.mergeFrom(lowPriorityStore);
                    target.mergeFrom(highPriorityStore);
                }
            }
                break;
            default:
                break;
        }
    }

    private static void reportNow() {
        reportImmediateLogs(reportIntervalMs);
    }

    /**
     * The upload only starts when no report is running and a valid user id exists. It first
     * applies any removal still owed from the previous success, so already-sent entries are not
     * read again. It then reads a batch from the immediate store, bounded by 10 * 1024 passed to
     * readLogs.
     */
    private static void reportImmediateLogs(long intervalMs) {
        if (!reporting) {
            if (getUserId() == null) {
                return;
            }
            reporting = true;
            final LogStore store = immediateStore;
            if (store == null) {
                reporting = false;
                TKLog.monitorMessage("Logger", " Immediate file no init");
                return;
            }
            applyPendingRemove(store);
            List logs = store.readLogs(10 * 1024);
            if (logs == null || logs.isEmpty()) {
                reporting = false;
                return;
            }

            // Every entry in the batch gets the current uid, so entries written before a user id
            // existed are sent with it.
            Object userId = getUserId();
            try {
                for (Object log : logs) {
                    ((LogItem) log).put("uid", userId);
                }
            } catch (Exception e) {

            }

            reporter.reportList(0, logs, new LogReporter.OnLogReportListener() {
                @Override
                public void onSuccess(List successLogs, Map infoMap) {
                    // By default the whole batch is removed. An Integer partial_success_count
                    // narrows this; for example, 50 sent with partial_success_count 30 leads to
                    // removeLogs(30).
                    int removeCount = logs.size();
                    if (infoMap != null && infoMap.containsKey("partial_success_count")) {
                        Object val = infoMap.get("partial_success_count");
                        if (val instanceof Integer) {
                            removeCount = (int) val;
                        }
                    }
                    // The removal runs on the worker; the next report applies any pending removal
                    // before it reads.
                    pendingRemoveCount = removeCount;
                    reporting = false;
                    executeSafely(() -> {
                        applyPendingRemove(store);
                        scheduleFlushDelayed(intervalMs);
                    });
                }

                @Override
                public void onFailure(String response) {
                    // Nothing is removed on failure, so the same entries are read again by the
                    // next report.
                    reporting = false;
                }
            });
        }

    }

    /**
     * Resets the count to -1 before removing, so each owed removal is attempted once. If all three
     * attempts fail, the count is lost and the entries may be uploaded again.
     */
    private static void applyPendingRemove(LogStore store) {
        int removeCount = pendingRemoveCount;
        if (removeCount < 0) {
            return;
        }
        pendingRemoveCount = -1;
        boolean success = removeWithRetry(store, removeCount, 3);
        if (!success) {
            TKLog.monitorMessage("Logger", "Failed to remove " + removeCount + " logs after 3 retries! Logs may be duplicated on next report.");
            LoggerMetrics.recordFinalRemoveFailure();
        }
    }

    /**
     * Runs once per process, because appVersion is non-null after the first call.
     */
    private static void initVersions(Context context) {
        if (appVersion != null) {
            return;
        }
        appVersion = LogUtil.getVersionName(context);
        osVersion = String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public static boolean isExecutorAlive() {
        return !executor.isShutdown() && !executor.isTerminated();
    }

    private void clearFile(File file) {
        truncateFile(file);
    }

    /**
     * Drains the buffer first, so items that failed earlier reach the store before the new item.
     * Test mode flushes after 500 ms, and strategy 1 flushes after reportIntervalMs.
     */
    private void writeLog(int subType, String content, Map extra, IndexParam index) {
        try {
            drainBuffer();
            LogItem item = buildLogItem(appContext, this.logType, subType, content, extra, extraParams, index);
            int strategy = config.getStrategy();
            mergeStores(strategy);

            boolean isFailure = writeWithRetry(getStore(strategy), item, 3);
            if (isFailure && !bufferQueue.offer(item)) {
                TKLog.monitorMessage("Logger", "Failed to write log and buffer is full, log may be lost");
            }
            if (LogBuriedSchema.getInstance().isTestMode()) {
                scheduleFlushDelayed(500);
            } else if (strategy == 1) {
                scheduleFlush();
            }
        } catch (Exception e) {
            TKLog.monitorMessage("Logger", "log() unexpected error: " + e.getMessage());
        }
    }

    private void logBuriedNow(int pageId, int stageId, String spmId, String action, SpmInfo[] spmInfoArr) {
        try {
            int strategy = config.getStrategy();
            // Strategy 1 tags the event with log type 16, and every other strategy tags it with
            // 17.
            int logType = strategy == 1 ? 16 : 17;

            LogItem item = buildBuriedItem(appContext, logType, pageId, stageId, spmId, action, spmInfoArr, extraParams);
            String spmEtId = "";
            try {
                // spmId is parsed as JSON only to get spm_et_id. If parsing fails, spmEtId stays
                // an empty string.
                JSONObject json = new JSONObject(spmId);
                spmEtId = json.optString("spm_et_id");
            } catch (Exception e) {

            }
            // Unless direct reporting is on and the strategy is 1, the event is stored like any
            // other log.
            if (!callbackReport || strategy != 1) {
                handleNotRealTimeLog(item, strategy);
                return;
            }
            reporter.reportItem(logType, item, new LogReporter.OnLogReportListener() {
                @Override
                public void onSuccess(List successLogs, Map infoMap) {

                }

                @Override
                public void onFailure(String response) {
                    // A failed direct send is stored on the worker thread through
                    // handleNotRealTimeLog, which keeps the event for a later batch upload.
                    executeSafely(() -> dispatchItem(item, strategy));
                }

                private void dispatchItem(LogItem item, int strategy) {
                    Logger.this.handleNotRealTimeLog(item, strategy);
                }
            }, spmEtId);
        } catch (Exception e) {
            TKLog.monitorMessage("Logger", "buried log() unexpected error: " + e.getMessage());
        }
    }

    /**
     * Subtype is set equal to logType, and no extra or index is attached. Unlike writeLog, a flush
     * is scheduled only for strategy 1, with the test-mode delay of 500 ms applied inside that
     * case.
     */
    private void writeContentLog(String msg) {
        try {
            drainBuffer();
            LogItem item = buildLogItem(appContext, this.logType, this.logType, msg, null, extraParams, null);
            int strategy = config.getStrategy();
            mergeStores(strategy);

            boolean isFailure = writeWithRetry(getStore(strategy), item, 3);
            if (isFailure && !bufferQueue.offer(item)) {
                TKLog.monitorMessage("Logger", "Failed to write content log and buffer is full");
            }
            if (strategy == 1) {
                if (LogBuriedSchema.getInstance().isTestMode()) {
                    scheduleFlushDelayed(500);
                } else {
                    scheduleFlush();
                }
            }
        } catch (Exception e) {
            TKLog.monitorMessage("Logger", "log(content) unexpected error: " + e.getMessage());
        }
    }

    /**
     * Merges modes 0 and 2 into the immediate store without checking the network, then starts a
     * report at once.
     */
    private void mergeAllStores() {
        LogStore immediateStore = getStore(1);
        LogStore persistentStore = getStore(0);
        LogStore reportStore = getStore(2);

        immediateStore.mergeFrom(persistentStore);
        immediateStore.mergeFrom(reportStore);

        reportNow();
    }

    /**
     * Checks the immediate file and its ".tmp" sibling, which are rotated to "gar" and "tmpgar"
     * when they are too large.
     */
    private void checkLargeFile() {
        try {
            File parentDir = logDir.getParentFile();
            File immediateDir = new File(parentDir, "immediate");
            if (immediateDir.exists()) {
                File immediateFile = new File(immediateDir, "1");
                File immediateTmpFile = new File(immediateDir, immediateFile.getName() + ".tmp");
                File immediateGarFile = new File(immediateDir, "gar");
                File immediateTmpGarFile = new File(immediateDir, "tmpgar");
                rotateLargeFile(immediateFile, immediateGarFile);
                rotateLargeFile(immediateTmpFile, immediateTmpGarFile);
            }
        } catch (Exception e) {
            TKLog.monitorMessage("Logger", "check large file failed: " + e.getMessage());
        }
    }

    /**
     * Moves mode 0 into the report store when its oldest entry is older than reportDelay seconds,
     * or its size is above reportSize, and the network permits. For example, a reportDelay of 60
     * means entries older than 60000 ms. This only merges and does not start an upload.
     */
    private void reportIfNeeded() {
        int strategy = config.getStrategy();
        mergeStores(strategy);

        LogStore defaultStore = getStore(0);
        long oldestTime = defaultStore.getOldestLogTime();
        long defaultSize = defaultStore.getLogSize();

        LogStore reportStore = getStore(1);
        long reportSize = reportStore.getLogSize();

        if (defaultSize != 0 || reportSize != 0) {

            long now = System.currentTimeMillis();
            // An oldest time of 0 is treated as "no entries", so time alone cannot trigger a
            // merge.
            boolean shouldSendByTime = (oldestTime != 0 && (now - oldestTime) > config.getReportDelay() * 1000L);
            boolean shouldSendBySize = defaultSize > config.getReportSize();

            if ((shouldSendByTime || shouldSendBySize) && isReportAllowed(appContext, config)) {
                reportStore.mergeFrom(defaultStore);
            }
        }
    }

    /**
     * Returns "unreachable" when there is no connected network or the lookup throws. Mobile
     * networks use TKLog.getNetType(), and other types return "unknown".
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = cm.getActiveNetworkInfo();

            if (info == null || !info.isConnected()) {
                return "unreachable";
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "unreachable";
        }

        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return TKLog.getNetType();
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            default:
                return "unknown";
        }
    }

    /**
     * 当前网络是否允许上报
     */
    private static boolean isReportAllowed(Context context, LogConfig conf) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            info = cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return false;
        }
        if (info == null || !info.isConnected()) {
            return false;
        }
        // The report net control is a bitmask: bit 1 allows mobile and bit 2 allows Wi-Fi. For
        // example, 3 allows both, 2 allows Wi-Fi only, and 0 blocks every upload.
        switch (info.getType()) {
            case ConnectivityManager.TYPE_MOBILE:
                return (conf.getReportNetControl() & 1) > 0;
            case ConnectivityManager.TYPE_WIFI:
                return (conf.getReportNetControl() & 2) > 0;
            default:
                return false;
        }
    }

    /**
     * The listener is invoked on the thread that builds the item, normally the worker, and before
     * the item is stored.
     */
    private static void notifyListener(LogItem item) {
        Function1<LogItem, Unit> listener = logItemListener;
        if (listener != null) {
            listener.invoke(item);
        }
    }

    /**
     * A null store or a count of 0 or less returns false, so a partial_success_count of 0 is
     * reported as a failed removal. Attempts wait 50 ms and then 100 ms between tries, and an
     * interrupt stops the retries early.
     */
    private static boolean removeWithRetry(LogStore store, int count, int maxRetries) {
        if (store == null || count <= 0) {
            return false;
        }
        for (int i = 0; i < maxRetries; i++) {
            try {
                boolean success = store.removeLogs(count);
                if (success) {
                    if (i > 0) {
                        LoggerMetrics.recordRemove(true);
                    }
                    return true;
                }
                LoggerMetrics.recordRemove(false);
            } catch (Exception e) {
                LoggerMetrics.recordRemove(false);
            }
            if (i < maxRetries - 1) {
                try {
                    Thread.sleep(50 * (i + 1));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        return false;
    }

    /**
     * Recreates the pool only after shutdown() has set poolShutdown. Otherwise ensureExecutor() is
     * the path that replaces a dead pool.
     */
    public static void restartExecutor() {
        synchronized (lock) {
            if (poolShutdown) {
                poolShutdown = false;
                if (executor.isShutdown() || executor.isTerminated()) {
                    Log.e("Logger", "Restarting logger thread pool...");
                    executor = createExecutor();
                }
            }
        }
    }

    /**
     * Moves at most 10 buffered items per call. On the first append failure the item goes back to
     * the tail of the queue and draining stops, so the order can change.
     */
    private void drainBuffer() {
        LoggerMetrics.recordFailedLogsSize(bufferQueue.size());
        int drainCount = 0;
        LogItem item;
        int maxDrain = 10;
        while (drainCount < maxDrain && (item = (LogItem) bufferQueue.poll()) != null) {
            try {
                LogStore store = getStore(config.getStrategy());
                store.appendLog2(item);
                drainCount++;
            } catch (Exception e) {
                if (!bufferQueue.offer(item)) {
                    TKLog.monitorMessage("Logger", "Failed to re-enqueue failed log");
                }
                return;
            }
        }
    }

    /**
     * Replaces a dead pool before submitting, unless shutdown() was requested.
     */
    private static void executeSafely(Runnable runnable) {
        try {
            ensureExecutor();
            executor.execute(runnable);
        } catch (RejectedExecutionException exception) {
            LoggerMetrics.recordRejectedTask();
            TKLog.monitorMessage("Logger", "Thread pool rejected task");
        }
    }

    public static void scheduleFlush() {
        scheduleFlushDelayed(reportIntervalMs);
    }

    /**
     * Posts on the main looper and then moves the report to the worker. The report that follows
     * always uses reportIntervalMs, not this delay, for its next flush.
     */
    private static void scheduleFlushDelayed(long delay) {
        if (!reporting && !flushScheduled) {
            flushScheduled = true;
            mainHandler.postDelayed(() -> {
                flushScheduled = false;
                executeSafely(() -> reportImmediateLogs(reportIntervalMs));
            }, delay);
        }
    }

    /**
     * Adds total and available memory to the item, and ignores any failure.
     */
    public static void putMemoryInfo(Context context, LogItem item) {
        try {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(memoryInfo);
            item.put("totalMem", memoryInfo.totalMem);
            item.put("availMem", memoryInfo.availMem);
        } catch (Exception e) {

        }
    }

    /**
     * Waits up to 5 seconds for queued work, then interrupts it, then flushes the immediate store.
     * poolShutdown stays set, so submitted tasks are not run until restartExecutor().
     */
    public static void shutdown() {
        synchronized (lock) {
            try {
                poolShutdown = true;
                Logger.executor.shutdown();
                if (!Logger.executor.awaitTermination(5, TimeUnit.SECONDS)) {
                    Logger.executor.shutdownNow();
                }
                if (immediateStore != null) {
                    immediateStore.flush2();
                }
            } catch (InterruptedException exception) {
                Logger.executor.shutdownNow();
                Thread.currentThread().interrupt();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Returns true on failure, which is the opposite of its success flag. It makes up to
     * maxRetries appends, sleeping 50 ms and then 100 ms between them, and records the total
     * duration and result.
     */
    private boolean writeWithRetry(LogStore store, LogItem item, int maxRetries) {
        boolean success = false;
        long startTime = System.currentTimeMillis();

        for (int i = 0; i < maxRetries; i++) {
            try {
                store.appendLog2(item);
                success = true;
                if (i > 0) {
                    LoggerMetrics.recordWriteRetry(true);
                }
                break;
            } catch (Exception e) {
                LoggerMetrics.recordWriteRetry(false);
                if (i < maxRetries - 1) {
                    try {
                        Thread.sleep(50 * (i + 1));
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        }

        long duration = System.currentTimeMillis() - startTime;
        LoggerMetrics.recordWrite(duration, success);

        return !success;
    }

    /**
     * Deletes the file. Only when the delete fails is the file emptied in place by writing an
     * empty string.
     */
    private void truncateFile(File file) {
        if (file == null) {
            return;
        }
        try {
            if (!file.exists() || file.delete()) {
                return;
            }
            FileWriter writer = new FileWriter(file);
            writer.write("");
            writer.flush();
            writer.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The limit is 500 * 1024 * 1024 = 524288000 bytes. An oversized file is renamed and the
     * renamed copy is emptied on a new thread; if the rename fails, the source is emptied
     * directly.
     */
    private void rotateLargeFile(File sourceFile, File backupFile) {
        if (sourceFile.exists()) {
            long size = sourceFile.length();
            long maxSize = (long) 500 * 1024 * 1024;
            if (size > maxSize) {
                if (sourceFile.renameTo(backupFile)) {
                    new Thread(() -> clearFile(backupFile)).start();
                } else {
                    truncateFile(sourceFile);
                }
            }
        }
    }

    /**
     * Mode 1 always maps to the shared immediate store. Other modes map to a file named by the
     * mode number inside logDir, and their size limit is set only once, when the store is created.
     */
    protected LogStore getStore(int mode) {
        if (mode == 1) {
            return getImmediateStore();
        }
        if (storeCache == null) {
            storeCache = new SparseArray();
        }
        LogStore store = (LogStore) storeCache.get(mode);
        if (store == null) {
            File storeFile = new File(logDir, String.valueOf(mode));
            LogConfig config = this.config;

            store = new LogStore(storeFile);
            store.setMaxSize(config.getSizeLimit());
            storeCache.put(mode, store);
        }
        return store;

    }

    /**
     * The draw and the filtering happen on the caller's thread. Only kept events are queued for
     * the worker.
     */
    public void logBuried(int pageId, int stageId, String spmId, String action, SpmInfo[] spmInfoArr) {
        // A draw in 0..99 is kept only when it is below config.getReportRate(), a percentage.
        if (random.nextInt(100) >= config.getReportRate()) {
            return;
        }
        executeSafely(() -> logBuriedNow(pageId, stageId, spmId, action, spmInfoArr));
    }

    public void log2(int subType, String content) {
        logWithParams(subType, content, null, null);
    }

    public void logIndexed(int subType, String content, IndexParam param) {
        logWithParams(subType, content, null, param);
    }

    public void logWithParams(int subType, String content, final Map extra, IndexParam index) {
        // In test mode regular logs are dropped entirely, and only buried events and logText still
        // get through.
        if (LogBuriedSchema.getInstance().isTestMode()) {
            return;
        }
        // Same sampling as logBuried.
        if (random.nextInt(100) >= config.getReportRate()) {
            return;
        }
        executeSafely(() -> writeLog(subType, content, extra, index));
    }

    /**
     * Uses the same report-rate sampling but has no test-mode check, so text logs are written even
     * in test mode.
     */
    public void logText(String message) {
        if (random.nextInt(100) >= config.getReportRate()) {
            return;
        }
        executeSafely(() -> writeContentLog(message));
    }

    void scheduleMerge() {
        executeSafely(() -> mergeAllStores());
    }

    public void setExtraParams(Map map) {
        this.extraParams = map;
    }

    /**
     * The config is volatile, so the worker thread sees the new strategy, rate and limits on its
     * next task.
     */
    public void setConfig(LogConfig config) {
        this.config = config;
    }

    public void scheduleCheckLargeFile() {
        executeSafely(() -> checkLargeFile());
    }

    public void scheduleReportCheck() {
        executeSafely(() -> reportIfNeeded());
    }
}
