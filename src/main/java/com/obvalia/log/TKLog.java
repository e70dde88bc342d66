/*
 * Static facade that keeps the process-wide context, app config and device config, and turns app
 * calls into JSON payloads for loggers fetched from LogManager. init must run first, because the
 * getters dereference the stored configs. init saves the context and configs, builds a reporter
 * with the collect URL as its base URL, hands that reporter to the LogManager singleton, and
 * registers the network monitor. Most report methods fetch a logger, return quietly if it is null,
 * build a JSONObject, and pass its text with an action code and an optional IndexParam to
 * logIndexed. Overloads without an index pass null, and the monitor calls go straight to
 * MonitorLog.
 */
package com.obvalia.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.obvalia.log.model.AppConfig;
import com.obvalia.log.model.DeviceConfig;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.Session;
import com.obvalia.log.model.SpmInfo;
import com.obvalia.log.monitor.subscriber.MonitorLog;
import com.obvalia.log.net.LogNetworkMonitor;
import com.obvalia.log.net.NetStatsLogger.ConnectInfo;
import com.obvalia.log.net.NetStatsLogger.NetInfo;
import com.obvalia.log.util.ContextUtil;
import com.obvalia.log.util.LogUtil;
import com.obvalia.log.util.LoggerReporterUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TKLog {
    /**
     * Set by init; setDebugMode later hands it to ContextUtil.
     */
    private static Context context;
    private static AppConfig appConfig;
    private static DeviceConfig deviceConfig;
    /**
     * Written only by setDebugMode.
     */
    private static boolean debugMode;

    public static int getResIdA() {
        return R.id.a;
    }

    public static int getResIdB() {
        return R.id.b;
    }

    public static int getResIdC() {
        return R.id.c;
    }

    /**
     * Saves the context and both configs before touching LogManager, so the static getters already
     * answer by the time the manager and network monitor are set up. The reporter gets collectUrl
     * as its base URL before it is passed to LogManager.init.
     */
    public static void init(Context context, String collectUrl, AppConfig config, DeviceConfig deviceConfig) {
        TKLog.context = context;
        TKLog.appConfig = config;
        TKLog.deviceConfig = deviceConfig;
        LogManager manager = LogManager.getInstance();
        MyLogReporter reporter = new MyLogReporter();
        reporter.setBaseUrl(collectUrl);
        manager.init(context, reporter);
        LogNetworkMonitor.register(context);
    }

    /**
     * These getters read whatever AppConfig or DeviceConfig was last stored by init, setAppConfig
     * or setDebugMode, so one of those must have run first. User and product values come from
     * AppConfig, and device fields from DeviceConfig.
     */
    public static long getUserId() {
        return appConfig.getUserId();
    }

    public static int getProductId()  {
        return appConfig.getProductId();
    }

    public static String getPhoneDeviceID() {
        return deviceConfig.getPhoneDeviceID();
    }

    public static String getDeviceId() {
        return deviceConfig.getDeviceId();
    }

    public static String getMacAddress() {
        return deviceConfig.getMacAddress();
    }

    public static String getImsi() {
        return deviceConfig.getImsi();
    }

    public static String getNetType() {
        return deviceConfig.getNetType();
    }

    public static int getAppSrc() {
        return appConfig.getAppSrc();
    }

    public static int getAppType() {
        return appConfig.getAppType();
    }

    public static String getAppLabel() {
        return appConfig.getAppLabel();
    }

    public static String getCachePath() {
        return appConfig.getCachePath();
    }

    /**
     * A new app config can carry a different user id, so LogManager gets the new user together
     * with the device id. That device id comes from the DeviceConfig already stored, which must
     * not be null.
     */
    public static void setAppConfig(AppConfig appConfig) {
        TKLog.appConfig = appConfig;

        LogManager.getInstance().setUser(getUserId(), getDeviceId());

    }

    /**
     * Records the flag and swaps the device config, then gives ContextUtil the context saved by
     * init. It re-sends the user and device ids from the current configs and asks LogManager to
     * refresh the buried schema.
     */
    public static void setDebugMode(boolean isDebugMode, DeviceConfig deviceConfig) {
        debugMode = isDebugMode;
        TKLog.deviceConfig = deviceConfig;
        LogManager logger = LogManager.getInstance();
        ContextUtil.INSTANCE.setContext(context);
        logger.setUser(getUserId(), getDeviceId());

        logger.refreshBuriedSchema();
    }

    public static void reportDeviceInfo() {
        reportDeviceInfoWithIndex((IndexParam) null);
    }

    /**
     * Gathers build fields, screen density, root state, carrier, package name and the ABI list
     * joined by LogUtil.join into an inner object. That object is wrapped under "param" and logged
     * on the default logger with action 5. On a JSONException the trace is printed and nothing is
     * logged.
     */
    public static void reportDeviceInfoWithIndex(IndexParam index) {
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("type", 1);//1-端信息
            json.put("product-name", Build.PRODUCT);
            json.put("product-board", Build.BOARD);
            json.put("product-brand", Build.BRAND);
            json.put("product-device", Build.DEVICE);
            json.put("product-manufacturer", Build.MANUFACTURER);
            json.put("os", "Android");
            json.put("dpi", LogUtil.getDensity());
            json.put("is_jailbreak", LogUtil.isRooted());
            json.put("carrier", LogUtil.getCarrierName());
            json.put("package", LogUtil.getPackageName());
            String cpuType = LogUtil.join(Build.SUPPORTED_ABIS);
            json.put("cpu_type", cpuType);

            JSONObject param = new JSONObject();
            param.put("param", json);

            logger.logIndexed(5, param.toString(), index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shortcut with no index; the long is passed on as the object id.
     */
    public static void reportObj(long time) {
        reportObjWithIndex(time, null);
    }

    public static void reportReference(String url) {
        reportReferenceWithIndex(url, null);
    }

    /**
     * Here "type" 2 sits inside the nested "param" object and the url sits at top level as
     * "refobj", giving e.g. {"refobj":"u","param":{"type":2}}. It is logged with action 5, and a
     * null url leaves "refobj" out because JSONObject.put with null removes the key.
     */
    public static void reportReferenceWithIndex(String url, IndexParam index) {
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;
        JSONObject json;
        try {
            JSONObject param = new JSONObject();
            param.put("type", 2);
            json = new JSONObject();
            json.put("refobj", url);  //引用来源
            json.put("param", param);

            logger.logIndexed(5, json.toString(), index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void logToLogger(int action, Param param, Logger logger) {
        logToLoggerWithIndex(action, param, logger, (IndexParam) null);
    }

    /**
     * Shared sink for the Param-based methods: a null param or logger drops the entry silently.
     * Otherwise the text of Param.toJson is logged under the given action.
     */
    private static void logToLoggerWithIndex(int action, Param param, Logger logger, IndexParam index) {
        if (param == null || logger == null) return;
        logger.logIndexed(action, param.toJson().toString(), index);
    }

    /**
     * Uses the logger from getLogger10 and goes straight to the index-aware path with a null
     * index.
     */
    public static void logToDefault(int action, Param param) {
        logToLoggerWithIndex(action, param, LogManager.getLogger10(), null);
    }

    public static void logToOtherLogger(int action, Param param) {
        logToLogger(action, param, LogManager.getLogger9());
    }

    public static void logWithLabel(int action, Param param) {
        logToLogger(action, param, LogManager.getLogger8());
    }

    public static void logNamedParam(String label, Param param) {
        logNamedParamWithIndex(label, param, null);
    }

    /**
     * A null or empty label is rejected before any logger lookup. The label becomes "name" and a
     * non-null Param is nested as "param", so logNamedParam("click", p) logs
     * {"name":"click","param":{...}} with action 0 on getLogger4's logger.
     */
    public static void logNamedParamWithIndex(String label, Param param, IndexParam index) {
        if (label == null || label.length() == 0) {
            return;
        }

        Logger logger = LogManager.getLogger4();
        if (logger == null) return;

        Param trace = new Param();
        trace.put("name", label);
        if (param != null) {
            trace.put("param", param);
        }
        logger.logIndexed(0, trace.toJson().toString(), index);
    }

    /**
     * A named event with its parameters, logged as a named entry.
     */
    public static void logEvent(String name, Param param) {
        logNamedParam(name, param);
    }

    /**
     * A tapped view, as the auto-click tracker names it (screen_id_text_path), on the page shown
     * (the screen's display name), logged as a named entry.
     */
    public static void logClick(String key, String page) {
        // key and page are stored as given, null included, and then logged under the label
        // "click".
        Param param = new Param();
        param.put("key", key);
        param.put("page", page);
        logNamedParam("click", param);
    }

    /**
     * An error of a module, logged as that module's message.
     */
    public static void error(String module, String message) {
        logMessage(module, message);
    }

    /**
     * Sends on what every logger holds (the room calls it once a minute).
     */
    public static void flush() {
        // Passes 0 to LogManager.flush, the same call switchLogMode0 makes.
        LogManager.getInstance().flush(0);
    }

    public static void logMessage(String module, String message) {
        logMessageWithIndex(module, message, null);
    }

    public static void logMessageWithIndex(String module, String message, IndexParam index) {
        // Both strings are required and null for either drops the call, but empty strings still
        // pass.
        if (module == null || message == null) return;

        Logger logger = LogManager.getMessageLogger();
        if (logger == null) return;

        JSONObject json;
        // A JSONException is swallowed here, so nothing is logged and the caller is not told.
        try {
            json = new JSONObject();
            json.put("m", module);
            json.put("msg", message);

            logger.logIndexed(0, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    // a zero object id is not reported
    public static void reportObjWithIndex(long obj, IndexParam index) {
        if (obj == 0) return;
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;

        JSONObject json;
        try {
            json = new JSONObject();
            // A non-zero id goes out as {"obj":id} with action 6 on the default logger.
            json.put("obj", obj);

            logger.logIndexed(6, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    /**
     * Builds {"param":{"event":..,"tag":..}}, copies map entries to the top level beside it, and
     * logs the result with action 3. A null event or tag leaves that key out of the nested object.
     */
    public static void reportEventFull(String event,
                                       String tag,
                                       Map<String, String> param,
                                       IndexParam index) {
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;
        JSONObject json;
        try {
            JSONObject eventParam = new JSONObject();
            eventParam.put("event", event);
            eventParam.put("tag", tag);

            json = new JSONObject();
            json.put("param", eventParam);

            if (param != null && param.size() > 0) { //merge map
                // The "param" key is taken out of the caller's own map so it cannot replace the
                // nested event object; the map must therefore allow remove.
                param.remove("param");

                // Checked again because removing "param" may have emptied a map that held only
                // that key.
                if (param.size() > 0) {
                    Set<String> keys = param.keySet();
                    Iterator<String> it = keys.iterator();
                    while (it.hasNext()) {
                        String key = it.next();
                        String value = param.get(key);
                        // Entries with an empty or null key or value are skipped, so {"a":"",
                        // "b":"x"} adds only "b".
                        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) continue;

                        json.put(key, value);
                    }
                }
            }

            logger.logIndexed(3, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    /**
     * 上报事件
     *
     * @param event 事件
     * @param tag   标签
     */
    public static void reportEvent(String event, String tag) {
        reportEventFull(event, tag, null, null);
    }

    /**
     * 带参数信息
     */
    public static void reportEventWithMap(String event, String tag, Map<String, String> param) {
        reportEventFull(event, tag, param, null);
    }

    public interface NetErrorReportListener {
        /**
         * Receives the name of the service that hit a network error.
         */
        public void onNetError(String service);
    }

    /**
     * In test mode the level is ignored: getLogger16's logger is used, and the schema's test
     * object is added under "test". Input that cannot be parsed as a JSON object is dropped in
     * that mode. Otherwise level 16 picks getLogger16, any other level picks getLogger17, and the
     * text is logged unchanged.
     */
    public static void logJson(int level, String json) {
        Logger logger = null;

        // Both branches null-check the logger before logText.
        if (LogBuriedSchema.getInstance().isTestMode()) {
            logger = LogManager.getLogger16();
            if (logger == null) return;

            try {
                JSONObject root = new JSONObject(json);
                JSONObject test = LogBuriedSchema.getInstance().testJson();
                if (test != null) {
                    root.put("test", test);
                }

                // The re-serialised text replaces the caller's string, so only test mode changes
                // the payload.
                json = root.toString();
            } catch (Exception e) {
                return;
            }
        } else {
            if (level == 16) {
                logger = LogManager.getLogger16();
            } else {
                logger = LogManager.getLogger17();
            }

            if (logger == null) return;
        }

        logger.logText(json);
    }

    public static void reportSpm(boolean live, int spmId, int level, String attach, String reference, SpmInfo[] infos) {
        // Forwards unchanged; attach becomes params, which must be a JSON object string for the
        // buried entry to be sent.
        reportSpmInternal(live, spmId, level, attach, reference, infos);
    }

    /**
     * First sends problem reports about the SPM array as separate text entries on the default
     * logger, then sends the buried entry itself. The second step happens whether or not any
     * problems were reported.
     */
    public static void reportSpmInternal(boolean live, int spmId, int level, String params, String reference, SpmInfo[] infos) {
        // report missing or illegal spm info
        if (infos == null) {
            try {
                Logger logger = LogManager.getDefaultLogger();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("eventType", spmId);
                if (!TextUtils.isEmpty(reference)) {
                    jsonObject.put("eventContent", reference);
                }
                if (!TextUtils.isEmpty(params)) {
                    jsonObject.put("eventContent", params);
                }
                jsonObject.put("spminfo", "spm is null");
                logger.logText(jsonObject.toString());
            } catch (Exception ignore) {
            }
        } else {
            // Each illegal item gets its own report carrying its toString under "spm_error", so
            // two illegal items give two entries; legal items add nothing here.
            for (SpmInfo spmInfo : infos) {
                if (spmInfo.isIllegal()) {
                    try {
                        Logger logger = LogManager.getDefaultLogger();
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("eventType", spmId);
                        if (!TextUtils.isEmpty(reference)) {
                            jsonObject.put("eventContent", reference);
                        }
                        if (!TextUtils.isEmpty(params)) {
                            jsonObject.put("eventContent", params);
                        }
                        jsonObject.put("spminfo", "spm is illegal");
                        jsonObject.put("spm_error", spmInfo.toString());
                        logger.logText(jsonObject.toString());
                    } catch (Exception ignore) {
                    }
                }
            }
        }

        Logger logger;
        // Routing: outside test mode, live entries go to getLogger17 and others to getLogger16;
        // test mode always uses getLogger16.
        if (!LogBuriedSchema.getInstance().isTestMode()) {
            if (live) {
                logger = LogManager.getLogger17();
            } else {
                logger = LogManager.getLogger16();
            }
        } else {
            logger = LogManager.getLogger16();
        }

        if (logger != null) {
            // only valid JSON payloads are reported
            try {
                // The parsed object is thrown away. A null params, or one that is not an object
                // such as "[1]" or "", returns before logBuried, even after the SPM problem
                // reports above were already sent.
                new JSONObject(params);
            } catch (Exception e) {
                return;
            }

            logger.logBuried(spmId, level, params, reference, infos);
        }
    }

    public static void reportAction(String name, String param) {
        reportActionWithIndex(name, param, null);
    }

    /**
     * Logs {"name":..,"action":param} with action 8; a null param leaves "action" out because
     * JSONObject.put with null removes the key.
     */
    public static void reportActionWithIndex(String name, String param, IndexParam index) {
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("name", name);
            json.put("action", param);

            logger.logIndexed(8, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    public static void monitorEvent(int level, String param, String action, String device, IndexParam index) {
        // The monitor methods pass straight to MonitorLog; the two crash calls add null for the
        // argument MonitorLog takes before the index.
        MonitorLog.reportCrashSummary(level, param, action, device, null, index);
    }

    public static void monitorTimestamp(long timestamp, String source, IndexParam index) {
        MonitorLog.logLongAlertWithParam(timestamp, source, index);
    }

    public static void monitorWithTag(int level, String id, String time, String monitor, IndexParam index) {
        MonitorLog.reportCrashDetail(level, id, time, monitor, null, index);
    }

    public static void monitorMessage(String m, String msg) {
        MonitorLog.logMessage(m, msg);
    }

    public static void monitorDetail(String module, String key, String detail) {
        MonitorLog.logMessageWithTag(module, key, detail);
    }

    /**
     * Both only flush LogManager, with argument 0 (the same as flush) or 4.
     */
    public static void switchLogMode0() {
        LogManager.getInstance().flush(0);
    }

    public static void switchLogMode4() {
        LogManager.getInstance().flush(4);
    }

    /**
     * Unlike the url-only overload, this writes "" for a null or empty url or params, adds the
     * current Session.sessionId, and logs with action 1.
     */
    public static void reportReference(String url, String params, IndexParam index) {
        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("refobj", TextUtils.isEmpty(url) ? "" : url);
            json.put("obj", TextUtils.isEmpty(params) ? "" : params);
            json.put("session", Session.sessionId);

            logger.logIndexed(1, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    public static void reportStayTime(String url, int seconds) {
        reportStayTimeWithIndex(url, seconds, null);
    }

    public static void reportStayTimeWithIndex(String url, int seconds, IndexParam index) {
        // An empty url drops the call. seconds is not range-checked, so zero or negative values
        // are logged as given, with action 2.
        if (TextUtils.isEmpty(url)) return;

        Logger logger = LogManager.getDefaultLogger();
        if (logger == null) return;

        JSONObject json;
        try {
            json = new JSONObject();
            json.put("obj", url);
            json.put("stayseconds", seconds);
            json.put("session", Session.sessionId);

            logger.logIndexed(2, json.toString(), index);
        } catch (JSONException e) {

        }
    }

    /**
     * 上报容器资源耗时情况
     *
     * @param url           容器资源url
     * @param timestamp     容器资源的加载起始时间
     * @param responseCode  容器资源结果返回状态
     * @param responseError 容器资源结果返回错误信息
     * @param responseTime  容器资源结果返回耗时
     */
    public static void reportContainerResource(String url, long timestamp, int responseCode, String responseError, long responseTime) {
        reportContainerResourceWithIndex(url, timestamp, responseCode, responseError, responseTime, null);
    }

    /**
     * 上报容器加载耗时情况
     *
     * @param url           容器加载页面的url
     * @param timestamp     容器加载起始时间
     * @param responseCode  容器加载结果返回状态
     * @param responseError 容器加载结果返回错误信息
     * @param responseTime  容器加载结果返回耗时
     * @param index         上传的索引信息
     */
    public static void reportContainerResourceWithIndex(String url, long timestamp, int responseCode, String responseError, long responseTime, IndexParam index) {
        Logger logger = LogManager.getLogger12();
        // Drops the call on a null logger, an empty url or a negative responseTime; zero still
        // passes.
        if (logger == null || TextUtils.isEmpty(url) || responseTime < 0) return;
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("url", url);
            json.put("timestamp", timestamp);
            // Both "type" and "resourceType" are fixed to "container", and a null responseError
            // leaves its key out. The entry goes out with action 1210 on getLogger12's logger.
            json.put("type", "container");
            json.put("responseCode", responseCode);
            json.put("responseError", responseError);
            json.put("resourceType", "container");
            json.put("responseTime", responseTime);

            logger.logIndexed(1210, json.toString(), index);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void reportNetStats(Map<NetInfo, ConnectInfo> netstats, long currentTs) {
        reportNetStatsWithIndex(netstats, currentTs, null);
    }

    /**
     * Folds per-connection stats into one entry for the minute ending at currentTs. begints is
     * currentTs minus 60000 ms, so currentTs 1,000,000 gives begints 940,000.
     */
    public static void reportNetStatsWithIndex(Map<NetInfo, ConnectInfo> netstats, long currentTs, IndexParam index) {
        Logger logger = LogManager.getNetStatsLogger();
        if (logger == null) return;
        JSONObject json;
        try {
            json = new JSONObject();
            json.put("begints", currentTs - 1 * 60 * 1000);
            json.put("endts", currentTs);

            JSONArray netStats = new JSONArray();
            json.put("netstats", netStats);

            // The map must not be null, since keySet is called without a check; keys whose
            // ConnectInfo is null are skipped.
            Iterator<NetInfo> it = netstats.keySet().iterator();
            while (it.hasNext()) {
                NetInfo key = it.next();
                ConnectInfo value = netstats.get(key);
                if (value == null) continue;

                JSONObject netStat = new JSONObject();
                netStat.put("protocol", key.getSessionId());
                netStat.put("domain", key.getService()); //域名
                netStat.put("ip", key.getHost());

                // The success field is filled from getCount and the failure field from
                // getFailCount.
                netStat.put("succcount", value.getCount());
                netStat.put("failcount", value.getFailCount());

                // The session id list is added as its toString text, and only when it is not
                // empty.
                if (!value.getSessionIds().isEmpty()) {
                    netStat.put("messages", value.getSessionIds().toString());
                }

                netStats.put(netStat);
            }

            // Every row goes into a single entry with action 11001, even when the array is empty.
            logger.logIndexed(11001, json.toString(), index);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reporter passed to LogManager.init in init. Its extra parameters start as an empty object
     * that the common-params filler from LoggerReporterUtils fills in place when one is set; with
     * no filler the empty object is returned.
     */
    private static class MyLogReporter extends LogReporter {
        MyLogReporter() {
        }

        @Override
        protected JSONObject getExtraParams() {
            JSONObject params = new JSONObject();
            // Raw Function1: the filler receives the JSONObject to change, and its return value is
            // ignored.
            Function1 filler = LoggerReporterUtils.INSTANCE.getCommonParamsFiller();
            if (filler != null) {
                filler.invoke(params);
            }
            return params;
        }
    }
}
