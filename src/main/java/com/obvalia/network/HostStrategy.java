/*
 * Holds host-strategy settings, starting at strategy type 1, six concurrent requests, timeouts of
 * 15, a wait time of 5 and 3 tries.
 */
package com.obvalia.network;

public class HostStrategy {
    private int strategyType = 1;
    private int maxConcurrence = 6;
    private int downloadTimeout = 15;
    private int uploadTimeout = 15;
    private int waitTime = 5;
    private int tryCount = 3;
    private int timeoutType = 1;

    public HostStrategy() {
    }

    public int getStrategyType() {
        return this.strategyType;
    }

    public int getTimeout() {
        // A timeoutType of 1 selects the upload timeout; any other value selects the download
        // timeout, so type 2 returns 15, since no method here changes downloadTimeout.
        return this.timeoutType == 1 ? this.uploadTimeout : this.downloadTimeout;
    }

    public int getTryCount() {
        return this.tryCount;
    }

    public void setMaxConcurrence(int maxConcurrence) {
        this.maxConcurrence = maxConcurrence;
    }

    public void setTimeoutType(int timeoutType) {
        this.timeoutType = timeoutType;
    }

    public void setStrategyType(int strategyType) {
        this.strategyType = strategyType;
    }

    public void setTryCount(int trycount) {
        this.tryCount = trycount;
    }

    public void setUploadTimeout(int timeout) {
        this.uploadTimeout = timeout;
    }

    public void setWaitTime(int time) {
        this.waitTime = time;
    }

    /**
     * The text is labelled ConfigInfo and omits timeoutType.
     */
    @Override
    public String toString() {
        return "ConfigInfo -> strategytype: " + this.strategyType + " maxconcurrence: " + this.maxConcurrence + " downloadtimeout: " + this.downloadTimeout + " uploadtimeout: " + this.uploadTimeout + " waittime: " + this.waitTime + " trycount: " + this.tryCount;
    }
}
