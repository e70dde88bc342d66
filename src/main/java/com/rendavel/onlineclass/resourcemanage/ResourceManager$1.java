/*
 * Download listener that hands an HttpTask result back to its ResourceManager and logs the outcome
 * either way.
 */
package com.rendavel.onlineclass.resourcemanage;

import com.obvalia.network.HttpTask;

class ResourceManager$1 implements HttpTask.Listener {
    String url;
    ResourceManager manager;
    String localPath;

    @Override
    public void onTaskFinish(HttpTask task) {
        // A successful download is reported with success = true; the callback flag reflects
        // the HTTP result.
        if (task.result.success) {
            manager.logDebug("downloadingFilesFromNetwork success url: " + url + " to: " + localPath);
            // Success is keyed by cache key, while failure passes the raw url because
            // notifyDownloadFailed derives the key itself. Both paths reach the same pending list.
            String cacheKey = manager.toCacheKey(url);
            manager.notifyDownloadComplete(true, cacheKey, localPath);
        } else {
            manager.logDebug("downloadingFilesFromNetwork fail url: " + url + " to: " + localPath + " error: " + task.result.errorMessage());
            manager.notifyDownloadFailed(url, task.result.errorCode, task.result.errorMessage());
        }
    }
}
