/*
 * Process-wide singleton that merges downloads by cache key. The first request for a key gets a
 * new request id, serves a cached file or starts a single download into a staging file, and later
 * requests for the key join its callback list. Downloader events carry that key and id, so an
 * event from a request already cancelled or answered finds nothing in the request store and at
 * most cleans up staging. Success commits the file and reports a file URI to every joined
 * callback, failure reports a code and message, and callback exceptions are counted and logged
 * rather than rethrown.
 */
package com.rendavel.web.resource;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.rendavel.web.utils.WebBridgeUtils;
import com.obvalia.utils.storage.AppCacheDirectories;

import java.io.File;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

public class ResourceManager {
    private static volatile ResourceManager instance;

    private final ResourceRequestStore<DownloadResourceRequest> requests = new ResourceRequestStore<>();
    private final ResourceFileStore fileStore;
    private final ResourceDownloader downloader;
    private final FileUrlProvider urlProvider;
    private final LogSink logSink;

    private ResourceManager(Context context, String fileCacheDir) {
        // A null directory falls back to the app's web cache directory; only the application
        // context is kept.
        String rootDir = fileCacheDir == null ? AppCacheDirectories.getWebCacheDir() : fileCacheDir;
        Context appContext = context.getApplicationContext();
        this.fileStore = new ResourceFileStore(rootDir);
        this.downloader = new DownloadTaskResourceDownloader(appContext);
        this.urlProvider = cacheFile -> Uri.fromFile(cacheFile).toString();
        this.logSink = message -> Log.d("ResourceManager", message);
    }

    /**
     * Double-checked locking on the volatile field lets only the first call create the instance;
     * later calls ignore their arguments, and getInstance returns null until init has run.
     */
    public static void init(Context context, String fileCacheDir) {
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context, fileCacheDir);
                }
            }
        }
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * An invalid URL is reported to the callback with code -1. A request that joins an existing
     * download returns at once; only the creator prepares the file and starts the download, and a
     * null target means the requests were already answered.
     */
    public void download(String url, OnDownloadResourceCallback callback) {
        log("resource download requested");
        String key = resolveKey(url, callback);
        if (key == null) {
            return;
        }
        ResourceRequestStore.Join join = requests.join(
                key,
                new DownloadResourceRequest(url, callback)
        );
        if (!join.created) {
            return;
        }
        ResourceDownloadFile target = prepareDownload(key, join.id);
        if (target == null) {
            return;
        }
        startDownload(url, key, join.id, target, false);
    }

    /**
     * Progress is tracked only when the request that created the download came through here; a
     * later join through this method receives no progress if the creator used download.
     */
    public void downloadWithProgress(String url, OnDownloadResourceCallback callback, OnDownloadProgressCallback progressCallback) {
        log("resource download requested");
        String key = resolveKey(url, callback);
        if (key == null) {
            return;
        }
        ResourceRequestStore.Join join = requests.join(
                key,
                new DownloadResourceRequest(url, callback, progressCallback)
        );
        if (!join.created) {
            return;
        }
        ResourceDownloadFile target = prepareDownload(key, join.id);
        if (target == null) {
            return;
        }
        startDownload(url, key, join.id, target, true);
    }

    /**
     * Removes only the first joined request whose callback is this same instance and whose stored
     * URL equals the given one; that callback is not notified. If this empties the key, the
     * attached cancel action, if any, stops the download and deletes its staging file.
     */
    public void cancel(String url, OnDownloadResourceCallback callback) {
        if (callback == null) {
            return;
        }
        String key;
        try {
            key = toResourceKey(url);
        } catch (IllegalArgumentException e) {
            return;
        }
        ResourceRequestStore.Cancel cancel = requests.cancelMatching(
                key,
                value -> value.callback == callback && Objects.equals(value.key, url)
        );
        if (cancel.action != null) {
            cancel.action.run();
        }
    }

    /**
     * Goes through prepareTarget, so an empty file or symbolic link at that name is deleted; an
     * invalid key throws instead of returning null.
     */
    public File getFile(String url) {
        String key = toResourceKey(url);
        return fileStore.prepareTarget(key);
    }

    static String resolveKey(String url, OnDownloadResourceCallback callback) {
        try {
            return toResourceKey(url);
        } catch (IllegalArgumentException e) {
            if (callback != null) {
                callback.onFail(url, -1, "invalid resource url");
            }
            return null;
        }
    }

    static String toResourceKey(String url) {
        return WebBridgeUtils.getResourceCacheKey(url);
    }

    /**
     * A non-empty cached file answers all joined requests with fromCache true; otherwise a staging
     * file with a random UUID prefix is made. Any runtime failure fails the requests with code -2,
     * and both early answers return null so nothing is started.
     */
    private ResourceDownloadFile prepareDownload(String key, long requestId) {
        try {
            File file = fileStore.prepareTarget(key);
            if (fileStore.isComplete(file)) {
                succeedRequests(true, key, requestId, file);
                return null;
            }
            return new ResourceDownloadFile(fileStore, key, UUID.randomUUID().toString());
        } catch (RuntimeException e) {
            failRequests(key, requestId, -2, "resource file preparation failed");
            return null;
        }
    }

    private void startDownload(String url, String key, long requestId, ResourceDownloadFile target, boolean trackProgress) {
        DownloadControl control = new DownloadControl(target);
        // Attaching is refused once the request id is no longer registered, for example when every
        // caller cancelled meanwhile; the staging file is then discarded here.
        boolean attached = requests.setCancelAction(
                key,
                requestId,
                () -> cancelDownload(control)
        );
        if (!attached) {
            cancelControl(control);
            return;
        }
        // A cancel that ran after the action was attached means the download is never started.
        if (control.isCancelled()) {
            return;
        }
        log("resource download started progress=" + trackProgress);

        ResourceDownloader.Handle handle;
        try {
            // Listener events carry the key and request id, so a late event from an older request
            // cannot consume a newer request for the same key.
            handle = downloader.start(url, target.stagingFile, trackProgress,
                    new ResourceDownloader.Listener() {
                        @Override
                        public void onSuccess() {
                            onDownloadSucceeded(key, requestId, control);
                        }

                        @Override
                        public void onFailure(int errorCode, String errorMessage) {
                            onDownloadFailed(key, requestId, control, errorCode, errorMessage);
                        }

                        @Override
                        public void onProgress(int currentSize, int totalSize) {
                            onDownloadProgress(key, requestId, currentSize, totalSize);
                        }
                    }
            );
            // A handle returned here was cancelled before it could be attached.
            ResourceDownloader.Handle cancelledHandle = control.attach(handle);
            if (cancelledHandle != null) {
                cancelHandle(cancelledHandle);
            }
        } catch (RuntimeException e) {
            // A throwing start, or a null handle rejected by attach, fails all joined requests
            // with code -2.
            failDownload(key, requestId, control, -2, "resource download start failed");
        }
    }

    private void cancelDownload(DownloadControl control) {
        cancelControl(control);
    }

    /**
     * The staging file is discarded whether or not a handle was obtained; takeHandle yields one
     * only for the first cancel before finish.
     */
    private void cancelControl(DownloadControl control) {
        ResourceDownloader.Handle handle = control.takeHandle();
        if (handle != null) {
            cancelHandle(handle);
        }
        cleanupStaging(control.file);
    }

    private void cancelHandle(ResourceDownloader.Handle handle) {
        try {
            handle.cancel();
        } catch (RuntimeException e) {
            log("resource download cancel failed");
        }
    }

    private void onDownloadProgress(String key, long requestId, int currentSize, int totalSize) {
        reportProgress(key, requestId, currentSize, totalSize);
    }

    private void onDownloadSucceeded(String key, long requestId, DownloadControl control) {
        commitDownload(key, requestId, control);
    }

    private void onDownloadFailed(String key, long requestId, DownloadControl control, int errorCode, String errorMessage) {
        failDownload(key, requestId, control, errorCode, errorMessage);
    }

    /**
     * An empty list means the requests were cancelled or already answered, so staging is deleted
     * only if this download was cancelled. Otherwise finish comes first so a later cancel finds no
     * handle, then the partial file is removed and the callbacks are told.
     */
    private void failDownload(String key, long requestId, DownloadControl control, int errorCode, String errorMessage) {
        List failed = requests.takeAll(key, requestId);
        if (failed.isEmpty()) {
            cleanupIfCancelled(control);
            return;
        }
        control.finish();
        cleanupStaging(control.file);
        logFailures(failListeners(failed, errorCode, errorMessage));
    }

    private void commitDownload(String key, long requestId, DownloadControl control) {
        List succeeded = requests.takeAll(key, requestId);
        if (succeeded.isEmpty()) {
            cleanupIfCancelled(control);
            return;
        }
        // If the commit throws, the same callbacks receive a -2 failure instead of success.
        control.finish();
        try {
            File file = control.file.commit();
            logFailures(succeedListeners(succeeded, false, urlProvider.toUrl(file)));
        } catch (RuntimeException e) {
            logFailures(failListeners(succeeded, -2, "resource file commit failed"));
        }
    }

    private void succeedRequests(boolean fromCache, String key, long requestId, File file) {
        String url = urlProvider.toUrl(file);
        logFailures(succeedAll(requests, fromCache, key, requestId, url));
    }

    private void failRequests(String key, long requestId, int errorCode, String errorMessage) {
        logFailures(failAll(requests, key, requestId, errorCode, errorMessage));
    }

    private void reportProgress(String key, long requestId, int currentSize, int totalSize) {
        logFailures(notifyProgress(requests, key, requestId, currentSize, totalSize));
    }

    private void logFailures(int failures) {
        if (failures > 0) {
            log("resource callback failed count=" + failures);
        }
    }

    private void log(String message) {
        logSink.log(message);
    }

    private void cleanupIfCancelled(DownloadControl control) {
        if (control.isCancelled()) {
            cleanupStaging(control.file);
        }
    }

    private void cleanupStaging(ResourceDownloadFile file) {
        try {
            file.discard();
        } catch (RuntimeException e) {
            log("resource staging cleanup failed");
        }
    }

    /**
     * takeAll removes the entry, so later events for the same id find no requests to answer.
     */
    static int succeedAll(ResourceRequestStore store, boolean fromCache, String key, long requestId, String url) {
        return succeedListeners(store.takeAll(key, requestId), fromCache, url);
    }

    static int failAll(ResourceRequestStore store, String key, long requestId, int errorCode, String errorMessage) {
        return failListeners(store.takeAll(key, requestId), errorCode, errorMessage);
    }

    /**
     * Null callbacks are skipped and each thrown RuntimeException is counted while the loop
     * continues; for example, three callbacks with one throwing return 1.
     */
    private static int succeedListeners(List requests, boolean fromCache, String url) {
        int failures = 0;
        for (Object value : requests) {
            DownloadResourceRequest request = (DownloadResourceRequest) value;
            OnDownloadResourceCallback callback = request.callback;
            if (callback == null) {
                continue;
            }
            try {
                callback.onSuccess(fromCache, request.key, url);
            } catch (RuntimeException e) {
                failures++;
            }
        }
        return failures;
    }

    private static int failListeners(List requests, int errorCode, String errorMessage) {
        int failures = 0;
        for (Object value : requests) {
            DownloadResourceRequest request = (DownloadResourceRequest) value;
            OnDownloadResourceCallback callback = request.callback;
            if (callback == null) {
                continue;
            }
            try {
                callback.onFail(request.key, errorCode, errorMessage);
            } catch (RuntimeException e) {
                failures++;
            }
        }
        return failures;
    }

    /**
     * Uses a snapshot so requests stay registered, and calls only requests that carry a progress
     * callback.
     */
    static int notifyProgress(ResourceRequestStore store, String key, long requestId, int currentSize, int totalSize) {
        int failures = 0;
        for (DownloadResourceRequest request : (List<DownloadResourceRequest>) store.snapshot(key, requestId)) {
            OnDownloadProgressCallback callback = request.progressCallback;
            if (callback == null) {
                continue;
            }
            try {
                callback.onProgress2(request.key, currentSize, totalSize);
            } catch (RuntimeException e) {
                failures++;
            }
        }
        return failures;
    }

    public interface OnDownloadProgressCallback {
        void onProgress2(String url, int currentSize, int totalSize);
    }

    public interface OnDownloadResourceCallback {
        void onSuccess(boolean fromCache, String url, String file);

        void onFail(String url, int code, String reason);
    }

    interface FileUrlProvider {
        String toUrl(File file);
    }

    interface LogSink {
        void log(String message);
    }

    // Tracks one running download: its cancel handle and whether it was cancelled or finished.
    private static final class DownloadControl {
        final ResourceDownloadFile file;
        private ResourceDownloader.Handle handle;
        private boolean cancelled;
        private boolean finished;

        DownloadControl(ResourceDownloadFile file) {
            this.file = file;
        }

        /**
         * Returns null when the handle is stored or the download already finished, and returns the
         * handle itself when a cancel came first so the caller can cancel it.
         */
        synchronized ResourceDownloader.Handle attach(ResourceDownloader.Handle handle) {
            if (handle == null) {
                throw new IllegalArgumentException("Invalid resource download handle");
            }
            if (finished) {
                return null;
            }
            if (cancelled) {
                return handle;
            }
            this.handle = handle;
            return null;
        }

        /**
         * Marks the download cancelled once; returns null when already cancelled or finished, or
         * when no handle is attached yet.
         */
        synchronized ResourceDownloader.Handle takeHandle() {
            if (finished || cancelled) {
                return null;
            }
            cancelled = true;
            ResourceDownloader.Handle result = handle;
            handle = null;
            return result;
        }

        /**
         * After this, takeHandle returns null and attach ignores any handle, so completion and
         * cancellation never both act.
         */
        synchronized void finish() {
            finished = true;
            handle = null;
        }

        synchronized boolean isCancelled() {
            return cancelled;
        }
    }

    /**
     * The key field holds the original URL, which is passed back to callbacks and compared by
     * cancel.
     */
    static final class DownloadResourceRequest {
        final String key;
        final OnDownloadResourceCallback callback;
        final OnDownloadProgressCallback progressCallback;

        DownloadResourceRequest(String key, OnDownloadResourceCallback callback) {
            this.key = key;
            this.callback = callback;
            this.progressCallback = null;
        }

        DownloadResourceRequest(String key, OnDownloadResourceCallback callback, OnDownloadProgressCallback progressCallback) {
            this.key = key;
            this.callback = callback;
            this.progressCallback = progressCallback;
        }
    }
}
