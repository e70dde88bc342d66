/*
 * Registers a navigator.openApp bridge handler that tries to launch the component given in cmp
 * and, when launching fails, downloads the app from url under appName, reporting the outcome
 * through the bridge callback.
 */
package cn.cydevex.web;

import android.content.Context;

import cn.cydevex.util.AndroidDownloadManager;
import cn.cydevex.util.UriLauncher;

import com.obvalia.log.Param;

public class LauncherHandler {

    public static void registerOpenAppHandler(final Context context,
                                              WebBridge bridge) {

        bridge.registerHandler("navigator", "openApp", new WebBridge.Handler() {
            @Override
            public boolean handle(Param params, final WebBridge.Callback callback) {
                // Returning false without a context leaves the request unhandled, and the callback
                // is never called.
                if (context == null) {
                    return false;
                }

                String cmp = params.getString("cmp");
                String url = params.getString("url");
                String appName = params.getString("appName");

                // A launch or download success answers onSuccess with null data; a download error
                // reports code -1 under navigator.
                boolean success = UriLauncher.launch(context, cmp);
                if (!success) {
                    AndroidDownloadManager.download(context, url, appName, new AndroidDownloadManager.DownloadManagerListenerAdapter() {
                        @Override
                        public void onError(Throwable e) {
                            callback.onFailure(new WebBridge.Error("navigator", "download apk and install fail", -1));
                        }

                        @Override
                        public void onSuccess(String result) {
                            callback.onSuccess(null);
                        }
                    });
                } else {
                    callback.onSuccess(null);
                }
                return true;
            }
        });
    }
}
