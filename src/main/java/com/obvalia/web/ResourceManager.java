/*
 * Keeps a disk cache of downloaded web resources under one root directory and merges concurrent
 * requests for the same resource. A URL is turned into a cache key from its path and registered
 * with a request registry. Only the leader of a round checks the cache file or starts a
 * DownloadTask, and the result is dispatched to the round's callbacks. Running tasks are stored by
 * round id under mDownloadTaskLock, so cancelling the last request of a round can stop the shared
 * download. init must run before instance, and construction starts a background trim of the cache.
 */
package com.obvalia.web;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obvalia.log.TKLog;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.network.tasks.DownloadTask;
import com.obvalia.utils.StringUtil;
import com.obvalia.utils.storage.AppCacheDirectories;
import com.obvalia.web.component.ResourceRequestRegistry;
import com.obvalia.web.component.WebDiagnosticSanitizer;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ResourceManager {
    /**
     * Cache budget of 500 MiB (524,288,000 bytes); the startup trim deletes the oldest entries
     * until the directory total drops below it.
     */
    private static final long MAX_SAVE_SIZE = 500L * 1024 * 1024;
    private static final String TAG = "ResourceManager";

    /**
     * Volatile so instance(), which is not synchronized, sees the object published by the
     * synchronized init.
     */
    private static volatile ResourceManager sInstance;

    /**
     * Groups requests by cache key; the leader flag and round id it hands back decide who does the
     * work and which task a cancel stops.
     */
    private final ResourceRequestRegistry<DownloadResourceRequest> mDownloadingRequests = new ResourceRequestRegistry<>();
    private final Object mDownloadTaskLock = new Object();
    /**
     * Written by the starter, the finish listener and cancel, so every access holds
     * mDownloadTaskLock, since HashMap itself is not thread-safe.
     */
    private final HashMap<Long, DownloadTask> mDownloadTasks = new HashMap<>();

    private Context mAppContext;
    private String mRootPath;

    /**
     * Only the first call creates the instance; later calls are ignored even when they pass a
     * different context or path.
     */
    public static synchronized void init(Context context, String cachePath) {
        if (sInstance == null) {
            sInstance = new ResourceManager(context, cachePath);
        }
    }

    /**
     * Throws IllegalStateException until init has run.
     */
    public static ResourceManager instance() {
        if (sInstance == null) {
            throw new IllegalStateException("should call init first");
        }
        return sInstance;
    }

    private ResourceManager(Context context, String cachePath) {
        // Keeps the application context rather than the given one, so the singleton does not hold
        // on to a shorter-lived context.
        mAppContext = context.getApplicationContext();
        mRootPath = cachePath;
        // A caller-supplied path is used as is and not created here. Only the default web cache
        // directory is created when missing, and a failed mkdirs is just logged.
        if (mRootPath == null) {
            mRootPath = AppCacheDirectories.getWebCacheDir();
            if (!new File(mRootPath).exists()) {
                if (!new File(mRootPath).mkdirs()) {
                    logE("resource cache init failed");
                }
            }
        }

        // Trims off the calling thread, so early requests can run while old files are still being
        // deleted.
        new Thread(() -> deleteOldestFileIfNecessary(new File(mRootPath))).start();
    }

    /**
     * Only direct children are counted. Example: a 520 MiB total gives deleteSize 20 MiB; deleting
     * a 15 MiB oldest file leaves 5, a 10 MiB next file leaves -5, and the loop stops there.
     */
    private void deleteOldestFileIfNecessary(File directory) {

        if (!directory.exists()) {
            return;
        }

        File[] files = directory.listFiles();
        // listFiles returns null when the path is not a readable directory.
        if (files == null) {
            return;
        }

        long totalSize = 0L;
        for (File file : files) {
            totalSize += file.length();
        }

        long deleteSize = totalSize - MAX_SAVE_SIZE;
        if (deleteSize <= 0) {
            return;
        }

        TKLog.logMessage(TAG, "delete old file size: " + deleteSize);
        // Sorts ascending by lastModified, so the loop below deletes the oldest files first.
        Arrays.sort(files, (file, t1) -> {
            long lastModifiedTime = file.lastModified();
            long lastModifiedTime1 = t1.lastModified();
            if (lastModifiedTime > lastModifiedTime1) {
                return 1;
            } else if (lastModifiedTime == lastModifiedTime1) {
                return 0;
            } else {
                return -1;
            }
        });

        for (File file : files) {
            // The size is subtracted before the check, so the file that pushes deleteSize below
            // zero is deleted too.
            deleteSize -= file.length();
            file.delete();
            if (deleteSize < 0) {
                return;
            }
        }
    }

    private void logD(String msg) {
        Log.d(TAG, msg);
    }

    private void logE(String msg) {
        TKLog.monitorMessage(TAG, msg);
    }

    private String getCacheKeyForUrl(String url) {
        Uri uri = Uri.parse(url);
        if (uri != null) {
            List<String> pathSegments = uri.getPathSegments();
            if (pathSegments != null && pathSegments.size() != 0) {
                String path = uri.getPath();
                StringBuilder fileNameBuilder = new StringBuilder();
                String pathMd5 = StringUtil.md5Hex(path);
                fileNameBuilder.append(pathMd5.substring(0, Math.min(10, pathMd5.length())));

                int segmentSize = pathSegments.size();
                for (int i = 0; i < segmentSize; ++i) {
                    String segment = pathSegments.get(i);
                    fileNameBuilder.append('_');
                    fileNameBuilder.append(segment);
                }
                return fileNameBuilder.toString();
            } else {
                return url;
            }
        } else {
            return url;
        }
    }

    private String getCacheFilePath(String cacheKey) {
        return mRootPath + File.separator + cacheKey;
    }

    /**
     * Called from the finish listener, so a later cancel of the same round finds no finished task
     * to cancel.
     */
    private void removeDownloadTask(ResourceRequestRegistry.Registration registration) {
        synchronized (mDownloadTaskLock) {
            mDownloadTasks.remove(registration.getRoundId());
        }
    }

    private void notifyDownloadSuccess(
            boolean fromCache,
            ResourceRequestRegistry.Registration registration,
            String localfilePath) {
        final String uriStr = Uri.fromFile(new File(localfilePath)).toString();
        mDownloadingRequests.dispatch(
                registration,
                requestInfo -> {
                    if (requestInfo.callback != null) {
                        requestInfo.callback.onSuccess(fromCache, requestInfo.url, uriStr);
                    }
                },
                exception -> logE("resource callback failed"));
    }

    private void notifyDownloadFail(
            ResourceRequestRegistry.Registration registration, int code, String msg) {
        mDownloadingRequests.dispatch(
                registration,
                requestInfo -> {
                    if (requestInfo.callback != null) {
                        requestInfo.callback.onFail(requestInfo.url, code, msg);
                    }
                },
                exception -> logE("resource callback failed"));
    }

    private void downloadFilesFromNetwork(
            final String url,
            final String localFilePath,
            final ResourceRequestRegistry.Registration registration) {
        // Only the sanitized URL reaches the log.
        final String diagnosticUrl = WebDiagnosticSanitizer.sanitizeUrl(url);
        logD("downloadResource started: " + diagnosticUrl);
        HttpEngine httpEngine = HttpEngine.getInstance(mAppContext);
        DownloadTask downloadTask =
                new DownloadTask(
                        url,
                        httpEngine,
                        localFilePath,
                        new HttpTask.Listener() {
                            @Override
                            public void onTaskFinish(HttpTask task) {
                                // The task is dropped from the map before anyone is notified, so
                                // callbacks never see a finished task still stored.
                                removeDownloadTask(registration);
                                if (task.result.success) {
                                    logD(
                                            "downloadResource succeeded: "
                                                    + diagnosticUrl);
                                    notifyDownloadSuccess(
                                            false, registration, localFilePath);
                                } else {
                                    logD(
                                            "downloadResource failed: "
                                                    + diagnosticUrl
                                                    + " code: "
                                                    + task.result.errorCode);
                                    notifyDownloadFail(
                                            registration,
                                            task.result.errorCode,
                                            task.result.getErrorMessage());
                                }
                            }
                        });

        // The task is built outside the lock but stored and started inside it. If the round was
        // fully cancelled in between, it is inactive and the task never starts. Otherwise
        // cancelDownloadResource, which removes under the same lock, will find it.
        synchronized (mDownloadTaskLock) {
            if (!mDownloadingRequests.isRoundActive(registration)) {
                return;
            }
            mDownloadTasks.put(registration.getRoundId(), downloadTask);
            downloadTask.start();
        }
    }

    /**
     * 查询网络的资源地址，如果本地有缓存则直接回调成功，如果本地没有，拉取到本地之后再回调成功；
     * 如果出现下载失败，则回调失败
     *
     * @param url 网络的资源地址
     * @param callback 回调，成功失败时返回的
     */
    public void downloadResource(String url, OnDownloadResourceCallback callback) {
        downloadResourceCancellable(url, callback);
    }

    /**
     * Registers the request under its cache key. A request that is not the round's leader gets its
     * token back at once and starts no work. The leader reports a cache hit synchronously with
     * fromCache true, or else downloads into the cache file path. The token is what
     * cancelDownloadResource takes.
     */
    public RequestToken downloadResourceCancellable(
            String url, OnDownloadResourceCallback callback) {
        logD("downloadResource requested: " + WebDiagnosticSanitizer.sanitizeUrl(url));
        String cacheKey = getCacheKeyForUrl(url);
        ResourceRequestRegistry.Registration registration =
                mDownloadingRequests.register(
                        cacheKey,
                        new DownloadResourceRequest(url, callback));
        RequestToken requestToken = new RequestToken(registration);
        if (!registration.isLeader()) {
            return requestToken;
        }
        String cacheFilePath = getCacheFilePath(cacheKey);
        File cacheFile = new File(cacheFilePath);
        // Any existing file counts as a hit; its size and age are not checked.
        if (cacheFile.exists()) {
            notifyDownloadSuccess(true, registration, cacheFilePath);
            return requestToken;
        }

        downloadFilesFromNetwork(url, cacheFilePath, registration);
        return requestToken;
    }

    /**
     * A null token is ignored. Cancelling removes only this request, and the shared download stops
     * only when the registry reports the round empty. The task is taken out under the lock but
     * cancelled outside it.
     */
    public void cancelDownloadResource(RequestToken token) {
        if (token == null) {
            return;
        }
        ResourceRequestRegistry.CancelResult result =
                mDownloadingRequests.cancel(RequestToken.getRegistration(token));
        if (result == ResourceRequestRegistry.CancelResult.ROUND_EMPTY) {
            HttpTask task;
            synchronized (mDownloadTaskLock) {
                task =
                        mDownloadTasks.remove(
                                RequestToken.getRegistration(token).getRoundId());
            }
            if (task != null) {
                task.cancel();
            }
        }
    }

    /**
     * Returns the path the cache would use for this URL; the file may not exist.
     */
    public File getCachedResource(String url) {
        String cacheKey = getCacheKeyForUrl(url);
        String cacheFilePath = getCacheFilePath(cacheKey);
        return new File(cacheFilePath);
    }

    public static final class RequestToken {

        private final ResourceRequestRegistry.Registration registration;

        private RequestToken(ResourceRequestRegistry.Registration registration) {
            this.registration = registration;
        }

        public boolean isActive() {
            return registration.isActive();
        }

        static ResourceRequestRegistry.Registration getRegistration(RequestToken requestToken) {
            return requestToken.registration;
        }
    }

    private static class DownloadResourceRequest {
        final String url;
        final OnDownloadResourceCallback callback;

        DownloadResourceRequest(String url, OnDownloadResourceCallback callback) {
            this.url = url;
            this.callback = callback;
        }
    }

    public interface OnDownloadResourceCallback {
        void onSuccess(boolean fromCache, String url, String path);

        void onFail(String url, int errorCode, String error);
    }
}
