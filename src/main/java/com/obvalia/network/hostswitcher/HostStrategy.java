/*
 * Holds upload tuning values that UploadSwitcher fills from the server's strategy config; tryCount
 * caps retries through UploadSwitcher.getHostCount.
 */
package com.obvalia.network.hostswitcher;

public class HostStrategy {
    private int strategyType = 1;
    private int maxConcurrence = 6;
    private int downloadTimeout = 15;
    private int uploadTimeout = 15;
    private int waitTime = 5;
    private int tryCount = 3;
    private int uploadMode = 1;

    public int getStrategyType() {
        return this.strategyType;
    }

    /**
     * Upload mode 1, which UploadSwitcher sets, selects uploadTimeout. Any other mode uses
     * downloadTimeout, which has no setter here and keeps its default of 15.
     */
    public int getTimeout() {
        return this.uploadMode == 1 ? this.uploadTimeout : this.downloadTimeout;
    }

    public int getTryCount() {
        return this.tryCount;
    }

    public void setMaxConcurrence(int i) {
        this.maxConcurrence = i;
    }

    public void setUploadMode(int i) {
        this.uploadMode = i;
    }

    public void setStrategyType(int i) {
        this.strategyType = i;
    }

    public void setTryCount(int i) {
        this.tryCount = i;
    }

    public void setUploadTimeout(int i) {
        this.uploadTimeout = i;
    }

    public void setWaitTime(int i) {
        this.waitTime = i;
    }

    @Override
    public String toString() {
        return "ConfigInfo -> strategytype: " + this.strategyType + " maxconcurrence: " + this.maxConcurrence + " downloadtimeout: " + this.downloadTimeout + " uploadtimeout: " + this.uploadTimeout + " waittime: " + this.waitTime + " trycount: " + this.tryCount;
    }
}
