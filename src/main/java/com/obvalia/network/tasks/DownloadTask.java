/*
 * Downloads a URL to savePath through HttpEngine, failing over through a host-switcher backup URL
 * list when an attempt fails. execute() builds the list, takes its current URL as the first target
 * and hands off to downloadWithBackup, which recurses to the next backup URL after each failure
 * and adds back the URL that succeeded. Progress callbacks from the engine are re-posted to the
 * main thread through one static Handler shared by all instances.
 */
package com.obvalia.network.tasks;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.hostswitcher.HostSwitcher;
import com.obvalia.network.interfaces.BackupUrlList;

import org.json.JSONObject;

public class DownloadTask extends HttpTask {

    /**
     * Passed to engine.download as its last argument on every attempt, primary and backup alike.
     */
    private int bufferSize = 200;
    private boolean useCache;
    private boolean useGzip;
    private boolean resumeDownload;
    public final String savePath;
    private ProgressListener progressListener;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only this constructor turns enabled on; the other two leave it false.
     */
    public DownloadTask(String url, HttpEngine engine, String savePath, Listener listener, boolean resumeDownload) {
        this(url, engine, savePath, listener);
        this.resumeDownload = resumeDownload;
        enabled = true;
    }

    public DownloadTask(String url, HttpEngine engine, String savePath, Listener listener) {
        this(url, engine, savePath, null, false, false, listener);
    }

    public DownloadTask(String url, HttpEngine engine, String savePath, JSONObject json, boolean useCache, boolean useGzip, Listener listener) {
        super(url, engine, json, listener);
        priority = -20;
        enabled = false;
        this.savePath = savePath;
        this.useCache = useCache;
        this.useGzip = useGzip;
    }

    /**
     * Returns null if cancelled before starting, and returns a cancelled or null attempt as is
     * without touching the list. Recursion stops when the list is unavailable or its current URL
     * is empty or equals the one just tried, so the value returned is that of the last attempt
     * made.
     */
    private HttpEngine.Result downloadWithBackup(String url, BackupUrlList backupUrlList, final ProgressListener progressListener) {
        if (isCancelled()) {
            return null;
        }
        HttpEngine.Result result = engine.download(url, savePath, json, useCache, useGzip, resumeDownload, progressListener, bufferSize);
        if (isCancelled() || result == null) {
            return result;
        }
        if (!result.success) {
            backupUrlList.reportError(url, result.getThrowable());
            if (backupUrlList.isAvailable()) {
                String nextUrl = backupUrlList.getCurrentUrl();
                if (!TextUtils.isEmpty(nextUrl) && !TextUtils.equals(nextUrl, url)) {
                    result = downloadWithBackup(nextUrl, backupUrlList, progressListener);
                }
            }
            return result;
        }
        // Only a successful URL is added back to the list.
        backupUrlList.addUrl(url);
        return result;
    }

    @Override
    protected void execute() {
        // Stays null when no listener is set at the moment execute() runs, so later
        // setProgressListener calls do not reach this download.
        ProgressListener localProgressListener = progressListener != null ? new ProgressListener() {
            @Override
            public void onProgress(final int current, final int total) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The field is re-read at delivery time, so cancelling or clearing the
                        // listener drops updates still queued on the main thread.
                        if (!isCancelled() && progressListener != null) {
                            progressListener.onProgress(current, total);
                        }
                    }
                });
            }
        } : null;
        BackupUrlList backupUrlList = HostSwitcher.getInstance().createUrlList(url);
        // With an unavailable list the original url is used unchanged.
        String primaryUrl = backupUrlList.isAvailable() ? backupUrlList.getCurrentUrl() : url;
        result = downloadWithBackup(primaryUrl, backupUrlList, localProgressListener);
    }

    public interface ProgressListener {
        void onProgress(int finish, int total);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }
}
