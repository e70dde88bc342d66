/*
 * Downloads web resources into a local cache directory and answers later requests from the cached
 * file. Each URL becomes a cache key built from a short hash of its path plus the path segments.
 * pendingRequests maps each key to the callers waiting on it, so concurrent requests for one key
 * share a single cache check or download. Completion, from disk or from a DownloadTask, removes
 * that key's list and calls every waiting success or failure callback. init must be called before
 * getInstance returns anything other than null.
 */
package cn.cydevex.webview;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.obvalia.log.TKLog;
import com.obvalia.network.DownloadTask;
import com.obvalia.network.HttpEngine;
import com.obvalia.network.HttpTask;
import com.obvalia.utils.PathManager;
import com.obvalia.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ResourceManager {
    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance.
     */
    private static volatile ResourceManager instance;
    private Context context;
    private String cacheDir;

    private ResourceManager(Context context, String cacheDir) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        this.cacheDir = cacheDir;
        // A null directory falls back to a classroom/webcache folder appended directly to the
        // PathManager cache path, created if it is missing. A failed mkdirs is only logged. A
        // directory that is passed in is used as given and is not created here.
        if (cacheDir == null) {
            this.cacheDir = PathManager.getInstance().getCachePath();
            this.cacheDir += "classroom" + File.separator + "webcache";
            File file = new File(this.cacheDir);
            if (!file.exists() && !file.mkdirs()) {
                logError("resource init mkdir fail: " + this.cacheDir);
            }
        }
    }

    public static void init(Context context, String flagCacheDir) {
        // Only the first call creates the instance. Later calls, even with a different directory,
        // are ignored.
        if (instance == null) {
            synchronized (ResourceManager.class) {
                if (instance == null) {
                    instance = new ResourceManager(context, flagCacheDir);
                }
            }
        }
    }

    public static ResourceManager getInstance() {
        return instance;
    }

    /**
     * When the file is already cached, callbacks run synchronously before this method returns.
     * Otherwise they run when the DownloadTask finishes.
     */
    public void downloadResource(String url, OnDownloadResourceCallback callback) {
        logDebug("downloadResource url: " + url);
        final String cacheKey = toCacheKey(url);
        ArrayList<DownloadResourceRequest> requests = pendingRequests.get(cacheKey);
        if (requests != null) {
            // this url has been added to the network queue, just add this callback to the queue
            requests.add(new DownloadResourceRequest(url, callback));
        } else {
            requests = new ArrayList<>();
            requests.add(new DownloadResourceRequest(url, callback));
            // The list is registered before the cache check, because notifyDownloadSuccess finds
            // the waiting callers through this map and removes the entry.
            pendingRequests.put(cacheKey, requests);
            // the url has not been added to the network queue
            // check if exists local cache
            final String cachePath = cachePathOf(cacheKey);
            if (new File(cachePath).exists()) {
                // read from local cache
                notifyDownloadSuccess(true, cacheKey, cachePath);
            } else {
                // download from network
                downloadFile(url, cachePath);
            }
        }
    }

    /**
     * Works like downloadResource, but a network download also reports progress. A caller who
     * joins a key already being fetched by downloadResource gets no progress updates, since only
     * downloadFileWithProgress installs a progress listener.
     */
    public void downloadResourceWithProgress(final String url, OnDownloadResourceCallback callback,
                                             OnDownloadProgressCallback progressCallback) {
        logDebug("downloadResource url: " + url);
        final String cacheKey = toCacheKey(url);
        ArrayList<DownloadResourceRequest> requests = pendingRequests.get(cacheKey);
        if (requests != null) {
            // this url has been added to the network queue, just add this callback to the queue
            requests.add(new DownloadResourceRequest(url, callback, progressCallback));
        } else {
            requests = new ArrayList<>();
            requests.add(new DownloadResourceRequest(url, callback, progressCallback));
            pendingRequests.put(cacheKey, requests);
            // the url has not been added to the network queue
            // check if exists local cache
            final String cachePath = cachePathOf(cacheKey);
            if (new File(cachePath).exists()) {
                // read from local cache
                notifyDownloadSuccess(true, cacheKey, cachePath);
            } else {
                // download from network
                downloadFileWithProgress(url, cachePath);
            }
        }
    }

    /**
     * Only builds the cache path from the URL's key; the file may not exist yet.
     */
    public File getCacheFile(String url) {
        return new File(cachePathOf(toCacheKey(url)));
    }

    /**
     * Looks the entry up without removing it, so callers stay registered for the final result.
     * Each request with a progress callback receives its own url.
     */
    private void notifyProgress(final String url, int current, int total) {
        if (pendingRequests == null) {
            return;
        }
        final String cacheKey = toCacheKey(url);
        final List<DownloadResourceRequest> requests = pendingRequests.get(cacheKey);
        if (requests == null || requests.size() == 0) {
            return;
        }
        for (DownloadResourceRequest request: requests) {
            if (request.progressCallback != null) {
                request.progressCallback.onProgress(request.url, current, total);
            }
        }

    }

    private void notifyDownloadSuccess(boolean isCache, final String cacheKey,
                                       final String cachePath) {
        final List<DownloadResourceRequest> requests = pendingRequests.remove(cacheKey);
        if (requests == null || requests.size() == 0) {
            return;
        }

        final String fileUri = Uri.fromFile(new File(cachePath)).toString();
        for (DownloadResourceRequest request: requests) {
            if (request.resourceCallback != null) {
                request.resourceCallback.onSuccess(isCache, request.url, fileUri);
            }
        }
    }

    /**
     * Failure also removes the entry, so the next request for the same key tries the download
     * again.
     */
    private void notifyDownloadFailed(String url, int errorCode, String msg) {
        final String cacheKey = toCacheKey(url);
        final List<DownloadResourceRequest> requests = pendingRequests.remove(cacheKey);
        if (requests == null || requests.size() == 0) {
            return;
        }

        for (DownloadResourceRequest request: requests) {
            if (request.resourceCallback != null) {
                request.resourceCallback.onFailed(request.url, errorCode, msg);
            }
        }
    }

    /**
     * The DownloadTask writes to destPath. Its listener reports success with cached set to false,
     * or failure with the task's error code and message.
     */
    private void downloadFile(final String url, final String destPath) {
        logDebug("downloadingFilesFromNetwork url: " + url + "  to:  " + destPath);
        HttpEngine engine = HttpEngine.getInstance(context);
        DownloadTask task = new DownloadTask(url, engine, destPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                if (task.result.success) {
                    logDebug("downloadingFilesFromNetwork success url: " + url + " to:  " + destPath);
                    notifyDownloadSuccess(false, toCacheKey(url), destPath);
                } else {
                    logDebug("downloadingFilesFromNetwork fail url: " + url + " to: " + destPath
                            + " error: " + task.result.errorMessage());
                    notifyDownloadFailed(url, task.result.errorCode, task.result.errorMessage());
                }
            }
        });
        task.execute();
    }

    /**
     * Handles the result the same way as downloadFile, through handleDownloadResult. It also adds
     * a progress listener that passes updates to every caller waiting on the key.
     */
    private void downloadFileWithProgress(final String url, final String destPath) {
        logDebug("downloadingFilesFromNetwork url: " + url + "  to:  " + destPath);
        HttpEngine engine = HttpEngine.getInstance(context);
        DownloadTask task = new DownloadTask(url, engine, destPath, new HttpTask.Listener() {
            @Override
            public void onTaskFinish(HttpTask task) {
                handleDownloadResult(url, destPath, task);
            }
        });
        task.setProgressListener(new DownloadTask.ProgressListener() {
            @Override
            public void onProgress(int progress, int total) {
                notifyProgress(url, progress, total);
            }
        });
        task.execute();
    }

    /**
     * Maps each cache key to the callers waiting on it. An entry is present only while a cache
     * check or download for that key is under way.
     */
    HashMap<String, ArrayList<DownloadResourceRequest>> pendingRequests = new HashMap<>();

    private void handleDownloadResult(String url, String destPath, HttpTask task) {
        if (task.result.success) {
            logDebug("downloadingFilesFromNetwork success url: " + url + " to:  " + destPath);
            notifyDownloadSuccess(false, toCacheKey(url), destPath);
        } else {
            logDebug("downloadingFilesFromNetwork fail url: " + url + " to: " + destPath
                    + " error: " + task.result.errorMessage());
            notifyDownloadFailed(url, task.result.errorCode, task.result.errorMessage());
        }
    }

    private String cachePathOf(String file) {
        return cacheDir + File.separator + file;
    }

    private String toCacheKey(String url) {
        Uri uri = Uri.parse(url);
        if (uri == null) {
            return url;
        }
        List<String> paths = uri.getPathSegments();
        if (paths == null || paths.size() == 0) {
            return url;
        }
        String path = uri.getPath();
        StringBuilder sb = new StringBuilder();
        String encoded = StringUtil.hash(path);
        sb.append(encoded.substring(0, Math.min(10, encoded.length())));
        for (int i = 0, size = paths.size(); i < size; i++) {
            sb.append('_');
            sb.append(paths.get(i));
        }
        return sb.toString();
    }


    private void logDebug(String msg) {
        Log.d("ResourceManager", msg);
    }

    private void logError(String msg) {
        TKLog.error("ResourceManager", msg);
    }

    public interface OnDownloadProgressCallback {
        void onProgress(String url, int progress, int total);
    }

    /**
     * fileUri is a file: URI string for the cached file. cached is true when the file was already
     * on disk and no download ran.
     */
    public interface OnDownloadResourceCallback {
        void onSuccess(boolean cached, String url, String fileUri);
        void onFailed(String url, int errorCode, String message);
    }


    /**
     * Keeps each caller's own url, so callbacks receive the URL they asked for even when several
     * URLs map to one key.
     */
    private static class DownloadResourceRequest {
        String url;
        OnDownloadResourceCallback resourceCallback;
        OnDownloadProgressCallback progressCallback;

        DownloadResourceRequest(String url, OnDownloadResourceCallback resourceCallback) {
            this.url = url;
            this.resourceCallback = resourceCallback;
        }

        DownloadResourceRequest(String url, OnDownloadResourceCallback resourceCallback,
                                OnDownloadProgressCallback progressCallback) {
            this.url = url;
            this.resourceCallback = resourceCallback;
            this.progressCallback = progressCallback;
        }
    }


}
