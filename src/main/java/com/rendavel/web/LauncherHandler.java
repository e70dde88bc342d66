/*
 * Registers the navigator.openApp bridge handler. It tries to launch the target given by cmp, and
 * if that fails it downloads from url and reports the result through DownloadInstallListener.
 */
package com.rendavel.web;

import android.content.Context;

import com.rendavel.web.utils.UriLauncher;
import com.obvalia.utils.AndroidDownloadManager;

public class LauncherHandler {
    public static void register(final Context context, IWebBridge webView) {
        webView.registerHandler("navigator", "openApp", (params, callback) -> {
            // Returns false and leaves the callback unanswered when no context was supplied.
            if(context == null) {
                return false;
            } else {
                String cmp = params.getString("cmp");
                String url = params.getString("url");
                String appName = params.getString("appName");
                if(!UriLauncher.launch(context, cmp)) {
                    AndroidDownloadManager.download(context, url, appName, new DownloadInstallListener(callback));
                } else {
                    callback.succeed(null);
                }

                // Returns true once either path is taken, even though a download result arrives
                // later.
                return true;
            }
        });
    }
}
