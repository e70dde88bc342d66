/*
 * Uploads a file collection with JSON through HttpEngine, failing over through a backup URL list
 * from UploadSwitcher when the task URL is not an absolute http or https URL. execute() starts
 * uploadWithRetry at the task URL; on failure it either walks the list one URL at a time or, when
 * the strategy type is 2, sweeps every backup URL through uploadAllBackups and uploadFromBackup.
 * The value passed to each sequential attempt starts at the strategy's timeout and doubles each
 * time.
 */
package com.obvalia.network.tasks;

import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.hostswitcher.HostStrategy;
import com.obvalia.network.hostswitcher.UploadSwitcher;
import com.obvalia.network.interfaces.BackupUrlList;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class UploadTask extends HttpTask {

    private final HostStrategy strategy;
    private boolean backupEnabled = true;
    private int retryBackoff;
    private final Collection files;
    private HttpEngine.Result lastResult;

    public UploadTask(String url, HttpEngine engine, Collection files, JSONObject json, Listener listener) {
        super(url, engine, json, listener);
        this.files = files;
        this.json = json;
        this.strategy = UploadSwitcher.getInstance().getStrategy();
        this.retryBackoff = this.strategy.getTimeout();
        // URLs starting with http: or https: disable failover, so their failures are returned
        // without touching the list.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            this.backupEnabled = false;
        }
    }

    /**
     * Recursion descends before uploading, so with three URLs the uploads run at index 2, then 1,
     * then 0; every URL is tried regardless of earlier successes, and lastResult ends as the
     * success with the lowest index. Each of these uploads passes a fixed 60 rather than the
     * backoff value.
     */
    private void uploadFromBackup(int index, ArrayList<String> backupUrls, BackupUrlList backupList) {
        String targetUrl = backupUrls.get(index);
        if (backupUrls.size() - 1 > index) {
            this.uploadFromBackup(index + 1, backupUrls, backupList);
        }

        HttpEngine.Result result = this.engine.uploadFiles(targetUrl, this.files, this.json, 60);
        if (!result.success) {
            backupList.reportError(result.requestUrl, result.getThrowable());
        } else {
            backupList.addUrl(result.requestUrl);
            this.lastResult = result;
        }

    }

    /**
     * Returns the current value and doubles it for the next call: a strategy timeout of 10 gives
     * 10, 20, then 40.
     */
    private int nextBackoff() {
        int result = this.retryBackoff;
        this.retryBackoff *= 2;
        return result;
    }

    private HttpEngine.Result uploadAllBackups(String currentUrl, BackupUrlList backupList) {
        ArrayList<String> backupUrls = backupList.getUrls();
        if (backupUrls != null && !backupUrls.isEmpty()) {
            this.uploadFromBackup(0, backupUrls, backupList);
            // The sweep's outcome is read from lastResult because uploadFromBackup returns
            // nothing.
            return this.lastResult;
        } else {
            return null;
        }
    }

    private HttpEngine.Result uploadWithRetry(String url, BackupUrlList backupList) {
        HttpEngine.Result result = this.engine.uploadFiles(url, this.files, this.json, this.nextBackoff());
        if (!result.success) {
            if (!this.backupEnabled) {
                return result;
            }

            backupList.markFailed(result.requestUrl);
            backupList.reportError(result.requestUrl, result.getThrowable());
            // If the sweep yields no result, the original failure is returned.
            if (this.strategy.getStrategyType() == 2) {
                HttpEngine.Result backupResult = this.uploadAllBackups(result.requestUrl, backupList);
                if (backupResult != null) {
                    return backupResult;
                }
            } else if (backupList.isAvailable()) {
                String nextUrl = backupList.getCurrentUrl();
                // Recursion stops once the list's current URL is empty or equals the URL that just
                // failed.
                if (!TextUtils.isEmpty(nextUrl) && !TextUtils.equals(nextUrl, result.requestUrl)) {
                    result = this.uploadWithRetry(nextUrl, backupList);
                }
            }

            return result;
        } else {
            backupList.addUrl(result.requestUrl);
            return result;
        }
    }

    @Override
    protected void execute() {
        BackupUrlList backupList = UploadSwitcher.getInstance().createUrlList(this.url);
        this.result = this.uploadWithRetry(this.url, backupList);
    }
}
