/*
 * Logger subclass for monitoring records. It wraps each message in a LogItem of device, app and
 * network fields, then either appends it to local store 0 or reports it at once through
 * Logger.reporter. Every public log method hands the work to Logger.executor, so building and
 * sending happen off the caller's thread. It also uploads crash files with device metadata through
 * the report callback held by LoggerReporterUtils. It keeps static FPS and CPU thresholds that
 * MonitorManager compares against and that setExtraParams can override.
 */
package com.obvalia.log.monitor;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.github.moduth.blockcanary.BlockCanary;
import com.obvalia.log.LogReporter;
import com.obvalia.log.Logger;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.LogConfig;
import com.obvalia.log.model.LogItem;
import com.obvalia.log.util.ContextUtil;
import com.obvalia.log.util.LoggerReporterUtils;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLogger extends Logger {
    /**
     * Static, so every instance and MonitorManager share these values; an FPS at or below 40 and a
     * CPU reading at or above 70 raise alerts.
     */
    private static int fpsThreshold = 40;
    private static int cpuThreshold = 70;

    public MonitorLogger(Context appContext, int logType, LogConfig config, File dir, Reporter reporter) {
        super(appContext, logType, config, dir, reporter);
    }

    /**
     * Stored locally in store 0 rather than sent; no alert key or type is added, because null and
     * -1 make buildLogItem skip them.
     */
    private void writeSimpleLog(int subType, String content, IndexParam indexParam) {
        LogItem item = buildLogItem(Logger.appContext, logType, subType, content, null, -1, extraParams, indexParam);
        getStore(0).appendLog2(item);
    }

    private void writeAlertLog(int subType, String content, String alertKey, int alertType, IndexParam indexParam) {
        LogItem item = buildLogItem(Logger.appContext, logType, subType, content, alertKey, alertType, extraParams, indexParam);
        getStore(0).appendLog2(item);
    }

    /**
     * Wraps the single item in a one-element list for the reporter's list-based call.
     */
    private void sendItem(LogItem item, LogReporter.OnLogReportListener callback) {
        Logger.reporter.reportList(logType, Collections.singletonList(item), callback);
    }

    public static void setCpuThreshold(int threshold) {
        cpuThreshold = threshold;
    }

    public static void setFpsThreshold(int threshold) {
        fpsThreshold = threshold;
    }

    public static int getCpuThreshold() {
        return cpuThreshold;
    }

    public static int getFpsThreshold() {
        return fpsThreshold;
    }

    /**
     * Sends at once with a do-nothing listener and no index.
     */
    public void log3(int subType, String content, String alert, int alertType) {
        logAsyncReport(subType, content, alert, alertType, null, null);
    }

    private void writeReportLog(int subType, String content, String alert, int alertType, IndexParam indexParam, LogReporter.OnLogReportListener callback) {
        LogItem item = buildLogItem(Logger.appContext, logType, subType, content, alert, alertType, extraParams, indexParam);
        // A null callback is replaced by a listener that ignores both outcomes, so reportList
        // always receives a listener object.
        if (callback == null) {
            sendItem(item, new LogReporter.OnLogReportListener() {
                @Override
                public void onFailure(final String errorMessage) {
                }

                @Override
                public void onSuccess(List items, Map fileIdMap) {

                }
            });
        } else {
            sendItem(item, callback);
        }
    }

    public void logAsyncReport(final int subType, final String content, final String alert, final int alertType, final LogReporter.OnLogReportListener callback, final IndexParam indexParam) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MonitorLogger.this.writeReportLog(subType, content, alert, alertType, indexParam, callback);
            }
        };

        Logger.executor.execute(task);
    }

    public void logAsyncIndexed(int subType, String content, String alert, int alertType, IndexParam indexParam) {
        logAsyncReport(subType, content, alert, alertType, null, indexParam);
    }

    /**
     * Unlike logAsyncReport, this stores the alert locally in store 0 instead of sending it.
     */
    public void logAlertAsync(final int subType, final String content, final String alert, final int alertType, final LogReporter.OnLogReportListener callback, final IndexParam indexParam) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MonitorLogger.this.writeAlertLog(subType, content, alert, alertType, indexParam);
            }
        };

        Logger.executor.execute(task);
    }


    /**
     * Crash files use a fixed filetype of 2 and a zip flag of 0; the listener is reached only
     * through the upload's success path.
     */
    public void uploadCrash(String filePath, String vid, CrashUploadListener listener) {
        uploadCrashFile(filePath, 2, 0, vid, listener);
    }

    private void uploadCrashFile(final String filePath, final int logType, final int zip, final String vid, final CrashUploadListener listener) {
        File file = new File(filePath);
        if (file.exists()) {
            // The parent directory's name becomes cver; JavaCrashHandler.writeCrashFile names that
            // directory after the app version.
            String version = file.getParentFile().getName();
            JSONObject url = new JSONObject();
            try {
                url.put("filetype", logType);
                url.put("header", new JSONObject());
                url.put("vid", vid);
                url.put("zip", zip);
                url.put("cver", version);
                url.put("product", ContextUtil.INSTANCE.getContext().getPackageName() + "_android");
                url.put("osver", String.valueOf(Build.VERSION.SDK_INT));
                url.put("model", Build.MODEL);
                url.put("fileformat", 1);
                // Without a report callback nothing is uploaded and the listener is not called.
                if (LoggerReporterUtils.INSTANCE.getReportCallback() != null) {
                    LoggerReporterUtils.INSTANCE.getReportCallback().uploadFile("/upload/base/report/crashfile", file, "data", url, new Function0<Unit>() {
                        @Override
                        public Unit invoke() {
                            if (listener != null) {
                                listener.onSuccess();
                            }
                            return Unit.INSTANCE;
                        }
                    }, new Function0<Unit>() {
                        // The failure callback does nothing, so a failed upload gives no signal
                        // here.
                        @Override
                        public Unit invoke() {

                            return Unit.INSTANCE;
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Each item gets a fresh id from Logger.nextLogId, the current time, ids taken from
     * extraParams, version and device fields, the network type and the memory info added by
     * Logger.putMemoryInfo; appver and buildver both carry Logger.appVersion, and pf is fixed at
     * 0.
     */
    private static LogItem buildLogItem(Context context, int logType, int subType, String content, String alertKey,
                                        int alertType, Map extraParams, IndexParam indexParam) {
        LogItem item = new LogItem();
        item.setId(String.valueOf(Logger.nextLogId()));
        item.setTime(System.currentTimeMillis());
        item.put("uid", extraParams.get("uid"));
        item.put("did", extraParams.get("did"));
        item.put("localip", extraParams.get("localip"));
        item.put("appver", Logger.appVersion);
        item.put("buildver", Logger.appVersion);
        item.put("pf", 0);
        item.put("osver", Logger.osVersion);
        item.put("model", Build.MODEL);
        item.put("logtype", logType);
        item.put("subtype", subType);
        item.put("nettype", Logger.getNetworkType(context));
        item.put("content", content);
        item.put("source", TKLog.getAppSrc());

        Logger.putMemoryInfo(context, item);

        // Optional fields: alertKey only when it is non-empty, and alertType only when it is not
        // -1, the value that writeSimpleLog passes.
        if (!TextUtils.isEmpty(alertKey)) {
            item.put("alertKey", alertKey);
        }
        if (alertType != -1) {
            item.put("alertType", alertType);
        }
        if (indexParam != null) {
            item.put("index", indexParam.getIndexString());
        }
        return item;
    }

    /**
     * Queues a plain local write, unlike logAsyncIndexed, which sends the record at once.
     */
    @Override
    public void logIndexed(final int subType, final String content, final IndexParam indexParam) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                MonitorLogger.this.writeSimpleLog(subType, content, indexParam);
            }
        };

        Logger.executor.execute(task);
    }

    @Override
    public void setExtraParams(Map params) {
        // The base class processes the map first; the values below take effect only when they are
        // positive, so zero or negative entries keep the current setting.
        super.setExtraParams(params);
        if (params.containsKey("cpu")) {
            int cpu = (Integer) params.get("cpu");
            if (cpu > 0) setCpuThreshold(cpu);
        }

        if (params.containsKey("fps")) {
            int fps = (Integer) params.get("fps");
            if (fps > 0) setFpsThreshold(fps);
        }

        if (params.containsKey("block")) {
            int block = (Integer) params.get("block");
            // A positive block value is passed on to BlockCanary.
            if (block > 0) BlockCanary.f(block);
        }
    }
}
