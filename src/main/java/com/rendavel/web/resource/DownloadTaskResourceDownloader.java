/*
 * Adapts the network library's download task to the ResourceDownloader interface. The task writes
 * the source to the target file's absolute path, and its completion result is routed to the
 * listener's success or failure method. The task's cancel method is returned as the handle.
 */
package com.rendavel.web.resource;

import android.content.Context;

import com.obvalia.network.HttpEngine;
import com.obvalia.network.tasks.DownloadTask;

import java.io.File;

final class DownloadTaskResourceDownloader implements ResourceDownloader {
    private final Context context;

    DownloadTaskResourceDownloader(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Invalid resource downloader context");
        }
        this.context = context;
    }

    @Override
    public ResourceDownloader.Handle start(
            String sourceUrl,
            File targetFile,
            boolean trackProgress,
            ResourceDownloader.Listener listener) {
        HttpEngine engine = HttpEngine.getInstance(context);
        DownloadTask downloadTask = new DownloadTask(
                sourceUrl,
                engine,
                targetFile.getAbsolutePath(),
                task -> {
                    HttpEngine.Result result = task.result;
                    if (result.success) {
                        listener.onSuccess();
                    } else {
                        listener.onFailure(result.errorCode, result.getErrorMessage());
                    }
                }
        );
        // Progress is forwarded only when asked for, so without it this downloader never calls the
        // listener's onProgress.
        if (trackProgress) {
            downloadTask.setProgressListener(listener::onProgress);
        }
        downloadTask.start();
        // The method reference binds this same task, so cancelling the handle cancels this
        // download.
        return downloadTask::cancel;
    }
}
