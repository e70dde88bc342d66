/*
 * Static entry points that wrap monitoring values in small JSON objects and pass them to one of
 * three loggers from LogManager. The message logger takes module messages. The metric logger takes
 * integer, long and percent alerts. The crash logger takes string alerts, crash reports,
 * crash-file uploads and rendering error reports. Each method first drops empty or out-of-range
 * input, and a null logger makes the call a no-op. The shorter overloads pass null for the missing
 * tag or IndexParam, and each method catches its own JSONException.
 */
package com.obvalia.log.monitor.subscriber;

import android.text.TextUtils;

import com.obvalia.log.LogManager;
import com.obvalia.log.LogReporter;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.monitor.CrashUploadListener;
import com.obvalia.log.monitor.MonitorLogger;
import com.obvalia.log.util.ContextUtil;
import com.obvalia.log.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLog {

  public static void logMessage(String module, String message) {
    logMessageWithTag(module, message, null);
  }

  public static void logMessageWithTag(String module, String message, String tag) {
    logMessageWithParam(module, message, tag, null);
  }

  public static void logMessageWithParam(
      String module, String message, String tag, IndexParam indexParam) {
    // Only null module or message drops the call; empty strings still get logged.
    if (module == null || message == null) {
      return;
    }
    MonitorLogger logger = (MonitorLogger) LogManager.getMessageLogger();
    if (logger != null) {
      try {
        JSONObject json = new JSONObject();
        json.put("m", module);
        json.put("msg", message);
        // Code 0, with the tag falling back to the module when tag is null or empty. For example,
        // tag "" and module "net" log under "net"; the body carries keys m and msg.
        logger.logAsyncIndexed(0,
            json.toString(),
            TextUtils.isEmpty(tag) ? module : tag,
            1,
            indexParam);
      } catch (JSONException e) {
        // Ignored
      }
    }
  }

  public static void logIntAlert(int intValue, String tag) {
    logIntAlertWithParam(intValue, tag, null);
  }

  public static void logIntAlertWithParam(int intValue, String tag, IndexParam indexParam) {
    // Negative values are dropped but zero is logged, unlike the long variant, which also drops
    // zero.
    if (TextUtils.isEmpty(tag) || intValue < 0) {
      return;
    }
    MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alertvalue", intValue);
        logger.logAsyncIndexed(9001,
            jsonObject.toString(),
            tag,
            1,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static void logLongAlert(long value, String tag) {
    logLongAlertWithParam(value, tag, null);
  }

  public static void logLongAlertWithParam(long value, String tag, IndexParam indexParam) {
    // Only values of 1 or more pass this guard.
    if (TextUtils.isEmpty(tag) || value <= 0) {
      return;
    }
    MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alertvalue", value);
        logger.log3(9003, jsonObject.toString(), tag, 1);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static void logPercentAlert(int value, String tag) {
    logPercentAlertWithParam(value, tag, null);
  }

  public static void logPercentAlertWithParam(int value, String tag, IndexParam indexParam) {
    // Accepts only the closed range 0 to 100: 100 is logged, while 101 and -1 are dropped.
    if (TextUtils.isEmpty(tag) || value < 0 || value > 100) {
      return;
    }
    MonitorLogger logger = (MonitorLogger) LogManager.getMetricLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alertvalue", value);
        logger.logAsyncIndexed(9002,
            jsonObject.toString(),
            tag,
            1,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  public static void logStringAlert(String value, IndexParam indexParam) {
    if (TextUtils.isEmpty(value)) {
      return;
    }
    // String alerts go to the crash logger rather than the metric logger, with an empty tag and
    // code 9102, the same code reportCrashDetail uses.
    MonitorLogger logger = (MonitorLogger) LogManager.getCrashLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alertvalue", value);
        logger.logAsyncIndexed(
            9102,
            jsonObject.toString(),
            "",
            2,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Builds a crash record from the exception's type, message and stack, with source "other" and
   * product set to the app package plus "_android" (package a.b gives a.b_android). It sends the
   * record through logAlertAsync under code 9101, passing callback along.
   */
  public static void reportCrashSummary(int crashType,
      String exceptionName,
      String exceptionMessage,
      String exceptionStack,
      LogReporter.OnLogReportListener callback,
      IndexParam indexParam) {
    MonitorLogger logger = (MonitorLogger) LogManager.getCrashLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("crashType", crashType);
        jsonObject.put("errorType", exceptionName);
        jsonObject.put("errorMessage", exceptionMessage);
        jsonObject.put("errorStack", exceptionStack);
        jsonObject.put("source", "other");
        // Needs ContextUtil to hold a context by this point, since the package name is read on
        // every report.
        jsonObject.put("product", ContextUtil.INSTANCE.getContext().getPackageName() + "_android");
        logger.logAlertAsync(
            9101,
            jsonObject.toString(),
            "",
            2,
            callback,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Same payload and flow as reportCrashSummary; only the code differs, 9102 instead of 9101.
   */
  public static void reportCrashDetail(int crashType,
      String exceptionName,
      String exceptionMessage,
      String exceptionStack,
      LogReporter.OnLogReportListener callback,
      IndexParam indexParam) {
    MonitorLogger logger = (MonitorLogger) LogManager.getCrashLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("crashType", crashType);
        jsonObject.put("errorType", exceptionName);
        jsonObject.put("errorMessage", exceptionMessage);
        jsonObject.put("errorStack", exceptionStack);
        jsonObject.put("source", "other");
        jsonObject.put("product", ContextUtil.INSTANCE.getContext().getPackageName() + "_android");
        logger.logAlertAsync(
            9102,
            jsonObject.toString(),
            "",
            2,
            callback,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }


  public static void uploadCrash(String filePath, CrashUploadListener callback) {
    // An empty or null path is ignored. Otherwise the upload is tagged with TKLog's app label, and
    // any exception from the logger is printed rather than thrown.
    if (TextUtils.isEmpty(filePath)) {
      return;
    }
    MonitorLogger logger = (MonitorLogger) LogManager.getCrashLogger();
    if (logger != null) {
      try {
        logger.uploadCrash(filePath, TKLog.getAppLabel(), callback);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static void reportRendavelError(
      String errorType,
      JSONArray profileData,
      String productVersion,
      LogReporter.OnLogReportListener callback,
      IndexParam indexParam
  ) {
    // All four of errorType, callback, profileData and productVersion are required; a missing one
    // drops the report without invoking callback.
    if (TextUtils.isEmpty(errorType) || callback == null || profileData == null || TextUtils.isEmpty(productVersion)) {
      return;
    }

    MonitorLogger logger = (MonitorLogger) LogManager.getCrashLogger();
    if (logger != null) {
      try {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("alertvalue", errorType);
        jsonObject.put("otherinfo", profileData);
        // productVersion is stored as reportId, next to the app label as vid and the app version
        // name as cver.
        jsonObject.put("reportId", productVersion);
        jsonObject.put("vid", TKLog.getAppLabel());
        jsonObject.put("source", "rendavel");
        jsonObject.put("product", ContextUtil.INSTANCE.getContext().getPackageName() + "_android");
        jsonObject.put("cver", LogUtil.getVersionName(ContextUtil.INSTANCE.getContext()));
        // Sent with logAsyncReport under code 9101, the same code as the crash summary.
        logger.logAsyncReport(
            9101,
            jsonObject.toString(),
            "",
            2,
            callback,
            indexParam);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
  }
}
