/*
 * Aggregates socket connect successes and failures per host, service and session in a shared map,
 * and flushes the map to TKLog.reportNetStats on a timer. Listener and callback events funnel into
 * recordConnect or recordError, which bump counters in a ConnectInfo keyed by NetInfo. getInstance
 * creates the one instance lazily. Its constructor hands the instance to the upload callback, if
 * one is set, and starts a Timer that fires at once and then every 60 seconds. Each flush that
 * finds data reports the map with the current time and then clears it.
 */
package com.obvalia.log.net;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.log.Logger;
import com.obvalia.log.TKLog;
import com.obvalia.log.model.LogConfig;
import com.obvalia.log.util.INetStatsCallback;
import com.obvalia.log.util.LoggerReporterUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NetStatsLogger extends Logger implements SockerConnectListener, INetStatsCallback {

  /**
   * Mutable tallies for one NetInfo key: connect count, failure count and distinct session ids. It
   * has no locking of its own, so callers change it only under the map's lock.
   */
  public static class ConnectInfo {

    private int count;
    private int failCount;
    private final ArrayList sessionIds = new ArrayList();

    public void addSessionId(String sessionId) {
      // Empty and duplicate ids are skipped, so each id appears at most once, in insertion order.
      if (!TextUtils.isEmpty(sessionId) && !sessionIds.contains(sessionId)) {
        sessionIds.add(sessionId);
      }
    }

    public int getCount() {
      return count;
    }

    public ArrayList getSessionIds() {
      return sessionIds;
    }

    public int getFailCount() {
      return failCount;
    }

    public void setCount(int count) {
      this.count = count;
    }

    public void setFailCount(int failCount) {
      this.failCount = failCount;
    }
  }

  public static class NetInfo {

    NetInfo(String host, String service, String sessionId) {
      this.host = host;
      this.service = service;
      this.sessionId = sessionId;
    }

    private final String host;
    private final String service;
    private final String sessionId;

    public String getService() {
      return service;
    }

    public String getSessionId() {
      return sessionId;
    }

    public String getHost() {
      return this.host;
    }

    /**
     * Host and service must be equal. Session ids match when both are null or empty, or when they
     * are equal; hashCode maps an empty id to 0 so that such keys hash alike.
     */
    @Override
    public boolean equals(Object anObject) {
      if (!(anObject instanceof NetInfo)) {
        return false;
      } else {
        NetInfo info = (NetInfo) anObject;
        return host.equals(info.host) && service.equals(info.service) && (TextUtils.isEmpty(
            sessionId) && TextUtils.isEmpty(info.sessionId) || sessionId.equals(info.sessionId));
      }
    }

    @Override
    public int hashCode() {
      // For host h, service s and no session id, this gives ((7 + h) * 7 + s) * 7, using each
      // string's hashCode.
      int hash = 7;
      hash = (hash + host.hashCode()) * 7;
      hash = (hash + service.hashCode()) * 7;
      hash = hash + (TextUtils.isEmpty(sessionId) ? 0 : sessionId.hashCode());
      return hash;
    }
  }

  private static volatile NetStatsLogger instance;

  /**
   * The concurrent map alone would not make the get-then-update in the record methods atomic, so
   * those methods also lock on it.
   */
  private final Map connectInfos = new ConcurrentHashMap();

  private NetStatsLogger(Context context, int appId, LogConfig logConfig, File slot,
      Reporter reporter) {
    super(context, appId, logConfig, slot, reporter);
    if (LoggerReporterUtils.INSTANCE.getUploadCallback() != null) {
      LoggerReporterUtils.INSTANCE.getUploadCallback().invoke(this);
    }
    Timer timer;
    timer = new Timer();
    // A TimerTask runs on the Timer's own thread. Reporting and clearing hold the map's lock so
    // counts recorded meanwhile wait for the next report.
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        synchronized (connectInfos) {
          if (!connectInfos.isEmpty()) {
            TKLog.reportNetStats(connectInfos, System.currentTimeMillis());
            connectInfos.clear();
          }
        }
      }
    }, 0, 60000);
  }

  /**
   * Double-checked lazy creation on the volatile field. Only the first call's arguments are used;
   * later calls return the existing instance.
   */
  public static NetStatsLogger getInstance(
      Context context, int appId, LogConfig logConfig, File slot, Reporter reporter) {
    if (instance == null) {
      synchronized (NetStatsLogger.class) {
        if (instance == null) {
          instance = new NetStatsLogger(context, appId, logConfig, slot, reporter);
        }
      }
    }
    return instance;
  }

  /**
   * Entries with an empty host or service are skipped. The read-then-update sequence runs under
   * the map's lock.
   */
  private void recordConnect(String host, String service, String sessionId, String reuseSessionId) {
    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(service)) {
      NetInfo netInfo = new NetInfo(host, service, sessionId);
      synchronized (connectInfos) {
        // For example, two onConnected calls with the same host, service and previous session give
        // count 2, with each new session id listed once.
        ConnectInfo info = (ConnectInfo) connectInfos.get(netInfo);
        if (info != null) {
          info.setCount(info.getCount() + 1);
          info.addSessionId(reuseSessionId);
        } else {
          info = new ConnectInfo();
          info.setCount(1);
          info.addSessionId(reuseSessionId);
          connectInfos.put(netInfo, info);
        }
      }
    }
  }

  private void recordError(String host, String service, String sessionId) {
    if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(service)) {
      NetInfo netInfo = new NetInfo(host, service, sessionId);
      synchronized (connectInfos) {
        ConnectInfo info = (ConnectInfo) connectInfos.get(netInfo);
        if (info != null) {
          info.setFailCount(info.getFailCount() + 1);
        } else {
          // A key first seen through an error starts with count 0 and failCount 1, and no session
          // id is recorded for failures.
          info = new ConnectInfo();
          info.setFailCount(1);
          connectInfos.put(netInfo, info);
        }
      }
    }
  }

  @Override
  public void logDebug(String host, String service, String sessionId) {
    // Debug events count as connects that have no session id to add to the list.
    recordConnect(host, service, sessionId, null);
  }

  @Override
  public void logError(String host, String service, String sessionId) {
    recordError(host, service, sessionId);
  }

  @Override
  public void onConnectFailed(String host, String service, String sessionId) {
    recordError(host, service, sessionId);
  }

  @Override
  public void onConnected(String host, String service, String prevSessionId, String sessionId) {
    // The key uses the previous session id, and the new id goes into the session list.
    recordConnect(host, service, prevSessionId, sessionId);
  }
}
