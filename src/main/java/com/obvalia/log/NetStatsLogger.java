/*
 * Counts successful and failed connections for each host, IP and service pair, fed by HttpEngine's
 * net stats callbacks. The counts live in a map that a timer sends to TKLog every 60 seconds and
 * then empties. Only one instance exists, and it is created on the first getInstance call. The
 * recording methods and the timer's flush both lock the instance, so no count can land between the
 * report and the clear.
 */
package com.obvalia.log;

import android.content.Context;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;

import java.io.File;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class NetStatsLogger extends Logger implements HttpEngine.NetStatsListener, SockerConnectListener {

    private static volatile NetStatsLogger instance;


    //保存时间内的连接统计信息
    Map<NetInfo, ConnectInfo> connectInfos = new ConcurrentHashMap<>();

    private NetStatsLogger(Context context, int logType, LogConfig config, File storeFolder, Reporter reporter) {
        super(context, logType, config, storeFolder, reporter);
        HttpEngine.addNetStatsListener(this);
        Timer timer = new Timer();
        // A delay of 0 runs the first flush at once, then every 60,000 ms on the Timer's own
        // thread; an empty map is skipped.
        timer.schedule(new TimerTask() {// 定时60s统计http连接
            @Override
            public void run() {
                synchronized (NetStatsLogger.this) {
                    if (!connectInfos.isEmpty()) {
                        TKLog.reportConnectInfos(connectInfos, System.currentTimeMillis());
                        connectInfos.clear();
                    }
                }
            }
        }, 0, 60 * 1000);
    }

    /**
     * Double-checked creation on the volatile field; once the instance exists, the arguments of
     * later calls are ignored.
     */
    public static NetStatsLogger getInstance(Context context, int logType, LogConfig config, File storeFolder, Reporter reporter) {
        if (instance == null) {
            synchronized (NetStatsLogger.class) {
                if (instance == null) {
                    instance = new NetStatsLogger(context, logType, config, storeFolder, reporter);
                }
            }
        }
        return instance;
    }

    private synchronized void recordConnect(String host, String ip, String service) {
        // Events with an empty host or IP are dropped, which also keeps NetInfo's domain and ip
        // non-null for equals and hashCode.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }
        NetInfo netInfo = new NetInfo(host, ip, service);
        // Increments the existing counter or adds a new one starting at 1; two connects and then
        // one error for the same key give connectCount 2 and errorCount 1.
        ConnectInfo connectInfo = connectInfos.get(netInfo);
        if (connectInfo != null) {
            connectInfo.setConnectCount(connectInfo.getConnectCount() + 1);
        } else {
            connectInfo = new ConnectInfo();
            connectInfo.setConnectCount(1);
            connectInfos.put(netInfo, connectInfo);
        }
    }

    private synchronized void recordConnectError(String host, String ip, String service) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ip)) {
            return;
        }
        NetInfo netInfo = new NetInfo(host, ip, service);
        // An entry first created by an error starts with connectCount 0 and errorCount 1.
        ConnectInfo connectInfo = connectInfos.get(netInfo);
        if (connectInfo != null) {
            connectInfo.setErrorCount(connectInfo.getErrorCount() + 1);
        } else {
            connectInfo = new ConnectInfo();
            connectInfo.setErrorCount(1);
            connectInfos.put(netInfo, connectInfo);
        }
    }

    @Override
    public void onConnectError(String host, String ip, String service) {
        // onConnectError and onConnectFailed both count as errors, while onConnect and
        // onConnectDone both count as connects.
        recordConnectError(host, ip, service);
    }

    @Override
    public void onConnectDone(String host, String ip, String service) {
        recordConnect(host, ip, service);
    }

    @Override
    public void onConnectFailed(String host, String ip, String service) {
        recordConnectError(host, ip, service);
    }

    @Override
    public void onConnect(String host, String ip, String service) {
        recordConnect(host, ip, service);
    }


    /**
     * Mutable counter pair for one key, updated in place while the logger's lock is held.
     */
    class ConnectInfo {
        public int connectCount;
        public int errorCount;

        public int getConnectCount() {
            return connectCount;
        }

        public int getErrorCount() {
            return errorCount;
        }

        public void setConnectCount(int connectCount) {
            this.connectCount = connectCount;
        }

        public void setErrorCount(int errorCount) {
            this.errorCount = errorCount;
        }
    }

    class NetInfo {
        private String domain;
        private String ip;
        private String service;

        NetInfo(String domain, String ip, String service) {
            this.domain = domain;
            this.ip = ip;
            this.service = service;
        }

        public String getIp() {
            return ip;
        }

        public String getService() {
            return service;
        }

        public String getDomain() {
            return domain;
        }

        @Override
        public boolean equals(Object o) {
            if (o == null) return false;
            if (!(o instanceof NetInfo)) return false;
            NetInfo netInfo = (NetInfo) o;
            if (!this.domain.equals(netInfo.domain)) return false;
            if (!this.ip.equals(netInfo.ip)) return false;

            // A null service and an empty service count as equal, which matches hashCode adding 0
            // for either.
            return (TextUtils.isEmpty(this.service) && TextUtils.isEmpty(netInfo.service)) || this.service.equals(netInfo.service);
        }

        @Override
        public int hashCode() {
            // For domain hash d, ip hash i and service hash s, the result is 7*(7*(7+d)+i)+s, with
            // int overflow wrapping around.
            int hashCode = 7;
            hashCode = 7 * (hashCode + domain.hashCode());
            hashCode = 7 * (hashCode + ip.hashCode());
            hashCode = hashCode + (TextUtils.isEmpty(service) ? 0 : service.hashCode());
            return hashCode;
        }
    }
}
