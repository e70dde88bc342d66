/*
 * Builds monitoring log items from a subtype, a content string, an optional alert key, an alert
 * type and an index parameter. Each item is either queued in local store 0 or sent straight to the
 * log reporter, and this runs on the inherited executor, so callers never block while the item is
 * built. Crash files are uploaded as multipart tasks through HttpEngine. Process-wide CPU and FPS
 * thresholds are kept here, and onConfigChanged replaces them with positive values from the server
 * config. createLogItem is the one place that assembles fields, so every logging path produces the
 * same item layout.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.github.moduth.blockcanary.BlockCanary;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.UploadCrashTask;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.helper.AppHelper;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLogger extends Logger {

    /**
     * Static, so the thresholds are shared by every MonitorLogger instance; the defaults hold
     * until a config map supplies a positive "cpu" or "fps" value.
     */
    private static int cpuThreshold = 70;
    private static int fpsThreshold = 40;

    public MonitorLogger(Context context, int logType, LogConfig config, File storeFolder, Reporter reporter) {
        super(context, logType, config, storeFolder, reporter);
    }

    /**
     * Fields go in a fixed order: id and client timestamp, then uid, did and localip from
     * commonParams, then version and device fields, then type, subtype, network type and content,
     * then Logger.fillCommonFields. alertKey is added only when non-empty and alertType only when
     * not -1, so the plain log path passes null and -1 to leave both out. The finished item is
     * also passed as a string to ThirdPlatformReport.reportLog.
     */
    private static LogItem createLogItem(Context context, int logType, int subType, String content, String alertKey, final int alertType, Map<String, Object> commonParams, IndexParam param) {
        LogItem item = new LogItem();

        item.setId(String.valueOf(Logger.nextLogId()));
        item.setClientTs(System.currentTimeMillis());

        // 公共部分
        item.put("uid", commonParams.get("uid"));
        item.put("did", commonParams.get("did"));
        item.put("localip", commonParams.get("localip"));
        item.put("appver", Logger.appVersion);
        // buildver is filled from the same appVersion value as appver.
        item.put("buildver", Logger.appVersion);
        item.put("pf", 0); // 0表示Android
        item.put("osver", Logger.osVersion);
        item.put("model", Build.MODEL);
        // 告警类型
        item.put("logtype", logType);
        // 子类型
        item.put("subtype", subType);
        // 网络类型
        item.put("nettype", Logger.getNetworkType(context));

        // 添加内容
        item.put("content", content);

        item.put("source", AppHelper.source);

        // 添加公共字段
        Logger.fillCommonFields(context, item);

        // 添加告警key
        if (!TextUtils.isEmpty(alertKey)) {
            item.put("alertKey", alertKey);
        }
        // 添加告警类型
        if (alertType != -1) {
            item.put("alertType", alertType);
        }

        // 添加索引字段（直接po）
        if (param != null) {
            // The index parameter is stored in its JSON form under "index"; a null param leaves
            // the key out.
            item.put("index", param.toJson());
        }

        ThirdPlatformReport.reportLog(item.toString());

        return item;
    }

    public static int getCpuThreshold() {
        return cpuThreshold;
    }

    public static int getFpsThreshold() {
        return fpsThreshold;
    }

    /**
     * Sends the item alone as a one-element list and skips the local store, so it is reported at
     * once with the given listener.
     */
    private void dispatchLogItem(LogItem item, LogReporter.OnLogReportListener listener) {
        logReporter.report(logType, Collections.singletonList(item), listener);
    }

    public static void setCpuThreshold(int cpuThreshold) {
        MonitorLogger.cpuThreshold = cpuThreshold;
    }

    public static void setFpsThreshold(int fpsThreshold) {
        MonitorLogger.fpsThreshold = fpsThreshold;
    }

    // 上传崩溃信息
    private HttpTask startUploadTask(HttpEngine engine, String path, Collection<HttpEngine.UploadFile> uploadFiles, JSONObject additionalForm, HttpTask.Listener listener) {
        // A rejected execution is only printed, and the task is returned either way; nothing in
        // this method calls the listener for that case.
        HttpTask task = new UploadCrashTask(path, engine, uploadFiles, additionalForm, listener);

        try {
            task.execute();
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

        return task;
    }

    // 上传崩溃信息
    private void uploadCrashFile(String filePath, int filetype, int zip, String vid, final CrashUploadListener uploadListener) {
        // A missing file returns silently, and the upload listener is never called.
        File file = new File(filePath);
        if (!file.exists()) {
            return;
        }
        // The parent directory name is sent as "cver"; for a file at crash/2.4.0/dump.zip the
        // value is "2.4.0".
        String dirName = file.getParentFile().getName();
        HttpEngine httpEngine = HttpEngine.getInstance(appContext);
        HttpEngine.UploadFile uploadFile = new HttpEngine.UploadFile(file, "data");
        JSONObject additionalForm = new JSONObject();
        try {
            additionalForm.put("filetype", filetype);
            JSONObject jsonHeader = new JSONObject();
            // The HttpEngine's request headers are copied into a JSON object that travels as a
            // form field, not as HTTP headers.
            httpEngine.fillHeaders(jsonHeader);
            additionalForm.put("header", jsonHeader);
            additionalForm.put("vid", vid);
            additionalForm.put("zip", zip);
            additionalForm.put("cver", dirName);
            additionalForm.put("product", ContextUtil.getContext().getPackageName() + "_android");
            additionalForm.put("osver", String.valueOf(Build.VERSION.SDK_INT));
            additionalForm.put("model", Build.MODEL);
            additionalForm.put("fileformat", 1);
            startUploadTask(httpEngine, "/upload/base/report/crashfile", Collections.singleton(uploadFile), additionalForm, new HttpTask.Listener() {
                @Override
                public void onTaskFinish(HttpTask httpTask) {
                    // The listener hears only about success; a failed upload reports nothing to
                    // it.
                    if (httpTask.result.success) {
                        if (uploadListener != null) {
                            uploadListener.onSuccess();
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException while the form is built skips the upload entirely, and the listener
            // is not called.
            e.printStackTrace();
        }
    }

    @Override
    public void log(final int subType, final String content, final IndexParam param) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // A null alert key and alert type -1 leave both fields out, and the item goes to
                // local store 0 instead of being sent right away.
                LogItem item = createLogItem(appContext, logType, subType, content, null, -1, commonParams, param);
                getStore(0).add(item);
            }
        };

        executor.execute(runnable);
    }

    @Override
    public void onConfigChanged(Map<String, Object> configMap) {
        // Base config handling runs first. The keys below are then read as Integer values that the
        // casts unbox, and zero or negative values leave the current settings unchanged.
        super.onConfigChanged(configMap);

        if (configMap.containsKey("cpu")) {
            int cpu = (int) configMap.get("cpu");
            if (cpu > 0) {
                setCpuThreshold(cpu);
            }
        }

        if (configMap.containsKey("fps")) {
            int fps = (int) configMap.get("fps");
            if (fps > 0) {
                setFpsThreshold(fps);
            }
        }

        if (configMap.containsKey("block")) {
            int blockTime = (int) configMap.get("block");
            if (blockTime > 0) {
                // A positive "block" value is passed unchanged to BlockCanary.f.
                BlockCanary.f(blockTime);
            }
        }
    }

    /**
     * 记录一条实时告警日志，包含告警key及级别，此方法完全异步执行。
     */
    public void logSimple(int logSubType, String content, String alertKey, final int alertLevel) {
        // Passes no listener and no index parameter, so delivery results are dropped.
        logAsyncWithListener(logSubType, content, alertKey, alertLevel, null, null);
    }

    /**
     * 记录一条实时告警日志，包含告警key及级别，此方法完全异步执行。
     * 同时其可以配置索引参数
     */
    public void logWithParam(int logSubType, String content, String alertKey, final int alertLevel, final IndexParam param) {
        logAsyncWithListener(logSubType, content, alertKey, alertLevel, null, param);
    }

    /**
     * 记录一条实时告警日志，包含告警key及级别，此方法完全异步执行。
     * 提供一个回调接口，其可以感知日志是否执行成功。
     */
    public void logAsyncWithListener(final int subType, final String content, final String alertKey, final int alertType, final LogReporter.OnLogReportListener listener, final IndexParam param) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogItem item = createLogItem(appContext, logType, subType, content, alertKey, alertType, commonParams, param);
                LogEx.debug("create log: " + item.toJsonString());
                // A no-op listener is put in when none is given, so the reporter always receives a
                // non-null callback.
                if (listener == null) {
                    dispatchLogItem(item, new LogReporter.OnLogReportListener() {
                        @Override
                        public void onError(String taskID) {

                        }

                        @Override
                        public void onSuccess(List<LogConfig> configs, Map<String, Object> configMap) {

                        }
                    });
                } else {
                    dispatchLogItem(item, listener);
                }
            }
        };

        executor.execute(runnable);
    }

    /**
     * 将日志保存在本地
     */
    public void logAsyncLocal(final int subType, final String content, final String alertKey, final int alertType, final LogReporter.OnLogReportListener listener, final IndexParam param) {
        // Builds the same item as the reporting path, but adds it to local store 0 instead of
        // dispatching it.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                LogItem item = createLogItem(appContext, logType, subType, content, alertKey, alertType, commonParams, param);
                LogEx.debug("create log: " + item.toJsonString());
                getStore(0).add(item);
            }
        };

        executor.execute(runnable);
    }

    /**
     * 上传封装好的crash log
     */
    public void reportCrash(String filePath, String vid, final CrashUploadListener uploadListener) {
        // Crash files are uploaded with filetype 1 and zip flag 1.
        uploadCrashFile(filePath, 1, 1, vid, uploadListener);
    }
}
