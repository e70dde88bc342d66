/*
 * Turns HTTP call outcomes and DNS lookups into JSON log records. Each of the four callback
 * methods forwards to a public report method with a null IndexParam. The report methods read URL,
 * sizes, status, timing and peer address from the OkHttp objects. They add a wait time when the
 * event callback yields a call start time, then write under codes 1001 to 1003 via logIndexed or
 * logWithParams. The two error reports also pass the JSON text to the net error listener when one
 * is set, and every report method catches its own exceptions.
 */
package com.obvalia.log.net;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.log.Logger;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.IndexParam;
import com.obvalia.log.model.LogConfig;
import com.obvalia.log.util.INetWorkLoggerCallback;
import com.obvalia.log.util.LoggerReporterUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkLogger extends Logger implements INetWorkLoggerCallback {

  public NetworkLogger(Context context, int appId, LogConfig logConfig, File slot, Reporter reporter) {
    super(context, appId, logConfig, slot, reporter);
    // Hands this logger to the file callback when one is set.
    if (LoggerReporterUtils.INSTANCE.getFileCallback() != null) {
      LoggerReporterUtils.INSTANCE.getFileCallback().invoke(this);
    }
  }

  /**
   * Optional listener that receives the JSON of response and connection errors; with null, no
   * listener is told.
   */
  private TKLog.NetErrorReportListener netErrorListener;

  @Override
  public void onResponse(
      Call call, Response response, Connection connection, int downloadSize) {
    reportResponseStats(call, response, connection, downloadSize, null);
  }

  @Override
  public void onRecord(String domain, List ips, int took, String error,
      String ips2, String ips4) {
    reportDnsResolve(domain, ips, took, error, ips2, ips4, null);
  }

  @Override
  public void onResponseError(Call call, Response response, int downloadSize, String errorMsg) {
    reportResponseError(call, response, downloadSize, errorMsg, null);
  }

  @Override
  public void onCallFailed(long callFailedTime, Call call, Request request, Connection connection,
      int appTookMs,
      IOException e) {
    reportConnectionError(callFailedTime, call, request, connection, appTookMs, e, null);
  }

  public void reportResponseError(
      Call call, Response response, int downloadSize, String appError, IndexParam indexParam) {
    try {
      if (appError == null) {
        appError = "unknown";
      }
      String url = response.request().url().toString();
      String contentLengthStr = response.request().header("Content-Length");
      // -1 marks a missing Content-Length. A non-numeric header throws, and the catch drops the
      // whole report.
      int uploadSize = -1;
      if (contentLengthStr != null && !contentLengthStr.isEmpty()) {
        uploadSize = Integer.parseInt(contentLengthStr);
      }
      String contentLengthStr2 = response.header("Content-Length");
      int contentLength = -1;
      if (contentLengthStr2 != null && !contentLengthStr2.isEmpty()) {
        contentLength = Integer.parseInt(contentLengthStr2);
      }
      // A positive measured downloadSize overrides the header: header 500 with downloadSize 480
      // records 480.
      if (downloadSize > 0) {
        contentLength = downloadSize;
      }
      int statusCode = response.code();
      long responseTime = response.sentRequestAtMillis();
      // responseTime holds the send timestamp, so elapsed is receive minus send; sent at 1000 and
      // received at 1250 gives 250 ms.
      int elapsed = (int) (response.receivedResponseAtMillis() - responseTime);
      long callStartTime = -1L;
      // The event callback maps the call to its start time. Without a callback, or with a result
      // of 0 or less, waittime is left out; otherwise start 900 and send 1000 give waittime 100.
      if (LoggerReporterUtils.INSTANCE.getEventCallback() != null) {
        callStartTime = (long) LoggerReporterUtils.INSTANCE.getEventCallback().invoke(call);
      }
      JSONObject jsonObject = new JSONObject();
      // traceid is added only when the response carries a non-empty trace header.
      String traceId = response.header("weldalor-trace-id");
      if (!TextUtils.isEmpty(traceId)) {
        jsonObject.put("traceid", traceId);
      }
      jsonObject.put("url", url);
      jsonObject.put("requestsize", uploadSize);
      jsonObject.put("responsesize", contentLength);
      jsonObject.put("status", statusCode);
      jsonObject.put("elapsed", elapsed);
      jsonObject.put("apperr", appError);
      if (callStartTime > 0) {
        jsonObject.put("waittime", responseTime - callStartTime);
      }
      // Written with logIndexed, so unlike reportResponseStats no params map is attached.
      logIndexed(1003, jsonObject.toString(), indexParam);
      if (netErrorListener != null) {
        netErrorListener.onNetError(jsonObject.toString());
      }
    } catch (Exception e) {
      // Ignored
    }
  }

  public void reportConnectionError(long callFailedTime, Call call, Request request,
      Connection connection, int appTookMs, IOException e, IndexParam indexParam) {
    try {
      String url = request.url().toString();
      InetAddress address = null;
      int port = 0;
      // Without a connection, the peer is recorded as "unknown" on port 0.
      if (connection != null) {
        connection.socket();
        address = connection.socket().getInetAddress();
        port = connection.socket().getPort();
      }
      String ip = address == null ? "unknown" : address.getHostAddress();
      String contentLengthStr = request.header("Content-Length");
      int uploadSize = -1;
      if (contentLengthStr != null && !contentLengthStr.isEmpty()) {
        uploadSize = Integer.parseInt(contentLengthStr);
      }
      long callStartTime = -1L;
      if (LoggerReporterUtils.INSTANCE.getEventCallback() != null) {
        callStartTime = (long) LoggerReporterUtils.INSTANCE.getEventCallback().invoke(call);
      }
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("url", url);
      jsonObject.put("ip", ip);
      jsonObject.put("port", port);
      jsonObject.put("requestsize", uploadSize);
      jsonObject.put("elapsed", appTookMs);
      // A null exception message leaves err out, because JSONObject.put with a null value removes
      // the key.
      jsonObject.put("err", e.getMessage());
      if (callStartTime > 0) {
        // Here waittime is the failure time minus the call start time.
        jsonObject.put("waittime", callFailedTime - callStartTime);
      }
      logIndexed(1002, jsonObject.toString(), indexParam);
      if (netErrorListener != null) {
        netErrorListener.onNetError(jsonObject.toString());
      }
    } catch (Exception exception) {
      // Ignored
    }
  }

  public void reportDnsResolve(
      String domain, List addresses, int appTookMs, String appError, String sessionId2,
      String sessionId4,
      IndexParam indexParam) {
    try {
      JSONObject jsonObject = new JSONObject();
      jsonObject.put("domain", domain);
      // Only non-null addresses are listed; a null or empty list leaves the ip key out entirely.
      if (addresses != null && !addresses.isEmpty()) {
        JSONArray ips = new JSONArray();
        for (int i = 0, len = addresses.size(); i < len; ++i) {

          InetAddress address = (InetAddress) addresses.get(i);
          if (address != null) {
            ips.put(address.getHostAddress());
          }
        }
        jsonObject.put("ip", ips);
      }
      jsonObject.put("elapsed", appTookMs);
      // onRecord passes ips2 as sessionId2, stored under service, and ips4 as sessionId4, stored
      // under sessionid.
      jsonObject.put("service", sessionId2);
      jsonObject.put("sessionid", sessionId4);
      if (appError != null && !appError.isEmpty()) {
        jsonObject.put("err", appError);
      }
      // params repeats domain and elapsed next to the JSON body for logWithParams.
      Map params = new HashMap();
      params.put("domain", domain);
      params.put("elapsed", appTookMs);
      logWithParams(1001, jsonObject.toString(), params, indexParam);
    } catch (Exception exception) {
      // Ignored
    }
  }

  public void reportResponseStats(Call call, Response response, Connection connection,
      int downloadSize, IndexParam indexParam) {
    try {
      String url = response.request().url().toString();
      InetAddress address = null;
      int port = 0;
      if (connection != null) {
        connection.socket();
        address = connection.socket().getInetAddress();
        port = connection.socket().getPort();
      }
      String ip = address == null ? "unknown" : address.getHostAddress();
      String contentLengthStr = response.request().header("Content-Length");
      int uploadSize = -1;
      if (contentLengthStr != null && !contentLengthStr.isEmpty()) {
        uploadSize = Integer.parseInt(contentLengthStr);
      }
      String contentLengthStr2 = response.header("Content-Length");
      // The response size is parsed as a long here, unlike the int parse in reportResponseError.
      long contentLength = -1;
      if (contentLengthStr2 != null && !contentLengthStr2.isEmpty()) {
        contentLength = Long.parseLong(contentLengthStr2);
      }
      if (downloadSize > 0) {
        contentLength = downloadSize;
      }
      int statusCode = response.code();
      long responseTime = response.sentRequestAtMillis();
      int elapsed = (int) (response.receivedResponseAtMillis() - responseTime);
      long callStartTime = -1L;
      if (LoggerReporterUtils.INSTANCE.getEventCallback() != null) {
        callStartTime = (long) LoggerReporterUtils.INSTANCE.getEventCallback().invoke(call);
      }
      JSONObject jsonObject = new JSONObject();
      String traceId = response.header("weldalor-trace-id");
      if (!TextUtils.isEmpty(traceId)) {
        jsonObject.put("traceid", traceId);
      }
      jsonObject.put("url", url);
      jsonObject.put("ip", ip);
      jsonObject.put("port", port);
      jsonObject.put("requestsize", uploadSize);
      jsonObject.put("responsesize", contentLength);
      jsonObject.put("status", statusCode);
      jsonObject.put("elapsed", elapsed);
      // params carries elapsed and, when a start time is known, waittime next to the JSON body.
      Map params = new HashMap();
      params.put("elapsed", elapsed);
      if (callStartTime > 0) {
        long waitTime = responseTime - callStartTime;
        jsonObject.put("waittime", waitTime);
        params.put("waittime", waitTime);
      }
      logWithParams(1003, jsonObject.toString(), params, indexParam);
    } catch (Exception e) {
      // Ignored
    }
  }

  /**
   * Replaces any earlier listener; passing null stops the forwarding.
   */
  public void setNetErrorListener(TKLog.NetErrorReportListener listener) {
    netErrorListener = listener;
  }
}
