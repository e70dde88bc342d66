/*
 * Downloads a URL to a file through HttpEngine, retrying on other hosts from HostSwitcher's backup
 * list when an attempt fails. execute chooses the first URL, then downloadWithBackup calls itself
 * with each next backup URL until an attempt succeeds or no URL remains. The last result becomes
 * the task result. If a progress listener is set, its callbacks are re-posted to the main thread.
 */
package com.obvalia.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;

import org.json.JSONObject;

public class DownloadTask extends HttpTask {
    public final String fileName;
    private boolean resumable;
    private boolean verifyCert;
    private boolean compressed;
    private DownloadTask.ProgressListener progressListener;
    private int timeout;
    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    public DownloadTask(String url, HttpEngine engine, String downloadPath, HttpTask.Listener listener, boolean resumable) {
        super(url, engine, listener);
        // Timeout passed to the engine on every attempt; nothing in this class changes it.
        this.timeout = 200;
        this.resumable = resumable;
        this.fileName = downloadPath;
    }

    private HttpEngine.Result downloadWithBackup(String url, BackupUrlList backupUrlList, ProgressListener progressListener) {
        HttpEngine.Result result = this.engine.download(url, this.fileName, this.params, this.verifyCert, this.compressed, this.resumable, progressListener, this.timeout);
        if (!result.success) {
            // Passes the local result, which holds the failure of this attempt.
            BoreeUtils.reportDownloadFailure("DownloadTask_startDownload", result, this.params);
            backupUrlList.onRequestFailed(url, result.getError());
            // Each failure is reported first so the backup list can count it and stop on
            // non-network errors. A next URL that is empty or equal to the failed one ends the
            // retries and returns this failure.
            if (backupUrlList.hasBackupHost()) {
                String nextUrl = backupUrlList.nextBackupUrl();
                if (!TextUtils.isEmpty(nextUrl) && !TextUtils.equals(nextUrl, url)) {
                    return this.downloadWithBackup(nextUrl, backupUrlList, progressListener);
                }
            }
        } else {
            backupUrlList.onRequestSucceeded(url);
        }

        return result;
    }

    @Override
    protected void execute() {
        // The wrapper is made only when a listener is set. It re-reads the field on the main
        // thread, so clearing the listener drops updates still waiting in the queue.
        ProgressListener listener = this.progressListener != null ? new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(final int bytesRead, final int contentLength) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (DownloadTask.this.progressListener != null) {
                            DownloadTask.this.progressListener.onProgress(bytesRead, contentLength);
                        }

                    }
                });
            }
        } : null;
        HostSwitcher hs = HostSwitcher.getInstance();
        BackupUrlList backupUrlList = hs.getBackupUrlList(this.url);
        String url = this.url;
        // With BackupUrlListImpl, hasBackupHost is true before the first nextBackupUrl call, so
        // the first attempt goes to a host the switcher picks rather than to the given URL.
        if (backupUrlList.hasBackupHost()) {
            url = backupUrlList.nextBackupUrl();
        }

        this.result = this.downloadWithBackup(url, backupUrlList, listener);
    }

    public void setProgressListener(DownloadTask.ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Leaves resumable, verifyCert and compressed false.
     */
    public DownloadTask(String url, HttpEngine engine, String downloadPath, HttpTask.Listener listener) {
        super(url, engine, listener);
        this.timeout = 200;
        this.fileName = downloadPath;
    }

    public DownloadTask(String url, HttpEngine engine, String downloadPath, JSONObject json, boolean verifyCert, boolean compressed, HttpTask.Listener listener) {
        super(url, engine, json, listener);
        this.timeout = 200;
        this.fileName = downloadPath;
        this.verifyCert = verifyCert;
        this.compressed = compressed;
    }

    public interface ProgressListener {
        void onProgress(int bytesRead, int contentLength);
    }
}
