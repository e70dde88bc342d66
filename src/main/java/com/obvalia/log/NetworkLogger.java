/*
 * Turns OkHttp request outcomes reported by HttpEngine into monitoring logs. HTTP exceptions,
 * application errors and connection errors are written with subtype 1003, and DNS lookups with
 * 1001, each as a JSON content string passed to the inherited log method. The instance registers
 * itself with HttpEngine when it is built, and each listener callback forwards to a public log
 * method with no index parameter. The three failure paths also use up the call's entry in
 * HttpEngine.callStartTimes to work out how long the call waited. App and connection errors are
 * also passed to the optional error report listener.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.utils.LogEx;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkLogger extends Logger implements HttpEngine.NetWorkLoggerListener {


    /**
     * Optional; when it is null, app and connection errors are only logged.
     */
    private TKLog.NetErrorReportListener errorReportListener;

    public NetworkLogger(Context context, int logType, LogConfig config, File storeFolder, Reporter reporter) {
        super(context, logType, config, storeFolder, reporter);
        HttpEngine.addNetWorkLoggerListener(this);
    }

    @Override
    public void onHttpException(Call call, Response response, Connection connection, int responseSize) {
        logHttpException(call, response, connection, responseSize, null);
    }

    @Override
    public void onAppError(Call call, Response response, int responseSize, String appError) {
        logAppError(call, response, responseSize, appError, null);
    }

    @Override
    public void onConnectionError(long connectStartMs, Call call, Request request, Connection connection, int responseSize, IOException exception) {
        logConnectionError(connectStartMs, call, request, connection, responseSize, exception, null);
    }

    @Override
    public void onDnsInfo(String hostname, List<InetAddress> addressList, int durationMs, String error, String netType) {
        logDnsInfo(hostname, addressList, durationMs, error, netType, null);
    }


    public void logAppError(Call call, Response response, int responseSize, String appError, IndexParam param) {
        try {
            // A null application error is recorded as "unknown".
            if (appError == null)
                appError = "unknown";

            String url = response.request().url().toString();

            // Sizes default to -1 when Content-Length is missing or empty. A non-numeric header
            // throws NumberFormatException, which the general catch logs, and then no log item is
            // written.
            int requestSize = -1;
            String lenStr = response.request().header("Content-Length");
            if (lenStr != null && lenStr.length() > 0)
                requestSize = Integer.parseInt(lenStr);

            int responseLen = -1;
            lenStr = response.header("Content-Length");
            if (lenStr != null && lenStr.length() > 0)
                responseLen = Integer.parseInt(lenStr);

            // A positive measured size overrides the header; a header of 512 with responseSize
            // 2048 records 2048, while responseSize 0 keeps 512.
            if (responseSize > 0)
                responseLen = responseSize;

            int status = response.code();

            long sentRequestAtMillis = response.sentRequestAtMillis();
            long receivedResponseAtMillis = response.receivedResponseAtMillis();
            // Elapsed time runs from sending the request to receiving the response; sent at 1000
            // and received at 1180 gives 180 ms.
            int durationMs = (int) (receivedResponseAtMillis - sentRequestAtMillis);

            long callStarTime = -1;
            // The start time is removed as it is read, so the map keeps no entries for finished
            // calls, and a second log for the same call gets no waittime.
            if (HttpEngine.callStartTimes.containsKey(call)) {
                callStarTime = HttpEngine.callStartTimes.get(call);
                HttpEngine.callStartTimes.remove(call);
            }

            JSONObject content = new JSONObject();
            // The trace id is written only when the response carries that header.
            String traceid = response.header("weldalor-trace-id");
            if (!TextUtils.isEmpty(traceid))
                content.put("traceid", traceid);
            content.put("url", url);
            content.put("requestsize", requestSize);
            content.put("responsesize", responseLen);
            content.put("status", status);
            content.put("elapsed", durationMs);

            content.put("apperr", appError);

            // waittime is the gap from call start to request send; a call started at 1000 and sent
            // at 1250 records 250. It is left out when no start time was found.
            if (callStarTime > 0) {
                content.put("waittime", sentRequestAtMillis - callStarTime);
            }

            log(1003, content.toString(), param);
            if (errorReportListener != null) {
                // The listener receives the same JSON string that was logged.
                errorReportListener.onReport(content.toString());
            }

        } catch (JSONException e) {
            LogEx.error("logAppError JSONException: " + e.getMessage());
        } catch (Exception e) {
            LogEx.error("logAppError Exception: " + e.getMessage());
        }
    }

    public void logConnectionError(long connectStartMs, Call call, Request request, Connection connection, int elapsedMs, IOException e, IndexParam param) {
        try {

            // The URL and request size come from the request here, since there is no response to
            // read them from.
            String url = request.url().toString();
            InetAddress address = null;
            int port = 0;
            // With no connection or socket, ip stays "unknown" and port stays 0.
            if (connection != null && connection.socket() != null) {
                address = connection.socket().getInetAddress();
                port = connection.socket().getPort();
            }

            String ip = "unknown";
            if (address != null)
                ip = address.getHostAddress();

            int requestSize = -1;
            String lenStr = request.header("Content-Length");
            if (lenStr != null && lenStr.length() > 0)
                requestSize = Integer.parseInt(lenStr);

            long callStarTime = -1;
            if (HttpEngine.callStartTimes.containsKey(call)) {
                callStarTime = HttpEngine.callStartTimes.get(call);
                HttpEngine.callStartTimes.remove(call);
            }

            JSONObject content = new JSONObject();
            content.put("url", url);
            content.put("ip", ip);
            content.put("port", port);
            content.put("requestsize", requestSize);
            content.put("elapsed", elapsedMs);
            content.put("err", e.getMessage());

            if (callStarTime > 0) {
                // Wait time here ends when the connection attempt starts, not when the request is
                // sent.
                content.put("waittime", connectStartMs - callStarTime);
            }

            log(1003, content.toString(), param);
            if (errorReportListener != null) {
                errorReportListener.onReport(content.toString());
            }

        } catch (JSONException e1) {
            LogEx.error("logConnectionError, JSONException:" + e1.getMessage());
        } catch (Exception e1) {
            LogEx.error("logConnectionError, exception:" + e1.getMessage());
        }
    }

    public void logDnsInfo(String hostname, List<InetAddress> addressList, int durationMs, String error, String netType, IndexParam param) {
        try {
            JSONObject content = new JSONObject();
            content.put("domain", hostname);
            // The ip array is written only for a non-empty list and skips null entries; err is
            // written only when the error text is non-empty.
            if (addressList != null && addressList.size() > 0) {
                JSONArray array = new JSONArray();
                for (int i = 0, size = addressList.size(); i < size; i++) {
                    InetAddress address = addressList.get(i);
                    if (address != null) {
                        array.put(address.getHostAddress());
                    }
                }
                content.put("ip", array);
            }
            content.put("elapsed", durationMs);
            content.put("service", netType);
            if (error != null && error.length() > 0)
                content.put("err", error);

            // DNS results go out under subtype 1001 and are not passed to the error report
            // listener.
            log(1001, content.toString(), param);
        } catch (Exception e) {
            LogEx.error("logDnsInfo, exception:" + e.getMessage());
        }
    }

    /**
     * Writes the same fields as logAppError plus the socket's IP and port, but no apperr; these
     * entries are not passed to the error report listener.
     */
    public void logHttpException(Call call, Response response, Connection connection, int responseSize, IndexParam param) {
        try {

            String url = response.request().url().toString();
            InetAddress address = null;
            int port = 0;
            if (connection != null && connection.socket() != null) {
                address = connection.socket().getInetAddress();
                port = connection.socket().getPort();
            }

            String ip = "unknown";
            if (address != null)
                ip = address.getHostAddress();

            int requestSize = -1;
            String lenStr = response.request().header("Content-Length");
            if (lenStr != null && lenStr.length() > 0)
                requestSize = Integer.parseInt(lenStr);

            int responseLen = -1;
            lenStr = response.header("Content-Length");
            if (lenStr != null && lenStr.length() > 0)
                responseLen = Integer.parseInt(lenStr);

            if (responseSize > 0)
                responseLen = responseSize;

            int status = response.code();

            long sentRequestAtMillis = response.sentRequestAtMillis();
            long receivedResponseAtMillis = response.receivedResponseAtMillis();
            int durationMs = (int) (receivedResponseAtMillis - sentRequestAtMillis);

            long callStarTime = -1;
            if (HttpEngine.callStartTimes.containsKey(call)) {
                callStarTime = HttpEngine.callStartTimes.get(call);
                HttpEngine.callStartTimes.remove(call);
            }

            JSONObject content = new JSONObject();
            String traceid = response.header("weldalor-trace-id");
            if (!TextUtils.isEmpty(traceid))
                content.put("traceid", traceid);
            content.put("url", url);
            content.put("ip", ip);
            content.put("port", port);
            content.put("requestsize", requestSize);
            content.put("responsesize", responseLen);
            content.put("status", status);
            content.put("elapsed", durationMs);

            if (callStarTime > 0) {
                content.put("waittime", sentRequestAtMillis - callStarTime);
            }

            log(1003, content.toString(), param);
        } catch (JSONException e) {
            LogEx.error("logHttpException: " + e.getMessage());
        } catch (Exception e) {
            LogEx.error("logHttpException: " + e.getMessage());
        }
    }

    /**
     * Passing null stops errors from being forwarded.
     */
    public void setErrorReportListener(TKLog.NetErrorReportListener errorReportListener) {
        this.errorReportListener = errorReportListener;
    }

}
