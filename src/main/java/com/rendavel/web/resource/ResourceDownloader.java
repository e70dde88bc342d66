/*
 * Abstracts downloading into a file: start returns a handle that cancels the download, and the
 * listener receives success, failure with code and message, or progress sizes.
 */
package com.rendavel.web.resource;

import java.io.File;

interface ResourceDownloader {
    Handle start(String sourceUrl, File targetFile, boolean trackProgress, Listener listener);

    interface Handle {
        void cancel();
    }

    interface Listener {
        void onSuccess();

        void onFailure(int errorCode, String errorMessage);

        void onProgress(int currentSize, int totalSize);
    }
}
