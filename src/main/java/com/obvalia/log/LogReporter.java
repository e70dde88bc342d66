/*
 * Sends client logs to a server and reads back log configuration. It builds JSON bodies for three
 * endpoints under baseUrl and hands them to the ITKLogReporter registered in LoggerReporterUtils.
 * reportLogs sends a list of up to 500 items in one gzip-compressed request; a longer list is
 * split into 400-item batches that run one after another, each started from the previous batch's
 * callback, and BatchReportTracker folds their outcomes into one listener call. reportRealTimeLog
 * sends a single item uncompressed, and fetchLogConfigs posts only the extra parameters. Each
 * successful response goes through processResponse, which turns it into LogConfig entries and an
 * extra map for the listener; errors reach the listener as onFailure messages.
 */
package com.obvalia.log;

import android.text.TextUtils;

import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.LogConfig;
import com.obvalia.log.model.LogItem;
import com.obvalia.log.util.ITKLogReporter;
import com.obvalia.log.util.LoggerReporterUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogReporter {

    /**
     * Callback used by every public call here. onSuccess gets the LogConfig list and extra map
     * built by processResponse, or, when a list was split, the values merged by
     * BatchReportTracker.
     */
    public interface OnLogReportListener {

        void onSuccess(List<LogConfig> logConfigItems, Map<String, Object> extra);

        void onFailure(String message);
    }

    /**
     * Prefix of all three endpoint URLs. Each call concatenates it when the call is made, so
     * setBaseUrl must run before reporting or fetching, and a later change affects only requests
     * built afterwards.
     */
    private String baseUrl;

    public void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Collects the results of one split upload and calls the outer listener from finishBatches.
     * Its methods are synchronized because the batch callbacks may arrive on whatever thread the
     * uploader uses.
     */
    private static class BatchReportTracker {

        private final int totalBatches;
        private final int batchSize;
        private final OnLogReportListener listener;
        private int successBatches = 0;
        private int successCount = 0;
        /**
         * Last non-null config list and extra map seen from a successful batch. A later batch that
         * returns null values keeps the earlier ones.
         */
        private List<LogConfig> lastLogs = null;
        private Map<String, Object> lastExtras = null;

        BatchReportTracker(
                int totalBatches,
                int batchSize,
                OnLogReportListener listener
        ) {
            this.totalBatches = totalBatches;
            this.batchSize = batchSize;
            this.listener = listener;
        }

        synchronized void onBatchSuccess(
                int count,
                List<LogConfig> logs,
                Map<String, Object> extras
        ) {
            successBatches++;
            successCount += count;
            if (logs != null) {
                lastLogs = logs;
            }
            if (extras != null) {
                lastExtras = extras;
            }
        }

        synchronized void onBatchFailed() {
        }

        synchronized void finishBatches() {
            if (listener == null) {
                return;
            }

            // Example: 4 batches of 400, 400, 400 and 1 logs where batch 2 fails give
            // successBatches 3 and partial_success_count 801, so the else-if branch runs. It
            // extends a copy of lastExtras, so the map stored from a batch response stays
            // unchanged.
            if (successBatches == totalBatches) {
                listener.onSuccess(lastLogs, lastExtras);
            } else if (successBatches > 0) {
                // Some batches failed: report success with partial statistics
                Map<String, Object> partialExtras =
                        lastExtras != null ? new HashMap<>(lastExtras) : new HashMap<>();
                partialExtras.put("partial_success_count", successCount);
                partialExtras.put("total_batches", totalBatches);
                partialExtras.put("success_batches", successBatches);

                listener.onSuccess(lastLogs, partialExtras);
            } else {
                // Reached only when successBatches is 0, meaning no batch callback reported
                // success.
                listener.onFailure("All " + totalBatches + " batches failed");
            }
        }
    }

    /**
     * The on... adapters wrap processResponse or the failure path in functions returning Unit,
     * which fits the Kotlin function types that ITKLogReporter takes as callbacks.
     */
    private Unit onConfigSuccess(
            OnLogReportListener listener,
            String requestUrl,
            JSONObject json
    ) {
        processResponse(json, listener, requestUrl, "");

        return Unit.INSTANCE;
    }

    /**
     * Writes the failure to the self-log and forwards only the message to the listener; the code
     * and the response body appear only in the self-log text.
     */
    private Unit onConfigError(
            String requestUrl,
            OnLogReportListener listener,
            Integer code,
            String message,
            String response
    ) {
        reportSelfLog(requestUrl, "process response error code: " +
                code + "/n Message: " + message + " response: " + response + " trace id ");

        if (listener != null) {
            listener.onFailure(message);
        }

        return Unit.INSTANCE;
    }

    private Unit onRealtimeSuccess(
            OnLogReportListener listener,
            String requestUrl,
            JSONObject json
    ) {
        processResponse(json, listener, requestUrl, "");

        return Unit.INSTANCE;
    }

    private Unit onRealtimeError(
            String requestUrl,
            OnLogReportListener listener,
            Integer code,
            String message,
            String response
    ) {
        reportSelfLog(requestUrl, "process response error code: " +
                code + "/n Message: " + message + " response: " + response + " trace id ");

        if (listener != null) {
            listener.onFailure(message);
        }

        return Unit.INSTANCE;
    }

    private Unit onLogDataSuccess(
            OnLogReportListener listener,
            String requestUrl,
            String traceId,
            JSONObject json
    ) {
        processResponse(json, listener, requestUrl, traceId);

        return Unit.INSTANCE;
    }

    private Unit onLogDataError(
            String requestUrl,
            OnLogReportListener listener,
            Integer code,
            String message,
            String response
    ) {
        reportSelfLog(requestUrl, "process response error code: " +
                code + "/n Message: " + message + " response: " + response + " trace id ");

        if (listener != null) {
            listener.onFailure(message);
        }

        return Unit.INSTANCE;
    }

    /**
     * Reads performance.fps, cpu and block with optInt, so a missing object or key yields 0, and
     * builds the config list from ent.items. The json argument must be non-null.
     */
    private void processResponse(
            JSONObject json,
            OnLogReportListener listener,
            String requestUrl,
            String traceId
    ) {
        int fps = 0;
        int cpu = 0;
        int block = 0;

        JSONObject performance = json.optJSONObject("performance");
        if (performance != null) {
            fps = performance.optInt("fps");
            cpu = performance.optInt("cpu");
            block = performance.optInt("block");
        }

        JSONObject ent = json.optJSONObject("ent");
        JSONArray arrItems = ent == null ? null : ent.optJSONArray("items");
        List<LogConfig> logIs = LogConfig.fromJsonArray(arrItems);

        JSONObject immediate = ent == null ? null : ent.optJSONObject("immediate");
        // An ent.immediate object is parsed as one more LogConfig. Its size limit is stored
        // through the static LogConfig.setImmediateSizeLimit before the entry is appended, so the
        // limit outlives this response. On a JSONException the error goes to the self-log and the
        // list is passed on without that entry.
        if (immediate != null) {
            try {
                LogConfig logConfig = LogConfig.fromJsonObject(immediate);
                LogConfig.setImmediateSizeLimit(logConfig.getSizeLimit());
                logIs.add(logConfig);
            } catch (JSONException e) {
                reportSelfLog("", "processResponse JSONException: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // optString gives an empty string for a missing key, so these values are null only when
        // ent is absent. When ent is present, clientip and trace_id are always put in the extra
        // map, possibly as empty strings.
        String fromIp = ent == null ? null : ent.optString("clientip");
        String respTraceId = ent == null ? null : ent.optString("trace_id");

        // Without a listener the parsed configs are dropped, but the immediate size limit above
        // has already been set.
        if (listener != null) {
            Map<String, Object> extra = new HashMap<>();
            if (fromIp != null) {
                extra.put("clientip", fromIp);
            }
            extra.put("fps", fps);
            extra.put("cpu", cpu);
            extra.put("block", block);
            if (respTraceId != null) {
                extra.put("trace_id", respTraceId);
            }
            listener.onSuccess(logIs, extra);
        }
    }

    /**
     * Builds an IndexParam tagged with module Log and bizdomain Reporter. Its custom JSON holds
     * the current time in milliseconds, the content, the user id from TKLog and, for a non-empty
     * path, the url. Any exception while building it is swallowed, so self-logging never
     * interrupts the caller.
     */
    void reportSelfLog(String path, String content) {
        try {
            IndexParam indexParam = new IndexParam();
            indexParam.setModule("Log");
            indexParam.setBizdomain("Reporter");

            JSONObject custom = new JSONObject();
            long stamp = System.currentTimeMillis();
            custom.put("current_time", stamp);
            custom.put("content", content);
            custom.put("usrid", TKLog.getUserId());
            if (!TextUtils.isEmpty(path)) {
                custom.put("url", path);
            }
            indexParam.setCustom(custom.toString());
        } catch (Exception ignore) {

        }
    }

    /**
     * A null list returns without calling the listener, and an empty list reaches uploadLogs,
     * which also returns without calling it. Example: 500 items are sent in one request, while 501
     * become two batches of 400 and 101.
     */
    public void reportLogs(
            final int logType,
            List<LogItem> logs,
            OnLogReportListener listener
    ) {
        if (logs == null) {
            return;
        }

        int totalCount = logs.size();

        if (totalCount > 500) {
            reportSelfLog(
                    "/report/log/data",
                    "Large log batch detected (" + totalCount + " logs), using batch reporting"
            );
            reportInBatches(logType, logs, listener);
            return;
        }

        LoggerMetrics.recordSingleReport(totalCount);
        uploadLogs(logType, logs, listener);
    }

    /**
     * Each early return here (an empty list, a JSON, memory or compression failure, or no
     * registered reporter) leaves the listener uncalled. In batch mode that stops the chain before
     * finishBatches runs.
     */
    private void uploadLogs(
            final int logType,
            List<LogItem> logs,
            OnLogReportListener listener
    ) {
        if (logs == null || logs.isEmpty()) {
            return;
        }
        final String reportUrl = baseUrl + "/report/log/data";

        JSONObject json;
        try {
            // The extra parameters are copied through a toString round trip, so the puts below
            // never change the object that getExtraParams returned. logtype, data and header are
            // put afterwards and replace any keys of the same name.
            JSONObject extraParams = getExtraParams();
            if (extraParams != null) {
                json = new JSONObject(extraParams.toString());
            } else {
                json = new JSONObject();
            }
            json.put("logtype", logType);

            JSONArray dataArray = new JSONArray();
            for (int i = 0, size = logs.size(); i < size; i++) {
                dataArray.put(logs.get(i).toJson());
            }
            json.put("data", dataArray);

            // The header object starts empty and is filled by the optional callback from
            // LoggerReporterUtils, which lets other code add common fields to every upload.
            JSONObject padding = new JSONObject();
            Function1<JSONObject, Unit> callback = LoggerReporterUtils.INSTANCE.getLogCallback();
            if (callback != null) {
                callback.invoke(padding);
            }
            json.put("header", padding);
        } catch (JSONException e) {
            reportSelfLog(
                    "/report/log/data",
                   "reportLogs JSONException: " + e.getMessage()
            );
            return;
        }

        byte[] rawBytes;
        try {
            // Serializing a large batch can exhaust memory, so OutOfMemoryError is caught here and
            // the upload is dropped after a self-log entry.
            rawBytes = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            reportSelfLog(
                    "/report/log/data",
                    "reportLogs OutOfMemoryError: " + e.getMessage()
            );
            return;
        }

        // The batch payload is sent gzip-compressed
        byte[] gzipBytes;
        try {
            final ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
            final OutputStream gzipStream =
                    new GZIPOutputStream(byteStream);
            gzipStream.write(rawBytes);
            // close must come before toByteArray, because GZIPOutputStream writes its remaining
            // compressed data and its trailer only when finished; reading earlier would give a
            // truncated stream.
            gzipStream.close();
            gzipBytes = byteStream.toByteArray();
        } catch (IOException err) {
            reportSelfLog(
                    "/report/log/data",
                    "reportLogs IOException: " + err.getMessage()
            );
            return;
        }

        LinkedHashMap<String, String> header = new LinkedHashMap<>();
        // Each upload gets a fresh trace id made of a random UUID, a dash and the current time in
        // milliseconds. It is sent as pfl-trace-id and also handed to the success path.
        String traceHeader = "" + UUID.randomUUID() + "-" + System.currentTimeMillis();
        header.put("pfl-trace-id", traceHeader);

        ITKLogReporter reporter =  LoggerReporterUtils.INSTANCE.getTkLogReporter();
        if (reporter != null) {
            // Success is routed through onLogDataSuccess to processResponse, and failure through
            // onLogDataError; each path ends in one listener call.
            reporter.uploadLog(
                    reportUrl,
                    gzipBytes,
                    60,
                    header,
                    result -> onLogDataSuccess(listener, reportUrl, traceHeader, result),
                    (code, message, response) ->
                            onLogDataError(reportUrl, listener, code, message, response)
            );
        }
    }

    private void reportInBatches(
            final int logType,
            final List<LogItem> logs,
            final OnLogReportListener listener
    ) {
        // A null or empty list reports success at once, with null configs and null extras and
        // without any request.
        if (logs == null || logs.isEmpty()) {
            if (listener != null) {
                listener.onSuccess(null, null);
            }
            return;
        }

        final int totalLogCount = logs.size();
        // Math.min(400, 450) is 400, so batches hold 400 items and the batch count rounds up.
        // Example: 1201 logs give ceil(3.0025) = 4 batches covering items 0-399, 400-799, 800-1199
        // and 1200.
        final int batchSize = Math.min(400, 450);
        final int totalBatches = (int) Math.ceil((double) totalLogCount / batchSize);

        reportSelfLog(
                "/report/log/data",
                String.format(
                        Locale.getDefault(),
                        "Starting batch report: total=%d, batchSize=%d, batches=%d",
                        totalLogCount,
                        batchSize,
                        totalBatches
                )
        );

        LoggerMetrics.recordBatchReport(totalLogCount, totalBatches);

        // Every batch callback shares this tracker; the listener itself is called only from its
        // finishBatches.
        final BatchReportTracker tracker = new BatchReportTracker(
                totalBatches,
                batchSize,
                listener
        );

        // Only the first batch starts here. Each later batch is started from the previous batch's
        // callback, so at most one batch upload is in flight at a time.
        reportBatchAt(logType, logs, 0, batchSize, totalBatches, tracker);
    }

    /**
     * Static entry point that lets the anonymous listener call reportBatchAt again on the outer
     * instance, which is passed in as self.
     */
    static void proceedBatch(
            LogReporter self,
            int logType,
            List<LogItem> logs,
            int batchIndex,
            int batchSize,
            int totalBatches,
            BatchReportTracker tracker
    ) {
        self.reportBatchAt(logType, logs, batchIndex, batchSize, totalBatches, tracker);
    }

    // Uploads one batch and continues with the next one once it has finished, successfully or not
    private void reportBatchAt(
            final int logType,
            final List<LogItem> logs,
            final int batchIndex,
            final int batchSize,
            final int totalBatches,
            final BatchReportTracker tracker
    ) {
        // batchIndex equals totalBatches only when called from the last batch's callback, and that
        // is where the combined result is delivered.
        if (batchIndex >= totalBatches) {
            tracker.finishBatches();
            return;
        }

        // end is clipped to the list size, so the last batch may be shorter. With 1201 logs, batch
        // index 3 has start 1200 and end 1201, and the self-log reads "logs 1200-1200 (total 1)".
        int start = batchIndex * batchSize;
        int end = Math.min(start + batchSize, logs.size());

        // subList is a view backed by logs, so the caller's list must not be structurally changed
        // until all batches have finished.
        final List<LogItem> currentBatch = logs.subList(start, end);

        reportSelfLog(
                "/report/log/data",
                String.format(
                        Locale.getDefault(),
                        "Reporting batch %d/%d: logs %d-%d (total %d)",
                        batchIndex + 1,
                        totalBatches,
                        start,
                        end - 1,
                        currentBatch.size()
                )
        );

        uploadLogs(
                logType,
                currentBatch,
                new OnLogReportListener() {
                    // On success the batch's item count goes into the tracker before the next
                    // batch starts. The outcome is also recorded in LoggerMetrics and the
                    // self-log.
                    @Override
                    public void onSuccess(List<LogConfig> logConfigItems, Map<String, Object> extra) {
                        tracker.onBatchSuccess(currentBatch.size(), logConfigItems, extra);
                        LoggerMetrics.recordBatchResult(true);
                        reportSelfLog(
                                "/report/log/data",
                                String.format(
                                        Locale.getDefault(),
                                        "Batch %d/%d completed successfully",
                                        batchIndex + 1,
                                        totalBatches
                                )
                        );

                        proceedBatch(
                                LogReporter.this,
                                logType,
                                logs,
                                batchIndex + 1,
                                batchSize,
                                totalBatches,
                                tracker
                        );
                    }

                    // A failed batch also moves on to the next one, so a single failure does not
                    // stop the remaining batches from being sent.
                    @Override
                    public void onFailure(String msg) {
                        tracker.onBatchFailed();
                        LoggerMetrics.recordBatchResult(false);
                        reportSelfLog(
                                "/report/log/data",
                                String.format(
                                        Locale.getDefault(),
                                        "Batch %d/%d failed: %s",
                                        batchIndex + 1,
                                        totalBatches,
                                        msg
                                )
                        );

                        proceedBatch(
                                LogReporter.this,
                                logType,
                                logs,
                                batchIndex + 1,
                                batchSize,
                                totalBatches,
                                tracker
                        );
                    }
                }
        );
    }

    /**
     * A null item returns without calling the listener. Otherwise the item is sent uncompressed as
     * a one-element data array, using the same extra-parameter copy and header callback as
     * uploadLogs.
     */
    public void reportRealTimeLog(
            final int logType,
            LogItem todo,
            OnLogReportListener listener,
            String logId
    ) {
        if (todo == null) {
            return;
        }
        final String postUrl = baseUrl + "/report/realtime/log/data";

        JSONObject json;
        try {
            JSONObject extraParams = getExtraParams();
            if (extraParams != null) {
                json = new JSONObject(extraParams.toString());
            } else {
                json = new JSONObject();
            }
            json.put("logtype", logType);

            JSONArray arr = new JSONArray();
            arr.put(todo.toJson());
            json.put("data", arr);

            JSONObject pad = new JSONObject();
            Function1<JSONObject, Unit> callback = LoggerReporterUtils.INSTANCE.getLogCallback();
            if (callback != null) {
                callback.invoke(pad);
            }
            json.put("header", pad);
        } catch (JSONException e) {
            reportSelfLog("", "reportRealTimeLogs json error: " + e.getMessage());
            return;
        }

        byte[] payload;
        try {
            payload = json.toString().getBytes(StandardCharsets.UTF_8);
        } catch (OutOfMemoryError e) {
            reportSelfLog("", "reportRealTimeLogs OutOfMemoryError: " + e.getMessage());
            return;
        }

        LinkedHashMap<String, String> headers = null;
        // A trace header is sent only for a non-empty logId, with underscores turned into dashes,
        // so "a_b_c" becomes "a-b-c"; otherwise headers stays null.
        if (!TextUtils.isEmpty(logId)) {
            headers = new LinkedHashMap<>();
            headers.put("pfl-trace-id", logId.replaceAll("_", "-"));
        }

        ITKLogReporter logReporter = LoggerReporterUtils.INSTANCE.getTkLogReporter();
        if (logReporter != null) {
            // Response handling follows uploadLogs but goes through onRealtimeSuccess and
            // onRealtimeError.
            logReporter.uploadLog(
                    postUrl,
                    payload,
                    2,
                    headers,
                    result -> onRealtimeSuccess(listener, postUrl, result),
                    (code, message, response) ->
                            onRealtimeError(postUrl, listener, code, message, response)
            );
        }
    }

    /**
     * Posts only the copied extra parameters, an empty object by default, to the config endpoint.
     * The response is parsed by processResponse in the same way as a log upload response. A
     * JSONException raised while copying the parameters goes to the self-log and the listener is
     * not called.
     */
    public void fetchLogConfigs(OnLogReportListener listener) {
        final String endpoint = baseUrl + "/report/log/config";
        try {
            JSONObject payload = new JSONObject();
            JSONObject customContext = getExtraParams();
            if (customContext != null) {
                payload = new JSONObject(customContext.toString());
            }

            ITKLogReporter tkLogReporter =
                    LoggerReporterUtils.INSTANCE.getTkLogReporter();
            if (tkLogReporter != null) {
                tkLogReporter.uploadJsonLog(
                        endpoint,
                        payload,
                        raw -> onConfigSuccess(listener, endpoint, raw),
                        (statusCode, msg, body) -> onConfigError(endpoint, listener, statusCode, msg, body)
                );
            }
        } catch (JSONException e) {
            reportSelfLog("/report/log/config", "getLogConfigs JSONException: " + e.getMessage());
        }
    }

    /**
     * Hook for subclasses. The base version returns null, so payloads carry only the fields added
     * in this class; an override's object is copied into every log, realtime and config payload.
     */
    protected JSONObject getExtraParams() {
        return null;
    }
}
