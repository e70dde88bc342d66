/*
 * HttpTask that uploads a collection of files with params and falls back to other upload hosts
 * from UploadSwitcher when the first attempt fails. doTask builds a BackupUrlList for the task
 * URL, may copy the files into the upload cache directory, then calls startUpload. After a failure
 * the shared HostStrategy chooses the path: type 2 tries every backup URL through
 * startConcurrentRequest, while any other type walks backup URLs one at a time with a doubling
 * timeout.
 */
package com.obvalia.network;

import android.text.TextUtils;

import com.obvalia.network.interfaces.BackupUrlList;
import com.obvalia.utils.ContextUtil;
import com.obvalia.utils.FileEx;
import com.obvalia.utils.LogEx;
import com.obvalia.utils.PathManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONObject;

public class UploadTask extends HttpTask {

    private final java.util.Collection<HttpEngine.UploadFile> uploadFiles;

    private HttpEngine.Result lastResult; // 只保留最后一次成功结果

    private boolean fallbackEnabled = true;  // 是否启用备用地址

    private final HostStrategy strategy;
    private int timeout;

    /**
     * Recurses to the end of the list before uploading, so the uploads run one after another on
     * the calling thread, last URL first, each with timeout 60. Example: [u0, u1, u2] where u0
     * fails and u1, u2 succeed: u2 sets lastResult, then u1 overwrites it, so u1's result is
     * returned.
     */
    private void startConcurrentRequest(final int startIndex, ArrayList<String> urls, BackupUrlList urlList) {
        String url = urls.get(startIndex);
        LogEx.log("  startIndex=" + startIndex);

        final int lastIndex = urls.size() - 1;
        final int nextIndex = startIndex + 1;
        if (lastIndex > startIndex) {
            startConcurrentRequest(nextIndex, urls, urlList);
        }

        LogEx.log("concurrentRequest url: " + url);
        HttpEngine.Result result = engine.upload(
                url,
                uploadFiles,
                params, 60);
        // Each URL's outcome is passed to urlList.
        if (!result.success) {
            LogEx.log("concurrentRequest fail url: " + result.url);
            urlList.onRequestFailed(result.url, result.failureReason());
            BoreeUtils.reportDownloadFailure("UploadTask_concurrentRequest", result, params);
        } else {
            LogEx.log("concurrentRequest success url: " + result.url);
            urlList.onRequestSucceeded(result.url);
            lastResult = result;
        }
    }

    @Override
    protected void doTask() {
        // A new URL list for each run, seeded with the task URL.
        BackupUrlList urlList = UploadSwitcher.getInstance().createUploadUrlList(url);
        if (PathManager.getInstance().needCopyUploadFile()) {
            copyFilesToCache();
        }
        result = startUpload(url, urlList);
    }

    /**
     * 将不在cache缓存目录的文件拷贝到cache
     */
    private void copyFilesToCache() {
        String cachePath = PathManager.getInstance().getUploadCacheDir();

        java.util.Collection<HttpEngine.UploadFile> newUploadFile = new ArrayList<HttpEngine.UploadFile>();
        for (HttpEngine.UploadFile uploadFile : uploadFiles) {
            // Files already under the cache directory are kept as they are.
            if (uploadFile.file.getAbsolutePath().startsWith(PathManager.getInstance().getCacheDir())) {
                newUploadFile.add(uploadFile);
                continue;
            }
            // The copy keeps only the file name: /sdcard/a/b.jpg becomes cachePath followed by
            // b.jpg.
            String newFilePath = cachePath + uploadFile.file.getAbsolutePath().substring(uploadFile.file.getAbsolutePath().lastIndexOf("/") + 1);
            // A file whose copy fails is kept at its original path, so it is not left out of the upload.
            if (FileEx.copyFile(ContextUtil.getContext(), uploadFile.file.getAbsolutePath(), newFilePath, uploadFile.fileType)) {
                newUploadFile.add(new HttpEngine.UploadFile(new File(newFilePath), uploadFile.paramName, uploadFile.fileType));
            } else {
                newUploadFile.add(uploadFile);
            }
        }
        // Replaces the contents of the collection passed to the constructor, so the caller's
        // collection changes too and must be mutable.
        uploadFiles.clear();
        uploadFiles.addAll(newUploadFile);
    }

    private int nextTimeout() {
        // Returns the current timeout, then doubles it: starting from 10, successive attempts get
        // 10, 20 and 40.
        int nextTimeout = timeout;
        timeout = timeout * 2;
        return nextTimeout;
    }

    private HttpEngine.Result startConcurrentUpload(String url, BackupUrlList urlList) {
        LogEx.log("startConcurrentRequest");
        ArrayList<String> hosts = urlList.getBackupUrls();
        // With no backup URLs this returns null, which startUpload treats as an overall failure.
        if (hosts == null || hosts.size() == 0) {
            return null;
        }
        startConcurrentRequest(0, hosts, urlList);
        // Null when no request succeeded, because lastResult is set only on success.
        return lastResult;
    }

    private HttpEngine.Result startUpload(String hostName, BackupUrlList urlList) {
        HttpEngine.Result result = engine.upload(
                hostName,
                uploadFiles,
                params,
                nextTimeout());

        if (!result.success) {
            BoreeUtils.reportDownloadFailure("UploadTask_startUpload", result, params);
            // Without fallback, the first failure is final.
            if (!fallbackEnabled) {
                return result;
            }
            LogEx.log(" error url " + result.url);
            urlList.updateInitialUrl(result.url);
            urlList.onRequestFailed(result.url, result.failureReason());

            // The type is read at upload time from the shared HostStrategy, so a config fetched
            // after construction still applies.
            if (strategy.getStrategyType() == 2) {
                LogEx.log("start concurrent handle upload request");
                HttpEngine.Result concurrentResult = startConcurrentUpload(result.url, urlList);
                if (concurrentResult != null) {
                    return concurrentResult;
                } else {
                    LogEx.log("all concurrent handle upload request fail");
                }
            } else {
                LogEx.log("start serial handle upload request");
                if (urlList.hasBackupHost()) {
                    String url = urlList.nextBackupUrl();
                    LogEx.log("get backup url =" + url);
                    // Stops when the next backup URL is empty or is the one that just failed;
                    // otherwise it recurses with that URL and the next, doubled timeout.
                    if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, result.url)) {
                        return startUpload(url, urlList);
                    }
                }
            }
            // Returns this attempt's failure when no fallback took over.
            return result;
        } else {
            LogEx.log(" success url " + result.url);
            urlList.onRequestSucceeded(result.url);
            return result;
        }
    }

    public UploadTask(String url, HttpEngine httpEngine,
                      Collection<HttpEngine.UploadFile> files, JSONObject params, Listener listener) {
        this(url, httpEngine, files, params, listener, 0);
    }

    public UploadTask(String url, HttpEngine httpEngine,
                      java.util.Collection<HttpEngine.UploadFile> files, JSONObject params, Listener listener,
                      int httpHeaderType) {
        super(url, httpEngine, params, listener);
        uploadFiles = files;
        this.params = params;
        // Keeps the shared strategy object but copies its timeout now, so later timeout changes do
        // not reach this task.
        strategy = UploadSwitcher.getInstance().getStrategy();
        timeout = strategy.getTimeout();
        this.httpHeaderType = httpHeaderType;
        // Absolute http: or https: URLs turn fallback off; empty or relative URLs keep it on.
        if (!TextUtils.isEmpty(url) && (url.startsWith("http:") || url.startsWith("https:"))) {
            fallbackEnabled = false;
        }
    }
}
