/*
 * Static entry points that turn monitoring events into small JSON payloads and hand them to a
 * MonitorLogger taken from LogManager. The alert logger serves alerts, crashes, raw crash info,
 * events and crash files; the metric logger serves timings, rates and codes; the module logger
 * serves module messages. Most methods check their arguments, and every method returns silently
 * when the logger is null, so callers never learn whether anything was written. Each writer call
 * carries a fixed numeric type, and the shorter overloads pass a null IndexParam.
 */
package com.obvalia.log;

import android.text.TextUtils;

import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.helper.AppHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLog {


    /**
     * 仅有content字段的 bug
     *
     * @param content desc
     */
    public static void alert(String content) {
        alert(content, null);
    }


    /**
     * 仅有content字段的 bug,附带了通用格式
     *
     * @param content desc
     */
    public static void alert(String content, IndexParam index) {
        // Null or empty content is dropped before the logger is looked up; the content goes under
        // alertvalue with an empty url.
        if (TextUtils.isEmpty(content))
            return;

        MonitorLogger logger = (MonitorLogger) LogManager.getAlertLogger();
        if (null == logger)
            return;

        try {
            JSONObject json = new JSONObject();
            json.put("alertvalue", content);
            logger.writeLog(9102, json.toString(), "", 2, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报接口中的耗时
     *
     * @param value cost time infomation
     */
    public static void reportValue(long value, String url) {
        reportValue(value, url, null);
    }

    /**
     * 上报接口中的耗时
     *
     * @param value cost time infomation
     */
    public static void reportValue(long value, String url, IndexParam index) {
        // Only positive durations with a url are written, so 0 is dropped; this path goes through
        // writeValueLog.
        if (!TextUtils.isEmpty(url) && value > 0) {
            MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
            if (null == logger) return;

            try {
                JSONObject json = new JSONObject();
                json.put("alertvalue", value);
                logger.writeValueLog(9003, json.toString(), url, 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 组件的可用度统计
     *
     * @param rate module reliability percent
     */
    public static void reportRate(int rate, String url) {
        reportRate(rate, url, null);
    }

    /**
     * 组件的可用度统计,附带了通用格式
     *
     * @param rate module reliability percent
     */
    public static void reportRate(int rate, String url, IndexParam index) {
        // Rates outside 0 to 100 inclusive are dropped, so 101 or -1 writes nothing.
        if (!TextUtils.isEmpty(url) && rate >= 0 && rate <= 100) {
            MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
            if (null == logger) return;

            try {
                JSONObject json = new JSONObject();
                json.put("alertvalue", rate);
                logger.writeLog(9002, json.toString(), url, 1, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * crash文件上传统计
     */
    public static void reportCrash(int crashType, String errorType, String errorMessage, String errorStack, LogReporter.OnLogReportListener listener, IndexParam index) {

        // No argument checks here: a null string leaves its key out of the payload. product is the
        // package name with _android appended, and the record goes through writeCrashReport with
        // the listener.
        MonitorLogger logger = (MonitorLogger) LogManager.getAlertLogger();
        if (null == logger) return;

        try {
            JSONObject json = new JSONObject();
            json.put("crashType", crashType);
            json.put("errorType", errorType);
            json.put("errorMessage", errorMessage);
            json.put("errorStack", errorStack);
            String product = ContextUtil.getContext().getPackageName() + "_android";
            json.put("product", product);
            logger.writeCrashReport(9102, json.toString(), "", 2, listener, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 模块内提示信息报警
     *
     * @param module  module name
     * @param content alert info
     */
    public static void reportModule(String module, String content) {
        reportModule(module, content, null);
    }

    /**
     * 模块内提示信息报警
     *
     * @param module   module name
     * @param content  alert info
     * @param alertKey generic alarm ID
     */
    public static void reportModule(String module, String content, String alertKey) {
        reportModule(module, content, alertKey, null);
    }

    public static void reportModule(String module, String content, String alertKey, IndexParam index) {
        // Null module or content is logged and dropped; empty strings still pass.
        if (null == module || null == content) {
            LogEx.log("module and msg should not be null");
            return;
        }

        MonitorLogger logger = (MonitorLogger) LogManager.getModuleLogger();
        if (null == logger) return;

        try {
            JSONObject json = new JSONObject();
            json.put("m", module);
            json.put("msg", content);
            // The message is written twice. It goes first to the module logger under m and msg,
            // with the alert key falling back to the module name when empty; it then goes to
            // ThirdPlatformReport.
            logger.writeLog(0, json.toString(), TextUtils.isEmpty(alertKey) ? module : alertKey, 1, index);

            // The second payload leaves out the module, which is passed as a separate argument,
            // and adds the key only when it is non-empty.
            json = new JSONObject();
            json.put("msg", content);
            if (!TextUtils.isEmpty(alertKey))
                json.put("alterkey", alertKey);
            ThirdPlatformReport.report(module, json.toString(), (index != null) ? index.toJson() : null);

        } catch (JSONException e) {
            LogEx.error(e.getMessage());
        }
    }

    /**
     * 上报接口错误码
     *
     * @param code the code id
     */
    public static void reportCode(int code, String url) {
        reportCode(code, url, null);
    }

    /**
     * 上报接口错误码,附带了通用格式
     *
     * @param code the code id
     */
    public static void reportCode(int code, String url, IndexParam index) {
        // Negative codes and empty urls are dropped; 0 is accepted.
        if (!TextUtils.isEmpty(url) && code >= 0) {
            MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
            if (null == logger) return;

            try {
                JSONObject json = new JSONObject();
                json.put("alertvalue", code);
                logger.writeLog(9001, json.toString(), url, 1, index);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * crash 的原始信息统计上传
     */
    public static void reportInfo(String stackTraceString, JSONArray otherInfo, String reportId, LogReporter.OnLogReportListener listener) {
        reportInfo(stackTraceString, otherInfo, reportId, listener, null);
    }

    /**
     * crash 的原始信息统计上传,附带了通用格式
     */
    public static void reportInfo(String stackTraceString, JSONArray otherInfo, String reportId, LogReporter.OnLogReportListener listener, IndexParam index) {

        // All four arguments are required, including the listener, so a report without a callback
        // is never written.
        if (TextUtils.isEmpty(stackTraceString) || listener == null || otherInfo == null || TextUtils.isEmpty(reportId))
            return;

        MonitorLogger logger = (MonitorLogger) LogManager.getAlertLogger();
        if (null == logger) return;

        try {
            JSONObject json = new JSONObject();
            json.put("alertvalue", stackTraceString);
            json.put("otherinfo", otherInfo);
            json.put("reportId", reportId);
            // vid comes from AppHelper, product is built as in reportCrash, and cver holds the app
            // version name.
            String vid = AppHelper.getVid();
            json.put("vid", vid);
            String product = ContextUtil.getContext().getPackageName() + "_android";
            json.put("product", product);
            // 保存版本号信息
            String versionName = com.obvalia.utils.Util.getVersionName(ContextUtil.getContext());
            json.put("cver", versionName);
            logger.writeInfoReport(9101, json.toString(), "", 2, listener, index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 一段需要上传的业务日志
     */
    public static void reportEvent(String content, IndexParam index) {

        // The logger is looked up before the content check; empty content is dropped whether or
        // not a logger exists.
        MonitorLogger logger = (MonitorLogger) LogManager.getAlertLogger();
        if (null == logger) return;

        if (!TextUtils.isEmpty(content)) {
            logger.writeEvent(121311, content, index);
        }
    }

    /**
     * 仅用于crash文件上传
     */
    public static void uploadCrash(String crashPath, CrashUploadListener listener) {
        // Empty paths are dropped; exceptions thrown by uploadCrashFile are printed and not
        // rethrown to the caller.
        if (TextUtils.isEmpty(crashPath))
            return;

        MonitorLogger logger = (MonitorLogger) LogManager.getAlertLogger();
        if (null == logger) return;

        try {
            logger.uploadCrashFile(crashPath, AppHelper.getVid(), listener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
