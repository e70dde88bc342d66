/*
 * Turns download manager results into a bridge callback. Success resolves with no value and
 * ignores the apk path, while any error fails with a fixed navigator error of code -1 and drops
 * the throwable.
 */
package com.rendavel.web;

import com.rendavel.web.callback.Callback;
import com.obvalia.utils.AndroidDownloadManager;

class DownloadInstallListener extends AndroidDownloadManager.DownloadManagerListenerAdapter {
    final Callback callback;

    DownloadInstallListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String apkPath) {
        callback.succeed(null);
    }

    @Override
    public void onError(Throwable throwable) {
        callback.fail(new com.rendavel.web.bridge.Error("navigator", "download apk and install fail", -1));
    }
}
